/*
 * Lets the user pick one of four font sizes and sends the choice to the server. Each of the four
 * rows is a CommonEditText whose right image serves as a check mark. A click hides every mark,
 * shows the clicked row's mark, stores a font code in fontType and posts it. The request carries
 * the current token and fontType, and the static callback only reports the outcome through toasts.
 * The check mark is set before the reply arrives, and the callback does not change it.
 */
package com.sydetro.caifu.ui.personal;

import android.os.Bundle;
import android.view.View;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.CommonEditText;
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
import cn.trinea.android.common.util.ToastUtils;

public class SettextsizeActivity extends BaseActivity implements
		View.OnClickListener {
	CommonEditText hugeEditText;
	CommonEditText largeEditText;
	CommonEditText normalEditText;
	CommonEditText smallEditText;
	private HttpUtils httpUtils;
	private RequestParams requestParams;
	/**
	 * Font code sent as font_type: 4 for the huge row, 3 large, 2 normal, 1 small. It stays 0
	 * until a row is clicked, and no request is sent before a click.
	 */
	private int fontType;

	/**
	 * Must run before any click, because sendFontRequest uses httpUtils. It also sets the action
	 * bar title.
	 */
	void initHttp() {
		httpUtils = new HttpUtils();
		setTitle(getResources().getString(R.string.actionbar_textsize));
	}

	void initViews() {
		hugeEditText = (CommonEditText) findViewById(R.id.activity_setting_et_textsize_huge);
		largeEditText = (CommonEditText) findViewById(R.id.activity_setting_et_textsize_large);
		normalEditText = (CommonEditText) findViewById(R.id.activity_setting_et_textsize_normol);
		smallEditText = (CommonEditText) findViewById(R.id.activity_setting_et_textsize_small);
		
		hugeEditText.setOnClickListener(this);
		largeEditText.setOnClickListener(this);
		normalEditText.setOnClickListener(this);
		smallEditText.setOnClickListener(this);
	}

	/**
	 * Clearing all four marks before showing one keeps exactly one row checked after each click.
	 */
	void hideAllCheckMarks() {
		hugeEditText.getRightImageView().setVisibility(View.GONE);
		largeEditText.getRightImageView().setVisibility(View.GONE);
		normalEditText.getRightImageView().setVisibility(View.GONE);
		smallEditText.getRightImageView().setVisibility(View.GONE);
	}

	/**
	 * Rebuilt for every request, so the token and font code are read fresh each time. The token is
	 * added only when non-empty. fontType is sent as its decimal text, so 3 becomes "3".
	 */
	void buildParams() {
		requestParams = new RequestParams();
		if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
			requestParams.addBodyParameter("token", CaifuApp.getInstance().getToken());
		}
		requestParams.addBodyParameter("font_type", fontType + "");
	}

	/**
	 * Reads fontType through buildParams, so callers must set fontType first. The reply goes to a
	 * callback that holds this activity.
	 */
	void sendFontRequest() {
		buildParams();
		httpUtils.send(HttpMethod.POST, "http://i.service.example/event/setHtmlFont", requestParams, new TextSizeRequestCallBack(this));
	}

	@Override
	public void onClick(View v) {
		// Every case follows the same order: hide all marks, show one, set the code, then send.
		switch (v.getId()) {
		case R.id.activity_setting_et_textsize_huge:
			hideAllCheckMarks();
			hugeEditText.getRightImageView().setVisibility(View.VISIBLE);
			fontType = 4;
			sendFontRequest();
			break;
		case R.id.activity_setting_et_textsize_large:
			hideAllCheckMarks();
			largeEditText.getRightImageView().setVisibility(View.VISIBLE);
			fontType = 3;
			sendFontRequest();
			break;
		case R.id.activity_setting_et_textsize_normol:
			hideAllCheckMarks();
			normalEditText.getRightImageView().setVisibility(View.VISIBLE);
			fontType = 2;
			sendFontRequest();
			break;
		case R.id.activity_setting_et_textsize_small:
			hideAllCheckMarks();
			smallEditText.getRightImageView().setVisibility(View.VISIBLE);
			fontType = 1;
			sendFontRequest();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_personal_setting_settextsize);

		initHttp();
		initViews();
	}

	/**
	 * Handles the reply to the font request and shows toasts on the host activity.
	 */
	static class TextSizeRequestCallBack extends RequestCallBack<String> {
		final SettextsizeActivity host;
		TextSizeRequestCallBack(SettextsizeActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(host, "提交失败，请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// The byte order mark is stripped before the session handler checks the reply. When
			// that check returns false, nothing more is shown here.
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				return;
			}
			RespString resp = new Gson().fromJson(json, RespString.class);
			// Status 1 means success. Any other status shows the server's message, and a null
			// parse result shows nothing.
			if (resp != null && resp.getStatus() == 1) {
				ToastUtils.show(host, "字体设置成功");
			} else if (resp != null) {
				ToastUtils.show(host, resp.getMessage());
			}
		}
	}
}
