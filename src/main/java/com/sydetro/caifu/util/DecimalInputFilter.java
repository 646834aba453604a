/*
 * Keeps an EditText holding a non-negative decimal with at most two fractional digits and a value
 * no greater than maxValue. filter rebuilds the text each edit would produce, then either returns
 * null to keep the edit or returns the replaced slice of dest, which cancels it. Empty input, such
 * as a deletion, always passes.
 */
package com.sydetro.caifu.util;

import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 只接受数字输入，数值不超过最大值，最多两位小数
 */
public class DecimalInputFilter implements InputFilter {
	Pattern pattern;
	public int maxValue;
	public Handler handler = new Handler();

	public DecimalInputFilter() {
		pattern = Pattern.compile("[0-9]*");
	}

	public DecimalInputFilter(int max) {
		maxValue = max;
		pattern = Pattern.compile("[0-9]*");
	}

	/**
	 * The return value replaces the typed text. Returning null means
	 * the input is kept. Example: max 100, dest "99", "9" typed gives 999 > 100, so the empty
	 * replaced range comes back and the digit is dropped.
	 */
	@Override
	public CharSequence filter(final CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		String destText = dest.toString();
		System.out.println(destText);
		CharSequence returnChars = null;
		if ("".equals(source.toString())) {
			return returnChars;
		}

		Matcher m = pattern.matcher(source);
		// This is the text left after removing the replaced range, used to tell whether a dot
		// already exists outside the edit. For example, dest "1.5" with the dot selected gives
		// "15", so typing a new dot is allowed.
		String keptText = destText.substring(0, dstart) + destText.substring(dend);
		if (keptText.contains(".")) {
			if (!m.matches()) { // 已经包含小数点，就不在接受小数点
				returnChars = dest.subSequence(dstart, dend);
				return returnChars;
			}
		} else if (!m.matches() && !source.toString().matches("[0-9]*\\.[0-9]*")) { // 没有小数点，可以接受小数点
			returnChars = dest.subSequence(dstart, dend);
			return returnChars;
		}

		String resultText = destText.substring(0, dstart) + source.toString()
				+ destText.substring(dend);
		if (!source.toString().equals("")) {
			if ((!destText.startsWith("."))
					&& (!source.toString().startsWith("."))) { // 都不以小数点开头时校验数值
				// 获取目标数值
				double destStringNum = Double.parseDouble(resultText);
				// 如果超出包含的数值则返回
				if (destStringNum > maxValue) {
					return dest.subSequence(dstart, dend);
				} else if (destStringNum == maxValue) {
					if (source.toString().equals(".")) {
						return dest.subSequence(dstart, dend);
					}
				}
			}
		}

		// 如果包含小数点且已有两位小数，则不接受输入
		if (resultText.contains(".")
				&& (resultText.length() - resultText.indexOf(".")) > 3) {
			// Reached when more than two characters follow the dot: "1.234" has length 5 and its
			// dot at index 1, and 5 - 1 = 4 > 3.
			return dest.subSequence(dstart, dend);
		}
		return null; // 未超过最大值，可接受
	}

}
