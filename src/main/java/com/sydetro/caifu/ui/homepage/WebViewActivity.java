/*
 * Shows a web page inside a titled screen with a loading progress bar, a share menu and support
 * for web file pickers. onViewAction finds the WebView, progress bar and parent layout, configures
 * the WebView and builds the share dialog. onCreate then reads the address from the intent, adds
 * an http scheme when none is given, and hands it to loadPage, which derives a page type, screen
 * title and share link from the address before loading it. Back presses from the title bar, the
 * back key and onBackPressed all step back through the WebView history before the screen closes.
 */
package com.sydetro.caifu.ui.homepage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.util.AppUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器
 * 
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * Taken from the "webview_url" extra, then replaced by the WebParams url when that extra is
	 * present; the share handlers send this full address, query included.
	 */
	private String url;
	private String title;

	private String categoryName;
	/**
	 * Set in configureTitleByUrl to url without its query string; shareUrl is copied from it, so
	 * the copy-link action drops the query.
	 */
	private String currentUrl;
	private String shareUrl;
	private String type;
	private String id;
	/**
	 * Parsed from the WebParams type and left at 0 when that type is empty; a non-numeric type
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	private int typeCode = 0;
	private WebView webView;
	private RelativeLayout parentLayout;
    private Activity activity;
	private ProgressBar progressBar;
	private HttpUtils httpUtils;
	private ShareDialog shareDialog;
	/**
	 * While true, the menu key does not open the share dialog; onKeyDown is the only place in this
	 * class that reads it.
	 */
	boolean dialogSuppressed = false;

	private List<ShareBeans> shareBeans;

	/**
	 * Passed to ShareMenuRegistry in onViewAction to pick which share entries the dialog lists.
	 */
	private int[] shareTypes = { 0, 1, 2, 3, 4, 8 };

	/**
	 * Answered only for request code 2 on releases below Lollipop, then set back to null so it is
	 * answered once.
	 */
	private ValueCallback<Uri> uploadMessage;

	/**
	 * Holds the picker request started in onShowFileChooser until onActivityResult or a newer
	 * request answers it.
	 */
	public ValueCallback<Uri[]> filePathCallback;

	private void setupTitleBar() {
		setTitleAndAllAction(null, -1, null,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Steps back in the page history while there is one; otherwise it plays
						// the slide animation and closes the screen.
						if (webView != null && webView.canGoBack()) {
							webView.goBack();
						} else {
							overridePendingTransition(
									R.anim.slide_left_in,
									R.anim.slide_left_out);
							finish();
						}
					}
				}, R.drawable.icon_share,
				null,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showShareDialog();
					}
				});
	}

	private void showShareDialog() {
		// Every handler that shares to another app sends title, which onReceivedTitle keeps up to
		// date, and the full url. The copy action uses shareUrl, so an address ending
		// ".../b/5?a=1" is copied as ".../b/5". Handlers with empty bodies do nothing.
		shareDialog.setItemsAndShow(shareBeans);
		shareDialog.setShareListener(new ShareActionListener() {

			@Override
			public void shareRefresh() {

			}

			@Override
			public void shareToFriend() {

			}

			@Override
			public void shareToWXFriend() {
				ShareHelper.shareForeignContent(activity, title,
						8,
						1, url);
			}

			@Override
			public void shareToWXCircle() {
				ShareHelper.shareForeignContent(activity, title,
						8,
						2, url);
			}

			@Override
			public void shareToWeiBo() {
				ShareHelper.shareForeignContent(activity, title,
						8,
						3, url);
			}

			@Override
			public void shareToQQZone() {
				ShareHelper.shareForeignContent(activity, title,
						8,
						8, url);
			}

			@Override
			public void shareToQQ() {
				ShareHelper.shareForeignContent(activity, title,
						8,
						7, url);
			}

			@Override
			public void shareSaveImage() {

			}

			@Override
			public void shareCopy() {
				ShareHelper.copyToClipboard(activity, shareUrl);
			}

			@Override
			public void shareCollect(int shareType) {

			}

			@Override
			public void shareDelete() {

			}

			@Override
			public void shareToDynamic() {

			}
		});
	}

	private class UrlLoadingClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same WebView and returns true, so navigation never leaves
			// the screen.
			webView.loadUrl(url);
			return true;
		};
	};

	public class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// update progress ui
			progressBar.setMax(100);
			// Below 100 the bar is shown and advanced; at 100 it is filled, then hidden after 1000
			// ms so the full bar stays briefly visible.
			if (newProgress < 100) {
				if (progressBar.getVisibility() == View.GONE) {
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
		public void onReceivedTitle(WebView view, String mTitle) {
			super.onReceivedTitle(view, mTitle);
			// update title ui
			if (!StringUtils.isEmpty(mTitle)) {
				title = mTitle;
				setTitleNoAction(title);
			}
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView mWebView,
				final ValueCallback<Uri[]> filePathCb,
				FileChooserParams fileChooserParams) {
			// A request still waiting is answered with null before being replaced, so each
			// callback gets exactly one answer.
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
			filePathCallback = filePathCb;
			Intent intent = fileChooserParams.createIntent();
			try {
				// Request code 100 is the value onActivityResult checks for this picker.
				startActivityForResult(intent, 100);
			} catch (ActivityNotFoundException e) {
				// With no app to pick files, the callback is dropped and false is returned, so
				// WebView knows the request was not taken.
				filePathCallback = null;
				Toast.makeText(getBaseContext(), "Cannot Open File Chooser",
						Toast.LENGTH_LONG).show();
				return false;
			}

			return true;
		}
	}

	void readIntentParams() {
		// Runs after the "webview_url" extra is read, so an address in WebParams replaces it; a
		// null address there sends loadPage down its empty-address branch.
		if (getIntent().hasExtra("intent_web_linister")) {
			WebParams params = (WebParams) getIntent().getSerializableExtra(
					"intent_web_linister");
			url = params.url;
			id = params.id;
			type = params.type;
			if (!StringUtils.isEmpty(type)) {
				typeCode = Integer.parseInt(type);
			}
		}
	}

	void loadPage() {
		// An empty address shows a toast and loads nothing.
		if (StringUtils.isEmpty(url)) {
			ToastUtils.show(activity, "访问地址为空，请稍后再试");
		} else {
			configureTitleByUrl();
			webView.loadUrl(url);
		}
	}

	void configureTitleByUrl() {
		// Tests run in this order and the first match wins: an address containing both "/t/" and
		// "/b/" gets type "4". Anything unmatched gets type "8". type is overwritten here, but
		// typeCode keeps the value from readIntentParams.
		if (url.contains("/t/")) {
			type = "4";
			categoryName = ShareHelper.getTitleSuffix(4,
					true);
			setTitleNoAction(R.string.my_relay_topic_detail);
		} else if (url.contains("/b/")) {
			type = "3";
			categoryName = ShareHelper.getTitleSuffix(3,
					true);
			setTitleNoAction(R.string.my_blog_detail);
		} else if (url.contains("/e/")) {
			type = "10";
			categoryName = ShareHelper
					.getTitleSuffix(10,
							true);
			setTitleNoAction("活动详情");
		} else if (url.contains("/g/")) {
			type = "12";
			categoryName = ShareHelper
					.getTitleSuffix(
							12, true);
			setTitleNoAction("商品详情");
		} else if (url.contains("/activity/")) {
			type = "7";
			categoryName = ShareHelper
					.getTitleSuffix(7,
							true);
			setTitleNoAction("活动");
		} else {
			type = "8";
			categoryName = ShareHelper
					.getTitleSuffix(8,
							true);
			setTitleNoAction("应用");
		}

		currentUrl = url;
		if (!StringUtils.isEmpty(url)) {
			// Cuts at the first "?", for example ".../g/12?from=x" becomes ".../g/12".
			if (url.contains("?")) {
				currentUrl = url.substring(0, url.indexOf("?"));
			}
			shareUrl = currentUrl;
		}
	}

	private static String domain = "service.example";

	@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
	void initWebView() {
		webView.setWebViewClient(new UrlLoadingClient());
		webView.setWebChromeClient(new ProgressChromeClient());

		WebSettings settings = webView.getSettings();
		String userAgentString = settings.getUserAgentString();
		settings.setUserAgentString(userAgentString);

		settings.setDefaultTextEncodingName("utf-8");

		// JavaScript and DOM storage are on, so pages that keep state in scripts work.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

		settings.setSavePassword(true);
		settings.setSaveFormData(true);

		// 启用地理定位
		settings.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		settings.setGeolocationDatabasePath(getFilesDir().getPath());

		settings.setDomStorageEnabled(true);

		// Gives the WebView focus so form fields in the page can receive keyboard input.
		webView.requestFocus();

		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	void initProgressBar() {
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		Drawable drawable = getResources().getDrawable(
				R.drawable.progress_bar_states);
		progressBar.setProgressDrawable(drawable);
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// From Lollipop on, parseResult turns the picker result into the Uri array WebView
		// expects; a cancelled pick reaches the page as null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (requestCode == 100 && filePathCallback != null) {
				filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(
						resultCode, intent));
				filePathCallback = null;
			}
		} else if (requestCode == 2 && uploadMessage != null) {
			// A cancelled pick or a result with no data gives null, so the page still gets an
			// answer.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent
					.getData();
			uploadMessage.onReceiveValue(result);
			uploadMessage = null;
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    activity = this;

		setContentField(R.layout.activity_result);
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		url = getIntent().getExtras().getString("webview_url");
		readIntentParams();
		if (StringUtils.isEmpty(url)) {
			loadPage();
		} else {
			if (!url.startsWith("https://") && !url.startsWith("http://")) {
				url = "http://" + url;
			}

			// When the normalised address is not an HTTP address, nothing is loaded and the screen
			// stays blank.
			if (!AppUtils.isHttpUrl(url)) {
				return;
			} else {
				loadPage();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The WebView is detached from its parent before destroy, and the window manager
			// registered in onViewAction is cleared.
			parentLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
			AppUtils.setConfigCallbackWindowManager(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the share dialog. The back key closes the dialog first and only
		// otherwise goes back through the page history.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!shareDialog.isShowing() && !dialogSuppressed) {
				shareDialog.show();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shareDialog != null && shareDialog.isShowing()) {
				shareDialog.dismiss();
			} else {
				onBackPressed();
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		httpUtils = new HttpUtils();
		setupTitleBar();
		// Registers the application window manager with AppUtils; onDestroy passes null to the
		// same call.
		AppUtils
				.setConfigCallbackWindowManager((WindowManager)
						getApplicationContext()
								.getSystemService(
										Context.WINDOW_SERVICE));
		webView = (WebView) contentView
				.findViewById(R.id.web_detail);
		parentLayout = (RelativeLayout) contentView
				.findViewById(R.id.parent_rl);
		initProgressBar();
		// initWebView runs only when the layout contains the WebView.
		if (webView != null) {
			initWebView();
		}
		// The dialog and its entries are built once here and reused by showShareDialog and by the
		// menu key.
		shareDialog = new ShareDialog(this);
		shareBeans = new ArrayList<ShareBeans>();
		shareBeans.addAll(ShareMenuRegistry.getInstance()
				.getShareBeans(shareTypes));
	}


}
