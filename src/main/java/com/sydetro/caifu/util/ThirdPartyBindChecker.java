package com.sydetro.caifu.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.register.RepRegister;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.login.BindPhoneForThirdLoginActivity;

/**
 * 第三方登录（QQ、微博、微信）授权之后：向后台查询该第三方账号是否已绑定本站账号。
 * 已绑定时后台返回 token（data），保存后即为登录成功；未绑定时打开绑定手机号页面。
 * 结束后关闭发起的授权页面。
 */
public class ThirdPartyBindChecker {

	private static final String CHECK_URL = "https://api.example/open/checkUserForOpen";

	/**
	 * @param bindType 第三方类型，与绑定接口的 type 相同
	 * @param register 第三方返回的 OpenID、Accesstoken 与昵称、头像等
	 */
	public static void checkBindStatus(final Activity activity, final int bindType, final RepRegister register) {
		DialogUtils.showLoadingDialog(activity, "正在登录...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("open_id", register.OpenID);
		params.addBodyParameter("access_token", register.Accesstoken);
		params.addBodyParameter("type", String.valueOf(bindType));
		RequestSigner.signParams(params);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, CHECK_URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtils.dismissLoadingDialog();
				responseInfo.result = AppUtils.stripBom(responseInfo.result);
				if (!LoginSessionHandler.handleResponseWithToast(activity, responseInfo.result, true)) {
					activity.finish();
					return;
				}
				RespString resp;
				try {
					resp = new Gson().fromJson(responseInfo.result, RespString.class);
				} catch (JsonParseException e) {
					DialogUtils.showToast(activity, activity.getString(R.string.string_info_exception));
					activity.finish();
					return;
				}
				if (resp != null && resp.getStatus() == 1 && resp.getData() != null
						&& resp.getData().length() > 0) {
					onLoggedIn(activity, resp.getData());
				} else {
					openBindPhone(activity, bindType, register);
				}
				activity.finish();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtils.dismissLoadingDialog();
				DialogUtils.showToast(activity, activity.getString(R.string.string_info_timeout));
				activity.finish();
			}
		});
	}

	/**
	 * 与账号绑定登录成功时相同：保存 token，通知登录，关闭登录相关页面；另记下第三方登录（isbind），
	 * 修改密码时据此查询绑定状态
	 */
	private static void onLoggedIn(Activity activity, String token) {
		PreferencesUtils.putString(activity, "preferences/token", token);
		PreferencesUtils.putLong(activity, "preferences/time", System.currentTimeMillis());
		PreferencesUtils.putBoolean(activity, "conifg_ispush", true);
		PreferencesUtils.putBoolean(activity, "isbind", true);
		Intent loginIntent = new Intent("com.sydetro.caifu.action.userlogin");
		loginIntent.putExtra("userlogin", 1);
		activity.sendBroadcast(loginIntent);
		TopicMessage finishMessage = new TopicMessage();
		finishMessage.setType(TopicType.FINISH_THIS_ACITVITY);
		TopicBus.getInstance().postToMainThread(finishMessage);
		TopicMessage loginMessage = new TopicMessage();
		loginMessage.setType(TopicType.NOTICE_FINISH_LOGIN_INPUT_ACTIVITY);
		TopicBus.getInstance().postToMainThread(loginMessage);
	}

	private static void openBindPhone(Activity activity, int bindType, RepRegister register) {
		Bundle extras = new Bundle();
		extras.putInt("bindtype", bindType);
		extras.putSerializable("bindRegister", register);
		Intent intent = new Intent(activity, BindPhoneForThirdLoginActivity.class);
		intent.putExtras(extras);
		activity.startActivity(intent);
	}
}
