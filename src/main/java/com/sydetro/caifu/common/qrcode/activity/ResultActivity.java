/*
 * Acts on a scanned code's text, passed as the "result" extra. An empty result does nothing, and
 * text that is not an http URL is shown in a TextView. judgeStr handles URLs: on the app's host, a
 * path marker picks a person page, a stage page or a card web page, with the id taken from after
 * the marker. Other URLs on the app host get the session token added when they are https, then
 * open after the notifyBack request. Any other host opens straight in the web view, and judgeStr
 * finishes the activity in every case.
 */
package com.sydetro.caifu.common.qrcode.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.homepage.WebActivity;
import com.sydetro.caifu.ui.homepage.WebViewActivity;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Locale;

/**
 * 二维码/条形码 扫描结果
 */
public class ResultActivity extends BaseActivity {

	/**
	 * Extra key under which PersonHomeV3Activity gets the person id.
	 */
	private static final String USER_DID = "did";

	/**
	 * Flag is the host that counts as the app's own; each marker is three characters long, which
	 * is why judgeStr skips 3 characters past the marker.
	 */
	private String Flag = "sns.sample-app.example", FlagStage = "/s/", FlagPerson = "/u/", FlagCard = "/t/";
	private String mTid, mDid, mSid;

	/**
	 * The match ignores case and accepts the host itself or any subdomain of it. The leading dot
	 * means a host that only ends in the same letters does not match; a URL with no parsable host
	 * returns false.
	 */
	private boolean isAppHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(Flag) || host.endsWith("." + Flag);
	}

	/**
	 * The markers are checked in order, person then stage then card, so a URL holding more than
	 * one takes the first match. Example: ".../u/42" gives lastIndexOf("/u/") + 3, and the
	 * substring is "42".
	 */
	void judgeStr(String IntentStr) {
		if (isAppHost(IntentStr)) {

			if (IntentStr.contains(FlagPerson)) {
				String lastDid = IntentStr.substring(IntentStr.lastIndexOf(FlagPerson) + 3,
						IntentStr.length());
				mDid = lastDid;
				IntentPerson(mDid);
			} else if (IntentStr.contains(FlagStage)) {
				String lastSid = IntentStr.substring(IntentStr.lastIndexOf(FlagStage) + 3,
						IntentStr.length());
				mSid = lastSid;
				IntentNavigator.openStageHomeBySid(this, mSid);
			} else if (IntentStr.contains(FlagCard)) {
				String lastTid = IntentStr.substring(IntentStr.lastIndexOf(FlagCard) + 3,
						IntentStr.length());
				mTid = lastTid;
				WebParams bundle = new WebParams();
				bundle.id = mTid;
				bundle.type = "4";
				bundle.isActivity = true;
				IntentNavigator.openWebPage(this, bundle);
			} else {
				// The token is added only for https URLs, joined with "&" when a query string
				// exists and with "?" otherwise.
				if ("https".equalsIgnoreCase(Uri.parse(IntentStr).getScheme())) {
					IntentStr += (IntentStr.contains("?") ? "&" : "?") + "token=" + CaifuApp.getInstance().getToken();
				}
				notifyBack(IntentStr);
			}
		} else {
			IntentWeb(IntentStr, 2);
		}

		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();

		String IntentStr = bundle.getString("result");

		// An empty result sets no layout and starts nothing.
		if (StringUtils.isEmpty(IntentStr)) {

		} else if (AppUtils.isHttpUrl(IntentStr)) {
			judgeStr(IntentStr);
		} else {

			setTitle("返回");
			setContentView(R.layout.activity_qrcode_result);

			TextView tv_result = (TextView) findViewById(R.id.tv_result);
			tv_result.setText(IntentStr);

		}

	}

	/**
	 * @param Flag
	 *            1.在WebActivity里打开页面 2.在webview里打开页面
	 */
	void IntentWeb(String IntentStr, int Flag) {

		// 1 opens WebActivity with a title, 2 opens WebViewActivity, and other values start
		// nothing; this class only passes 2.
		switch (Flag) {

		case 1:

			Intent intent1 = new Intent();
			intent1.putExtra("web_title", "返回");
			intent1.putExtra("web_url", IntentStr);
			intent1.setClass(getApplicationContext(), WebActivity.class);
			startActivity(intent1);
			break;

		case 2:

			Intent intent2 = new Intent();
			intent2.putExtra("webview_url", IntentStr);
			intent2.setClass(getApplicationContext(), WebViewActivity.class);
			startActivity(intent2);
			break;
		}
	}

	void IntentPerson(String Did) {

		if (!StringUtils.isEmpty(Did)) {
			Intent intent = new Intent();
			// The extra comes from mDid, which judgeStr sets to the same value just before it
			// calls this method.
			intent.putExtra(USER_DID, mDid);
			intent.setClass(getApplicationContext(), PersonHomeV3Activity.class);
			startActivity(intent);
		}
	}

	/**
	 * 回传用户信息
	 * 
	 * @param url
	 *            二维码，条形码地址
	 */
	public void notifyBack(final String url) {
		// Sends a signed POST with no other body fields. Success and failure both open the URL in
		// the web view, so the request's outcome never blocks the navigation.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		RequestSigner.signParams(requestParams);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.sample-app.example/common/setLoginRedis", requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						arg0.result = AppUtils.stripBom(arg0.result);
						IntentWeb(url, 2);
					}

					@Override
					public void onFailure(HttpException e, String arg1) {
						IntentWeb(url, 2);
					}

				});
	}
}
