package com.sydetro.caifu.util;

/**
 * 全角字符转半角：全角空格转为普通空格，全角 ASCII（！到～）转为对应的半角字符，其余不变。
 */
public class FullWidthConverter {

	public static String toHalfWidth(String text) {
		if (text == null) {
			return null;
		}
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
				chars[i] = (char) (chars[i] - 0xFEE0);
			}
		}
		return new String(chars);
	}
}
