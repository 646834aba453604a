/*
 * Full-screen web preview: it takes a URL and title from the intent, adds an http scheme when none
 * is given, and loads the page in a WebView with script, zoom, wide viewport, DOM storage and
 * geolocation enabled. The WebView and progress bar are wired in onViewAction, and onCreate loads
 * the URL afterwards, so that hook must have run first. The progress bar follows loading and hides
 * one second after completion, and any link whose URL contains "fanhui" closes the screen instead
 * of loading.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;

public class WebPreviewActivty extends BaseActivity{
	
	private WebView webView;
	private ProgressBar progressBar;
	private String pageUrl, pageTitle;
	
	/**
	 * Either extra may be absent and then stays null, which onCreate treats as empty.
	 */
	void readIntentExtras(){
		pageUrl = getIntent().getStringExtra("web_url");
		pageTitle = getIntent().getStringExtra("web_title");
	}
	
	void initProgressBar(){
		progressBar = (ProgressBar)findViewById(R.id.web_progress);
		Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_states);
		progressBar.setProgressDrawable(drawable);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// The base title bar is hidden, so the screen shows only the web content.
		getTitleView().setVisibility(View.GONE);
		readIntentExtras();
		setContentField(R.layout.activity_web_preview);
		if (!StringUtils.isEmpty(pageUrl) && !pageUrl.startsWith("https://") && !pageUrl.startsWith("http://"))
			pageUrl = "http://" + pageUrl;
		if (!StringUtils.isEmpty(pageUrl)){
			initProgressBar();
			// webView is assigned only in onViewAction, so this call relies on that hook having
			// already run.
			webView.loadUrl(pageUrl);
		}
		if (!StringUtils.isEmpty(pageTitle))
			setTitle(pageTitle);
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		webView = (WebView)findViewById(R.id.web_preview);
		progressBar = (ProgressBar)findViewById(R.id.web_progress);
		webView.setWebViewClient(new UrlInterceptClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		
		WebSettings settings = webView.getSettings(); 
		// The user agent is read and written back unchanged.
		String userAgent = settings.getUserAgentString();
		settings.setUserAgentString(userAgent);
		
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        
        settings.setUseWideViewPort(true);  //设置 WebView 是否使用预览模式加载界面。
        settings.setLoadWithOverviewMode(true);  //设置 WebView 是否以概览模式加载页面，即缩小内容以适应屏幕宽度。
        settings.setSavePassword(true);   //设置 WebView 是否保存密码。
        settings.setSaveFormData(true);    //设置 WebView 是否保存表单数据。
        settings.setGeolocationEnabled(true);  //设置是否开启定位功能。
        settings.setGeolocationDatabasePath(getFilesDir().getPath()); //设置存储定位信息的数据库路径。
        settings.setDomStorageEnabled(true); //设置 WebView 是否保存 DOM 存储状态。
        
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); //设置滚动条是否需要剪切内容区域。
        
	}
	
	
	private class UrlInterceptClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean override = false;
			// Returning true keeps the WebView from loading the matching URL while the screen
			// finishes; any other URL returns false and loads in place.
			if (url.contains("fanhui")){	
				override = true;	
				WebPreviewActivty.this.finish();
			}
			return override;
		}
	}
	
	
	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the bar is shown if hidden and then updated. At 100 it is filled and
			// hidden after a 1000 ms delay posted through a Handler on the calling thread.
			progressBar.setMax(100);
			if (newProgress < 100) {
				if (progressBar.getVisibility() == View.GONE){
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setProgress(100);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				}, 1000);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Only the default handling runs, so the page's own title never replaces the one taken
			// from the intent.
			super.onReceivedTitle(view, title);
		}
	}

}
