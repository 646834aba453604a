package com.sydetro.caifu.ui.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.ProgressWebView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class DetailActivity extends BaseActivity {
	ProgressWebView webView;
	private RequestParams params;
	private HttpUtils httpUtils;
	private String eventId;
	String url;

	void readEventId() {
		Intent intent = getIntent();
		if (!StringUtils.isEmpty(intent.getStringExtra("id"))) {
			eventId = intent.getStringExtra("id");
		}
	}

	public void addCollect(Context context, String collectors_type,
			String collectors_id) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("type", collectors_type);
		params.addBodyParameter("id", collectors_id);
		httpUtils.send(HttpMethod.POST, "http://api.finance.example/feed/addCollect",
				params, new AddCollectCallback(this, context));
	}

	void initWebView() {
		webView = (ProgressWebView) findViewById(R.id.wv_detail);
		configureWebSettings();
		DetailWebViewClient detailWebViewClient = new DetailWebViewClient(this);
		webView.setWebViewClient(detailWebViewClient);
	}

	void buildViewParams() {
		params = new RequestParams();
		if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
			params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		}
		params.addBodyParameter("id", eventId);
	}

	void loadEvent() {
		buildViewParams();
		ViewEventCallback viewEventCallback = new ViewEventCallback(DetailActivity.this);
		httpUtils.send(HttpMethod.POST,
				"http://api.finance.example/event/viewEvent", params,
				viewEventCallback);
	}

	void loadContent() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		if (!StringUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	void configureWebSettings() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setUserAgentString(webSettings.getUserAgentString());
		webSettings.setDefaultTextEncodingName("utf-8");

		webSettings.setJavaScriptEnabled(true);

		webSettings.setSupportZoom(true);

		webSettings.setBuiltInZoomControls(true);

		webSettings.setUseWideViewPort(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSettings.setUseWideViewPort(true);

		webSettings.setLoadWithOverviewMode(true);

		webSettings.setSavePassword(true);

		webSettings.setSaveFormData(true);

		webSettings.setGeolocationEnabled(true);

		webSettings
				.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

		webSettings.setDomStorageEnabled(true);

		webView.requestFocus();

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		setTitle(getResources().getString(R.string.actionbar_detail));
		httpUtils = new HttpUtils();
		initWebView();
		readEventId();
		loadEvent();
	}
}
