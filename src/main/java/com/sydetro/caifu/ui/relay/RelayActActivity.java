/*
 * Shows a relay item's web page, whose URL, id and collected flag come in the launching Intent,
 * with a full-screen popup menu for sharing, copying the link, reloading and collecting. initViews
 * reads the extras, configures the ProgressWebView and loads the page, then inflates the popup and
 * routes each of its items to onClick. Collecting posts to feed/addCollect. When the reply has
 * status 1, CollectRequestCallback sets hasCollected and shouldBroadcast and redraws the collect
 * item. sendChoiceListUpdate then broadcasts the id when the user backs out. The menu key and the
 * action bar item both open the popup, but the action bar item first sends users without a token
 * to LoginActivity.
 */
package com.sydetro.caifu.ui.relay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.actionbarsherlock.view.Menu;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.common.ProgressWebView;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.ui.base.ActionListener;
import com.sydetro.caifu.ui.base.BaseSherlockActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler.Response;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;

/**
 * 显示文章明细
 */
public class RelayActActivity extends BaseSherlockActivity implements
		View.OnClickListener, ActionListener, Response {
	/**
	 * Intent extra keys read in initViews. relayBundleKey names an optional nested Bundle whose
	 * have_collect value replaces the top-level one.
	 */
	private static String relayUrlKey = "relay_url";
	private static String relayIdKey = "relay_id";
	private static String haveCollectKey = "have_collect";
	private static String relayBundleKey = "relay_bundle";
	private PopupWindow menuPopup;
	private View menuView;

	private LinearLayout menuOutLayout;

	private TextView wxFriendsItem;
	private TextView wxSendItem;
	private TextView sinaItem;
	private TextView copyItem;
	private TextView dynamicItem;
	private TextView stageItem;
	private TextView collectItem;
	private TextView flushItem;
	private TextView cancelItem;

	/**
	 * Also the address reloaded by the flush item, which can rewrite it by stripping a trailing
	 * "#comment".
	 */
	String pageUrl;
	ProgressWebView webView;
	String extraText;
	/**
	 * onDestroy detaches webView from this container before destroying it.
	 */
	private ViewGroup webContainer; // activity_relayact is shared with WebLinisterActivity, which casts it to RelativeLayout
	private String relayId;
	private String copyText;
	/**
	 * Sent as the type parameter of addCollect. The collect item posts only when both this and
	 * relayId are non-empty.
	 */
	private String collectType = "4";
	/**
	 * Once true, further collect taps send nothing. It is set from the extras or by a successful
	 * collect reply.
	 */
	boolean hasCollected = false;
	/**
	 * While true, opening the menu shows a toast instead of the popup.
	 */
	boolean topicMissing = false;
	/**
	 * Set only after a successful collect in this session, so the home list is told to refresh
	 * only when something changed.
	 */
	boolean shouldBroadcast = false;

	String appConfig;

	/**
	 * Gives the popup a background drawable, which outside-touch dismissal needs, while the
	 * transparent colour keeps it invisible.
	 */
	private Drawable createTransparentDrawable() {
		ShapeDrawable mDrawable = new ShapeDrawable(new OvalShape());
		mDrawable.getPaint().setColor(
				getResources().getColor(android.R.color.transparent));
		return mDrawable;
	}

	/**
	 * Called through the handler registered with setBackHandler in initViews.
	 */
	@Override
	public void onBack() {
		sendChoiceListUpdate();
	}

	/** 添加到收藏服务，将转播添加到收藏 */
	public void addCollect(Context context, String type, String id) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("type", type);
		params.addBodyParameter("id", id);
		utils.send(HttpMethod.POST, "http://api.relay.example/feed/addCollect", params,
				new CollectRequestCallback(this, context));
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_relayact;
	}

	@Override
	public void initViews() {
		setTitle(R.string.my_relay_topic_detail);
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// The shared WindowManager is cleared again in onDestroy.
		ActivityUtil.setWindowManager(wm);
		pageUrl = getIntent().getStringExtra(relayUrlKey);
		relayId = getIntent().getStringExtra(relayIdKey);
		// Copy therefore gives the URL the activity was opened with, even after in-page
		// navigation.
		copyText = pageUrl;
		hasCollected = getIntent().getBooleanExtra(haveCollectKey, false);
		// When the bundle is present it wins outright. For example, a top-level true with a bundle
		// lacking the key gives false.
		if (getIntent().getBundleExtra(relayBundleKey) != null) {
			hasCollected = getIntent().getBundleExtra(relayBundleKey)
					.getBoolean(haveCollectKey, false);
		}
		webContainer = (ViewGroup) findViewById(R.id.layout_relayact);
		webView = (ProgressWebView) findViewById(R.id.webView);
		configWebView();
		if (!StringUtils.isEmpty(pageUrl)) {
			webView.loadUrl(pageUrl);
		} else {
			finish();
		}
		setupPopupMenu();
		bindMenuItems();

		setBackHandler(this);
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initData() {
	}

	/**
	 * The popup is full screen and focusable so it receives touches and keys; menuOutLayout covers
	 * the area around the items.
	 */
	public void setupPopupMenu() {
		menuView = LayoutInflater.from(this).inflate(
				R.layout.activity_menu_card_layout, null);
		menuPopup = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		menuPopup.setFocusable(true);
		menuPopup.setTouchable(true);
		menuPopup.setBackgroundDrawable(createTransparentDrawable());

		// Applies the settings made after construction to the popup.
		menuPopup.update();
		menuPopup.setOutsideTouchable(true);
	}

	/**
	 * Needs setupPopupMenu to have run first, since every lookup goes through menuView.
	 */
	void bindMenuItems() {
		menuOutLayout = (LinearLayout) menuView
				.findViewById(R.id.menu_outlayout);
		collectItem = (TextView) menuView.findViewById(R.id.menu_tv_collect);
		copyItem = (TextView) menuView.findViewById(R.id.menu_tv_copy);
		dynamicItem = (TextView) menuView.findViewById(R.id.menu_tv_dynamic);
		flushItem = (TextView) menuView.findViewById(R.id.menu_tv_flush);
		stageItem = (TextView) menuView.findViewById(R.id.menu_tv_stage);
		sinaItem = (TextView) menuView.findViewById(R.id.menu_tv_sina);
		wxSendItem = (TextView) menuView.findViewById(R.id.menu_tv_wx_send);
		wxFriendsItem = (TextView) menuView.findViewById(R.id.menu_tv_wx_frends);
		cancelItem = (TextView) menuView.findViewById(R.id.menu_tv_cancel);

		if (hasCollected) {
			showCollectedState();
		}
		collectItem.setOnClickListener(this);
		copyItem.setOnClickListener(this);
		dynamicItem.setOnClickListener(this);
		flushItem.setOnClickListener(this);
		stageItem.setOnClickListener(this);
		sinaItem.setOnClickListener(this);
		wxSendItem.setOnClickListener(this);
		wxFriendsItem.setOnClickListener(this);
		cancelItem.setOnClickListener(this);
		// A tap on the outer layout reaches onClick's default case, which only dismisses the
		// popup.
		menuOutLayout.setOnClickListener(this);
	}

	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
	 * its minimum size first.
	 */
	public void showCollectedState() {
		Drawable image_fav_done = getResources().getDrawable(
				R.drawable.icon_menu_have_collect);
		image_fav_done.setBounds(0, 0, image_fav_done.getMinimumWidth(),
				image_fav_done.getMinimumHeight());
		collectItem
				.setCompoundDrawables(null, image_fav_done, null, null);

		collectItem.setText("已收藏");
	}

	/**
	 * The broadcast carries relayId under "mId".
	 */
	public void sendChoiceListUpdate() {
		// 发送广播到首页精选区，刷新数据列表
		if (shouldBroadcast) {
			Intent intent = new Intent("com.sydetro.caifu.homepage.choicelist.upate");
			intent.putExtra("mId", relayId);
			sendBroadcast(intent);
		}
	}

	void configWebView() {
		// Keeps link taps inside this WebView so its history stays usable by onBackPressed.
		webView.setWebViewClient(new RelayWebViewClient(this));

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
		// Geolocation data is stored under the app's files directory.
		webSettings
				.setGeolocationDatabasePath(getFilesDir().getPath());
		// enable Web Storage: localStorage, sessionStorage
		webSettings.setDomStorageEnabled(true);

		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history. Only when there is none does it broadcast and
		// close.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			sendChoiceListUpdate();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// Whatever was tapped, the popup is dismissed at the end if it is showing.
		switch (v.getId()) {
		case R.id.menu_tv_wx_frends: {
			ShareHelper.shareForeignContent(this, "", 1, 2, relayId);
			break;
		}

		case R.id.menu_tv_wx_send: {
			ShareHelper.shareForeignContent(this, "", 1, 1, relayId);
			break;
		}
		case R.id.menu_tv_sina: {
			ShareHelper.shareForeignContent(this, "", 1, 3, relayId);
			break;
		}
		case R.id.menu_tv_dynamic: {
			ShareHelper.shareForeignContent(this, "", 1, 5, relayId);
			break;
		}
		case R.id.menu_tv_stage: {
			ShareHelper.shareForeignContent(this, "", 1, 4, relayId);
			break;
		}
		case R.id.menu_tv_collect: {
			if (!StringUtils.isEmpty(collectType)
					&& !StringUtils.isEmpty(relayId)) {
				// Already collected: the tap only closes the menu.
				if (!hasCollected) {
					addCollect(this, collectType, relayId);
				}
			}
			break;
		}
		case R.id.menu_tv_flush: {
			if (!StringUtils.isEmpty(pageUrl)) {
				// Example: "a/p#comment" becomes "a/p", and pageUrl keeps the stripped value for
				// later reloads.
				if (pageUrl.endsWith("#comment")) {
					pageUrl = pageUrl.replace("#comment", "");
				}
				webView.loadUrl(pageUrl);
				ToastUtils.show(getApplicationContext(), " 刷新成功！");
			}
			break;
		}
		case R.id.menu_tv_copy: {
			ShareHelper.copyToClipboard(this, copyText);
			break;
		}
		default:
			break;
		}
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// appConfig takes ShareHelper's code for type 1.
		appConfig = ShareHelper.getTypeCode(1);
		Log.i("RelayActActivity", "mUrl--------------->" + pageUrl);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// One icon item with an empty title, handled in onMenuItemSelected under
		// MENU_ID_TASK_TOGGLE.
		menu.add(0, MENU_ID_TASK_TOGGLE, 0, "")
				.setIcon(getResources().getDrawable(R.drawable.activity_card_menu))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Nulling webView after destroy makes a repeated call skip this block.
		if (webView != null) {
			webContainer.removeView(webView);
			webView.destroy();
			webView = null;
			ActivityUtil.setWindowManager(null);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Menu and back are consumed with true. Back closes an open popup before going through
		// onBackPressed. Other keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (!menuPopup.isShowing()) {
				if (topicMissing) {
					ToastUtils.show(this, "该帖子不存在！");
				} else {
					menuPopup.showAtLocation(menuView, Gravity.BOTTOM, 0, 0);
					boolean isShowing = menuPopup.isShowing();
				}
			} else {
				ToastUtils.show(this, "该帖子不存在！");
			}
			break;

		case KeyEvent.KEYCODE_BACK:
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				onBackPressed();
			}
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	static final int MENU_ID_TASK_TOGGLE = 1;

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MENU_ID_TASK_TOGGLE:

			// Without a token the login screen opens and true is returned without calling the
			// superclass.
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				return true;
			} else {
				if (!menuPopup.isShowing()) {
					if (topicMissing) {
						ToastUtils.show(this, "该帖子不存在！");
					} else {
						menuPopup.showAtLocation(menuView, Gravity.BOTTOM, 0,
								0);

						boolean isShowing = menuPopup.isShowing();

					}
				} else {
					ToastUtils.show(this, "该帖子不存在！");
				}
			}
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Hides the soft keyboard each time the activity comes back to the front.
		ActivityUtil.hideSoftInput(this);
	}

	/** Links open inside the page. */
	static class RelayWebViewClient extends WebViewClient {
		final RelayActActivity host;
		RelayWebViewClient(RelayActActivity host) { this.host = host; }
		/**
		 * Loading the URL here and returning true keeps every navigation in this WebView rather
		 * than handing it to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/** Reply of feed/addCollect: the menu then shows the item as collected. */
	static class CollectRequestCallback extends RequestCallBack<String> {
		final RelayActActivity host;
		final Context context;
		CollectRequestCallback(RelayActActivity host, Context context) {
			this.host = host;
			this.context = context;
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure only shows a toast; the collected state is left unchanged.
			ToastUtils.show(context, "收藏失败，请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// The BOM is stripped before the reply is checked. When LoginSessionHandler reports
			// false, nothing else happens.
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				return;
			}
			RespString resp = new Gson().fromJson(json, RespString.class);
			if (resp == null) {
				return;
			}
			// Status 1 sets both flags and swaps the icon; any other status shows the server's
			// message.
			if (resp.getStatus() == 1) {
				host.hasCollected = true;
				host.shouldBroadcast = true;
				host.showCollectedState();
				ToastUtils.show(context, "收藏成功");
			} else {
				ToastUtils.show(context, resp.getMessage());
			}
		}
	}
}
