/*
 * Shows a web page in a WebView by appending CaifuApp's current token to a fixed URL. onCreateView
 * inflates the layout, and initViews finds and configures the WebView and progress bar before the
 * page loads. RecordProgressClient mirrors load progress in the bar and hides it a second after
 * loading finishes.
 */
package com.sydetro.caifu.ui.personal.web;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;

@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
public class AccountRecordFragment extends BaseFragment {

	private String url = "https://m.portal.example/account/record?token=";
	private ProgressBar progressBar;
	private WebView webView;

	// A null or empty token skips the load and leaves the WebView blank.
	private void loadUrlWithToken() {
		String token = CaifuApp.getInstance().getToken();
		if (!StringUtils.isEmpty(token)) {
			webView.loadUrl(url + token);
		}
	}

	private void initViews() {
		webView = (WebView) contentView.findViewById(R.id.merivalues);
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.weblinister_progress);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.progress_bar_states);
		progressBar.setProgressDrawable(drawable);
		configureWebView();
	}

	// Needs webView assigned, so it runs from initViews. JavaScript and DOM storage are on for the
	// page, and geolocation data is kept under the app's files directory.
	void configureWebView() {

		webView.setWebChromeClient(new RecordProgressClient());
		WebSettings webSettings = webView.getSettings();
		String ua = webSettings.getUserAgentString();
		webSettings.setUserAgentString(ua);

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
				.setGeolocationDatabasePath(webView.getContext().getFilesDir().getPath());
		webSettings.setDomStorageEnabled(true);

		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	// Assigned in onCreateView before initViews, which looks up both views inside it.
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.web_merivalues,
				null);
		initViews();
		loadUrlWithToken();
		return contentView;
	}

	public class RecordProgressClient extends WebChromeClient {
		/**
		 * The bar runs from 0 to 100. Below 100 it is made visible and set to the value, e.g. 40.
		 * At 100 it is filled and hidden 1000 ms later.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setMax(100);
			if (newProgress < 100) {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setProgress(100);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				}, 1000);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
