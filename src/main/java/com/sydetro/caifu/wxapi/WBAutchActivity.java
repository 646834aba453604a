/*
 * Runs a Weibo SSO authorization, started once after a two-second delay when the activity first
 * resumes. The authorization result comes back through onActivityResult, which hands it to the
 * SsoHandler built in onCreate; that handler then calls WeiboAuthCallback. A valid token is saved,
 * and the "loginflag" extra read in onCreate decides what happens next. With no flag, a
 * NOTICE_FINISH_UPDATE_FINDFRIENDS_UI message is posted. With "login", the user's profile is
 * fetched and passed, along with the token, to ThirdPartyBindChecker with type 1. Any other flag
 * value just finishes. Failures and cancellation finish the activity.
 */
package com.sydetro.caifu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.register.RepRegister;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.ThirdPartyBindChecker;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WBAutchActivity extends Activity {

	/** 当前 Token 信息 */
	private Oauth2AccessToken accessToken;

	private AuthInfo authInfo;
	private UsersAPI usersApi;

	private SsoHandler ssoHandler;

	private final String loginFlagKey = "loginflag";
	private final String loginFlagValue = "login";

	private String loginFlag;
	/**
	 * Makes sure authorization starts only once per instance, even though onResume runs again each
	 * time the activity returns to the foreground, such as after the SSO screen.
	 */
	private boolean authStarted;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		if (ssoHandler != null) {
			// Passes the result to the handler created in onCreate so it can complete the
			// authorize call made in authorizeAfterDelay and invoke WeiboAuthCallback.
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A null or empty value means a non-login authorization, "login" leads to a profile fetch,
		// and any other value only saves the token and finishes.
		loginFlag = getIntent().getStringExtra(loginFlagKey);

		authInfo = new AuthInfo(WBAutchActivity.this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Both the AuthInfo and this handler exist before onResume schedules the task, so
		// authorizeAfterDelay always has a handler to use.
		ssoHandler = new SsoHandler(WBAutchActivity.this, authInfo);
	}

	@Override
	protected void onResume() {
		if (!authStarted) {
			authStarted = true;
			// The string argument is ignored by doInBackground; only the delay matters.
			new DelayedAuthTask().execute("");
		}
		super.onResume();
	}

	private void showTokenInfo(boolean hasExisted) {
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.format(new Date(accessToken.getExpiresTime()));
		String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
		String message = String.format(format, accessToken.getToken(), date);
		if (hasExisted) {
			message = getString(R.string.weibosdk_demo_token_has_existed)
					+ "\n" + message;
		}
	}

	class DelayedAuthTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Waits two seconds off the main thread; onPostExecute then calls authorize back
				// on the main thread.
				Thread.sleep(2000);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			authorizeAfterDelay(result);
		}
	}

	private void authorizeAfterDelay(Void args) {
		ssoHandler.authorize(new WeiboAuthCallback());
	}

	class WeiboAuthCallback implements WeiboAuthListener {

		@Override
		public void onCancel() {
			ToastUtils.show(WBAutchActivity.this, "取消授权");
			finish();
		}

		@Override
		public void onComplete(Bundle values) {
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {
				showTokenInfo(false);
				// The token is saved before the flag is checked, so it is stored in every
				// valid-session case, whichever branch follows.
				WeiboAuthUtils.saveAuthToken(WBAutchActivity.this, accessToken);
				ToastUtils.show(WBAutchActivity.this, "授权成功");
				// A login stays open for its user request; ThirdPartyBindChecker shows its dialog here and finishes it.
				if (!loginFlagValue.equals(loginFlag)) {
					finish();
				}

				// In this branch finish has already been called above; the posted message is
				// delivered to subscribers on the main thread.
				if (loginFlag == null || loginFlag.length() == 0) {
					TopicMessage message = new TopicMessage();
					message.setType(TopicType.NOTICE_FINISH_UPDATE_FINDFRIENDS_UI);
					TopicBus.getInstance().postToMainThread(message);
				} else {
					if (loginFlag.equals(loginFlagValue)) {
						// UsersAPI.show needs a numeric uid; a uid that does not parse as a long
						// throws NumberFormatException here.
						long uid = Long.parseLong(accessToken.getUid());
						usersApi = new UsersAPI(WBAutchActivity.this.getApplicationContext(),
								"YOUR_WEIBO_APP_KEY", accessToken);
						usersApi.show(uid, userRequestListener);
					}
				}

			} else {
				// An invalid session can still carry a "code" value, which is appended to the
				// failure toast when present.
				String code = values.getString("code");
				String message = "";
				if (!TextUtils.isEmpty(code)) {
					message = "授权失败" + "\nObtained the code: " + code;
				} else {
					message = "授权失败";
				}
				ToastUtils.show(WBAutchActivity.this, message);
				finish();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			finish();
		}

	}

	private RequestListener userRequestListener = new RequestListener() {

		@Override
		public void onComplete(String response) {
			// An empty response finishes the activity without a toast.
			if (!TextUtils.isEmpty(response)) {

				User user = User.parse(response);
				if (user != null) {
					RepRegister rep = new RepRegister();
					rep.nickName = user.screen_name;
					rep.sex = user.gender;
					rep.headUrl = user.avatar_hd;
					// The OpenID comes from the profile's idstr, while the token comes from the
					// accessToken field that onComplete set before this request was sent.
					rep.OpenID = user.idstr;
					rep.Accesstoken = accessToken.getToken();
					ThirdPartyBindChecker
							.checkBindStatus(
									WBAutchActivity.this,
									1,
									rep);
				} else {
					ToastUtils.show(WBAutchActivity.this, response);
					finish();
				}
			} else {
				finish();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			ToastUtils.show(WBAutchActivity.this, info.toString());
			finish();
		}
	};
}
