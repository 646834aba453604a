/*
 * Collects feedback text and an optional e-mail address and posts them to the server. A submit
 * menu item with id 1 checks the input first. The text must be non-empty, and a non-empty e-mail
 * must pass ActivityUtil.isEmail, before submitSuggest runs. The callback closes the activity on
 * status 1 and otherwise shows the server's message so the user can try again.
 */
package com.sydetro.caifu.ui.personal;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.actionbarsherlock.view.Menu;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.util.ActivityUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;

public class SuggestActivity extends BaseActivity {
	private HttpUtils httpUtils;
	private EditText contentEditText;
	private EditText emailEditText;
	private RequestParams requestParams;
	private String content;
	private String email;

	/**
	 * Creates the HTTP client along with the two fields. onCreate calls it before the menu can
	 * submit anything.
	 */
	void initViews() {
		httpUtils = new HttpUtils();

		contentEditText = (EditText) findViewById(R.id.edittext_sign);
		emailEditText = (EditText) findViewById(R.id.edittext_sign2);

	}

	/**
	 * The content is sent untrimmed while the e-mail is trimmed. The e-mail field is added only
	 * when its trimmed text is non-empty, so a field holding only spaces sends no email parameter.
	 * The token is added without any check.
	 */
	void submitSuggest() {
		requestParams = new RequestParams();
		content = contentEditText.getText().toString();
		email = emailEditText.getText().toString().trim();
		requestParams.addBodyParameter("token", CaifuApp.getInstance().getToken());
		requestParams.addBodyParameter("content", content);
		if (!StringUtils.isEmpty(email)) {
			requestParams.addBodyParameter("email", email);
		}

		httpUtils.send(HttpMethod.POST, "http://i.service.example/center/addAdvice",
				requestParams, new SuggestRequestCallBack(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_personal_setting_suggest);

		setTitle(getResources().getString(R.string.actionbar_suggest));
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Id 1 is the value onMenuItemSelected matches. SHOW_AS_ACTION_ALWAYS keeps the submit
		// action visible in the bar.
		menu.add(Menu.NONE, 1, Menu.NONE, "提交").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case 1:
			// The emptiness check uses the untrimmed content, so text made only of spaces passes
			// this check.
			if (StringUtils.isEmpty(contentEditText.getText().toString())) {
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.string_suggest));
				// Returning true consumes the selection without calling the superclass, and
				// nothing is sent.
				return true;
			} else if (!StringUtils.isEmpty(emailEditText.getText().toString()
					.trim())
					&& !ActivityUtil.isEmail(emailEditText.getText().toString()
							.trim())) {
				// Reached when a non-empty trimmed e-mail fails isEmail. An empty e-mail skips the
				// format check entirely.
				ToastUtils.show(this, "您输入的邮箱格式不正确！");
				return true;
			} else {
				submitSuggest();
			}
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	static class SuggestRequestCallBack extends RequestCallBack<String> {
		final SuggestActivity host;
		SuggestRequestCallBack(SuggestActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(host, "提交失败，请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				return;
			}
			RespString resp = new Gson().fromJson(json, RespString.class);
			// On status 1 the activity thanks the user and finishes. Any other status keeps the
			// screen open, with the typed text, and shows the server's message.
			if (resp != null && resp.getStatus() == 1) {
				ToastUtils.show(host, "提交成功，感谢您的建议");
				host.finish();
			} else if (resp != null) {
				ToastUtils.show(host, resp.getMessage());
			}
		}
	}
}
