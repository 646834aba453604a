package com.sydetro.caifu.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.sydetro.caifu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * QQ 表情表。文字中以 "[名称]" 表示一个表情，显示时换成对应的图片。
 */
public class Emoticon {

	private static final Emoticon[] QQ = {
			new Emoticon("微笑", R.drawable.core_emoji_00), new Emoticon("撇嘴", R.drawable.core_emoji_01),
			new Emoticon("色", R.drawable.core_emoji_02), new Emoticon("发呆", R.drawable.core_emoji_03),
			new Emoticon("得意", R.drawable.core_emoji_04), new Emoticon("流泪", R.drawable.core_emoji_05),
			new Emoticon("害羞", R.drawable.core_emoji_06), new Emoticon("闭嘴", R.drawable.core_emoji_07),
			new Emoticon("睡", R.drawable.core_emoji_08), new Emoticon("大哭", R.drawable.core_emoji_09),
			new Emoticon("尴尬", R.drawable.core_emoji_10), new Emoticon("发怒", R.drawable.core_emoji_11),
			new Emoticon("调皮", R.drawable.core_emoji_12), new Emoticon("呲牙", R.drawable.core_emoji_13),
			new Emoticon("惊讶", R.drawable.core_emoji_14), new Emoticon("难过", R.drawable.core_emoji_15),
			new Emoticon("酷", R.drawable.core_emoji_16), new Emoticon("冷汗", R.drawable.core_emoji_17),
			new Emoticon("抓狂", R.drawable.core_emoji_18), new Emoticon("吐", R.drawable.core_emoji_19),
			new Emoticon("偷笑", R.drawable.core_emoji_20), new Emoticon("可爱", R.drawable.core_emoji_21),
			new Emoticon("白眼", R.drawable.core_emoji_22), new Emoticon("傲慢", R.drawable.core_emoji_23),
			new Emoticon("饥饿", R.drawable.core_emoji_24), new Emoticon("困", R.drawable.core_emoji_25),
			new Emoticon("惊恐", R.drawable.core_emoji_26), new Emoticon("流汗", R.drawable.core_emoji_27) };

	private static final Pattern EMOTICON = Pattern.compile("\\[[\\u4e00-\\u9fa5]+\\]");

	/** 表情名称，不含方括号 */
	public final String name;
	/** 表情图片 */
	public final int resId;

	private Emoticon(String name, int resId) {
		this.name = name;
		this.resId = resId;
	}

	public static int getQqEmoticonCount() {
		return QQ.length;
	}

	public static Emoticon ofQqIndex(int index) {
		return QQ[index];
	}

	/**
	 * 按名称（不含方括号）查找，没有时返回 null
	 */
	public static Emoticon findByName(String name) {
		for (Emoticon emoticon : QQ) {
			if (emoticon.name.equals(name)) {
				return emoticon;
			}
		}
		return null;
	}

	/**
	 * 解析 HTML，并把其中的 "[名称]" 换成边长 size 像素的表情图片
	 */
	public static Spanned parseHtmlSized(String html, Context context, int size) {
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
		Matcher matcher = EMOTICON.matcher(text);
		while (matcher.find()) {
			String group = matcher.group();
			Emoticon emoticon = findByName(group.substring(1, group.length() - 1));
			if (emoticon == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(emoticon.resId);
			int side = size > 0 ? size : drawable.getIntrinsicWidth();
			drawable.setBounds(0, 0, side, side);
			text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}

	/**
	 * 同 {@link #parseHtmlSized}，表情按图片原大小显示
	 */
	public static Spanned parseHtml(String html, Context context) {
		return parseHtmlSized(html, context, 0);
	}
}
