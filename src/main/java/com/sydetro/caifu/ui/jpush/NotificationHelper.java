package com.sydetro.caifu.ui.jpush;

import android.content.Context;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.constant.AppConstants;

/**
 * 推送通知处理：收到的通知数累加到消息未读数（AppConstants.emptyStringOne），消息角标据此显示。
 * 推送开关（conifg_ispush，默认开启）关闭时不计。
 */
public class NotificationHelper {

	public static void onNotificationReceived(Context context, int count) {
		if (context == null || count <= 0 || !PreferencesUtils.getBoolean(context, "conifg_ispush", true)) {
			return;
		}
		int unread = PreferencesUtils.getInt(context, AppConstants.emptyStringOne, 0);
		if (unread < 0) {
			unread = 0;
		}
		PreferencesUtils.putInt(context, AppConstants.emptyStringOne, unread + count);
	}
}
