package com.sydetro.caifu.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历日期对应的农历日期（1900 至 2049 年），如 "腊月初八"、"闰六月十五"。
 * 以 1900 年 1 月 31 日（农历正月初一）为起点，按每年的大小月与闰月表逐月推算。
 */
public class LunarDate {

	/**
	 * 每年一项：低 4 位为闰月月份（0 表示无闰月），第 5 至 16 位自高到低为 1 至 12 月是否为大月（30 天），
	 * 第 17 位为闰月是否为大月。
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0 };

	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	private static final String[] DAY_UNITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };

	/** 农历年、月（1 至 12）、日 */
	final int year;
	final int month;
	final int day;
	/** 是否为闰月 */
	final boolean leap;
	/** 该月的天数 */
	final int daysInMonth;

	public LunarDate(Calendar calendar) {
		Calendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(1900, Calendar.JANUARY, 31);
		Calendar target = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		target.clear();
		target.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		int offset = (int) ((target.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);

		int y = 1900;
		while (y < 2049 && offset >= yearDays(y)) {
			offset -= yearDays(y);
			y++;
		}
		int leapMonth = leapMonth(y);
		int m = 1;
		boolean isLeap = false;
		int days = monthDays(y, m);
		while (offset >= days) {
			offset -= days;
			if (isLeap) {
				isLeap = false;
				m++;
			} else if (leapMonth == m) {
				isLeap = true;
			} else {
				m++;
			}
			days = isLeap ? leapDays(y) : monthDays(y, m);
		}
		this.year = y;
		this.month = m;
		this.day = offset + 1;
		this.leap = isLeap;
		this.daysInMonth = days;
	}

	/**
	 * 如 "冬月廿三"、"闰六月初一"
	 */
	public String getLunarDate() {
		return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月" + dayName(day);
	}

	private static String dayName(int day) {
		if (day == 10) {
			return "初十";
		} else if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
	}

	private static int yearDays(int y) {
		int sum = 348;
		for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
			if ((LUNAR_INFO[y - 1900] & bit) != 0) {
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	private static int leapMonth(int y) {
		return LUNAR_INFO[y - 1900] & 0xf;
	}

	private static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int y, int m) {
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}
}
