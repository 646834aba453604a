/*
 * Shows one event's page in a ProgressWebView. onCreate configures the web view, reads the event
 * id from the "id" extra and POSTs it to event/viewEvent, adding the token when there is one.
 * ViewEventCallback checks the reply and, on status 1, stores the page address in url and calls
 * loadContent. Links then stay inside the web view, and back walks its history before leaving.
 * addCollect is a separate POST whose AddCollectCallback only shows a toast.
 */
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import cn.trinea.android.common.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends BaseActivity {
	ProgressWebView webView;
	private RequestParams params;
	private HttpUtils httpUtils;
	private String eventId;
	String url;

	/**
	 * eventId keeps its previous value (null on a fresh activity) when the extra is missing or
	 * empty.
	 */
	void readEventId() {
		Intent intent = getIntent();
		if (!StringUtils.isEmpty(intent.getStringExtra("id"))) {
			eventId = intent.getStringExtra("id");
		}
	}

	/**
	 * Unlike buildViewParams, this always adds the token. The given context shows the toasts,
	 * while this activity is what the session check receives.
	 */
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

	/**
	 * Rebuilds the shared params field on each call and must run after readEventId, since it reads
	 * eventId.
	 */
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

	/**
	 * Loads only when url is non-empty, so a reply without an address leaves the page blank.
	 */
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

		// With the wide viewport on, overview mode zooms out so a page first fits the screen
		// width.
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setSavePassword(true);

		webSettings.setSaveFormData(true);

		webSettings.setGeolocationEnabled(true);

		webSettings
				.setGeolocationDatabasePath(getFilesDir().getPath());

		webSettings.setDomStorageEnabled(true);

		webView.requestFocus();

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	public void onBackPressed() {
		// The hardware back key first steps back through pages opened inside the web view.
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
		// httpUtils and the web view are created before loadEvent, because the request and its
		// callback use both.
		httpUtils = new HttpUtils();
		initWebView();
		readEventId();
		loadEvent();
	}

	/** Links open inside the page. */
	static class DetailWebViewClient extends WebViewClient {
		final DetailActivity host;
		DetailWebViewClient(DetailActivity host) { this.host = host; }
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/** Reply of event/viewEvent: the event page's address, then shown. */
	static class ViewEventCallback extends RequestCallBack<String> {
		final DetailActivity host;
		ViewEventCallback(DetailActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(host, "加载失败，请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String json = AppUtils.stripBom(info.result);
			// When the session check returns false, the reply is dropped without further handling.
			if (!LoginSessionHandler.handleResponse(host, json, false)) {
				return;
			}
			try {
				JSONObject jo = new JSONObject(json);
				if (jo.optInt("status") != 1) {
					ToastUtils.show(host, jo.optString("message"));
					return;
				}
				JSONObject data = jo.optJSONObject("data");
				// Accepts both reply shapes: {"status":1,"data":{"url":"u"}} and
				// {"status":1,"data":"u"} each give url "u", because optJSONObject returns null
				// when data is a string.
				host.url = data != null ? data.optString("url", "") : jo.optString("data", "");
				host.loadContent();
			} catch (JSONException e) {
				// A reply that is not valid JSON is only logged, and the user sees nothing.
				e.printStackTrace();
			}
		}
	}

	/** Reply of feed/addCollect. */
	static class AddCollectCallback extends RequestCallBack<String> {
		final DetailActivity host;
		final Context context;
		AddCollectCallback(DetailActivity host, Context context) {
			this.host = host;
			this.context = context;
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(context, "收藏失败，请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				return;
			}
			// Gson gives null for an empty reply, in which case no toast appears.
			RespString resp = new Gson().fromJson(json, RespString.class);
			if (resp != null) {
				// Status 1 means the item was collected; any other status shows the server's
				// message.
				ToastUtils.show(context, resp.getStatus() == 1 ? "收藏成功" : resp.getMessage());
			}
		}
	}
}
