package com.sydetro.caifu.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 列表与聊天中的时间显示：相对时间（“刚刚”“5分钟前”……）、刷新时间、当前 Unix 时间。
 */
public class DateFormatUtils {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** formatTime 的结果缓存（原文 -> 显示文字），置为 null 即清空 */
	public static Map<String, String> cache;

	/**
	 * time 为 "yyyy-MM-dd HH:mm:ss" 或 Unix 秒数
	 */
	public static String formatTime(String time) {
		if (time == null) {
			return "";
		}
		if (cache == null) {
			cache = new HashMap<String, String>();
		}
		String text = cache.get(time);
		if (text == null) {
			String dateTime = time;
			if (time.length() > 0 && android.text.TextUtils.isDigitsOnly(time)) {
				dateTime = DateUtils.formatMillisWith(Long.parseLong(time) * 1000,
						new SimpleDateFormat(DATE_TIME, Locale.CHINA));
			}
			text = DateUtils.formatRelativeTime(dateTime);
			cache.put(time, text);
		}
		return text;
	}

	public static String formatTime(long millis) {
		return formatTime(String.valueOf(millis / 1000));
	}

	/**
	 * 是否为完整的 "yyyy-MM-dd HH:mm:ss"
	 */
	public static boolean isDateTime(String text) {
		if (text == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.CHINA);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(text, position) != null && position.getIndex() == text.length();
	}

	/** 下拉刷新显示的时间，MM-dd HH:mm */
	public static String currentTime() {
		return DateUtils.currentMonthDayTime();
	}

	public static String getRefreshTime() {
		return DateUtils.currentMonthDayTime();
	}

	public static String getCurrentTime() {
		return DateUtils.currentMonthDayTime();
	}

	public static long currentUnixTime() {
		return DateUtils.nowSecondsUnix();
	}
}
