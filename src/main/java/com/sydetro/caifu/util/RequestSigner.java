package com.sydetro.caifu.util;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.sydetro.caifu.CaifuApp;

/**
 * 给请求加上公共参数：客户端版本 version，以及已登录时的 token。
 * 须在所有业务参数加完之后调用；返回传入的同一个 RequestParams。
 */
public class RequestSigner {

	public static RequestParams signParams(RequestParams params) {
		if (params == null) {
			params = new RequestParams();
		}
		String version = AppInfo.getVersionName();
		if (!TextUtils.isEmpty(version)) {
			params.addBodyParameter("version", version);
		}
		CaifuApp app = CaifuApp.getInstance();
		String token = app == null ? null : app.getToken();
		// 未登录时不带 token
		if (!TextUtils.isEmpty(token)) {
			params.addBodyParameter("token", token);
		}
		return params;
	}

	public static RequestParams sign(RequestParams params) {
		return signParams(params);
	}
}
