package com.sydetro.caifu.util;

import java.text.Collator;
import java.util.Locale;

/**
 * 名字的拼音首字母串，用于按字母分组与排序：汉字取拼音首字母（按中文排序规则与各声母的首个汉字比较得出），
 * 英文字母转大写，其他字符为 "#"。例如 "中国" 得 "ZG"。
 */
public class PinyinUtils {

	/** 各声母在中文排序中的第一个汉字，与 LETTERS 一一对应 */
	private static final String BOUNDARIES = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	public static String getPinyin(String text) {
		if (text == null) {
			return "";
		}
		Collator collator = Collator.getInstance(Locale.CHINA);
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				result.append(Character.toUpperCase(c));
			} else if (c >= '\u4e00' && c <= '\u9fa5') {
				result.append(initialOf(collator, String.valueOf(c)));
			} else if (!Character.isWhitespace(c)) {
				result.append('#');
			}
		}
		return result.toString();
	}

	public static String toPinyin(String text) {
		return getPinyin(text);
	}

	/**
	 * 排序用的键：拼音首字母串
	 */
	public static String getSortKey(String text) {
		return getPinyin(text);
	}

	private static char initialOf(Collator collator, String hanzi) {
		char letter = '#';
		for (int i = 0; i < BOUNDARIES.length(); i++) {
			if (collator.compare(hanzi, String.valueOf(BOUNDARIES.charAt(i))) >= 0) {
				letter = LETTERS.charAt(i);
			} else {
				break;
			}
		}
		return letter;
	}
}
