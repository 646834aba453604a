package com.sydetro.caifu.wxapi;

import android.os.Bundle;
import android.text.TextUtils;

import cn.trinea.android.common.util.ToastUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.UsersAPI;

/**
 * 微博登录授权回调：授权成功后保存 token 并获取微博用户信息
 */
public class SsoAuthListener implements WeiboAuthListener {

	private final WBLoginActivity activity;

	public SsoAuthListener(WBLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values) {
		activity.accessToken = Oauth2AccessToken.parseAccessToken(values);
		if (activity.accessToken != null && activity.accessToken.isSessionValid()) {
			activity.showTokenInfo(false);
			WeiboAuthUtils.saveAuthToken(activity, activity.accessToken);
			activity.usersApi = new UsersAPI(activity.getApplicationContext(), "YOUR_WEIBO_APP_KEY", activity.accessToken);
			activity.usersApi.show(Long.parseLong(activity.accessToken.getUid()), activity.requestListener);
		} else {
			String code = values == null ? null : values.getString("code");
			String message = "授权失败";
			if (!TextUtils.isEmpty(code)) {
				message = message + "\nObtained the code: " + code;
			}
			ToastUtils.show(activity, message);
			activity.finish();
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		ToastUtils.show(activity, "授权异常：" + e.getMessage());
		activity.finish();
	}

	@Override
	public void onCancel() {
		ToastUtils.show(activity, "取消授权");
		activity.finish();
	}
}
