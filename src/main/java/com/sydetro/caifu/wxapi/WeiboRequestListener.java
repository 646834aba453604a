package com.sydetro.caifu.wxapi;

import android.text.TextUtils;

import cn.trinea.android.common.util.ToastUtils;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sydetro.caifu.bean.register.RepRegister;
import com.sydetro.caifu.util.ThirdPartyBindChecker;

/**
 * 微博用户信息回调：取得用户信息后检查第三方账号绑定状态
 */
public class WeiboRequestListener implements RequestListener {

	private final WBLoginActivity activity;

	public WeiboRequestListener(WBLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(String response) {
		if (TextUtils.isEmpty(response)) {
			return;
		}
		User user = User.parse(response);
		if (user != null) {
			RepRegister rep = new RepRegister();
			rep.nickName = user.screen_name;
			rep.sex = user.gender;
			rep.headUrl = user.avatar_hd;
			rep.OpenID = user.idstr;
			rep.Accesstoken = activity.accessToken.getToken();
			ThirdPartyBindChecker.checkBindStatus(activity, 1, rep);
		} else {
			ToastUtils.show(activity, response);
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		ErrorInfo info = ErrorInfo.parse(e.getMessage());
		ToastUtils.show(activity, info.toString());
		activity.finish();
	}
}
