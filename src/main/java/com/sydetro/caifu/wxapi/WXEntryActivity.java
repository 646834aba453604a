/*
 * Receives WeChat callbacks through handleIntent in onCreate and handles two kinds of response.
 * For an auth response, the returned code is exchanged over HTTP for an access token and openid.
 * Those are then used to request the user profile. The profile fields, with unionid as the OpenID,
 * go into a RepRegister that is passed to ThirdPartyBindChecker with type 3. The accessToken field
 * carries the token from the token callback to the profile callback. A share response shows a
 * toast and finishes. The activity stays open during the network chain; it closes on a request
 * failure or a missing token or openid.
 */
package com.sydetro.caifu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.register.RepRegister;
import com.sydetro.caifu.bean.share.TokenBean;
import com.sydetro.caifu.util.ThirdPartyBindChecker;
import com.sydetro.caifu.util.AppUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelbase.ConstantsAPI;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;
	private HttpUtils httpUtils;

	private final String loginFlagKey = "loginflag";
	private final String loginFlagValue = "login";

	public final String bindRegisterKey = "bindRegister";

	public final String bindTypeKey = "bindtype";

	/**
	 * Written by tokenCallback and read by userInfoCallback; the profile request is sent only
	 * after this field has been set.
	 */
	String accessToken;

	RequestCallBack<String> tokenCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException e, String arg1) {
			ToastUtils.show(
					getApplicationContext(),
					getString(R.string.string_info_timeout));
			finish();
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			info.result = AppUtils.stripBom(info.result);
			String responseJson = info.result;
			Gson gson = new Gson();

			TokenBean tokenBean = gson.fromJson(responseJson, TokenBean.class);
			String openId = tokenBean.openid;
			accessToken = tokenBean.access_token;
			String refreshToken = tokenBean.refresh_token;

			// The userinfo URL needs both values; if either is empty, the activity finishes and no
			// profile is requested.
			if (!StringUtils.isEmpty(accessToken)
					&& !StringUtils.isEmpty(openId)) {
				requestUserInfo(accessToken, openId);
			} else {
				finish();
			}
			// Independent of the branch above: a refresh request is sent whenever a refresh_token
			// was returned, even after finish has been called.
			if (!StringUtils.isEmpty(refreshToken)) {
				refreshAccessToken(refreshToken);
			}
		}
	};

	RequestCallBack<String> refreshCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			info.result = AppUtils.stripBom(info.result);
			String responseJson = info.result;
			Gson gson = new Gson();

			TokenBean tokenBean = gson.fromJson(responseJson, TokenBean.class);
		}
	};

	RequestCallBack<String> userInfoCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException e, String arg1) {
			ToastUtils.show(getApplicationContext(),
					getString(R.string.string_info_timeout));
			finish();
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			info.result = AppUtils.stripBom(info.result);
			String responseJson = info.result;
			Gson gson = new Gson();
			TokenBean tokenBean = gson.fromJson(responseJson, TokenBean.class);

			RepRegister registerRep = new RepRegister();

			registerRep.nickName = tokenBean.nickname;
			registerRep.sex = tokenBean.sex;
			registerRep.headUrl = tokenBean.headimgurl;
			// OpenID is filled from unionid, not openid, so the record passed to the checker
			// carries the union identifier.
			registerRep.OpenID = tokenBean.unionid;
			registerRep.Accesstoken = accessToken;

			// Type 3 marks WeChat credentials; QQLoginActivity passes 2 and WBAutchActivity passes
			// 1.
			ThirdPartyBindChecker.checkBindStatus(WXEntryActivity.this,
					3, registerRep);
		}
	};

	/**
	 * Exchanges the authorization code from onResp for a token; the parameter holds that code, not
	 * a token, and the reply goes to tokenCallback.
	 */
	void requestAccessToken(final String token) {
		final StringBuilder builder = new StringBuilder();
		builder.append("https://api.weixin.qq.com/sns/oauth2/access_token");
		builder.append("?appid=");
		builder.append("YOUR_WEIXIN_APP_ID");
		builder.append("&secret=");
		builder.append("YOUR_WEIXIN_APP_SECRET");
		builder.append("&code=");
		builder.append(token);
		builder.append("&grant_type=authorization_code");
		httpUtils.send(HttpRequest.HttpMethod.GET, builder.toString(), tokenCallback);
	}

	/**
	 * Called only from tokenCallback, and only when both accessToken and openId are non-empty.
	 */
	void requestUserInfo(final String accessToken, final String openId) {
		final StringBuilder builder = new StringBuilder();
		builder.append("https://api.weixin.qq.com/sns/userinfo");
		builder.append("?access_token=");
		builder.append(accessToken);
		builder.append("&openid=");
		builder.append(openId);
		httpUtils.send(HttpRequest.HttpMethod.GET, builder.toString(), userInfoCallback);
	}

	void refreshAccessToken(final String refreshToken) {
		final StringBuilder builder = new StringBuilder();
		builder.append("https://api.weixin.qq.com/sns/oauth2/refresh_token");
		builder.append("?appid=");
		builder.append("YOUR_WEIXIN_APP_ID");
		builder.append("&grant_type=refresh_token&refresh_token=");
		builder.append(refreshToken);
		httpUtils.send(HttpRequest.HttpMethod.GET, builder.toString(), refreshCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpUtils = new HttpUtils();
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this,
					"YOUR_WEIXIN_APP_ID", false);
		}
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");
		// Parses the launching intent and calls back onReq or onResp on this activity.
		wxApi.handleIntent(this.getIntent(), this);
	}

	@Override
	public void onReq(BaseReq arg0) {
		// Incoming requests are not handled; the activity simply closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
		case ConstantsAPI.COMMAND_SENDAUTH: // auth response
			// On success with a non-empty code, break skips the finish below so the activity stays
			// alive for the HTTP callbacks; an empty code falls through to finish without a toast.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				SendAuth.Resp res = ((SendAuth.Resp) resp);
				String code = res.code;
				if (!StringUtils.isEmpty(code)) {
					requestAccessToken(code);
					break;
				}

			} else {
				ToastUtils.show(WXEntryActivity.this, "登录取消");
			}
			finish();
			break;
		// Share responses show a success or cancel toast and then finish, whatever the error code;
		// a response type matching neither case does nothing.
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: // share response
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				ToastUtils.show(getApplicationContext(), "分享成功");
			} else {
				ToastUtils.show(getApplicationContext(), "取消分享");
			}
			finish();
			break;
		}
	}
}
