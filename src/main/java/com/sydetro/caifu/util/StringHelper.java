package com.sydetro.caifu.util;

import android.app.Activity;
import android.text.TextUtils;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.bean.goods.GoodsSpecInfo;

import java.util.ArrayList;

/**
 * 字符串处理：截取、判空、去换行、转 HTML，以及商品规格的填写校验。
 */
public class StringHelper {

	/** 列表能打开的动态类型（与 DynamicActions.openDynamicDetail 对应） */
	private static final String[] SUPPORTED_FEED_TYPES = { "1", "3", "4", "5", "9", "10" };

	/**
	 * open 与 close 之间的部分；找不到任一标记时返回 null
	 */
	public static String substringBetween(String str, String open, String close) {
		if (str == null || open == null || close == null) {
			return null;
		}
		int start = str.indexOf(open);
		if (start < 0) {
			return null;
		}
		int end = str.indexOf(close, start + open.length());
		if (end < 0) {
			return null;
		}
		return str.substring(start + open.length(), end);
	}

	/**
	 * 第一个 separator 之后的部分；找不到时返回空串
	 */
	public static String substringAfter(String str, String separator) {
		if (str == null) {
			return null;
		}
		if (separator == null) {
			return "";
		}
		int pos = str.indexOf(separator);
		if (pos < 0) {
			return "";
		}
		return str.substring(pos + separator.length());
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String removeLineBreaks(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("\r", "").replace("\n", "");
	}

	/**
	 * 把评论等文字转为可交给表情解析的 HTML（链接、@、换行）
	 */
	public static String toHtmlText(String str) {
		return AppUtils.formatRichText(str);
	}

	public static boolean isInStringArray(String feedType) {
		for (String type : SUPPORTED_FEED_TYPES) {
			if (type.equals(feedType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 每条规格须填写名称、价格和库存；不全时提示并返回 false
	 */
	public static boolean validateSpecs(Activity activity, ArrayList<GoodsSpecInfo> specs) {
		if (specs == null || specs.isEmpty()) {
			ToastUtils.show(activity, "请至少添加一个规格");
			return false;
		}
		for (GoodsSpecInfo spec : specs) {
			if (TextUtils.isEmpty(spec.getSpec_name()) || spec.getSpec_name().trim().length() == 0) {
				ToastUtils.show(activity, "请填写规格名称");
				return false;
			}
			if (TextUtils.isEmpty(spec.getPrice())) {
				ToastUtils.show(activity, "请填写规格价格");
				return false;
			}
			if (TextUtils.isEmpty(spec.getStock_num())) {
				ToastUtils.show(activity, "请填写规格库存");
				return false;
			}
		}
		return true;
	}
}
