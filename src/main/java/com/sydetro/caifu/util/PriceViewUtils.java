package com.sydetro.caifu.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 价格显示：福报值（图标 + 数值）与现金（¥ + 金额），两者都有时中间显示 "+"。
 * 值为空或为 0 的部分隐藏。
 */
public class PriceViewUtils {

	public static void showPrice(String score, String price, ImageView rewardIcon, TextView rewardNumText,
			TextView addText, TextView symbolText, TextView moneyText) {
		boolean hasScore = isPositive(score);
		boolean hasPrice = isPositive(price);
		int scoreVisibility = hasScore ? View.VISIBLE : View.GONE;
		rewardIcon.setVisibility(scoreVisibility);
		rewardNumText.setVisibility(scoreVisibility);
		if (hasScore) {
			rewardNumText.setText(score);
		}
		// 没有福报值时仍显示现金（含 0 元）
		boolean showPrice = hasPrice || !hasScore;
		symbolText.setVisibility(showPrice ? View.VISIBLE : View.GONE);
		moneyText.setVisibility(showPrice ? View.VISIBLE : View.GONE);
		if (showPrice) {
			moneyText.setText(TextUtils.isEmpty(price) ? "0" : price);
		}
		addText.setVisibility(hasScore && hasPrice ? View.VISIBLE : View.GONE);
	}

	private static boolean isPositive(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		try {
			return Double.parseDouble(value.trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
