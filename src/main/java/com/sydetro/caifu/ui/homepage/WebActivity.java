/*
 * Hosts a WebView page that loads a URL from the launching intent, shows load progress and catches
 * each link the page opens, matching substrings of the link to open native screens, dial a number,
 * join or leave a stage, or show a share dialog. onCreate builds the share dialog and its items;
 * onViewAction then sets up the WebView, reads the intent extras, starts the load and picks a
 * title bar layout. The title bar is rebuilt by posting message codes 1, 2 or 3 to the handler,
 * and the page callbacks post them again as titles arrive. The fields url, title, webId and sid
 * are shared state: page callbacks overwrite url and title, and the share and stage actions read
 * them later.
 */
package com.sydetro.caifu.ui.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.StringHelper;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.map.AddressOverlayActivity;
import com.sydetro.caifu.ui.personal.FansActivity;
import com.sydetro.caifu.ui.stage.StageMemberManageActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView页面
 * 
 */
public class WebActivity extends BaseActivity {
	private String url;
	/**
	 * Placeholder title; parseIntent replaces it with the "web_title" extra, and onReceivedTitle
	 * replaces it again with the page title.
	 */
	private String title = "加载中...";
	private String type;
	/**
	 * Any non-empty value makes the title bar use message 3, a plain title with no share button.
	 */
	private String noDisplayShare;// 判断页面是否需要分享
	private String stagePersonType;
	private WebView webView;
	private RelativeLayout parentLayout;
	private ProgressBar progressBar;
	private String sid;// 驿站Id
	private String webId;
	/**
	 * When 1, each share channel calls ShareHelper.shareForeignContent with content type 15 and
	 * webId, and the title bar keeps its share button.
	 */
	private int column = 0; // 判断是否文化连载详情
	private String pageUrl;
	private ShareDialog shareDialog;
	private List<ShareBeans> shareBeans;
	/**
	 * Passed to ShareMenuRegistry in onCreate to choose which items the share dialog lists.
	 */
	private int[] shareTypes = { 0, 1, 2, 3, 4, 8 };
	/**
	 * Set to this in onCreate and used as the Context inside the anonymous listeners and web
	 * clients.
	 */
	Activity activity;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				setTitleAndAllAction(title, -1, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The back arrow steps back through the page history first and
								// closes the activity only when no history is left.
								if (null != webView && webView.canGoBack()) {
									webView.goBack();
								} else {
									overridePendingTransition(
											R.anim.slide_left_in,
											R.anim.slide_left_out);
									finish();
								}
							}
						}, R.drawable.icon_share, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showShareDialog();
							}
						});
				break;
			case 2:
				setTitleAndLeftAction(title, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (null != webView && webView.canGoBack()) {
							webView.goBack();
						} else {
							overridePendingTransition(R.anim.slide_left_in,
									R.anim.slide_left_out);
							finish();
						}
					}
				});
				break;
			case 3:
				setTitle(title);
				break;
			}
		}
	};

	@SuppressLint({ "SdCardPath", "SetJavaScriptEnabled" })
	private void initWebView(View contentView) {
		webView = (WebView) contentView.findViewById(R.id.web_detail);
		parentLayout = (RelativeLayout) contentView
				.findViewById(R.id.parent_rl);
		if (null != webView) {
			webView.setWebViewClient(new PageClient());
			webView.setWebChromeClient(new ChromeClient());
			WebSettings websetting = webView.getSettings();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// On Lollipop and later, compatibility mode lets an https page still load some
				// http resources instead of blocking all of them.
				websetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			websetting.setUserAgentString(websetting.getUserAgentString());
			websetting.setDefaultTextEncodingName("utf-8");// 设置采用默认编码，防止中文乱码
			websetting.setJavaScriptEnabled(true);
			websetting.setSupportZoom(true); // 支持缩放
			websetting.setBuiltInZoomControls(true); // 启用内置缩放装置
			websetting.setUseWideViewPort(true); // 使用宽视口
			websetting.setBuiltInZoomControls(true); // 可以缩放
			websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 适应内容大小
			websetting.setUseWideViewPort(true); // 调整到适合webview的大小
			websetting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
			websetting.setSavePassword(true);
			websetting.setSaveFormData(true);
			websetting.setGeolocationEnabled(true);
			// Geolocation permission data is kept in the app's private files directory.
			websetting
					.setGeolocationDatabasePath(getFilesDir().getPath());
			websetting.setDomStorageEnabled(true);
			webView.requestFocus();
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		}
	}

	/**
	 * 获取Intent数据
	 */
	private void parseIntent() {
		type = getIntent().getStringExtra("type");
		noDisplayShare = getIntent().getStringExtra("no_display_share");
		url = getIntent().getStringExtra("web_url");
		title = getIntent().getStringExtra("web_title");
		stagePersonType = getIntent().getStringExtra("intent_stage_person_type");
		webId = getIntent().getStringExtra("web_id");
		// The column flag is read under the key "colum", and it is 0 when the extra is absent.
		column = getIntent().getIntExtra("colum", 0);
		if (getIntent().hasExtra("intent_sid")) {
			sid = getIntent().getExtras().getString("intent_sid");
		}
		if (!url.startsWith("https://") && !url.startsWith("http://")) {
			url = "https://" + url;
		}
		if (!StringUtils.isEmpty(url)) {
			// The progress bar is set up before the load starts, because
			// ChromeClient.onProgressChanged uses it from the first progress event.
			initProgressBar();
			loadUrl(url);
		}
		pageUrl = url;
		if (!StringUtils.isEmpty(url)) {
			// pageUrl drops the query string, e.g. "host/p?id=3" becomes "host/p".
			if (url.contains("?")) {
				pageUrl = pageUrl.substring(0, url.indexOf("?"));
			}
			pageUrl = pageUrl.replace("i", "m");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadUrl(String url) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
	}

	/**
	 * 1. 分享应用 2. 顶部右边的分享按钮一起调用它
	 */
	private void showShareDialog() {
		shareDialog.setItemsAndShow(shareBeans);

		// Computed once when the dialog opens, so a title that arrives later is not in the shared
		// column title.
		final String titleSuffix = title + ShareHelper.getTitleSuffix(15, true);
		shareDialog.setShareListener(new ShareActionListener() {
			@Override
			public void shareRefresh() {

			}

			@Override
			public void shareToWXFriend() {
				if (!StringUtils.isEmpty(sid)) {
					ShareHelper.shareForeignContent(activity, title, 5, 1, sid);
					return;
				}

				if (column == 1) {
					ShareHelper.shareForeignContent(activity, titleSuffix, 15,
							1, webId);
				} else {
					ShareHelper.shareToWeChat(0, activity,
							title, title + shareSuffix, shareImageUrl, url);
				}
			}

			@Override
			public void shareToWXCircle() {
				if (!StringUtils.isEmpty(sid)) {
					ShareHelper.shareForeignContent(activity, title, 5, 2, sid);
					return;
				}

				if (column == 1) {
					ShareHelper.shareForeignContent(activity, titleSuffix, 15,
							2, webId);
				} else {
					ShareHelper.shareToWeChat(1, activity,
							title, title + shareSuffix, shareImageUrl, url);
				}
			}

			@Override
			public void shareToWeiBo() {
				if (!StringUtils.isEmpty(sid)) {
					ShareHelper.shareForeignContent(activity, title, 5, 3, sid);
					return;
				}

				if (column == 1) {
					ShareHelper.shareForeignContent(activity, titleSuffix, 15,
							3, webId);
				} else {
					ShareHelper.shareToWeibo(activity, WebActivity.this, title,
							title + shareSuffix, shareImageUrl, url);
				}
			}

			@Override
			public void shareToQQZone() {
				// QQ and QZone have no sid branch, so a stage page goes to the column or plain
				// share here.
				if (column == 1) {
					ShareHelper.shareForeignContent(activity, titleSuffix, 15,
							8, webId);
				} else {
					ShareHelper.shareToQZone(activity, title, title
							+ shareSuffix, shareImageUrl, url);
				}
			}

			@Override
			public void shareToQQ() {
				if (column == 1) {
					ShareHelper.shareForeignContent(activity, titleSuffix, 15,
							7, webId);
				} else {
					ShareHelper.shareToQQ(activity, title, title + shareSuffix,
							shareImageUrl, url);
				}
			}

			@Override
			public void shareToFriend() {
			}

			@Override
			public void shareToDynamic() {
			}

			@Override
			public void shareDelete() {
			}

			@Override
			public void shareCopy() {
				// Both branches copy url, the address of the last page that finished or was
				// loaded.
				if (column == 1) {
					ShareHelper.copyToClipboard(activity, url);
				} else {
					ShareHelper.copyToClipboard(activity, url);
				}
			}

			@Override
			public void shareCollect(int flag) {
			}

			@Override
			public void shareSaveImage() {
			}
		});
	}

	/**
	 * Appended to the title to form the description of a plain share.
	 */
	String shareSuffix = "_中国传统文化社区_书院";
	String shareImageUrl = "https://pub.app.example/defalut_share.png";

	/**
	 * webview的属性设置 设置一些事件
	 */
	private class PageClient extends WebViewClient {

		/**
		 * Lets network images load, takes the page title, and rebuilds the share title bar for
		 * column pages. It also records the finished url, so a later share, copy or reload after a
		 * stage join uses the page that actually loaded.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webView.getSettings().setBlockNetworkImage(false);
			title = view.getTitle();
			if (column == 1) {
				handler.sendEmptyMessage(1);
			}
			if (url.contains("/column/")) {
				// The part StringHelper returns after "/column/" becomes webId only when it is
				// non-empty, so a bare column URL keeps the earlier id.
				String result = StringHelper.substringAfter(url, "/column/");
				if (!TextUtils.isEmpty(result)) {
					webId = result;
				}
			}

			WebActivity.this.url = url;
		}

		/**
		 * The branches are tested in order and the first match wins, so a link containing both
		 * "user/" and "login" opens the person home. The method always returns true, so the
		 * WebView never navigates on its own; only the appInfo, column and final branches load the
		 * link into this view.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("/stagemger/")) {
				// The uid lies between the last "uid/" and the first "/nickname/", e.g.
				// ".../uid/7/nickname/x" gives "7".
				String uid = url.substring(url.lastIndexOf("uid/") + 4,
						url.indexOf("/nickname/"));
				Log.i("WebActivity", "uid--------------->" + uid);
				IntentNavigator.openPersonHome(activity, uid);
			} else if (url.contains("fanhui")) {
				if (null != webView && webView.canGoBack()) {
					webView.goBack();
				} else {
					overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_left_out);
					finish();
				}
			} else if (url.contains("user/")) {
				// The last path segment is the uid, e.g. ".../user/15" gives "15".
				String result = url.substring(url.lastIndexOf("/") + 1);
				DynamicUser dynamicUser = new DynamicUser();
				dynamicUser.uid = result;
				DynamicActions.openPersonHome(dynamicUser,
						activity);
			} else if (url.contains("appInfo")) {
				setTitle("应用");
				webView.loadUrl(url);
				WebActivity.this.url = url;
			} else if (url.contains("login")) {
				// Opens login on top of this page without loading the link.
				startActivity(new Intent(activity, LoginActivity.class));
			} else if (url.contains("lng=") && url.contains("/lat=") && url.contains("/address=")) {
				// For ".../lng=123.4/lat=41.8/address=x", longitude is "123.4" and latitude is
				// "41.8"; both are parsed to double for the map screen.
				String longitude = url.substring(
						url.lastIndexOf("lng=") + 4, url.indexOf("/lat"));
				String latitude = url.substring(
						url.lastIndexOf("lat=") + 4, url.indexOf("/address="));
				Intent intent = new Intent(activity,
						AddressOverlayActivity.class);
				intent.putExtra("lat", Double.parseDouble(latitude));
				intent.putExtra("lng", Double.parseDouble(longitude));
				startActivity(intent);
			} else if (url.startsWith("tel:")) {// 拨打电话链接
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(url));
				// If the dial activity cannot start, the exception is only printed and the page
				// stays.
				try {
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.contains("/mylike/")) {
				// With no token the user is sent to login instead of the fans list.
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					startActivity(new Intent(activity, LoginActivity.class));
				} else {
					// For ".../id/9/type/2&token=...", homeId is "9" and the type is "2".
					String result = url.substring(url.lastIndexOf("type/") + 5,
							url.indexOf("&token"));
					String homeId = url.substring(url.lastIndexOf("id/") + 3,
							url.indexOf("/type/"));
					Intent intent = new Intent(activity, FansActivity.class);
					intent.putExtra("home_id", homeId);
					intent.putExtra("home_type", result);
					startActivity(intent);
				}
			} else if (url.contains("yizhan")) {
				// Everything after the last "sid/" is taken as the stage id.
				String result = url.substring(url.lastIndexOf("sid/") + 4,
						url.length());
				IntentNavigator.openStageHomeBySid(activity, result);
			} else if (url.contains("shanchu")) {// 用于删除相关的消息的消息
				// Tells listeners to delete the related message, then closes this page.
				Intent intent = new Intent("com.sydetro.caifu.relay.msg.del");
				activity.sendBroadcast(intent);
				finish();

			}
			// 消息的打赏列表
			else if (url.contains("myreward")) {
				// Same layout as the mylike links: the id comes before "/type/" and the type
				// before "&token".
				String ssid = url.substring(url.lastIndexOf("/id/") + 4,
						url.indexOf("/type/"));
				String stype = url.substring(url.lastIndexOf("/type/") + 6,
						url.indexOf("&token"));
				DynamicActions.openRewardList(ssid, stype, activity);
			}
			else if (url.contains("erweima")) {// 二维码链接不做处理
			} else if (url.contains("/yzzl/")) {
				setTitle("驿站简介");
				String result = url.substring(url.lastIndexOf("/yzzl/") + 6,
						url.length());
				Intent intent = new Intent();
				intent.setClass(activity, WebActivity.class);
				intent.putExtra("web_url", result);
				intent.putExtra("web_title", "驿站简介");
				startActivity(intent);
			} else if (url.contains("chengyuan")) {
				// Here the local sid, the last path segment, hides the field, so the member screen
				// gets the id from the link, not from the intent.
				handler.sendEmptyMessage(1);
				String sid = url.substring(url.lastIndexOf("/") + 1,
						url.length());
				Intent intent = new Intent();
				intent.setClass(activity, StageMemberManageActivity.class);
				intent.putExtra("intent_sid", sid);
				intent.putExtra("intent_stage_person_type", stagePersonType);
				startActivity(intent);
			} else if (url.contains("exitStage")) {
				// Leaving uses the sid field from the intent, not anything in the link, and it
				// runs only if the user confirms.
				DialogUtils.showAttentionDialog(activity,
						"确定退出该驿站？", "确定", "取消");
				DialogUtils.setCallback(new DialogUtils.DialogCallback() {

					@Override
					public void onConfirmClick() {
						if (!StringUtils.isEmpty(sid)) {
							exitStage(sid);
						}
					}

					@Override
					public void onCancleClick() {

					}
				});
			} else if (url.contains("addStage")) {
				// Joining also uses the intent's sid and is skipped when none was passed.
				if (!StringUtils.isEmpty(sid)) {
					joinStage(sid);
				}
			} else if (url.contains("/fenxiang/")) {
				showShareDialog();
			} else if (url.contains("/column/")) {// 载入webview连载专栏
				loadColumnUrl(url);
			} else if (url.contains("/t/")) {
				// The topic id sits between "/t/" and "?token=" when a token is present, and
				// otherwise is all that StringHelper returns after "/t/".
				String id = "";
				if (url.contains("?token=")) {
					id = StringHelper.substringBetween(url, "/t/", "?token=");
				} else {
					id = StringHelper.substringAfter(url, "/t/");
				}
				WebParams params = new WebParams();
				params.url = url;
				params.id = id;
				params.type = "4";
				params.isActivity = true;
				IntentNavigator.openWebPage(mContext, params);
			} else {
				// Any other link loads in this same view and becomes the current url.
				webView.loadUrl(url);
				WebActivity.this.url = url;
			}
			return true;
		}
	}

	private class ChromeClient extends WebChromeClient {
		/**
		 * 进度
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the bar is shown and advanced. At 100 it stays full for one second before
			// it hides, and a column page then rebuilds its share title bar.
			progressBar.setMax(100);
			if (newProgress < 100) {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			} else {
				// 网页加载完成
				progressBar.setProgress(100);

				// This local Handler is made on the thread running the callback, which the WebView
				// uses for its client callbacks, so the delayed hide runs on the UI thread.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						if (column == 1) {
							WebActivity.this.handler.sendEmptyMessage(1);
						}
					}
				};

				handler.postDelayed(runnable, 1000);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String tle) {
			setTitle(tle);
			title = tle;
			if (!StringUtils.isEmpty(noDisplayShare)) {
				handler.sendEmptyMessage(3);
			} else {
				if ("1".equals(type) && !TextUtils.isEmpty(type)) {
					setTitle(title);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
			if (column == 1) {
				handler.sendEmptyMessage(1);
			}
			super.onReceivedTitle(view, tle);
		}

	}

	/**
	 * 修改加载专栏url
	 * 
	 * @param url
	 */
	private void loadColumnUrl(String url) {
		// Stores the column id the same way onPageFinished does before the load, so a share made
		// while the page is loading already uses it.
		String result = StringHelper.substringAfter(url, "/column/");
		if (!TextUtils.isEmpty(result)) {
			webId = result;
		}
		webView.loadUrl(url);
		this.url = url;
	}

	/**
	 * 进度条设置
	 */
	void initProgressBar() {
		// Must run after the content view is set, since the bar is looked up in this activity's
		// layout.
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		Drawable drawable = getResources().getDrawable(
				R.drawable.progress_bar_states);
		progressBar.setProgressDrawable(drawable);
	}

	/**
	 * 加入驿站
	 */
	void joinStage(String launchSid) {
		// Sends a signed POST with the stage id. The request fails with a timeout toast, while a
		// success that LoginSessionHandler accepts reloads the current page and broadcasts the
		// change.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", launchSid);
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://i.app.example/stage/join",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtils.showToast(
								WebActivity.this,
								getString(R.string.string_info_timeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A byte order mark is stripped before the response is handed to
						// LoginSessionHandler.
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String result = responseInfo.result;
						if (LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
							if (null != webView) {
								webView.loadUrl(url);
							}
							sendStageBroadcast();
						}
					}
				});
	}

	/**
	 * 发送广播,驿站变化
	 */
	public void sendStageBroadcast() {
		// Tells other screens that stage membership changed, with key_stage set to 1.
		Intent intent = new Intent("com.sydetro.caifu.action.stage");
		intent.putExtra("key_stage", 1);
		sendBroadcast(intent);
	}

	/**
	 * 退出驿站请求
	 */
	void exitStage(final String launchSid) {
		// Works like joinStage, and in addition clears the saved default posting stage when it is
		// the stage just left.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", launchSid);
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://i.app.example/stage/exit",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtils.showToast(
								WebActivity.this,
								getString(R.string.string_info_timeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String result = responseInfo.result;
						if(LoginSessionHandler.handleResponseWithToast(activity, result, true)){
							// The preference holds a combined id and name;
							// AppUtils.extractStageName takes the stage id from it, and it is set
							// to "" only when that id equals launchSid.
							String publish_post_first_stage_id_and_name = PreferencesUtils
									.getString(
											activity,
											"publish_post_first_stage_id_and_name");
							if (null != publish_post_first_stage_id_and_name
									&& publish_post_first_stage_id_and_name.length() > 0) {
								String stageID = AppUtils
										.extractStageName(publish_post_first_stage_id_and_name);
								if (null != stageID && stageID.equals(launchSid)) {// 表明之前选的默认驿站已经退出
									// 设置为空
									PreferencesUtils
											.putString(
													activity,
													"publish_post_first_stage_id_and_name",
													"");
								}
							}
							if (null != webView) {
								webView.loadUrl(url);
							}
							sendStageBroadcast();
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		// The system back key steps through page history the same way as the title bar arrow.
		if (null != webView && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set first, because every listener and web client uses activity as its Context.
		activity = this;
		setContentField(R.layout.activity_result);
		// The app WindowManager is handed to AppUtils here and cleared in onDestroy when the
		// WebView exists.
		AppUtils.setConfigCallbackWindowManager((WindowManager)getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE));
		// 初始化分享对话框
		shareDialog = new ShareDialog(this);
		shareBeans = new ArrayList<ShareBeans>();
		// The registry's items are copied into this activity's own list, which showShareDialog
		// passes to the dialog.
		List<ShareBeans> list = ShareMenuRegistry.getInstance().getShareBeans(
				shareTypes);
		shareBeans.addAll(list);
	}

	@Override
	protected void onDestroy() {
		if (null != webView) {
			// The WebView is taken out of its parent and emptied before destroy(), and it is then
			// nulled so the null checks in callbacks and listeners skip it.
			parentLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
			AppUtils.setConfigCallbackWindowManager(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onViewAction(View anchor) {
		// Called with the inflated content view, which initWebView searches for the WebView and
		// its parent layout.
		super.onViewAction(anchor);
		initWebView(anchor);
		parseIntent();
		// A missing title becomes "" and gets a bar without share (3 or 2); the page title will
		// replace it later.
		if (StringUtils.isEmpty(title)) {
			title = "";
			if (!StringUtils.isEmpty(noDisplayShare)) {
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(2);
			}
		} else {
			// A column page shows "加载中..." until its title arrives and always gets the share bar.
			if (column == 1) {
				if (!TextUtils.isEmpty(title)) {
					setTitle("加载中...");
				}
				handler.sendEmptyMessage(1);
			} else if ("驿站简介".equals(title)) {
				handler.sendEmptyMessage(1);
			} else {
				if (!StringUtils.isEmpty(noDisplayShare)) {
					handler.sendEmptyMessage(3);
				} else if ("1".equals(type) && !TextUtils.isEmpty(type)) {
					setTitle(title);
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}
	}
}
