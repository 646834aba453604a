package com.sydetro.caifu.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 取日期的年、月（1 至 12）、日、时、分，以及按格式输出。
 * 字符串形式的日期（如生日 "1990-05-20"）按 {@link DateUtils#parseDate} 识别，无法识别时各值为 0。
 */
public class DateUtil {

	private static Calendar calendarOf(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	public static int getYear(Date date) {
		return calendarOf(date).get(Calendar.YEAR);
	}

	public static int getMonth(Date date) {
		return calendarOf(date).get(Calendar.MONTH) + 1;
	}

	public static int getDay(Date date) {
		return calendarOf(date).get(Calendar.DAY_OF_MONTH);
	}

	public static int getHour(Date date) {
		return calendarOf(date).get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(Date date) {
		return calendarOf(date).get(Calendar.MINUTE);
	}

	public static int getYear(String date) {
		Date d = DateUtils.parseDate(date);
		return d == null ? 0 : getYear(d);
	}

	public static int getMonth(String date) {
		Date d = DateUtils.parseDate(date);
		return d == null ? 0 : getMonth(d);
	}

	public static int getDay(String date) {
		Date d = DateUtils.parseDate(date);
		return d == null ? 0 : getDay(d);
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
