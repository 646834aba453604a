/*
 * Parses, formats and compares date strings, and fills calendar widgets for the current day. Most
 * public helpers use the static format fields or build a new SimpleDateFormat per call. parseDate
 * and formatDateString first find the DateFormats value that matches the whole input
 * (detectDatePattern, narrowed by pickClosestDate) and then parse or reformat with it. Those
 * pattern-driven paths get their formatter from threadSafeFormat, which keeps one non-lenient
 * instance per thread and resets its pattern on every call. Parse failures are printed and turned
 * into a default value: 0, the current time, null or an empty string, depending on the method.
 */
package com.sydetro.caifu.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 日期Util类，提供一些日期格式化功能
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    public final static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");

    private final static SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");

    private final static SimpleDateFormat MONTH_DAY_TIME_FORMAT = new SimpleDateFormat("MM-dd HH:mm");

    private final static SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    
    private final static SimpleDateFormat MILLIS_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:sss");
    
    
 // 每个线程各自的格式化对象
    private final static ThreadLocal<SimpleDateFormat> THREAD_LOCAL_FORMAT = new ThreadLocal<SimpleDateFormat>();

    // DateFormat非线程安全，需要加锁
    private final static Object FORMAT_LOCK = new Object();
    /**
     * Only the calendar day is compared, since the pattern drops the time of day. The result is 1,
     * -1 or 0, and an argument that cannot be parsed also gives 0, the same as equal days.
     */
    public static int compareDates(String d1, String d2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(d1);
			Date dt2 = df.parse(d2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

    public static long nowMillis()
    {
        return System.currentTimeMillis();
    }


    public static long parseToSeconds(String string)
    {
        // Starting from the current time means an empty string, or one that fails yyyy-MM-dd
        // HH:mm, yields now. In every case the millisecond value is divided by 1000 into whole
        // seconds.
        long retVal = nowMillis();
        try
        {
            if (!StringUtils.isEmpty(string))
            {
                retVal = MINUTE_FORMAT.parse(string).getTime();
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return retVal / 1000;
    }
    
    
    public static long parseToSecondsDefault(String string)
    {
        long retVal = nowMillis();
        try
        {
            if (!StringUtils.isEmpty(string))
            {
                retVal = DATE_TIME_FORMAT.parse(string).getTime();
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        return retVal / 1000;
    }
    
    public static String nowSeconds()
    {
        return formatMillis(nowMillis());
    }
    
    public static long nowSecondsUnix()
    {
        return System.currentTimeMillis() / 1000;
    }

    public static String formatMillis(long millis)
    {
    	return (formatMillisWith(millis,DATE_TIME_FORMAT));
    }
    
    public static String formatMillisWith(long millis,SimpleDateFormat pattern)
    {
    	return pattern.format(new Date(millis));
    }
    
    public static Date parseDate(String dateStr) {
		// Returns null when no enabled DateFormats pattern parses the whole string.
		return parseDateWithPattern(dateStr, detectDatePattern(dateStr));
	}
    
    private static DateFormats detectDatePattern(String dateStr) {
		// Each parsed timestamp is mapped back to the pattern that produced it. If two patterns
		// give the same millisecond value, the later one in DateFormats order overwrites the entry
		// and is the one returned.
		Map<Long, DateFormats> map = new HashMap<Long, DateFormats>();
		Date date;
		List<Long> candidates = new ArrayList<Long>();
		for (DateFormats f : DateFormats.values()) {
			if (!f.isDisabled()) {
				date = null;
				if (dateStr != null) {
					try {
						// 只接受完整匹配整个字符串的解析结果
						ParsePosition position = new ParsePosition(0);
						date = threadSafeFormat(f.getPattern()).parse(dateStr, position);
						// parse with a ParsePosition stops at the first character it cannot use.
						// Comparing the end index with the length rejects patterns that match only
						// a prefix, such as a date-only pattern against text that also carries a
						// time.
						if (position.getIndex() != dateStr.length()) {
							date = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (date != null) {
					candidates.add(date.getTime());
					map.put(date.getTime(), f);
				}
			}
		}
		Date closestDate = pickClosestDate(candidates);
		// A null input, or no matching pattern, leaves candidates empty, so the result is null.
		return closestDate != null ? map.get(closestDate.getTime()) : null;
	}
    
    private static Date pickClosestDate(List<Long> candidates) {
		Map<Long, long[]> map = new HashMap<Long, long[]>();
		List<Long> diffs = new ArrayList<Long>();
		if (candidates == null || candidates.size() <= 0)
			return null;
		// With several candidates, the absolute difference of every pair is recorded. The pair
		// with the smallest gap wins, and its member with the larger magnitude is returned. For
		// example, 1000, 1500 and 5000 give gaps 500, 4000 and 3500, so the pair (1000, 1500) is
		// chosen and 1500 is returned. When two pairs share a gap, the pair found later replaces
		// the earlier one in the map.
		if (candidates.size() > 1) {
			for (int i = 0; i < candidates.size(); i++) {
				for (int j = i + 1; j < candidates.size(); j++) {
					long diff = Math.abs(candidates.get(i) - candidates.get(j));
					diffs.add(diff);
					long[] times = { candidates.get(i), candidates.get(j) };
					map.put(diff, times);
				}
			}
			// 选择差值最小的值
			long diff = -1L;
			if (!diffs.isEmpty()) {
				diff = diffs.get(0);
				for (int i = 1; i < diffs.size(); i++) {
					if (diff > diffs.get(i)) {
						diff = diffs.get(i);
					}
				}
			}
			// 从差值最小的两个时间戳中选择一个绝对值较大的值
			long millis = 0L;
			if (diff != -1) {
				long[] times = map.get(diff);
				millis = times[0];
				long millis2 = times[1];
				if (diffs.size() >= 1) {
					millis = Math.abs(millis) > Math.abs(millis2) ? millis : millis2;
				} else {
					millis = 0L;
				}
			}
			// In both branches a timestamp of exactly 0 ms comes back as null rather than as a
			// Date.
			return millis != 0L ? new Date(millis) : null;
		} else {
			return candidates.get(0) != 0L ? new Date(candidates.get(0)) : null;
		}
	}
    
    private static Date parseDateWithPattern(String dateStr, DateFormats pattern) {
		return pattern != null ? parseDateWith(dateStr, pattern.getPattern()) : null;
	}
    
    private static Date parseDateWith(String dateStr, String pattern) {
		Date date = null;
		if (dateStr != null) {
			try {
				date = threadSafeFormat(pattern).parse(dateStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return date;
	}
    
    /**
	 * 非线程安全的DateFormat转线程安全
	 * @param pattern
	 */
	private static SimpleDateFormat threadSafeFormat(String pattern) {
		// Each thread keeps one SimpleDateFormat, created non-lenient on first use, so values such
		// as month 13 fail instead of rolling over. applyPattern then switches it to the requested
		// pattern, so the returned object must be used before the same thread asks for another
		// pattern.
		SimpleDateFormat sdf = THREAD_LOCAL_FORMAT.get();
		if (sdf == null) {
			synchronized (FORMAT_LOCK) {
				sdf = new SimpleDateFormat(pattern);
				sdf.setLenient(false);
				THREAD_LOCAL_FORMAT.set(sdf);
			}
		}
		sdf.applyPattern(pattern);
		return sdf;
	}
	
	public static String formatDateString(String dateText, DateFormats toDateFormats) {
		// Returns null when the source pattern cannot be detected, when the target is null, or
		// when the text then fails to parse.
		DateFormats formatPattern = detectDatePattern(dateText);
		return formatDateRange(dateText, formatPattern, toDateFormats);
	}
	
	private static String formatDateRange(String dateText, DateFormats originPattern, DateFormats targetPattern) {
		String startDate = null;
		if (originPattern != null && targetPattern != null) {
			startDate = reformatDate(dateText, originPattern.getPattern(), targetPattern.getPattern());
		}
		return startDate;
	}
	
	private static String reformatDate(String dateStr, String originPattern, String newPattern) {
		return formatDateWith(parseDateWith(dateStr, originPattern), newPattern);
	}
	
	public static String formatDate(Date date) {
		return formatDateWithPattern(date, DateFormats.YYYY_MM_DD);
	}
	
	private static String formatDateWithPattern(Date date, DateFormats pattern) {
		return pattern != null ? formatDateWith(date, pattern.getPattern()) : null;
	}
	
	private static String formatDateWith(Date date, String pattern) {
		String str = null;
		if (date != null) {
			try {
				str = threadSafeFormat(pattern).format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return str;
	}

    public static String todayDate()
    {
        Date date = new Date();

        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    
    /**
	 * 默认显示 星期几，几月几号
	 * 与日历保持时区一致
	 */
	public static void bindCalendarViews( TextView day_tv, TextView week_tv,TextView yearMonth_tv
			,TextView monthinlunar_tv,TextView dayinlunar_tv,TextView lunarfestival_tv, RelativeLayout lunarfestival_rl) {
		Calendar calendar = Calendar.getInstance();
		// Fields are read in the GMT+8 zone whatever the device default is, so the day, weekday
		// and lunar date all follow that zone.
		TimeZone tzone = TimeZone.getTimeZone("GMT+8:00");
		calendar.setTimeZone(tzone);
		String str_year = String.valueOf(calendar.get(Calendar.YEAR));
		String str_month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String str_day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String str_week = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence "1" maps to 星期天.
		if ("1".equals(str_week)) {
			str_week = "星期天";
		} else if ("2".equals(str_week)) {
			str_week = "星期一";
		} else if ("3".equals(str_week)) {
			str_week = "星期二";
		} else if ("4".equals(str_week)) {
			str_week = "星期三";
		} else if ("5".equals(str_week)) {
			str_week = "星期四";
		} else if ("6".equals(str_week)) {
			str_week = "星期五";
		} else if ("7".equals(str_week)) {
			str_week = "星期六";
		}

		day_tv.setText(str_day);
		week_tv.setText(str_week);
		yearMonth_tv.setText(str_month+"/"+str_year);
		
		
		//显示农历
		LunarDate ld=new LunarDate((Calendar) calendar.clone());
	    String lunarDate = ld.getLunarDate();
	    // The lunar text is split after its last "月". Without one, monthEnd is -1, so the month is
	    // empty and the whole text becomes the day.
	    int monthEnd=lunarDate.lastIndexOf("月");
	    String month=lunarDate.substring(0,monthEnd+1);//月
	    String day=lunarDate.substring(monthEnd+1,lunarDate.length());//日
	    monthinlunar_tv.setText(month);
	    dayinlunar_tv.setText(day);
	    
	    //农历节日
	    String festival=new LunarCalendarUtils((Calendar) calendar.clone()).getFestival();
	    // The festival row is shown only for non-empty text. Otherwise it is hidden with GONE, so
	    // it takes no layout space.
	    if(!TextUtils.isEmpty(festival)){
	    	lunarfestival_rl.setVisibility(View.VISIBLE);
	    	lunarfestival_tv.setText(festival);
	    }else{
	    	lunarfestival_rl.setVisibility(View.GONE);
	    }
	}

    public static String currentMonthDayTime()
    {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * MM-dd HH:mm
     */
    public static String currentMonthDayTimeCn()
    {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * 将时间格式化为相对时间显示
     *
     * @param time
     */
    public static String formatRelativeTime(String time) {

        String dyntime = "";

        try {

            if (time != null) {
                SimpleDateFormat contentFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");

                // Text that is not yyyy-MM-dd HH:mm:ss throws here, and the catch below leaves the
                // result empty; a null time also gives an empty string.
                Date publish = contentFormat.parse(time);

                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                Date now = new Date();
                // Formatting now to its year and parsing it back gives midnight at the start of
                // the current year. The same round trip with yyyy-MM-dd gives the start of today,
                // and nowWeek is 24 hours before that, the start of yesterday.
                Date yearNow = yearFormat.parse(yearFormat.format(now));

                long millis = yearNow.getTime();

                Date yearPubDate = new Date(millis);

                millis = format.parse(format.format(now)).getTime();

                Date pubDate = new Date(millis);
                Date nowWeek = new Date(pubDate.getTime() - 1000 * 60 * 60 * 24);

                if (publish != null) {

                    SimpleDateFormat monthAndDayFormat = new SimpleDateFormat("MM月dd日");
                    SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");

                    long deltaTime = now.getTime() - publish.getTime();

                    // The branches are tried in order. A time from an earlier year shows the full
                    // date. Under a minute shows 刚刚, which also covers a future time because its
                    // delta is negative. Under an hour gives minutes, and under a day since
                    // midnight gives hours. A time between the start of yesterday and midnight
                    // gives 昨天 plus HH:mm, and anything else this year gives MM月dd日.
                    if (publish.before(yearPubDate)) {
                        SimpleDateFormat yearTimeFormat = new SimpleDateFormat("yyyy年MM月dd日");
                        dyntime = yearTimeFormat.format(publish);
                    } else if (deltaTime < 1000 * 60) {
                        dyntime = "刚刚";
                    } else if (deltaTime < 1000 * 60 * 60) {
                        // The division is integer and truncates, so 150000 ms gives 150000 / 60000
                        // = 2, shown as 2分钟前.
                        dyntime = (int) Math.ceil(deltaTime / (1000 * 60)) + "分钟前";
                    } else if (deltaTime < 1000 * 60 * 60 * 24 && publish.after(pubDate)) {
                        dyntime = (int) Math.ceil(deltaTime / (1000 * 60 * 60)) + "小时前";
                    } else if (publish.after(nowWeek) && publish.before(pubDate)) {
                        dyntime = "昨天" + hourFormat.format(publish);
                    } else {
                        dyntime = monthAndDayFormat.format(publish);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dyntime;
    }

}
