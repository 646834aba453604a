package com.sydetro.caifu.util;

import java.util.Calendar;

/**
 * 某天的农历节日（春节、元宵节、端午节、七夕、中秋节、重阳节、腊八节、除夕）。
 */
public class LunarCalendarUtils {

	private final LunarDate lunar;

	public LunarCalendarUtils(Calendar calendar) {
		this.lunar = new LunarDate(calendar);
	}

	/**
	 * 当天的农历节日名；不是节日（或为闰月）时返回空串
	 */
	public String getFestival() {
		if (lunar.leap) {
			return "";
		}
		int m = lunar.month;
		int d = lunar.day;
		if (m == 1 && d == 1) {
			return "春节";
		} else if (m == 1 && d == 15) {
			return "元宵节";
		} else if (m == 5 && d == 5) {
			return "端午节";
		} else if (m == 7 && d == 7) {
			return "七夕";
		} else if (m == 8 && d == 15) {
			return "中秋节";
		} else if (m == 9 && d == 9) {
			return "重阳节";
		} else if (m == 12 && d == 8) {
			return "腊八节";
		} else if (m == 12 && d == lunar.daysInMonth) {
			return "除夕";
		}
		return "";
	}
}
