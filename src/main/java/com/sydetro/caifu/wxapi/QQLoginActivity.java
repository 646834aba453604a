/*
 * Runs a QQ login, but only when the activity is started with the "loginflag" extra set to
 * "login". It creates a Tencent instance and requests authorization with scope "all". On success
 * it records the openid and access token and then requests the user's profile. Two listeners share
 * the openId and accessToken fields, so the profile step relies on the login step having filled
 * them first. The profile's nickname, gender and avatar URL are packed with those credentials into
 * a RepRegister and passed to ThirdPartyBindChecker with type 2. Cancellation, SDK errors and
 * parse exceptions finish the activity, showing a toast where one is given.
 */
package com.sydetro.caifu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.bean.register.RepRegister;
import com.sydetro.caifu.util.ThirdPartyBindChecker;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginActivity extends Activity {

	/**
	 * Stays null until startLogin runs, which happens only when the login flag matches, so
	 * onDestroy checks for null before logging out.
	 */
	private Tencent mTencent;
	private final String loginFlagKey = "loginflag";
	private final String loginFlagValue = "login";

	/**
	 * Set by loginListener's success branch and read later by userInfoListener when it builds the
	 * RepRegister.
	 */
	private String accessToken;
	private String openId;

	private IUiListener loginListener;
	private UserInfo userInfo;
	private IUiListener userInfoListener;

	private String scope;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (mTencent != null) {
			mTencent.logout(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An intent whose flag is missing or has any other value creates no listeners and starts
		// no login.
		String extraLoginflag = getIntent().getExtras().getString(loginFlagKey);
		if (!StringUtils.isEmpty(extraLoginflag)
				&& extraLoginflag.equals(loginFlagValue)) {
			// Must come before startLogin, because login takes loginListener as its callback, and
			// loginListener in turn hands off to userInfoListener.
			initListeners();
			startLogin();
		}
	}

	private void startLogin() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		// If the instance already reports a valid session, no login is started and neither
		// listener is invoked.
		if (!mTencent.isSessionValid()) {
			scope = "all";
			mTencent.login(QQLoginActivity.this, scope, loginListener);
		}
	}

	private void initListeners() {
		loginListener = new IUiListener() {
			@Override
			public void onCancel() {
				QQLoginActivity.this.finish();
			}

			@Override
			public void onError(UiError e) {
				ToastUtils.show(getApplicationContext(), "error:" + e);
				QQLoginActivity.this.finish();
			}

			@Override
			public void onComplete(Object response) {
				if (null == response) {
					return;
				}
				try {
					JSONObject jsonResponse = (JSONObject) response;

					// Only a ret of 0 continues to the profile request; for any other value this
					// callback does nothing further.
					int ret = jsonResponse.getInt("ret");
					if (ret == 0) {
						openId = jsonResponse.getString("openid");
						accessToken = jsonResponse.getString("access_token");
						String expires = jsonResponse.getString("expires_in");
						// The openid, and the token with its expires_in value, are set on the
						// Tencent instance so that getQQToken below carries them into the UserInfo
						// request.
						mTencent.setOpenId(openId);
						mTencent.setAccessToken(accessToken, expires);

						userInfo = new UserInfo(QQLoginActivity.this,
								mTencent.getQQToken());
						userInfo.getUserInfo(userInfoListener);
					}
				} catch (Exception e) {
					ToastUtils.show(getApplicationContext(), "error:" + e);
					QQLoginActivity.this.finish();
				}
			}
		};

		userInfoListener = new IUiListener() {
			@Override
			public void onCancel() {
				QQLoginActivity.this.finish();
			}

			@Override
			public void onError(UiError e) {
				ToastUtils.show(getApplicationContext(), "您的QQ版本过低，请更新至最新版本！");
				QQLoginActivity.this.finish();
			}

			@Override
			public void onComplete(Object response) {
				if (null == response) {
					return;
				}
				try {
					JSONObject jsonResponse = (JSONObject) response;

					int ret = jsonResponse.getInt("ret");
					// A non-zero ret shows the response's msg as a toast and does not call the
					// checker.
					if (ret == 0) {
						String nickName = jsonResponse.getString("nickname");
						String sex = jsonResponse.getString("gender");
						String headUrl = jsonResponse
								.getString("figureurl_qq_2");
						RepRegister rep = new RepRegister();
						rep.nickName = nickName;
						rep.sex = sex;
						rep.headUrl = headUrl;
						rep.Accesstoken = accessToken;
						rep.OpenID = openId;
						// Type 2 marks QQ credentials here; WBAutchActivity passes 1 and
						// WXEntryActivity passes 3 to the same checker.
						ThirdPartyBindChecker
								.checkBindStatus(
										QQLoginActivity.this,
										2,
										rep);
					} else {
						String msg = jsonResponse.getString("msg");
						ToastUtils.show(getApplicationContext(), "error:"
								+ msg);
					}
				} catch (Exception e) {
					ToastUtils.show(getApplicationContext(), "error:" + e);
					QQLoginActivity.this.finish();
				}
			}
		};
	}
}
