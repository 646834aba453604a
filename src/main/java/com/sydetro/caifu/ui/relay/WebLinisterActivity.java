/*
 * Shows a content page in a WebView and turns the page's link clicks into native actions. Every
 * URL the page tries to open goes to UrlWebViewClient.shouldOverrideUrlLoading, which matches it
 * by substring and either routes it to login, chat, collect, comment, share, reward, report,
 * purchase or navigation screens, or loads it in place. The page URL and the object type and id
 * come from the intent, are refined by parseUrlType and applyUrlType, and are kept in fields that
 * the signed HTTP requests read. Request callbacks update those fields, open dialogs, or call
 * JavaScript functions back in the page. Login broadcasts and TopicBus messages rewrite the page
 * URL with the token or reload it; both are registered in onResume and released in onDestroy.
 */
package com.sydetro.caifu.ui.relay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.CollectBean;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.WebListenerBean;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.RewardCondition;
import com.sydetro.caifu.bean.culturearea.RewardConditionBean;
import com.sydetro.caifu.bean.goods.GoodsSpecInfo;
import com.sydetro.caifu.bean.goods.GoodsTotalInfo;
import com.sydetro.caifu.bean.goods.GoodsTotalInfoBean;
import com.sydetro.caifu.bean.params.ServiceTypeParams;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.CaifuEditDialog;
import com.sydetro.caifu.common.CaifuEditDialog.OnSendListener;
import com.sydetro.caifu.common.goods_dialog.BuyGoodsDialog;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.ui.base.AddReportActivity;
import com.sydetro.caifu.ui.found.dynamiclist.RewardActivity;
import com.sydetro.caifu.ui.homepage.Service_Act_Activity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.mall.ShoppingMallActivity;
import com.sydetro.caifu.ui.personal.FansActivity;
import com.sydetro.caifu.ui.stage_v3.FillOrderActivity_V3;
import com.sydetro.caifu.ui.stage_v3.PublishPostActivity;
import com.sydetro.caifu.ui.stage_v3.StagePublishGoods_V3Activity;
import com.sydetro.caifu.ui.stage_v3.StagePublishService_V3Activity;
import com.sydetro.caifu.ui.stage_v3.act_registration.SignUpActivity;
import com.sydetro.caifu.ui.stage_v3.buyserver_and_commoidty.BuyServeActivity;
import com.sydetro.caifu.ui.stagechannel.StageAndLettresActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DialogUtils.DialogCallback;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.StringHelper;
import com.sydetro.caifu.util.UrlRouter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TopicListener so onTopicTrigger receives reload and reward messages while it is
 * registered, which lasts from onResume until onDestroy.
 */
public class WebLinisterActivity extends BaseActivity implements TopicListener {
	/**
	 * Set to this in onCreate and used as the Context inside the anonymous callbacks and dialogs.
	 */
	Activity activity;

	/**
	 * The comment fields are filled from the segments of a "/comment/" URL in
	 * shouldOverrideUrlLoading and read by showCommentDialog, sendComment and deleteComment;
	 * commentContent keeps the last text that was sent.
	 */
	String commentType;
	String commentObjId;
	String commentId;
	String commentContent;
	String replyUid;
	private String replyNickname;
	/**
	 * Reset on every finished page to whether that page's URL contains "error?".
	 */
	boolean hasError = false;
	/**
	 * Starts from the intent's WebParams. While it is true, every finished page load posts message
	 * 1 and reopens the comment dialog. sendComment clears it, and so does a successful reward
	 * result.
	 */
	boolean isComment;

	/**
	 * Owner uid from the intent; the "/jubao/" branch compares it with currentUserId so a user
	 * cannot report their own content.
	 */
	private String ownerUid;
	/**
	 * Taken first from the "web_url" extra in onViewAction and replaced by the WebParams url in
	 * initFromIntent when that extra exists. It is overwritten by each finished page's URL, and
	 * LoginBR and onTopicTrigger splice the token into it.
	 */
	private String pageUrl;
	/**
	 * Type code as a string, sent by the collect, share, like and report requests; parseUrlType
	 * can change it on any intercepted click. objectTypeCode holds its integer form.
	 */
	private String objectType;
	/**
	 * Id of the shown object. It comes from the intent, from the "/id/" segment of a share link,
	 * or from parseUrlType when the URL carries "?token=".
	 */
	private String objectId;
	/**
	 * Title sent with share requests and passed to ShareHelper; parseUrlType, applyUrlType and
	 * onPageFinished overwrite it.
	 */
	private String pageTitle = "";
	/**
	 * Set only after addCollect succeeds. broadcastUpdates reads it on exit to notify list
	 * screens.
	 */
	private boolean collected = false;
	/**
	 * Set only after likeCallback accepts a like. broadcastUpdates reads it on exit.
	 */
	private boolean liked = false;

	/**
	 * Holds the text of a comment whose request failed and is cleared after a successful send.
	 */
	public String commentDraft = "";

	private String unusedText = null;
	/**
	 * Share channel indexes handed to ShareMenuRegistry whenever the share menu items are rebuilt.
	 */
	private int[] shareChannels = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	/**
	 * A single list that is cleared and refilled in place by refreshShareItems and handed to
	 * shareDialog.setItemsAndShow.
	 */
	private List<ShareBeans> shareItems;
	/**
	 * The "is_collect" value from the last share-info reply; only "1" selects the collected
	 * variant of the share menu.
	 */
	protected String collectState;
	private ShareDialog shareDialog;
	private BuyGoodsDialog buyDialog;
	/**
	 * Taken from a "/sp/" segment by the "/xiadan" and "/goumai" branches. It keeps its previous
	 * value when a later URL has no "/sp/" segment.
	 */
	private String specValue;
	/**
	 * Goods id parsed by the "/goumai" branch and read again by goodsSpecCallback when it builds
	 * the order intent or the buy dialog.
	 */
	private String goodsId;

	/**
	 * Set when a "/fenxiang" link is clicked so that the next collect-state reply (message 2) also
	 * shows the share dialog. Every message 2 resets it.
	 */
	private boolean needShare = false;

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showCommentDialog();
				break;
			case 2:
				// For example, collectState "1" gives the collected menu, while null, "" or "0"
				// give the default menu. Both branches show the dialog only while the activity is
				// not finishing.
				if (!StringUtils.isEmpty(collectState) && "1".equals(collectState)) {
					refreshShareItems(true);
					if (needShare && !isFinishing()) {
						shareDialog.setItemsAndShow(shareItems);
					}
					needShare = false;
				} else {
					refreshShareItems(false);
					if (needShare && !isFinishing()) {
						shareDialog.setItemsAndShow(shareItems);
					}
					needShare = false;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the reply to requestShareInfo. It stores the collect state and posts message 2. A
	 * parse error or a status other than 1 posts nothing, so needShare stays set until a later
	 * reply arrives.
	 */
	private RequestCallBack<String> shareInfoCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			arg0.result = AppUtils.stripBom(arg0.result);
			String s = arg0.result;
			WebListenerBean data;
			// Only a reply that LoginSessionHandler accepts is parsed; otherwise the reply is
			// dropped here.
			if (LoginSessionHandler.handleResponseWithToast(activity, s, true)) {
				try {
					data = new Gson().fromJson(s, WebListenerBean.class);
				} catch (JsonParseException e1) {
					e1.printStackTrace();
					return;
				}
				if (data.getStatus() == 1) {
					CollectBean content = data.getData();
					collectState = content.getIs_collect();
					uiHandler.sendEmptyMessage(2);
				}
			}
		}
	};

	/**
	 * Receives the reply to requestGoodsSpec. Every path shown here ends by dismissing the loading
	 * dialog that requestGoodsSpec opened.
	 */
	private RequestCallBack<String> goodsSpecCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			arg0.result = AppUtils.stripBom(arg0.result);
			String s = arg0.result;
			if (!LoginSessionHandler.handleResponseWithToast(activity, s, true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			GoodsTotalInfoBean data;
			try {
				data = new Gson().fromJson(s, GoodsTotalInfoBean.class);
			} catch (JsonSyntaxException e) {
				ToastUtils.show(activity, "数据获取失败");
				DialogUtils.dismissLoadingDialog();
				return;
			}
			// A null parse result or any status other than 1 is reported as a load failure.
			if (data == null || data.getStatus() != 1) {
				ToastUtils.show(activity, "数据获取失败");
				DialogUtils.dismissLoadingDialog();
				return;
			}
			GoodsTotalInfo goods = data.getData();
			List<GoodsSpecInfo> spec_info = goods.getSpec_info();
			// With exactly one spec the user goes straight to FillOrderActivity_V3 with buy_num
			// "1". A null list or any other size opens the buy dialog so a spec can be chosen; for
			// example, two specs open the dialog.
			if (spec_info != null && spec_info.size() == 1) {
				GoodsSpecInfo info = spec_info.get(0);
				Intent intent = new Intent();
				intent.setClass(activity, FillOrderActivity_V3.class);
				intent.putExtra("id", goodsId);
				intent.putExtra("sp", specValue);
				intent.putExtra("buy_num", "1");
				intent.putExtra("spec_info", info);
				activity.startActivity(intent);
			} else {
				buyDialog.setGoodsInfo(goods, goodsId, specValue);
				buyDialog.showDialog();
			}
			DialogUtils.dismissLoadingDialog();
		}
	};

	/**
	 * Receives the reply to requestUserInfo for "chat/user/" links. Status 1 opens a private chat
	 * with the returned uid and nickname; any other status shows the server message.
	 */
	private RequestCallBack<String> userInfoCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			arg0.result = AppUtils.stripBom(arg0.result);
			String s = arg0.result;
			RespUser data;
			if (LoginSessionHandler.handleResponseWithToast(activity, s, true)) {
				try {
					data = new Gson().fromJson(arg0.result, RespUser.class);
				} catch (JsonSyntaxException e) {
					// ignored
					return;
				}
				if (data != null && data.getStatus() == 1) {
					ChatActivity.goChat(activity, data.getData().getUid(), data.getData().getNick_name(),
							Conversation.ConversationType.PRIVATE);
				} else if (data != null) {
					ToastUtils.show(activity, data.getMessage());
				}
			}
		}
	};

	/**
	 * The select-report request only decides whether reporting may go on. An accepted reply opens
	 * AddReportActivity with the objectType and objectId held when the reply arrives.
	 */
	RequestCallBack<String> reportCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String s = arg0.result;
			if (LoginSessionHandler.handleResponseWithToast(activity, s, true)) {
				Bundle bundle = new Bundle();
				bundle.putString("type", objectType);
				bundle.putString("obj_id", objectId);
				AppUtils.startNewTaskWithExtras(activity, AddReportActivity.class, bundle);
			}
		}
	};

	/**
	 * Receives the reply to likeContent. An accepted like sets liked and reloads the page so it
	 * shows the new like state.
	 */
	private RequestCallBack<String> likeCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			String s = arg0.result;
			if (LoginSessionHandler.handleResponseWithToast(activity, s, true)) {
				liked = true;
				if (webView != null) {
					webView.reload();
				}
			}
		}
	};

	/**
	 * Created once by registerLoginReceiver and unregistered in onDestroy.
	 */
	private LoginBR loginReceiver;
	private RelativeLayout rootLayout;
	private HttpUtils http;
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * The stored "uid" preference, read in onViewAction. The comment branch reads it again if it
	 * is still empty.
	 */
	private String currentUserId = "";
	/**
	 * Integer form of objectType, passed to ShareHelper and to the prize bean. Integer.parseInt
	 * throws NumberFormatException for a non-numeric type.
	 */
	private int objectTypeCode = 0;

	@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath" })
	void setupWebView() {
		// UrlWebViewClient sends clicks into native actions. ProgressChromeClient drives the
		// progress bar, the title and the file chooser.
		webView.setWebViewClient(new UrlWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		WebSettings settings = webView.getSettings();
		// 适配5.0不允许http和https混合使用情况
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setUserAgentString(settings.getUserAgentString());
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);

		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		// A wide viewport together with overview mode lays the page out at its viewport width and
		// then zooms it out to fit the screen.
		settings.setUseWideViewPort(true);
		// setting layout algorithm for narrow columns, prevent horizontal
		// scrolling bar appears.
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setSavePassword(true);
		settings.setSaveFormData(true);

		// enable navigator.geolocation
		settings.setGeolocationEnabled(true);
		// Geolocation permission data is kept under the app's private files directory.
		settings.setGeolocationDatabasePath(getFilesDir().getPath());

		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// enable DOM storage API feature
		settings.setDomStorageEnabled(true);

		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// Consumes BACK key-down only while the WebView has history. Once LoginBR has reloaded the
		// page with a token it sets finishOnBack, and from then on BACK closes the activity
		// instead of going back a page.
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
						&& webView.canGoBack()) {
					if (finishOnBack) {
						finish();
					} else {
						webView.goBack();
					}
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Result target for the pre-API-21 chooser. onActivityResult answers it under request code 2.
	 */
	private ValueCallback<Uri> legacyFileCallback;
	/**
	 * The pending API 21+ chooser callback, held from onShowFileChooser until onActivityResult
	 * answers request code 100. It must be answered once and then cleared.
	 */
	public ValueCallback<Uri[]> fileCallback;

	/**
	 * Starts false and is set only by LoginBR after a login. The back key listener, "/fanhui" and
	 * onBackPressed all check it.
	 */
	private boolean finishOnBack = false;

	/**
	 * Opens the service list screen with the type and title built by the "/eventMore" branch.
	 */
	private void openServiceList(ServiceTypeParams tp) {
		Intent intent = new Intent();
		intent.setClass(activity, Service_Act_Activity.class);
		intent.putExtra("intent_service_type", tp);
		startActivity(intent);
	}

	/**
	 * Shows load progress, puts the page title in the toolbar title, and starts the system file
	 * chooser for file inputs on the page.
	 */
	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView webView, int progress) {
			// Progress runs from 0 to 100. Below 100 the bar is shown at that value, so 45 shows a
			// visible bar at 45. At 100 the bar is filled and hidden one second later.
			progressBar.setMax(100);
			if (progress < 100) {
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(progress);
			} else {
				progressBar.setProgress(100);
				// The Handler is bound to the thread that runs this callback, the WebView's UI
				// thread, so the bar is hidden on that thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				}, 1000);
			}
			super.onProgressChanged(webView, progress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (!StringUtils.isEmpty(title)) {
				String s = title;
				// Titles longer than 12 characters are cut to their first 12 plus an ellipsis; a
				// 20-character title shows as 13 characters.
				if (title.length() > 12) {
					s = title.substring(0, 12) + "…";
				}
				setTitleNoAction(s);
			}
		}

		// For Android 5.0
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
			// Double check that we don't have any existing callbacks
			if (fileCallback != null) {
				// Answering the old callback with null ends the earlier request, because the
				// WebView expects each chooser callback to get exactly one answer.
				fileCallback.onReceiveValue(null);
				fileCallback = null;
			}
			fileCallback = filePath;

			Intent intent = fileChooserParams.createIntent();
			try {
				// Request code 100 is the one onActivityResult matches for API 21+ file results.
				startActivityForResult(intent, 100);
			} catch (ActivityNotFoundException e) {
				// No app can pick the file, so the callback is dropped and false tells the WebView
				// that no chooser was opened.
				fileCallback = null;
				Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
				return false;
			}
			return true;
		}
	}

	/**
	 * Intercepts every navigation in the page and decides whether it becomes a native action or an
	 * in-place load.
	 */
	private class UrlWebViewClient extends WebViewClient {
		/**
		 * Charset used to URL-decode the nickname in comment reply links.
		 */
		String charset = "utf-8";

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		// 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// parseUrlType runs on every clicked URL first, so objectType, objectId and the title
			// can change even when the URL ends in a native action. The branches below are tested
			// in order and the first match wins: "chat/user/" is tested before "user/", and
			// "collect" is tested before "user/".
			parseUrlType(url);
			// Any URL containing "login" opens the login screen with request code 9 and is not
			// loaded.
			if (url.contains("login")) {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(intent, 9);
			} else if (url.contains("chat/user/")) {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					startActivity(new Intent(activity, LoginActivity.class));
				} else {
					// The uid is the text after the last slash, so ".../chat/user/123" gives
					// "123". A trailing slash gives an empty uid, and then nothing happens.
					String uids = url.substring(url.lastIndexOf("/") + 1);
					if (!StringUtils.isEmpty(uids)) {
						requestUserInfo(uids);
					}
				}
			} else if (url.contains("/user/level")) {
				// do nothing for now
			} else if (url.contains("collect")) {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					startActivity(new Intent(activity, LoginActivity.class));
				} else {
					// The type is the text between "/type/" and "/id/". Type "1" is sent as "4",
					// "2" as "10", and any other value is sent unchanged; the id is the text after
					// "/id/".
					String type = StringHelper.substringBetween(url, "/type/", "/id/");
					if (type.equals("1")) {
						type = "4";
					} else if (type.equals("2")) {
						type = "10";
					}
					String id = StringHelper.substringAfter(url, "/id/");
					addCollect(type, id);
				}
			} else if (url.contains("user/")) {
				// Any other "user/" link opens that uid's personal home, without a login check.
				String uid = url.substring(url.lastIndexOf("/") + 1);
				DynamicUser user = new DynamicUser();
				user.uid = uid;
				DynamicActions.openPersonHome(user, activity);
			} else if (url.contains("/tell/")) {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
				} else {
					// The number is the text after the last "/tell/" (6 characters), so
					// ".../tell/12345" gives "12345". The dial is placed only after the user
					// confirms.
					final String phone = url.substring(url.lastIndexOf("/tell/") + 6, url.length());
					DialogUtils.showAttentionDialog(mContext, phone.trim(), "确定", "取消");
					DialogUtils.setCallback(new DialogCallback() {

						@Override
						public void onConfirmClick() {
							Uri uri = Uri.parse("tel:" + phone);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(uri);
							mContext.startActivity(intent);
						}

						@Override
						public void onCancleClick() {
							// do nothing;
						}
					});
				}
			} else if (url.startsWith("tel:")) {
				// ignored
			} else if (url.contains("/mylike/")) {
				// The type is the text between "/type/" and "&token" and the id is the text
				// between "/id/" and "/type/". Both go to the fans screen together with the
				// current user id.
				String type = StringHelper.substringBetween(url, "/type/", "&token");
				String id = StringHelper.substringBetween(url, "/id/", "/type/");

				Intent intent = new Intent(activity, FansActivity.class);
				intent.putExtra("user_id", currentUserId);
				intent.putExtra("home_id", id);
				intent.putExtra("home_type", type);
				startActivity(intent);
			} else if (url.contains("/yizhan/")) {
				// The stage id is everything after "/sid/".
				String sid = StringHelper.substringAfter(url, "/sid/");
				IntentNavigator.openStageHomeInto(activity, sid);
			} else if (url.contains("shanchu")) {
				// Sends the delete broadcast before closing so that other screens can react to the
				// removal.
				Intent intent = new Intent("com.sydetro.caifu.relay.msg.del");
				activity.sendBroadcast(intent);
				finish();
			} else if (url.contains("myreward")) {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					startActivity(new Intent(activity, LoginActivity.class));
				} else {
					// Same id and type layout as "/mylike/": the id sits between "/id/" and
					// "/type/", and the type between "/type/" and "&token".
					String id = StringHelper.substringBetween(url, "/id/", "/type/");
					String type = StringHelper.substringBetween(url, "/type/", "&token");
					DynamicActions.openRewardList(id, type, activity);
				}
			} else if (url.contains("/comment/")) {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					startActivity(new Intent(activity, LoginActivity.class));
				} else if (DialogUtils.checkBindPhone(WebLinisterActivity.this)) {
					// 这里检测下是否有绑定手机
					commentType = StringHelper.substringBetween(url, "/type/", "/id/");
					commentObjId = StringHelper.substringBetween(url, "/id/", "/replyuid/");
					replyUid = StringHelper.substringBetween(url, "/replyuid/", "/replyid/");

					// A reply link whose replyuid is the current user is treated as deleting one's
					// own comment. The comment id comes from between "/cid/" and "/token/", the
					// user is asked to confirm, and the method returns before any comment dialog
					// opens.
					if (url.contains("/nickname/")) {
						if (TextUtils.isEmpty(currentUserId)) {
							currentUserId = PreferencesUtils.getString(activity, "uid");
						}
						if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(replyUid)) {
							commentId = StringHelper.substringBetween(url, "/cid/", "/token/");
							DialogUtils.showAttentionDialog(activity, "确定删除这条评论吗?", "", "");
							DialogUtils.setCallback(new DialogCallback() {

								@Override
								public void onConfirmClick() {
									deleteComment();
								}

								@Override
								public void onCancleClick() {
								}
							});
							return true;
						}
						commentId = StringHelper.substringBetween(url, "/replyid/", "/nickname/");
						try {
							// The nickname is the URL-decoded text after the last "/nickname/" (10
							// characters), so "a%20b" becomes "a b".
							replyNickname = URLDecoder.decode(url.substring(url.lastIndexOf("/nickname/") + 10, url.length()), charset);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						// Without "/nickname/" this is a top-level comment: the nickname is empty
						// and the comment id is "0".
						replyNickname = "";
						commentId = "0";
					}
					showCommentDialog();
				}
			} else if (url.contains("/fenxiang")) {
				// Marks a share as pending and asks for the collect state. The dialog is shown
				// here as well, with the items built so far, and again when message 2 arrives with
				// the rebuilt menu.
				objectId = StringHelper.substringAfter(url, "/id/");
				needShare = true;
				requestShareInfo();
				// Types "10" and "12" first look up a commission. The dialog opens only after the
				// callback has bound a prize bean, and an empty result binds a blank bean.
				if ("10".equals(objectType) || "12".equals(objectType)) {
					if (!StringUtils.isEmpty(objectType)) {
						ShareHelper.fetchCommission(activity, objectType, objectId, pageUrl, new ResultCallback() {

							@Override
							public void onResult(String result) {
								if (!StringUtils.isEmpty(result)) {
									SharePrizeBean bean = new SharePrizeBean();
									bean.commission = result;
									bean.id = objectId;
									bean.type = objectTypeCode;
									shareDialog.bindPrize(bean);
								} else {
									SharePrizeBean bean = new SharePrizeBean();
									shareDialog.bindPrize(bean);
								}
								if (!isFinishing()) {
									shareDialog.setItemsAndShow(shareItems);
								}
							}
						});
					}
				} else {
					if (!isFinishing()) {
						shareDialog.setItemsAndShow(shareItems);
					}
				}

			    // The listener is replaced on every share click. Each entry hands the page title,
			    // objectTypeCode, a fixed per-entry number and objectId to ShareHelper; the
			    // dynamic and friend entries first require a login.
			    shareDialog.setShareListener(new ShareActionListener() {
					@Override
					public void shareToDynamic() {
						if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
							activity.startActivity(new Intent(activity,
									LoginActivity.class));
						} else {
							ShareHelper.shareForeignContent(activity,
									pageTitle, objectTypeCode, 5, objectId);
						}
					}

					@Override
					public void shareToWXFriend() {
						ShareHelper.shareForeignContent(activity, pageTitle,
								objectTypeCode, 1, objectId);
					}

					@Override
					public void shareToWXCircle() {
						ShareHelper.shareForeignContent(activity, pageTitle,
								objectTypeCode, 2, objectId);
					}

					@Override
					public void shareToWeiBo() {
						ShareHelper.shareForeignContent(activity, pageTitle,
								objectTypeCode, 3, objectId);
					}

					@Override
					public void shareDelete() {

					}

					@Override
					public void shareCopy() {
						ShareHelper.shareForeignContent(activity, pageTitle,
								objectTypeCode, 6, objectId);
					}

					@Override
					public void shareToQQ() {
						ShareHelper.shareForeignContent(activity, pageTitle,
								objectTypeCode, 7, objectId);
					}

					@Override
					public void shareToQQZone() {
						ShareHelper.shareForeignContent(activity, pageTitle,
								objectTypeCode, 8, objectId);
					}

					@Override
					public void shareToFriend() {
						if (StringUtils.isEmpty(CaifuApp.getInstance()
								.getToken())) {
							activity.startActivity(new Intent(activity,
									LoginActivity.class));
						} else {
							ShareHelper.shareForeignContent(activity,
									pageTitle, objectTypeCode, 9, objectId);
						}
					}

					@Override
					public void shareCollect(int type) {
						if (StringUtils.isEmpty(CaifuApp.getInstance()
								.getToken())) {
							startActivity(new Intent(activity,
									LoginActivity.class));
						} else if (!StringUtils.isEmpty(objectType)
								&& !StringUtils.isEmpty(objectId)) {
							addCollect(objectType, objectId);
						}

					}

					@Override
					public void shareRefresh() {
						// Drops a trailing "#comment" from pageUrl for later loads, while
						// webView.reload reloads the page currently shown.
						if (!StringUtils.isEmpty(pageUrl)) {
							if (pageUrl.endsWith("#comment")) {
								pageUrl = pageUrl.replace("#comment", "");
							}
							ToastUtils.show(activity, "刷新成功");
							webView.reload();
						}
					}

					@Override
					public void shareSaveImage() {

					}
				});
			} else if (url.contains("/dashang/")) {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					startActivity(new Intent(activity, LoginActivity.class));
				} else {
					Dynamic dynamic = new Dynamic();
					// The feed type is the text from the last "/type/" up to the first "/id/", and
					// the id is everything after the last "/id/"; ".../type/4/id/99" gives "4" and
					// "99".
					dynamic.feed_type = url.substring(url.lastIndexOf("/type/") + 6, url.indexOf("/id/"));
					dynamic.id = url.substring(url.lastIndexOf("/id/") + 4, url.length());
					requestRewardCondition(dynamic);
				}
			} else if (url.contains("/likeDetail/")) {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					startActivity(new Intent(activity, LoginActivity.class));
				} else {
					// Liking uses the current objectType and objectId rather than segments of this
					// URL.
					likeContent();
				}
			} else if (url.contains("/saveToPhone")) {
				saveScreenshot();
			} else if (url.contains("/jubao/")){
				// A logged-in user with an empty currentUserId gets no action, and a user whose id
				// equals ownerUid only sees a toast.
				Bundle bundle=new Bundle();
				bundle.putString("type", objectType);
				bundle.putString("obj_id", objectId);
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					startActivity(new Intent(activity, LoginActivity.class));
				}else if(!StringUtils.isEmpty(currentUserId)){
					if(currentUserId.equals(ownerUid)){
						ToastUtils.show(activity, "您不能举报您自己哦");
					}else{
						reportContent(objectType, objectId);
					}
				}
			} else if (url.contains("/baoming/")) {
				// The event id is everything after the last "/id/", sent with pageUrl to the
				// sign-up screen.
				String id = url.substring(url.lastIndexOf("/id/") + 4, url.length());
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(activity, SignUpActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("url", pageUrl);
					startActivity(intent);
				}
			} else if (url.contains("/xiadan")) {
				String id;
				// With "/sp/" the id sits between "/id/" and "/sp/" and the spec follows "/sp/";
				// without it the id is everything after "/id/".
				if (url.contains("/sp/")) {
					id = StringHelper.substringBetween(url, "/id/", "/sp/");
					specValue = StringHelper.substringAfter(url, "/sp/");
				} else {
					id = StringHelper.substringAfter(url, "/id/");
				}
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(activity, BuyServeActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("sp", specValue);
					intent.putExtra("url", pageUrl);
					startActivity(intent);
				}
			} else if (url.contains("/goumai")) {
				// Same id and spec parsing as "/xiadan". requestGoodsSpec then decides between
				// direct ordering and the buy dialog.
				if (url.contains("/sp/")) {
					goodsId = StringHelper.substringBetween(url, "/id/", "/sp/");
					specValue = StringHelper.substringAfter(url, "/sp/");
				} else {
					goodsId = StringHelper.substringAfter(url, "/id/");
				}
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					Intent intent = new Intent(activity, LoginActivity.class);
					startActivity(intent);
				} else {
					requestGoodsSpec(goodsId);
				}
			} else if (url.contains("/eventMore")) {
				// The type is everything after the last "/type/". Types 7, 1, 3 and 8 get a type
				// and a title, type 6 gets only a type, and any other value opens the list with
				// default params.
				String type = url.substring(url.lastIndexOf("/type/") + 6, url.length());
				ServiceTypeParams typeParams = new ServiceTypeParams();
				if ("6".equals(type)) {
					typeParams.type = "6";
				} else if ("7".equals(type)) {
					typeParams.type = "7";
					typeParams.title = "演出";
				} else if ("1".equals(type)) {
					typeParams.type = "1";
					typeParams.title = "活动";
				} else if ("3".equals(type)) {
					typeParams.type = "3";
					typeParams.title = "培训";
				} else if ("8".equals(type)) {
					typeParams.type = "8";
					typeParams.title = "展演";
				}
				openServiceList(typeParams);
			} else if (url.contains("/goodTopicMore")) {
				StageAndLettresActivity.start(activity, "-1");
			} else if (url.contains("/fanhui")) {
				// Behaves like the back key. With no history left the activity closes with the
				// slide animation.
				if (webView != null && webView.canGoBack()) {
					if (finishOnBack) {
						finish();
					} else {
						webView.goBack();
					}
				} else {
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					finish();
				}
			} else if (url.contains("/goodsMore")) {
				Intent intent = new Intent();
				intent.setClass(activity, ShoppingMallActivity.class);
				startActivity(intent);
			} else if(url.contains("/mall/index")){
				Intent intent = new Intent();
				intent.setClass(activity, ShoppingMallActivity.class);
				startActivity(intent);	
			} else if (url.contains("/type/event")) {
				// The stage id sits between "/sid/" and "/type/event", and the flag selects which
				// part of the stage home opens.
				String sid = AppUtils.extractBetween(url, "/sid/", "/type/event");
				IntentNavigator.openStageHomeWithH5Flag(activity, sid, "flag_service");
			} else if (url.contains("/type/goods")) {
				String sid = AppUtils.extractBetween(url, "/sid/", "/type/goods");
				IntentNavigator.openStageHomeWithH5Flag(activity, sid, "flag_goods");
			} else if (url.contains("/editcontent/")) {
				// Types "4", "10" and "12" each open their own editor, each with its own extra
				// keys. Any other type, or an empty type or id, does nothing.
				String type = StringHelper.substringBetween(url, "/type/", "/id/");
				String contentId = StringHelper.substringBetween(url, "/id/", "/token/");
				if(!TextUtils.isEmpty(type) && !TextUtils.isEmpty(contentId)){
					if ("4".equals(type)) {
						//	开启中继帖编辑
						Intent intent = new Intent(activity, PublishPostActivity.class);
						intent.putExtra("intent_card", contentId);
						intent.putExtra("from_h5", "from_h5");
						startActivity(intent);
					} else if ("10".equals(type)) {
						//	开启驿站活动编辑
						Intent intent = new Intent();
						intent.setClass(activity, StagePublishService_V3Activity.class);
						intent.putExtra("eid",contentId);
						intent.putExtra("from_h5", "from_h5");
						startActivity(intent);
					}else if("12".equals(type)){
						//	开启驿站商品编辑
						Intent intent = new Intent(activity, StagePublishGoods_V3Activity.class);
						intent.putExtra("gid",contentId);
						intent.putExtra("from_h5_goods", "from_h5_goods");
						startActivity(intent);
					}
				}
			} else {
				// Any URL that matches no branch is loaded inside this same WebView.
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hasError = url.contains("error?");
			if (isComment) {
				// Reopens the comment dialog on every load while isComment is set. This lets an
				// intent that asks for commenting show the dialog once the page is ready.
				uiHandler.sendEmptyMessage(1);
			}
			webView.getSettings().setBlockNetworkImage(false);
			pageTitle = view.getTitle();
			pageUrl = view.getUrl();
		}
	}

	/**
	 * Captures the window's decor view from its drawing cache and writes it as a JPEG at quality
	 * 90 into a "CF_QRCode" folder under external storage. It then adds the image to MediaStore
	 * and asks the media scanner to rescan. Any exception shows the failure toast.
	 */
	private void saveScreenshot() {
		Display display = getWindowManager().getDefaultDisplay();
		Bitmap bitmap = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.RGB_565);
		View view = getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		bitmap = view.getDrawingCache();
		try {
			File sdCardDir = Environment.getExternalStorageDirectory();
			File file = new File(sdCardDir, "CF_QRCode");
			if (!file.exists()) {
				file.mkdir();
			}
			// The file is named after the current time in milliseconds, so every save creates a
			// new file.
			String fileNmae = System.currentTimeMillis() + ".jpg";
			File imageFile = new File(file, fileNmae);
			FileOutputStream outStream = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
			outStream.flush();
			outStream.close();
			Toast.makeText(activity, "截屏文件已保存至" + imageFile.getAbsolutePath() + "下", Toast.LENGTH_LONG).show();
			try {
				// A failed gallery insert is only logged; the file on disk is kept and the success
				// toast has already been shown.
				MediaStore.Images.Media.insertImage(activity.getContentResolver(), imageFile.getAbsolutePath(), "CF_QRCode", null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
			intent.setData(uri);
			activity.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "截屏保存失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A WebParams extra, when present, replaces the url, id, type, comment flag and owner uid, and
	 * the id is written to preferences. loadOrFinish then loads the page or closes the activity.
	 */
	void initFromIntent() {
		if (getIntent().hasExtra("intent_web_linister")) {
			WebParams edit = (WebParams) getIntent().getSerializableExtra("intent_web_linister");
			pageUrl = edit.url;
			objectId = edit.id;
			objectType = edit.type;
			isComment = edit.isComment;
			ownerUid = edit.uid;
			if (!TextUtils.isEmpty(objectType)) {
				objectTypeCode = Integer.parseInt(objectType);
			}
			PreferencesUtils.putString(activity, "preferences/id", objectId);
		}
		loadOrFinish();
	}

	/**
	 * Asks the server whether the user may reward this item. Status 1 opens RewardActivity with
	 * request code 6, which onActivityResult turns into a page refreshReward call. Status 2 opens
	 * the certify dialog, status 3 shows the value dialog with the server message, and any other
	 * status shows that message as a toast.
	 */
	public void requestRewardCondition(final Dynamic doDynamic) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("obj_id", doDynamic.id);
		params.addBodyParameter("type", doDynamic.feed_type);
		RequestSigner.signParams(params);
		this.http.send(HttpMethod.POST, "https://i.app.example/common/condition", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils
								.stripBom(responseInfo.result);
						String result = responseInfo.result;
						String message = "";
						int status = 0;
						if (StringUtils.isEmpty(result)
								|| !AppUtils.isValidJson(result)) {
							// An empty or non-JSON reply is dropped without any feedback.
							return;
						}
						try {
							JSONObject json = new JSONObject(result);
							status = json.getInt("status");
							message = json.getString("message");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// When "status" or "message" is missing, the JSONException leaves status
						// at 0, so the else branch shows whatever message was read, possibly "".
						if (status == 1) { // OK
							RewardConditionBean bean = new Gson().fromJson(
									result, RewardConditionBean.class);
							RewardCondition rewardCondition = bean.getData();
							Bundle extras = new Bundle();
							extras.putSerializable("rewardCondition",
									rewardCondition);
							extras.putSerializable("doDynamic", doDynamic);
							extras.putString("reward_flag",
									"reward_flag_card_detail_h5");
							AppUtils.startActivityForResultWithExtras(activity,
									RewardActivity.class, extras, 6);
						} else if (status == 2) {
							DynamicActions.showCertifyDialog(activity);
						} else if (status == 3) {
							UrlRouter.showMeriValueDialog(activity, message);
						} else {
							ToastUtils.show(activity, message);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(activity, "您的网络断开，请检查网络!");
					}
				});
	}

	/**
	 * Cancels using the current objectType.
	 */
	protected void cancelCollect(final String id) {
		cancelCollect(objectType, id);
	}

	private void cancelCollect(final String type, final String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("type", type);
		RequestSigner.signParams(params);
		this.http.send(HttpMethod.POST, "https://i.app.example/feed/delCollect", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String result = responseInfo.result;
						// LoginSessionHandler.handleResponse gates the reply here, the variant
						// without the toast flag.
						if (!LoginSessionHandler.handleResponse(mContext, result)) {
							return;
						}
						RespString resp = new Gson().fromJson(
								responseInfo.result, RespString.class);
						if (resp.getStatus() == 1) {
							ToastUtils.show(mContext, "已取消收藏");
							if (webView != null) {
								// On success the page's refreshCollect(0) is called and share info
								// is requested again, so the share menu switches back to its
								// not-collected form.
								webView.loadUrl("javascript:refreshCollect(0)");
							}
							requestShareInfo();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(mContext, "取消失败,请检查网络后重试!");
					}
				});
	}

	/**
	 * 添加收藏，未成功时改为取消收藏
	 */
	public void addCollect(final String type, final String id) {
		// Status 1 marks the item as collected, calls the page's refreshCollect(1) and requests
		// share info again. Any other status sends cancelCollect with the same type and id, so one
		// tap toggles the collect state.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("id", id);
		RequestSigner.signParams(params);
		this.http.send(HttpMethod.POST, "https://i.app.example/feed/addCollect", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {

					};

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String json = responseInfo.result;
						RespString data = null;
						try {
							data = new Gson().fromJson(json, RespString.class);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						if (data == null) {
							return;
						}
						if (data.getStatus() == 1) {
							ToastUtils.show(activity, data.getMessage());
							collected = true;
							if (webView != null) {
								webView.loadUrl("javascript:refreshCollect(1)");
							}
							requestShareInfo();
						} else {
							cancelCollect(type, id);
						}
					}
				});
	}

	void registerLoginReceiver() {
		// 只注册一次，onDestroy 中注销
		if (this.loginReceiver != null) {
			return;
		}
		this.loginReceiver = new LoginBR();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sydetro.caifu.action.userlogin");
		registerReceiver(loginReceiver, filter);
	}

	void loadOrFinish() {
		// An empty pageUrl closes the activity; otherwise applyUrlType sets the type and title
		// before the URL is loaded.
		if (StringUtils.isEmpty(pageUrl)) {
			finish();
		} else {
			applyUrlType();
			webView.loadUrl(pageUrl);
		}
	}

	/**
	 * Checks the segments "/t/", "/b/", "/e/", "/activity/", "/mall" and "/g/" in that order and
	 * sets the type, the title and pageTitle. For example ".../t/55?token=x" gives objectId "55"
	 * and type "4". Without "?token=" the id is left as it was, and an unmatched URL changes only
	 * pageTitle.
	 */
	public void parseUrlType(String url) {
		if (url.contains("/t/")) {
			if (url.contains("?token=")) {
				objectId = StringHelper.substringBetween(url, "/t/", "?token=");
			}
			objectType = "4";
			setTitleNoAction(R.string.my_relay_topic_detail);
			pageTitle = getResources().getString(R.string.my_relay_topic_detail);
		} else if (url.contains("/b/")) {
			if (url.contains("?token=")) {
				objectId = StringHelper.substringBetween(url, "/b/", "?token=");
			}
			objectType = "3";
			setTitleNoAction(R.string.my_blog_detail);
			pageTitle = getResources().getString(R.string.my_blog_detail);
		} else if (url.contains("/e/")) {
			if (url.contains("?token=")) {
				objectId = StringHelper.substringBetween(url, "/e/", "?token=");
			}
			objectType = "10";
			setTitleNoAction("驿站活动");
			pageTitle = "驿站活动";
		} else if (url.contains("/activity/")) {
			if (url.contains("?token=")) {
				objectId = StringHelper.substringBetween(url, "/activity/", "?token=");
			}
			objectType = "7";
			setTitleNoAction("活动");
			pageTitle = "活动";
		} else if (url.contains("/mall")||url.endsWith("/mall")) {
			objectType = "14";
			setTitleNoAction("商城");
			pageTitle = "商城";
		} else if(url.contains("/mall/index")){
			objectType = "14";
			setTitleNoAction("商城");
			pageTitle = "商城";
		} else if (url.contains("/g/")) {
			if (url.contains("?token=")) {
				objectId = StringHelper.substringBetween(url, "/g/", "?token=");
			}
			objectType = "12";
			setTitleNoAction("商品详情");
			pageTitle = "商品详情";
		} else {
			pageTitle = "才府";
		}
		// objectTypeCode follows the type, whether it was just set here or left over from an
		// earlier call.
		if (!StringUtils.isEmpty(objectType)) {
			objectTypeCode = Integer.parseInt(objectType);
		}
	}
	/**
	 * Applies the same segment chain to pageUrl without extracting an id. Its "/mall/" branch uses
	 * the title of the "/g/" branch. It runs before each load done by loadOrFinish and reloadPage.
	 */
	void applyUrlType() {
		if (pageUrl.contains("/t/")) { // 中继话题;
			objectType = "4";
			setTitleNoAction(R.string.my_relay_topic_detail);
			pageTitle = getResources().getString(R.string.my_relay_topic_detail);
		} else if (pageUrl.contains("/b/")) { // 中继帖
			objectType = "3";
			setTitleNoAction(R.string.my_blog_detail);
			pageTitle = getResources().getString(R.string.my_blog_detail);
		} else if (pageUrl.contains("/e/")) {
			objectType = "10";
			setTitleNoAction("驿站活动");
			pageTitle = "驿站活动";
		} else if (pageUrl.contains("/activity/")) {
			objectType = "7";
			setTitleNoAction("活动");
			pageTitle = "活动";
		} else if (pageUrl.contains("/mall/")) {
			objectType = "14";
			setTitleNoAction("商品详情");
			pageTitle = "商品详情";
		} else if (pageUrl.contains("/g/")) {
			objectType = "12";
			setTitleNoAction("商品详情");
			pageTitle = "商品详情";
		} else {
			pageTitle = "才府";
		}
		if (!StringUtils.isEmpty(objectType)) {
			objectTypeCode = Integer.parseInt(objectType);
		}
	}

	/**
	 * Deletes commentId, which was set from the "/cid/" segment when the user confirmed. An
	 * accepted reply calls the page's refreshComment so the list updates without a reload.
	 */
	public void deleteComment() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", commentId);
		RequestSigner.signParams(params);
		this.http.send(HttpMethod.POST, "https://i.app.example/feed/delComment", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String arg1) {
						ToastUtils.show(activity, "删除失败!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						resp.result = AppUtils.stripBom(resp.result);
						String result = resp.result;
						if (LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
							ToastUtils.show(activity, "删除成功");
							if (webView != null) {
								webView.loadUrl("javascript:refreshComment()");
							}
						} else {
							ToastUtils.show(activity, "删除失败");
						}
					}
				});
	}

	private CaifuEditDialog commentDialog;

	@SuppressLint("InflateParams")
	public void showCommentDialog() {
		// A new dialog is built only when none is showing, so it carries the replyNickname current
		// at that moment. onSend reads the comment fields at send time.
		if (commentDialog == null || !commentDialog.isShowing()) {
			commentDialog = new CaifuEditDialog(activity, replyNickname)
					.setOnSendListener(new OnSendListener() {
						@Override
						public void onSend(String editContent) {
							commentContent = editContent;
							sendComment(commentType, commentObjId, replyUid,
									commentId, commentContent);
						}

						@Override
						public void dismiss(String editContent) {

						}

					});
		}
		commentDialog.show();
	}

	/**
	 * Clearing the reference makes the next showCommentDialog build a fresh dialog. The keyboard
	 * is hidden even when no dialog was open.
	 */
	public void dismissCommentDialog() {
		if (commentDialog != null && commentDialog.isShowing()) {
			commentDialog.dismiss();
			commentDialog = null;
		}
		AppUtils.hideSoftKeyboard(activity);
	}

	/**
	 * Closes the dialog and clears isComment before sending, so later page loads stop reopening
	 * it. reply_id is sent only when it is non-empty, and "0" counts as non-empty. A failed send
	 * keeps the text in commentDraft.
	 */
	private void sendComment(String type, String objId, String replyUid, String replyId, final String content) {
		dismissCommentDialog();
		isComment = false;
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("obj_id", objId);
		params.addBodyParameter("reply_uid", replyUid);
		if (!StringUtils.isEmpty(replyId)) {
			params.addBodyParameter("reply_id", replyId);
		}
		params.addBodyParameter("content", AppUtils.normalizeNewlines(content));
		RequestSigner.signParams(params);
		this.http.send(HttpMethod.POST, "https://i.app.example/feed/addComment", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						commentDraft = content;
						ToastUtils.show(activity, "评论失败,请检查网络后重试!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						if (LoginSessionHandler.handleResponseWithToast(activity, resp.result, true)) {
							ToastUtils.show(activity, "评论成功");
							commentDraft = "";

							if (webView != null) {
								webView.loadUrl("javascript:refreshComment()");
							}
						}
					}
				});
	}

	/**
	 * Sends nothing without a login token. The id and url go only with types "4", "5", "7", "8",
	 * "10", "12" and "13"; type "3", for example, sends just the type and title.
	 */
	protected void requestShareInfo() {
		if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("type", objectType);
			if ("4".equals(objectType) || "5".equals(objectType) || "7".equals(objectType) || "8".equals(objectType) || "10".equals(objectType)
					|| "12".equals(objectType) || "13".equals(objectType)) {
				params.addBodyParameter("id", objectId);
				params.addBodyParameter("url", pageUrl);
			}
			params.addBodyParameter("title", pageTitle);
			RequestSigner.signParams(params);
			this.http.send(HttpMethod.POST, "https://i.app.example/common/foreignShare", params, shareInfoCallback);
		}
	}

	/**
	 * Refills the shared list in place from ShareMenuRegistry, choosing the collected or the
	 * default menu for the same channels.
	 */
	private void refreshShareItems(boolean isCollected) {
		shareItems.clear();
		if(isCollected){
			shareItems.addAll(ShareMenuRegistry.getInstance().getCollectShareBeans(shareChannels));
		}else{
			shareItems.addAll(ShareMenuRegistry.getInstance().getShareBeans(shareChannels));
		}
	}

	public void requestUserInfo(String uid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		RequestSigner.signParams(params);
		this.http.send(HttpMethod.POST, "https://i.app.example/user/getBasicInfo", params, userInfoCallback);
	}

	/**
	 * Opens the loading dialog that every exit path of goodsSpecCallback dismisses.
	 */
	private void requestGoodsSpec(String id) {
		DialogUtils.showLoadingDialog(activity, "正在加载...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		RequestSigner.signParams(params);
		this.http.send(HttpMethod.POST, "https://i.app.example/stagegoods/getGoodsSpec", params, goodsSpecCallback);
	}

	void reportContent(String type, String objId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("obj_id", objId);
		RequestSigner.signParams(params);
		this.http.send(HttpMethod.POST, "https://i.app.example/report/selectReport", params, reportCallback);
	}

	void likeContent() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", objectType);
		params.addBodyParameter("id", objectId);
		RequestSigner.signParams(params);
		this.http.send(HttpMethod.POST, "https://i.app.example/center/like", params, likeCallback);
	}

	/**
	 * Handles the login broadcast. Extra userlogin == 1 sets finishOnBack and, when pageUrl has no
	 * "?token", makes the token the first query parameter: "a/b?x=1" becomes "a/b?token=T&x=1" and
	 * "a/b" becomes "a/b?token=T". The new URL is then loaded.
	 */
	public class LoginBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.sydetro.caifu.action.userlogin")) {
				if (intent.getExtras().getInt("userlogin") == 1) {
					finishOnBack = true;
					if (webView != null && !TextUtils.isEmpty(pageUrl) && !pageUrl.contains("?token")) {
						if (pageUrl.contains("?")) {
							String shortUrl = pageUrl.substring(0, pageUrl.indexOf("?"));
							String agrs = pageUrl.substring(pageUrl.indexOf("?") + 1, pageUrl.length());
							pageUrl = shortUrl + "?token=" + CaifuApp.getInstance().getToken() + "&" + agrs;
						} else {
							pageUrl += "?token=" + CaifuApp.getInstance().getToken();
						}
						webView.loadUrl(pageUrl);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Steps back through web history first. The change broadcasts go out only when the
		// activity is really leaving.
		if (webView.canGoBack()) {
			if (finishOnBack) {
				finish();
			} else {
				webView.goBack();
			}
		} else {
			broadcastUpdates();
			super.onBackPressed();
		}
	}

	/**
	 * Tells list screens about a collect or like made here, keyed by the objectId current at exit.
	 */
	public void broadcastUpdates() {
		if (collected) {
			Intent i = new Intent("com.sydetro.caifu.homepage.choicelist.collect.upate");
			i.putExtra("mId", objectId);
			sendBroadcast(i);
		}
		if (liked) {
			Intent i = new Intent("com.sydetro.caifu.homepage.choicelist.like.upate");
			i.putExtra("mId", objectId);
			sendBroadcast(i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialogs and shareItems are created before setContentField. initFromIntent runs last
		// because it loads into the webView and uses the http client that onViewAction sets up.
		super.onCreate(savedInstanceState);
		activity = this;

		if (shareDialog == null) {
			shareDialog = new ShareDialog(this);
		}
		if (buyDialog == null) {
			buyDialog = new BuyGoodsDialog (this);
		}
		shareItems = new ArrayList<ShareBeans>();
		refreshShareItems(false);
		setContentField(R.layout.activity_relayact);

		// The window manager is handed to AppUtils here and cleared again in onDestroy.
		AppUtils.setConfigCallbackWindowManager((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		initFromIntent();
	}

	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent before destroy, and the field is nulled so later
		// callbacks skip it.
		if (webView != null) {
			rootLayout.removeView(webView);
			webView.destroy();
			webView = null;
			AppUtils.setConfigCallbackWindowManager((WindowManager) null);
		}
		dismissCommentDialog();
		TopicBus.getInstance().removeListener(this);
		super.onDestroy();
		// The receiver registered in onResume is released here, after super.onDestroy.
		if (loginReceiver != null) {
			unregisterReceiver(loginReceiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the share dialog is showing, BACK goes to the default handling instead of
		// onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && !shareDialog.isShowing()) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Hides the soft keyboard when the activity comes back from the stopped state.
		AppUtils.hideKeyboardIfActive(activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the login receiver once and adds this activity to TopicBus; onDestroy undoes
		// both.
		registerLoginReceiver();
		TopicBus.getInstance().addListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 6 comes from RewardActivity. A successful reward clears isComment and calls
		// the page's refreshReward.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 6:
				isComment = false;
				webView.loadUrl("javascript:refreshReward()");
				break;
			default:
				break;
			}
		}
		// On API 21+, request 100 passes the result through FileChooserParams.parseResult, which
		// gives null for a cancelled pick. Before 21, request 2 passes a single Uri, or null when
		// data is missing or the result is not OK.
		if (Build.VERSION.SDK_INT >= 21) {
			if (requestCode == 100 && fileCallback != null) {
				fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
				fileCallback = null;
			}
		} else {
			if (requestCode == 2) {
				if (null == legacyFileCallback) {
					return;
				}
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				legacyFileCallback.onReceiveValue(result);
				legacyFileCallback = null;
			}
		}
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		if (message.getType() == TopicType.RELOAD_WEBVIEW) {
			if (webView != null) {
				if (!TextUtils.isEmpty(pageUrl) && !pageUrl.contains("token")) {
					if (pageUrl.contains("version")) {
						String shortUrl = pageUrl.substring(0, pageUrl.lastIndexOf("version"));
						String agrs = pageUrl.substring(pageUrl.lastIndexOf("version"), pageUrl.length());
						pageUrl = shortUrl + "token=" + CaifuApp.getInstance().getToken() + "&" + agrs;
					}
					webView.loadUrl(pageUrl);
				}else{
					reloadPage();
				}
			}
		} else if (message.getType() == TopicType.REWARD_FLAG_CARD_DETAIL_H5) {
			// The page's refreshReward is called whichever branch runs.
			if (webView != null) {
				if (!TextUtils.isEmpty(pageUrl) && pageUrl.contains("token")) {
					if (pageUrl.contains("version")) {
						String shortUrl = pageUrl.substring(0, pageUrl.lastIndexOf("version"));
						String agrs = pageUrl.substring(pageUrl.lastIndexOf("version"), pageUrl.length());
						pageUrl = shortUrl + "token=" + CaifuApp.getInstance().getToken() + "&" + agrs;
					}
					webView.loadUrl("javascript:refreshReward()");
				} else {
					webView.loadUrl("javascript:refreshReward()");
				}
			}
		}else if(message.getType() == TopicType.NOTIFY_H5_RELOAD_CARD){
			// The five card, activity, goods, payment and sign-up notifications all lead to
			// reloadPage.
			reloadPage();
		}else if(message.getType() == TopicType.NOTIFY_H5_RELOAD_ACTIVITY){
			reloadPage();
		}else if(message.getType() == TopicType.NOTIFY_H5_RELOAD_GOODS){
			reloadPage();
		}else if(message.getType() == TopicType.NOTIFY_H5_RELOAD_GOODS_WHEN_PAY_IT){
			reloadPage();
		}else if(message.getType() == TopicType.NOTIFY_H5_RELOAD_WHEN_ACT_SIGN_UP_SUCCESS){
			reloadPage();
		}
	}

	/**
	 * With a stored pageUrl, the type and title are reapplied and that URL is loaded; otherwise
	 * the current page is reloaded.
	 */
	private void reloadPage() {
		if(webView != null){
			if(StringUtils.isEmpty(pageUrl)){
				webView.reload();
			}else{
				applyUrlType();
				webView.loadUrl(pageUrl);

			}
		}
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		this.http = new HttpUtils();
		this.pageUrl = getIntent().getExtras().getString("web_url");

		currentUserId = PreferencesUtils.getString(activity, "uid");

		rootLayout = (RelativeLayout) view.findViewById(R.id.layout_relayact);
		webView = (WebView) view.findViewById(R.id.weblinister_detail);
		progressBar = (ProgressBar) view.findViewById(R.id.weblinister_progress);
		Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.progress_bar_states);
		progressBar.setProgressDrawable(drawable);
		setupWebView();
		getTitleView().setVisibility(View.GONE);;
		setToolBarGone();
	}
}
