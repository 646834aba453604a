package com.sydetro.caifu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.trinea.android.common.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.bean.RespBase;
import com.sydetro.caifu.ui.login.LoginActivity;

/**
 * 接口返回的会话校验。
 * <p>
 * 把返回体解析为外层 {@link RespBase}；能解析且登录状态有效时返回 true，调用方再按各自的 status 处理。
 * 返回体为空或无法解析时返回 false。status 为 {@link #STATUS_FAILED}（请求被拒绝）时返回 false，
 * 带 Toast 的形式提示服务器的 message。status 为 {@link #STATUS_TOKEN_INVALID}（token 无效或已过期）时
 * 清除本地登录信息并返回 false；最后一个参数为 true 时再打开登录页。
 */
public class LoginSessionHandler {

	/** 请求被拒绝（message 说明原因） */
	public static final int STATUS_FAILED = 0;

	/** token 无效 / 登录已过期 */
	public static final int STATUS_TOKEN_INVALID = 2;

	/**
	 * 校验返回体，请求被拒绝或会话过期时提示服务器的 message。
	 */
	public static boolean handleResponseWithToast(Context context, String json, boolean toLogin) {
		return handle(context, json, toLogin, true);
	}

	public static boolean handleResponse(Context context, String json) {
		return handle(context, json, true, false);
	}

	public static boolean handleResponse(Context context, String json, boolean toLogin) {
		return handle(context, json, toLogin, false);
	}

	/**
	 * 不提示任何信息；会话过期时仍清除登录信息。
	 */
	public static boolean handleResponseSilently(Context context, String json, boolean toLogin) {
		return handle(context, json, toLogin, false);
	}

	public static boolean checkResult(Context context, String json) {
		return handle(context, json, true, true);
	}

	public static boolean checkResponse(Context context, String json, boolean toLogin) {
		return handle(context, json, toLogin, true);
	}

	private static boolean handle(Context context, String json, boolean toLogin, boolean toast) {
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		RespBase resp;
		try {
			resp = new Gson().fromJson(json, RespBase.class);
		} catch (JsonParseException e) {
			return false;
		} catch (RuntimeException e) {
			return false;
		}
		if (resp == null) {
			return false;
		}
		if (resp.getStatus() == STATUS_FAILED) {
			if (toast && context != null && !TextUtils.isEmpty(resp.getMessage())) {
				ToastUtils.show(context, resp.getMessage());
			}
			return false;
		}
		if (resp.getStatus() == STATUS_TOKEN_INVALID) {
			onSessionExpired(context, resp.getMessage(), toLogin, toast);
			return false;
		}
		return true;
	}

	/**
	 * 登录失效：清除登录信息（{@link CaifuApp#logout}），按需提示并打开登录页。
	 */
	private static void onSessionExpired(Context context, String message, boolean toLogin, boolean toast) {
		if (context == null) {
			return;
		}
		if (toast) {
			String text = TextUtils.isEmpty(message) ? "登录已失效" : message;
			ToastUtils.show(context, text + "，请重新登录");
		}
		// 只在本地仍有 token 时注销一次，避免同时返回的多个请求重复注销
		CaifuApp app = CaifuApp.getInstance();
		if (app != null && !TextUtils.isEmpty(app.getToken())) {
			CaifuApp.logout(context);
		}
		if (toLogin) {
			Intent intent = new Intent(context, LoginActivity.class);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
