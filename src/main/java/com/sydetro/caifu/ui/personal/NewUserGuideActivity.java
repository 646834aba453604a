/*
 * Shows the new-user guide page in a WebView, with a progress bar that tracks page loading.
 * onCreate only sets the layout, and the WebView is set up in onViewAction from the view it
 * receives. The guide URL is loaded, JavaScript and cache-first loading are switched on, and links
 * clicked inside the page open in the same WebView. Page progress drives the bar, which is hidden
 * one second after loading reaches 100. The back key steps back through the WebView's history
 * before it closes the activity.
 */
package com.sydetro.caifu.ui.personal;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.util.AppUtils;

/**
 * 新手指引
 */
public class NewUserGuideActivity extends BaseActivity {
	
	private WebView webView;
	private ProgressBar progressBar;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(View view) {
		setTitle("新手引导");
		
		webView = (WebView) view.findViewById(R.id.webView_new_user_guide);
		
		// The progress bar is only looked up and styled when the guide URL passes this check; the
		// progress callback below uses the field on every update.
		if (AppUtils.isHttpUrl("https://i.service.example/center/guide?origin=4")) {
			progressBar = (ProgressBar) view.findViewById(R.id.web_progress_new_user_guide);
			Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_states);
			progressBar.setProgressDrawable(drawable);
			
			webView.loadUrl("https://i.service.example/center/guide?origin=4");
		}
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// With LOAD_CACHE_ELSE_NETWORK, any cached copy is used even if it has expired, and the
		// network is used only when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前WebView中打开链接
				view.loadUrl(url);
				// Returning true tells the WebView the URL was handled here, after being loaded
				// into this same view, so it is not passed on to another app.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setMax(100);
				// Values 0 to 99 show the bar and set its level; 100 pins it full and schedules
				// the hide.
				if (newProgress < 100) {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				} else {
					progressBar.setProgress(100);
					// The Handler posts to the current thread's looper, so the bar is hidden on
					// the UI thread 1000 ms after progress reaches 100.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					}, 1000);// 加载完成后延时1s隐藏进度条
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentField(R.layout.webview_new_user_guide);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first pops a WebView history entry and consumes the key; only when there is no
			// history does it finish, and the key then still goes to the superclass.
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onViewAction(View view) {
		initWebView(view);
		
		super.onViewAction(view);
	}

}
