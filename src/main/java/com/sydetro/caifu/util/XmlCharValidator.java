package com.sydetro.caifu.util;

/**
 * 文字能否提交：只接受基本多文种平面内的合法 XML 字符，表情符号等四字节字符（代理对）与控制字符不合法。
 */
public class XmlCharValidator {

	/**
	 * 全部字符合法（或为空）时返回 true
	 */
	public static boolean hasValidXmlChar(String text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!isValidChar(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isValid(String text) {
		return hasValidXmlChar(text);
	}

	private static boolean isValidChar(char c) {
		return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
				|| (c >= 0xE000 && c <= 0xFFFD);
	}
}
