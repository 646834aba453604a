package com.sydetro.caifu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.R;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 界面常用操作：跳转、软键盘、图片与头像、带表情的文字、输入校验。
 * 多数转到 {@link AppUtils} 中的同类方法。
 */
public class ActivityUtil {

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	/** 昵称：汉字、字母、数字、下划线 */
	private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");
	/** 标题中不允许的字符 */
	private static final Pattern ILLEGAL_CHARS = Pattern.compile("[<>&\"'\\\\/|^`~$%*=]");

	/** 当前在前台的页面（onCreate 时登记，onPause 时撤销） */
	private static Activity currentActivity;

	public static boolean isNotEmpty(List<?> list) {
		return list != null && !list.isEmpty();
	}

	public static boolean hasItems(List<?> list) {
		return isNotEmpty(list);
	}

	// ---------- 页面 ----------

	public static void register(Activity activity) {
		currentActivity = activity;
	}

	public static void unregister(Activity activity) {
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}

	/**
	 * 页面关闭时的退出动画，与返回键一致
	 */
	public static void onActivityFinish(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	public static void start(Activity activity, Class<?> cls) {
		startActivity(activity, cls, null);
	}

	public static void startActivity(Activity activity, Class<?> cls) {
		startActivity(activity, cls, null);
	}

	public static void startActivity(Activity activity, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivity(intent);
	}

	public static void openActivity(Activity activity, Class<?> cls) {
		startActivity(activity, cls, null);
	}

	public static void openActivity(Activity activity, Class<?> cls, Bundle extras) {
		startActivity(activity, cls, extras);
	}

	public static void startActivityForResult(Activity activity, Class<?> cls, Bundle extras,
			int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
		startActivityForResult(activity, cls, extras, requestCode);
	}

	// ---------- 软键盘、尺寸、窗口 ----------

	public static void hideSoftInput(Activity activity) {
		AppUtils.hideSoftKeyboard(activity);
	}

	public static void hideKeyboard(Activity activity, EditText editText) {
		AppUtils.hideKeyboardForField(activity, editText);
	}

	public static int dip2px(Context context, float dp) {
		return AppUtils.dpToPx(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return AppUtils.getScreenWidth(context);
	}

	/**
	 * 字号（像素）换算为表情图片的边长
	 */
	public static int toTextSize(float textSizePx) {
		return AppUtils.getTextHeight(textSizePx);
	}

	public static void setWindowManager(WindowManager windowManager) {
		AppUtils.setConfigCallbackWindowManager(windowManager);
	}

	public static void showProgressDialog(Context context, int titleRes, int messageRes) {
		DialogUtils.showLoadingDialog(context, context.getString(messageRes));
	}

	public static void showLoading(Activity activity, int titleRes, int messageRes) {
		showProgressDialog(activity, titleRes, messageRes);
	}

	// ---------- 图片 ----------

	public static void loadImage(String url, ImageView imageView, Context context) {
		AppUtils.loadImage(url, imageView, context);
	}

	public static void displayImage(String url, ImageView imageView, Context context) {
		AppUtils.loadImage(url, imageView, context);
	}

	public static void loadAvatar(String uid, ImageView imageView, Context context, String avatar) {
		AppUtils.loadAvatar(uid, imageView, context, avatar);
	}

	public static void loadHeadImage(String uid, ImageView imageView, Context context, String avatar) {
		AppUtils.loadAvatar(uid, imageView, context, avatar);
	}

	public static void displayAvatar(String uid, ImageView imageView, Context context, String avatar) {
		AppUtils.loadAvatar(uid, imageView, context, avatar);
	}

	/**
	 * 按地址显示头像，地址为空时显示默认头像
	 */
	public static void displayAvatar(String url, ImageView imageView, Context context) {
		AppUtils.loadCoverImage(url, imageView, context);
	}

	public static String getPath(Uri uri, Activity activity) {
		return ImageUtil.getPath(activity, uri);
	}

	public static String getPathAfterKitKat(Uri uri, Activity activity) {
		return ImageUtil.getPath(activity, uri);
	}

	// ---------- 文字 ----------

	public static void setEmojiText(TextView textView, String text, Context context, String fontSize) {
		AppUtils.setRichText(textView, text, context, fontSize);
	}

	public static void setContentText(TextView textView, String text, Context context, String fontSize) {
		AppUtils.setRichText(textView, text, context, fontSize);
	}

	public static String formatNickName(String nickName) {
		return nickName == null ? "" : nickName.trim();
	}

	public static String cleanContent(String content) {
		return content == null ? "" : content.trim();
	}

	/**
	 * 转成可交给表情解析的 HTML（链接、@、换行）
	 */
	public static String formatContent(String content) {
		return AppUtils.formatRichText(content);
	}

	// ---------- 校验 ----------

	public static boolean isValidJson(String json) {
		return AppUtils.isValidJson(json);
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	public static boolean isLegalNickName(String text) {
		return text != null && NICK_NAME.matcher(text).matches();
	}

	public static boolean isPhoneNumber(String text) {
		return AppUtils.isPhoneNumber(text);
	}

	public static boolean isNumeric(String text) {
		return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
	}

	public static boolean hasIllegalChars(String text) {
		return text != null && ILLEGAL_CHARS.matcher(text).find();
	}
}
