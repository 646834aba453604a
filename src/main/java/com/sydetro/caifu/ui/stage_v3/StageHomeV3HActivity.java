/*
 * Shows one stage's home page: a header with name, cover, icon, members, notices and
 * role-dependent buttons, above a paged list of cards filtered by tab. onCreate reads the intent
 * extras and binds the views, then sends first-page requests through requestIndex. indexCallBack
 * hands each response to loadStageList, which fills the header through updateStageInfo unless
 * skipHeaderUpdate is set, and passes the list to the handler to set or update the adapter. The
 * fields page, tabType, canLoad, dataLoaded and skipHeaderUpdate decide which endpoint is called
 * and how results merge. Joining, changing the cover (select, crop, upload, setCover), TopicBus
 * messages and a stage broadcast all feed back into the same request path.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.items.ChoiceLikeAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.adapter.stage.StageCardAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.home.ChoiceLikeList;
import com.sydetro.caifu.bean.home.StageList;
import com.sydetro.caifu.bean.params.MessageParams;
import com.sydetro.caifu.bean.params.QrCodeParams;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.bean.stage_v3.Notice;
import com.sydetro.caifu.bean.stagev2.CardAndService;
import com.sydetro.caifu.bean.stagev2.StageAllBean;
import com.sydetro.caifu.bean.stagev2.StageHomeBean;
import com.sydetro.caifu.bean.stagev2.StageHomeData;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.imagecrop.ImageCropActivity;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.common.imageselector.MultipleImgUtil;
import com.sydetro.caifu.common.listview.HorizontalListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DataCache;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.pulltorefresh.PullToRefreshLayout;
import com.sydetro.caifu.pulltorefresh.PullToRefreshListener;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.ui.found.dynamiclist.DynamicSetBackGroundActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.message_v2.MessageService;
import com.sydetro.caifu.ui.stage.StageMemberManageActivity;
import com.sydetro.caifu.ui.stage.StageOrdinarySummaryActivity;
import com.sydetro.caifu.ui.stage.StageSummaryActivity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.StageAnimationActivity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.StageManagerV3Activity;
import com.sydetro.caifu.widget.BadgeView;
import com.sydetro.caifu.widget.MyListView;
import com.sydetro.caifu.widget.ScrollTextLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 驿站首页
 */
public class StageHomeV3HActivity extends Activity implements
		OnClickListener, TopicListener, PullToRefreshListener {

	/**
	 * Registered in onCreate and unregistered in onDestroy. It reloads the first page with tabType
	 * -1 when a stage broadcast carries key_stage 1.
	 */
	private UpdateBroadcastReceiver updateReceiver;// 广播

	private LinearLayout backLayout;// 返回按钮
	private LinearLayout upgradeServiceLayout;// 升级服务容器
	private LinearLayout noticeLayout;// 公示容器
	/**
	 * Shown only while stationTipCount is at most 2 and the manage button is visible. The scroll
	 * listener, onClick, updateStageInfo and updateButtonVisibility each re-evaluate it.
	 */
	private LinearLayout stationTip;// 站内信和发帖管理的弹框提示
	private LinearLayout noDataLayout;
	private ScrollView scrollView;// 顶部滚动
	private LinearLayout tabLayout;// tab容器
	private LinearLayout introLayout;// 驿站介绍
	private LinearLayout chatLayout;// 群聊入口
	private LinearLayout progressLayout;//加载数据loading

	private TextView changeBackgroundText;// 更换驿站背景
	private TextView stageNameText;// 驿站名
	private TextView memberNumText;// 驿站成员个数
	private TextView postNumText;// 驿站帖子数
	private TextView statusText;// 驿站状态
	private TextView tabAll;// 驿站全部
	private TextView tabTopic;// 驿站话题
	private TextView tabService;// 驿站服务
	private TextView tabGoods;// 驿站商品
	private TextView chatText;// 群聊入口文字

	private View underlineAll;
	private View underlineTopic;
	private View underlineService;// 下划线
	private View underlineGoods;// 下划线

	private RelativeLayout guideLayout;// 全屏引导
	private ImageView guideIKnow;// 引导的“我知道了”按钮
	private BadgeView unreadBadge;// 未读消息数量

	private ImageView coverImage;// 封面
	private ImageView stageIcon;// 头像
	private ImageView qrcodeButton;// 二维码
	private ImageView manageButton;// 站内信和发帖管理
	private ImageView shareButton;// 分享
	private ImageView joinButton;// 加入驿站
	private ImageView submitButton;// 提交至驿站
	private ImageView moreMembersButton;// 更多成员
	private ImageView waitCheckButton;// 等待审核
	private ImageView addServiceButton;// 新建服务
	private ImageView busImage;// 接力棒
	private ImageView publishButton;// 发帖

	private ScrollTextLayout noticeScroll;// 公示滚动条

	private MyListView listView;// ListView
	private HorizontalListView memberListView;// HorizontalListView

	/**
	 * Taken from the intent_sid extra. If that is empty, updateStageInfo copies the server's sid
	 * here, so requests sent before the first response use whatever the intent supplied.
	 */
	private String sid;// 驿站ID
	/**
	 * Read once in readIntentExtras. flag_card, flag_service and flag_goods select tabs 1, 2 and 3
	 * in selectTabByFlag, and any other value leaves the default tab.
	 */
	private String h5Flag;// H5页面的处理标记
	private String serviceStageIconFlag;// 服务驿站图标的标志
	private String stageStatus;// 驿站审核状态
	/**
	 * Compared with the count stored under stageNameShowNoPassDialogKey to decide whether the
	 * rejection dialog appears again.
	 */
	private String checkNum;// 驿站提交申请次数
	private String className;
	private String stageIconUrl;
	private String stageName;
	private String memberNum;
	/**
	 * The sid reported by the server. It goes into the QR code and summary params and into
	 * stageInfo.sid, while sid is what the requests send.
	 */
	private String stageSid;
	private String qrcodeUrl;
	private String rejectReason;
	/**
	 * "1" and "2" can manage the stage, and only "1" can change the cover or see the upgrade area.
	 * When the server gives no stage_role, updateStageInfo sets "3".
	 */
	private String role;
	/**
	 * "1" means the user may chat and publish, and "2" produces the waiting-for-review toasts. "3"
	 * or any other value leads to the join button; updateMemberCount(2) sets "3".
	 */
	private String isJoin;
	/**
	 * A value of "2" blocks publishing for members whose role is not "1". joinStage refreshes it
	 * from a successful join response.
	 */
	private String authority;
	private String stageType;// 驿站类型

	private HttpUtils httpUtils;
	private DataCache cache;
	private Activity activity;
	private List<ChoiceLikeList> memberList;
	private List<CardAndService> cardList;// 返回的驿站数据
	/**
	 * Holds the page-1 list from the server, and later pages are appended into it. The handler
	 * assigns the same object to cardList, so after the first message both fields refer to one
	 * list.
	 */
	private List<CardAndService> loadedList;

	private PullToRefreshLayout refreshLayout;
	private StageCardAdapter cardAdapter;
	/**
	 * Snapshot passed to the stage manager activities. updateStageInfo fills it, and its cover is
	 * overwritten after an upload or an in-app cover choice.
	 */
	private StageList stageInfo = null;
	private List<Notice> noticeList = null;

	private ShareDialog shareDialog;// 分享的弹框
	private List<ShareBeans> shareItems;

	/**
	 * requestIndex sets it to false while a request is pending, and loadStageList or a failed
	 * request sets it back to true. It turns false again once the "完成" end marker is appended.
	 * onLoadMore advances page only while it is true.
	 */
	private boolean canLoad = true;// 滚动到底时是否可以加载更多
	boolean isService = false; // 驿站类型是否为服务驿站
	/**
	 * -1 sends type 0 to the server, the same as the "all" tab. The broadcast receiver and
	 * joinStage reset it to -1. Value 1 also turns on response caching in both callbacks.
	 */
	private int tabType = -1; // 标签类型:0全部,1话题,2服务,3商品
	private int page = 1; // 当前页码
	private int pageSize = 10; // 分页:每一页的数据条数
	private final int requestPermissionCode = 100;
	/**
	 * onClick ignores tab taps while this is false. resetLists clears it, and loadStageList or the
	 * failure callback sets it again.
	 */
	private boolean dataLoaded = false; // 页面数据是否加载完
	/**
	 * Makes initViews show the loading dialog only on its first call. The handler or the request
	 * callbacks dismiss it later.
	 */
	private boolean firstLoad = true;
	/**
	 * The select*Tab methods set it so that switching tabs redraws only the list. onRefresh,
	 * onLoadMore and NOTIFY_STAGE_HOME_v3 clear it so the header is redrawn as well.
	 */
	private boolean skipHeaderUpdate = false;// 为true时不刷新驿站头部信息
	/**
	 * Persisted under the "station" preference and incremented by each manage click. Starting from
	 * 0, the first two clicks store 1 and 2 and keep the tip visible; the third stores 3 and hides
	 * it for good.
	 */
	private int stationTipCount = 0; // 管理提示的显示次数

	/**
	 * Set from the MultipleImgUtil callback. 3 opens startImageSelect with the camera allowed, 2
	 * opens pickImage, and any other value starts nothing.
	 */
	private int pickType = 0;// 图片选择方式

	/**
	 * Passed to ShareMenuRegistry.getShareBeans in onCreate to choose which entries the share
	 * dialog lists.
	 */
	private int[] shareIndexes = { 0, 1, 2, 3, 4, 5, 6, 8 };// 分享列表数据

	/**
	 * 初始化控件
	 */
	@SuppressLint("InflateParams")
	private void initViews() {

		// Only the first call shows the dialog. The handler or the request callbacks close it once
		// the first response arrives.
		if (firstLoad) {
			DialogUtils.showLoadingDialog(activity, null);
			firstLoad = false;
		}

		// 设置状态栏占位的高度
		if (Build.VERSION.SDK_INT >= 19) {
			// onCreate has already made the status bar translucent on API 19 and above, so this
			// placeholder is sized to the status bar height to push content below it. A height of
			// 0 from getStatusBarHeight collapses it.
			LinearLayout mStatusBar = (LinearLayout) findViewById(R.id.linear_bar);
			mStatusBar.setVisibility(View.VISIBLE);
			int height = getStatusBarHeight();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mStatusBar
					.getLayoutParams();
			params.height = height;
			mStatusBar.setLayoutParams(params);
		}

		// 去驿站管理的tip提示
		if (!StringUtils.isEmpty(serviceStageIconFlag)) {
			// The tip appears only when the flag_service_stage_icon extra is present and
			// display_service_stage_tip is empty or "0". Any other stored value suppresses it.
			String stringValue = PreferencesUtils.getString(activity,
					"display_service_stage_tip");
			if (StringUtils.isEmpty(stringValue)) {
				DialogUtils.showServiceIconTip(activity);
			} else {
				if ("0".equals(stringValue)) {
					DialogUtils.showServiceIconTip(activity);
				}
			}
		}

		guideLayout = (RelativeLayout) findViewById(R.id.rl_guide);
		guideIKnow = (ImageView) findViewById(R.id.iv_guide_i_know);
		guideIKnow.setOnClickListener(this);
		stationTip = (LinearLayout) findViewById(R.id.station_id);
		stationTip.setVisibility(View.GONE);

		introLayout = (LinearLayout) findViewById(R.id.ll_stage_home_intro);
		chatLayout = (LinearLayout) findViewById(R.id.ll_stage_home_chat);
		chatText = (TextView) findViewById(R.id.tv_stage_home_chat);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.home_lv_service);
		scrollView = (ScrollView) findViewById(R.id.scroll_id);
		// Starts the page at its top when the views are first bound.
		scrollView.smoothScrollTo(0, 0);
		refreshLayout.setRefreshListener(this);
		listView = (MyListView) findViewById(R.id.stage_home_list_v3);

		// 解决ScrollView和ListView冲突的问题
		listView.setCacheColorHint(0);
		listView.setFocusable(false);
		listView.setCacheColorHint(getResources().getColor(R.color.bg_gray));
		// While a gesture is on the list, the outer ScrollView is asked not to intercept touches,
		// and on ACTION_UP interception is allowed again. Returning false lets the list still
		// handle the event itself.
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

		joinButton = (ImageView) findViewById(R.id.iv_join_stage);
		waitCheckButton = (ImageView) findViewById(R.id.iv_stage_wait_check);
		addServiceButton = (ImageView) findViewById(R.id.iv_stage_home_add);
		publishButton = (ImageView) findViewById(R.id.iv_publish_topic);
		// Attached to the chat label and hidden here. refreshUnreadBadge shows it only for joined
		// users with unread group messages.
		unreadBadge = new BadgeView(activity);
		unreadBadge.setTargetView(chatText);
		unreadBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
		unreadBadge.setBadgeMargin(0, 5, 0, 0);
		unreadBadge.setVisibility(View.GONE);
		backLayout = (LinearLayout) findViewById(R.id.ll_stage_home_back);
		manageButton = (ImageView) findViewById(R.id.iv_stage_manage);
		shareButton = (ImageView) findViewById(R.id.iv_stage_share);
		noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
		upgradeServiceLayout = (LinearLayout) findViewById(R.id.ll_upgrade_service);
		changeBackgroundText = (TextView) findViewById(R.id.tv_change_backgroud);
		changeBackgroundText.setAlpha(0.5f);
		coverImage = (ImageView) findViewById(R.id.iv_cover);
		stageIcon = (ImageView) findViewById(R.id.iv_stage_icon);
		qrcodeButton = (ImageView) findViewById(R.id.iv_stage_qrcode);
		noticeScroll = (ScrollTextLayout) findViewById(R.id.scroll_notice_stage_home);
		stageNameText = (TextView) findViewById(R.id.tv_stage_name);
		memberNumText = (TextView) findViewById(R.id.tv_stage_member_num);
		postNumText = (TextView) findViewById(R.id.tv_stage_post_num);
		moreMembersButton = (ImageView) findViewById(R.id.iv_more_members);
		busImage = (ImageView) findViewById(R.id.iv_bus);
		submitButton = (ImageView) findViewById(R.id.iv_submit);
		statusText = (TextView) findViewById(R.id.tv_status);
		memberListView = (HorizontalListView) findViewById(R.id.lv_member);
		tabLayout = (LinearLayout) findViewById(R.id.ll_stage_home_tab);
		tabAll = (TextView) findViewById(R.id.tv_tab_stage_home_all);
		tabTopic = (TextView) findViewById(R.id.tv_tab_stage_home_topic);
		tabService = (TextView) findViewById(R.id.tv_tab_stage_home_service);
		tabGoods = (TextView) findViewById(R.id.tv_tab_stage_home_goods);
		underlineAll = findViewById(R.id.underline_stage_home_all);
		underlineTopic = findViewById(R.id.underline_stage_home_topic);
		underlineService = findViewById(R.id.underline_stage_home_service);
		underlineGoods = findViewById(R.id.underline_stage_home_goods);
		// 监听ListView滚动
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The tip is hidden once the first row scrolls away. At the top it returns only
				// while the count is at most 2 and the manage button is visible.
				if (firstVisibleItem >= 1) {
					stationTip.setVisibility(View.INVISIBLE);
				} else {
					if (stationTipCount <= 2) {
						if (manageButton.getVisibility() == View.VISIBLE) {
							stationTip.setVisibility(View.VISIBLE);
						} else {
							stationTip.setVisibility(View.INVISIBLE);
						}
					} else {
						stationTip.setVisibility(View.INVISIBLE);
					}
				}
			}

		});

		// Tab clicks are routed through onClick, which ignores them until dataLoaded is true.
		tabAll.setOnClickListener(this);
		tabTopic.setOnClickListener(this);
		tabService.setOnClickListener(this);
		tabGoods.setOnClickListener(this);
		noDataLayout = (LinearLayout) findViewById(R.id.stage_home_layout_nodata);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress_bar_wheel);

		backLayout.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		manageButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		stageIcon.setOnClickListener(this);
		qrcodeButton.setOnClickListener(this);
		moreMembersButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		addServiceButton.setOnClickListener(this);
		introLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		publishButton.setOnClickListener(this);

	}

	/**
	 * 
	 * @Title: initData
	 * @Description: 初始化数据
	 */
	private void initData() {
		// Must run before initViews and any request, because requestIndex uses httpUtils and
		// onClick passes stageInfo to other activities.
		httpUtils = new HttpUtils();
		stageInfo = new StageList();
		memberList = new ArrayList<ChoiceLikeList>();
		noticeList = new ArrayList<Notice>();
		cardList = new ArrayList<CardAndService>();
	}

	/**
	 * 
	 * @Title: readIntentExtras
	 * @Description: 读取Intent参数
	 */
	private void readIntentExtras() {
		// Must run before initViews, because initViews reads serviceStageIconFlag to decide on the
		// service-stage tip.
		Intent intent = this.getIntent();
		sid = intent.getStringExtra("intent_sid");
		h5Flag = intent.getStringExtra("h5_flag");
		serviceStageIconFlag = intent.getStringExtra("flag_service_stage_icon");
	}

	/**
	 * 根据H5传来的标记选中对应的tab
	 */
	private void selectTabByFlag() {
		// Each select method resets the lists, sets page to 1 and sends its own first-page
		// request. An unknown or empty flag leaves tabType at -1.
		if (!StringUtils.isEmpty(h5Flag)) {
			switch (h5Flag) {
			case "flag_card":
				selectTopicTab();
				tabType = 1;
				break;
			case "flag_service":
				selectServiceTab();
				tabType = 2;
				break;
			case "flag_goods":
				selectGoodsTab();
				tabType = 3;
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Listens for the stage action handled by UpdateBroadcastReceiver. It is registered before
		// any view is bound and released in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sydetro.caifu.action.stage");
		updateReceiver = new UpdateBroadcastReceiver();
		registerReceiver(updateReceiver, filter);

		activity = this;

		// Paired with removeListener in onDestroy so that topic messages stop reaching a destroyed
		// activity.
		TopicBus.getInstance().addListener(this);
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		setContentView(R.layout.activity_stage_layouts);

		stationTipCount = PreferencesUtils.getInt(getApplicationContext(), "station");

		cache = DataCache.getInstance(activity);
		// Becomes part of the cache key (token plus className plus sid) used by both request
		// callbacks.
		className = activity.getClass().getName(); // 获取当前类的名字

		// Order matters here: data holders, then intent extras, then views, then the tab from the
		// H5 flag. After that, requestIndex and onRefresh each send a first-page request for the
		// current tabType, and indexCallBack handles every response in arrival order.
		initData();
		readIntentExtras();

		initViews();

		selectTabByFlag();

		requestIndex();

		onRefresh();

		// The share dialog and its items are built after the first requests are sent.
		// showShareDialog reuses them on every share tap.
		shareDialog = new ShareDialog(this);
		shareItems = new ArrayList<ShareBeans>();
		shareItems.addAll((ShareMenuRegistry.getInstance().getShareBeans(shareIndexes)));
	}

	/**
	 * 
	 * @ClassName: UpdateBroadcastReceiver
	 * @Description: 广播接收器 创建之后，刷新显示
	 */
	public class UpdateBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.sydetro.caifu.action.stage")) {
				Bundle extras = intent.getExtras();

				// Only key_stage 1 reloads. It resets page and tabType but does not change which
				// tab is highlighted.
				int sign = extras.getInt("key_stage");
				if (sign == 1) {
					page = 1;
					tabType = -1;
					requestIndex();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
		TopicBus.getInstance().removeListener(this);
		// Glide requests are paused only when this runs on the main thread and the activity is not
		// finishing.
		if (Util.isOnMainThread() && !isFinishing()) {
			Glide.with(this).pauseRequests();
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the badge reflects messages read in the chat screen after the
		// user returns.
		refreshUnreadBadge();
		super.onResume();
	}

	@Override
	public void onTopicTrigger(TopicMessage msg) {
		// Publish notices reload the whole page. MESSAGE_COUNT only redraws the badge.
		// NOTIFY_STAGE_HOME_v3 reloads everything for tag "1" and only the header otherwise.
		if (msg.getType() == TopicType.PUB_POST_SUCCESS_REFRESH_STAGE_HOME) {
			requestIndex();
		} else if (msg.getType() == TopicType.MESSAGE_COUNT) {
			refreshUnreadBadge();
		} else if (msg.getType() == TopicType.NOTIFY_PUBLISH_SUCCESS_v3) {
			requestIndex();
		} else if (msg.getType() == TopicType.NOTIFY_STAGE_HOME_v3) {
			skipHeaderUpdate = false;
			if ("1".equals(msg.getTag())) {
				requestIndex();
			} else {
				requestIndexTop();
			}
		} else if (msg.getType() == TopicType.FINISH_STAGE_HOME_ACTIVITY) {
			// Posts FINISH_CREAT_ACTIVITY to the main thread before this activity closes itself.
			TopicMessage finishMsg = new TopicMessage();
			finishMsg.setType(TopicType.FINISH_CREAT_ACTIVITY);
			TopicBus.getInstance().postToMainThread(finishMsg);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_stage_home_back:// 返回按钮
			StageHomeV3HActivity.this.finish();
			break;
		case R.id.iv_stage_share:// 分享按钮
			showShareDialog();
			break;
		case R.id.iv_stage_manage:// 管理
			// Service and ordinary stages use separate first-time keys. A stored 0 opens
			// StageAnimationActivity and any other value opens StageManagerV3Activity directly;
			// neither key is written here.
			int serviceFirstFlag = PreferencesUtils.getInt(this, "isfirstmanager");
			int ordinaryFirstFlag = PreferencesUtils.getInt(this, "isfirNOstmanager");
			// The incremented count is saved before navigation, and the tip check below uses the
			// new value.
			PreferencesUtils.putInt(getApplicationContext(), "station",
					++stationTipCount);
			if (stageInfo.isService) {
				if (serviceFirstFlag == 0) { // 0 是第一次
					StageAnimationActivity.startWithStage(activity, stageInfo);
				} else {
					StageManagerV3Activity.startWithStage(this, stageInfo);
				}
			} else {
				if (ordinaryFirstFlag == 0) { // 0 是第一次
					StageAnimationActivity.startWithStage(activity, stageInfo);
				} else {
					StageManagerV3Activity.startWithStage(this, stageInfo);
				}
			}
			if (stationTipCount <= 2) {
				stationTip.setVisibility(View.VISIBLE);
			} else {
				stationTip.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_stage_home_intro:// 驿站首页简介
			openStageSummary();
			break;
		case R.id.iv_stage_icon:// 头像
			openStageSummary();
			break;
		case R.id.iv_stage_qrcode:// 二维码
			showQrCode();
			break;
		case R.id.iv_submit: {// 提交至驿站
			// Opens ServeRelayActivity_V3 with status "3" and the stage sid, the same extras used
			// by the resubmit button in showNoPassDialog.
			Intent intent = new Intent();
			intent.setClass(activity, ServeRelayActivity_V3.class);
			intent.putExtra("status", "3");
			intent.putExtra("sid", sid);
			startActivity(intent);
		}
			break;
		case R.id.iv_more_members: {// 更多成员
			MessageParams msgParam = new MessageParams();
			msgParam.sid = sid;
			msgParam.sicon = stageIconUrl;
			msgParam.sname = stageName;

			Intent intent = new Intent();
			intent.setClass(activity, StageMemberManageActivity.class);
			intent.putExtra("intent_stage_params", msgParam);
			intent.putExtra("intent_stage_person_type", role);
			startActivity(intent);
		}
			break;
		case R.id.tv_tab_stage_home_all:// 全部
			// Guarded by dataLoaded, so a second tab tap while a request is pending is ignored.
			if (dataLoaded) {
				selectAllTab();
			}
			break;
		case R.id.tv_tab_stage_home_topic:// 话题
			if (dataLoaded) {
				selectTopicTab();
			}

			break;
		case R.id.tv_tab_stage_home_service:// 服务
			if (dataLoaded) {
				selectServiceTab();
			}
			break;
		case R.id.tv_tab_stage_home_goods:// 商品
			if (dataLoaded) {
				selectGoodsTab();
			}
			break;
		case R.id.iv_cover:// 更换封面
			// Only role "1" can open the cover chooser. The recommended-cover page returns under
			// request code 51, and the picker callback sets pickType before the permission check.
			if ("1".equals(role)) {
				Bundle bundle = new Bundle();
				bundle.putString("intent_setbg_type_bg", "2");
				bundle.putString("intent_sid", sid);
				MultipleImgUtil.showMultipleAndRecommend(activity,
						DynamicSetBackGroundActivity.class, "推荐驿站封面",
						51, bundle,
						new MultipleImgUtil.OnPermissioin() {
							@Override
							public void setpemission(int flag) {
								pickType = flag;
								checkPermissionAndPick();
							}
						});
			}
			break;
		case R.id.iv_join_stage:// 申请加入驿站
			// Without a login token the user is sent to LoginActivity instead of joining.
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				startActivity(new Intent(activity, LoginActivity.class));
			} else {
				joinStage(sid);
			}
			break;
		case R.id.iv_stage_home_add:// 新建服务
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				startActivity(new Intent(activity, LoginActivity.class));
			} else {
				Intent intent = new Intent();
				if (!StringUtils.isEmpty(sid)) {
					intent.putExtra("sid", sid);
				}
				if (!StringUtils.isEmpty(stageName)) {
					intent.putExtra("stage_name", stageName);
				}
				intent.setClass(activity, StageHomeAddActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_stage_home_chat:// 跳转到群聊
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else {
				// Only joined users ("1") enter the group chat, and the group id is saved under
				// "groupid". Pending users ("2") and everyone else get a toast.
				if ("1".equals(isJoin)) {
					// 跳转到融云聊天
					ChatActivity.goChat(activity, sid, stageName, ConversationType.GROUP);
					PreferencesUtils.putString(activity, "groupid", sid);
				} else if ("2".equals(isJoin)) {
					ToastUtils.show(activity, "您已经申请加入，请等待驿站管理者审核");
				} else {
					ToastUtils.show(activity, "请先加入驿站！");
				}
			}
			break;
		case R.id.iv_publish_topic:// 发帖
			// For example, role "2" with authority "2" gets the toast, and the break leaves the
			// switch. Role "1" with the same authority passes on to the phone-binding check, and
			// only a bound phone opens PublishPostActivity.
			if ("1".equals(isJoin)) {
				if (!TextUtils.isEmpty(role)) {
					if (!"1".equals(role)) {
						if (!StringUtils.isEmpty(authority)) {
							if ("2".equals(authority)) {
								ToastUtils.show(activity, "驿长未开启发帖功能！");
								break;
							}
						}
					}
				}
				if (DialogUtils.checkBindPhone(activity)) {
					Intent intent = new Intent();
					if (!StringUtils.isEmpty(sid)) {
						intent.putExtra("sid", sid);
					}
					if (!StringUtils.isEmpty(stageName)) {
						intent.putExtra("stage_name", stageName);
					}
					intent.setClass(activity, PublishPostActivity.class);
					startActivity(intent);
				}

			} else if ("2".equals(isJoin)) {
				ToastUtils.show(activity, "驿站审核中,请耐心等待！");
			} else {
				ToastUtils.show(activity, "请先加入驿站！");
			}
			break;
		case R.id.iv_guide_i_know:
			// Stores "1" so that updateStageInfo keeps the guide hidden on later visits.
			PreferencesUtils.putString(activity, "display_stage_guide", "1");
			guideLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取图片
	 * 
	 * @param type
	 * @param count
	 * @param code
	 */
	private void startImageSelect(int type, int count, int code) {
		// Opens the multi-image selector with the camera allowed and returns under the given
		// request code. The cover flow uses code 50, which onActivityResult sends on to cropping.
		SelectImageParams params = new SelectImageParams();
		params.type = type;
		params.max = count;
		params.isShow = false;
		params.isCarema = true;
		params.isGetVideo = false;
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		intent.putExtra("intent_selectimage", params);
		startActivityForResult(intent, code);
	}

	/**
	 * 设置通知栏透明色
	 * 
	 * @param on
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only the translucent-status bit and leaves the other window flags as they
		// were.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 
	 * @Title: refreshUnreadBadge
	 * @Description: 刷新融云的未读消息
	 */
	private void refreshUnreadBadge() {
		if (!StringUtils.isEmpty(sid)) {
			// Two asynchronous steps run here. A notification status of 0 hides the badge;
			// otherwise the unread count is fetched. Either error callback hides the badge.
			RongIMClient.getInstance().getConversationNotificationStatus(
					ConversationType.GROUP, sid,
					new RongIMClient.ResultCallback<ConversationNotificationStatus>() {
						public void handleStatus(
								ConversationNotificationStatus status) {
							if (status.getValue() == 0) {
								unreadBadge.setVisibility(View.GONE);
							} else {
								RongIMClient.getInstance().getUnreadCount(
										ConversationType.GROUP,
										sid,
										new RongIMClient.ResultCallback<Integer>() {
											public void handleUnreadCount(
													Integer count) {
												// The badge shows the count only when it is above 0
												// and isJoin is "1". If isJoin is still empty, the
												// badge is left as it was.
												if (count > 0) {
													if (!StringUtils
															.isEmpty(isJoin)) {
														if ("1".equals(isJoin)) {
															unreadBadge.setVisibility(View.VISIBLE);
															unreadBadge.setBadgeCount(count);
														} else {
															unreadBadge.setVisibility(View.GONE);
														}
													}
												} else {
													unreadBadge.setVisibility(View.GONE);
												}
											}

											@Override
											public void onSuccess(Integer count) {
												handleUnreadCount(count);
											}

											@Override
											public void onError(ErrorCode e) {
												unreadBadge.setVisibility(View.GONE);
											}

										});

							}
						}

						@Override
						public void onSuccess(ConversationNotificationStatus status) {
							handleStatus(status);
						}

						@Override
						public void onError(ErrorCode errorCode) {
							unreadBadge.setVisibility(View.GONE);
						}

					});
		} else {
			unreadBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * 上传封面图片
	 * 
	 * @param path
	 */
	private void uploadCover(String path) {
		// The picture is saved with its rotation corrected, then sent as the multipart field
		// Filedata on a signed POST while a loading dialog shows.
		String bitmapPath = FileUtil.fixRotationAndSave(path, activity);
		DialogUtils.showLoadingDialog(activity, activity.getResources().getString(
				R.string.request_upload_image));
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("Filedata", new File(bitmapPath));
		HttpUtils request = new HttpUtils();
		RequestSigner.signParams(rp);
		request.send(HttpMethod.POST, "https://api.stagehome.example/common/upload", rp,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						DialogUtils.dismissLoadingDialog();
						ToastUtils.show(activity, "图片上传失败！请检查网络后重试！");// 上传失败
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils
								.stripBom(responseInfo.result);
						DialogUtils.dismissLoadingDialog();
						String result = responseInfo.result;
						if (!StringUtils.isEmpty(result)) {
							Gson gson = new Gson();
							RespString backRespBean = null;
							try {
								backRespBean = gson.fromJson(result,
										RespString.class);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							// Status 1 with a non-empty image address counts as success. The address
							// is then stored on the stage through setCover. A blank reply leaves
							// the dialog closed and shows no message.
							if (backRespBean != null && backRespBean.getStatus() == 1) {
								String fileName = backRespBean.getData();
								if (!StringUtils.isEmpty(fileName)) {
									// The full image address is kept locally for stageInfo, while
									// setCover sends the bare file name to the server.
									stageInfo.cover = AppUtils.toFullImageUrl(fileName);
									setCover(fileName);
								} else {
									ToastUtils.show(activity, "图片上传失败！请检查网络后重试！");
								}
							} else {
								ToastUtils.show(activity, "图片上传失败！请检查网络后重试！");
							}
						}
					}
				});
	}

	/**
	 * The first page is parsed as StageHomeBean and later pages as StageAllBean. A syntax error
	 * leaves the bean null, so nothing is drawn, yet dataLoaded and canLoad are still restored.
	 */
	private void loadStageList(String result) {
		canLoad = true;
		Gson gson = null;
		StageHomeBean sBean = null;
		StageAllBean all = null;
		try {
			gson = new Gson();
			if (page == 1) {
				sBean = gson.fromJson(result, StageHomeBean.class);
			} else {
				all = gson.fromJson(result, StageAllBean.class);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		dataLoaded = true;
		// Load-more is switched on first, and the checks below turn it off when the data shows
		// there is no further page.
		refreshLayout.setCanLoadMore(true);
		if (page == 1) {
			// A first page replaces everything, so both lists are emptied before the new list is
			// taken in.
			if (AppUtils.isNotEmptyList(cardList)) {
				cardList.clear();
			}
			if (AppUtils.isNotEmptyList(loadedList)) {
				loadedList.clear();
			}
			if (sBean != null && sBean.getStatus() == 1) {
				// The header is redrawn only on the main thread, while the activity is not
				// finishing, and when no tab switch asked to skip it.
				if (Util.isOnMainThread() || !isFinishing()) {
					if (!skipHeaderUpdate) {
						if (Util.isOnMainThread() && !isFinishing()) {
							updateStageInfo(sBean.getData());
						}
					}

					// Replaces loadedList with the server's list, and later pages are appended to
					// that list.
					loadedList = sBean.getData().getList();
					if (AppUtils.isNotEmptyList(loadedList)) {
						noDataLayout.setVisibility(View.GONE);
						// For example, with pageSize 10, a first page of 5 items turns load-more
						// off. Exactly 1 item or a full 10 leaves it on.
						if (loadedList.size() < this.pageSize && loadedList.size() > 1) {
							refreshLayout.setCanLoadMore(false);
						}
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
						refreshLayout.setCanLoadMore(false);
					}
					// Message 0 makes the handler build a new adapter. The unread badge is
					// refreshed after that because isJoin has just been set.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = loadedList;
					handler.sendMessage(msg);
					refreshUnreadBadge(); // 数据加载完之后显示未读消息的个数
				}
			}

		} else {
			if (all != null) {
				if (AppUtils.isNotEmptyList(all.getData().getList())) {
					// A short later page gets a "完成" marker card appended and stops further
					// loading. For example, 4 items are added as 5 entries with the marker last,
					// and an empty page adds only the marker.
					if (all.getData().getList().size() < pageSize
							&& all.getData().getList().size() > 1) {
						CardAndService temp = new CardAndService();
						temp.setType_name("完成");
						all.getData().getList().add(temp);
						refreshLayout.setCanLoadMore(false);
						canLoad = false;
					}

					// Appends to the list from page 1, so a later page relies on a first page
					// having been loaded into loadedList.
					loadedList.addAll(all.getData().getList());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = loadedList;
					handler.sendMessage(msg);
				} else {
					CardAndService temp = new CardAndService();
					temp.setType_name("完成");
					all.getData().getList().add(temp);

					loadedList.addAll(all.getData().getList());

					Message msg = new Message();
					msg.what = 1;
					msg.obj = loadedList;
					handler.sendMessage(msg);
					refreshLayout.setCanLoadMore(false);
					canLoad = false;
				}
			}
		}

	}

	/**
	 * Runs on the main thread and dismisses the loading dialog for every message. 0 installs a new
	 * adapter, 1 pushes the grown list into the existing adapter, and 3 redraws the notice strip.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DialogUtils.dismissLoadingDialog();
			switch (msg.what) {
			case 0:
				// From here on cardList and loadedList are the same object, so clearing either one
				// empties both.
				cardList = (List<CardAndService>) msg.obj;
				cardAdapter = new StageCardAdapter(cardList, activity);
				listView.setAdapter(cardAdapter);
				break;
			case 1:
				cardList = (List<CardAndService>) msg.obj;
				cardAdapter.updateData(cardList);
				break;
			case 3:
				updateNotice();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 更新公示
	 */
	private void updateNotice() {
        // The notice strip shows only when noticeList has entries, and an empty or null list hides
        // it.
        if(AppUtils.isNotEmptyList(noticeList)){
        	noticeLayout.setVisibility(View.VISIBLE);
        	noticeScroll.setData(noticeList);
        }else{
        	 noticeLayout.setVisibility(View.GONE);
        }
	}

	/**
	 * 重置列表相关参数
	 */
	private void resetLists() {
		// Clears dataLoaded so that tab taps are ignored until the next response arrives. Both
		// lists may already be the same object, and clearing it twice is harmless.
		dataLoaded = false; // 此值改成false，表示正在请求数据
		if (AppUtils.isNotEmptyList(cardList)) {
			cardList.clear();
		}
		if (AppUtils.isNotEmptyList(loadedList)) {
			loadedList.clear();
		}
	}
//获取驿站头部数据
	private void requestIndexTop() {

		// Sends only the sid. indexTopCallBack feeds the reply to parseStageHome, which redraws
		// the header whatever skipHeaderUpdate is.
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", sid);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST,
				"https://api.stagehome.example/stage/getIndexTop", params,
				indexTopCallBack);
	}
	
	/**
	 * 获取首页数据
	 */
	private void requestIndex() {
		// type is always sent, with -1 mapped to 0. Page 1 goes to getIndex without paging fields,
		// and later pages go to getIndexMore. For example, page 3 on tab 2 sends type=2, page=3
		// and size=10.
		canLoad = false;
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", sid);
		if (tabType != -1)
			params.addBodyParameter("type", String.valueOf(tabType));
		else
			params.addBodyParameter("type", String.valueOf(0));
		// 根据开关分页
		String url = "";
		if (page == 1) {
			url = "https://api.stagehome.example/stage/getIndex";
		} else {
			params.addBodyParameter("page", String.valueOf(page));
			params.addBodyParameter("size", String.valueOf(pageSize));
			url = "https://api.stagehome.example/stage/getIndexMore";
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, url, params, indexCallBack);
	}

	/**
	 * Failures of the header-only request are ignored, leaving the old header in place.
	 */
	private RequestCallBack<String> indexTopCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// 去BOM
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			if (StringUtils.isEmpty(result)) {
				return;
			}
			// On the first page of the topic tab, the loading dialog is closed after a second and
			// the reply is cached under token plus className plus sid.
			if (page == 1 && tabType == 1) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						DialogUtils.dismissLoadingDialog();
					}
				}, 1000);

				cache.put(CaifuApp.getInstance().getToken() + className + sid, result,
						86400);
			}
			parseStageHome(result);
		}
	};

	private RequestCallBack<String> indexCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String arg1) {
			// 加载数据失败
			DialogUtils.dismissLoadingDialog();
			DialogUtils.showToast(activity,
					getResources().getString(R.string.string_info_timeout));
			canLoad = true;
			dataLoaded = true;
			progressLayout.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;

			progressLayout.setVisibility(View.GONE);
//1.判断是否请求成功
			if(!LoginSessionHandler.handleResponseWithToast(activity, result, true)){
				DialogUtils.dismissLoadingDialog();
				dataLoaded = true;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String  status = jsonObject.getString("status");
					if("3".equals(status)){
						finish();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
					
			}
			else{
				//2.第一页且为话题时缓存数据
				if (page == 1 && tabType == 1) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							DialogUtils.dismissLoadingDialog();
						}
					}, 1000);
					//3。存储数据
					cache.put(CaifuApp.getInstance().getToken() + className + sid, result,
							86400);
				}
				
			//4.加载数据
				loadStageList(result);
			
			}
			
		}
	};

	@Override
	public void onRefresh() {
		// Forces the header to be redrawn and starts again from page 1 of the current tab. The
		// spinner stops after 1.5 seconds whether or not a response has come back.
		skipHeaderUpdate = false;
		page = 1;
		requestIndex();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.refreshFinished();
			}
		}, 1500);
	}

	@Override
	public void onLoadMore() {
		// page is advanced only while canLoad is true, so taps during a pending request or after
		// the last page send nothing. The spinner still stops after 1.5 seconds.
		skipHeaderUpdate = false;
		if (canLoad) {
			page++;
			requestIndex();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.loadMoreFinished();
			}
		}, 1500);
	}

	/**
	 * @Title: updateMemberCount
	 * @Description: 更新成员数量 1 加 2 减
	 */
	public void updateMemberCount(int type) {
		// Type 1 adds one member and type 2 removes one and sets isJoin to "3". For example, "12"
		// with type 2 becomes "11". A memberNum that is not numeric makes parseInt throw.
		if (memberNumText != null && !StringUtils.isEmpty(memberNum)) {
			int temp = Integer.parseInt(memberNum);
			if (type == 1) {
				temp++;
			} else if (type == 2) {
				temp--;
				isJoin = "3";
			}
			memberNum = String.valueOf(temp);
			memberNumText.setText("成员: " + memberNum);
		}
	}

	/**
	 * 更新驿站信息
	 * 
	 * @param data
	 */
	protected void updateStageInfo(StageHomeData data) {

		// Overwrites every header field from the reply, so values missing from the reply become
		// null here.
		stageName = data.getName();
		stageStatus = data.getStage_status();
		checkNum = data.getCheck_num();
		authority = data.getAuthority();
		isJoin = data.getIs_join();
		stageSid = data.getSid();
		// Adopts the server's sid only when none came from the intent.
		if (StringUtils.isEmpty(sid) && !StringUtils.isEmpty(stageSid)) {
			sid = stageSid;
		}
		stageIconUrl = data.getIcon();
		String cover = data.getCover();
		stageType = data.getType();
		memberList = data.getMember();
		memberNum = data.getUser_num();
		//話題數量
		String topic_num = data.getTopic_num();
		noticeList = data.getNotice();
		rejectReason = data.getReason();

		if (!StringUtils.isEmpty(cover)) {
			// 加载封面
			AppUtils.loadImage(cover, coverImage, activity);
		}

		// The guide is shown to logged-in users with role "1" or "2" until display_stage_guide
		// holds "1". Everyone else has it hidden.
		if (data.getStage_role() != null
				&& !StringUtils.isEmpty(data.getStage_role().getRole())) {
			role = data.getStage_role().getRole();

			if (!StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				if (!StringUtils.isEmpty(role)) {
					if ("1".equals(role) || "2".equals(role)) {
						if (!StringUtils.isEmpty(PreferencesUtils.getString(activity,
								"display_stage_guide"))) {
							if ("1".equals(PreferencesUtils.getString(activity,
									"display_stage_guide"))) {
								guideLayout.setVisibility(View.GONE);
							} else {
								guideLayout.setVisibility(View.VISIBLE);
							}
						} else {
							guideLayout.setVisibility(View.VISIBLE);
						}
					} else {
						guideLayout.setVisibility(View.GONE);
					}
				} else {
					guideLayout.setVisibility(View.GONE);
				}
			} else {
				guideLayout.setVisibility(View.GONE);
			}
		} else {
			// With no role in the reply, the default "3" is used and the guide's visibility is
			// left unchanged.
			role = "3";
		}

		// Only role "1" sees the upgrade area, and its state depends on stageStatus. "0" hides it,
		// "1" shows it, "2" shows the not-passed label instead of the submit button, and "3" shows
		// the submit button and may open the rejection dialog.
		if (!StringUtils.isEmpty(role)) {
			if ("1".equals(role)) {
				if (!StringUtils.isEmpty(stageStatus)) {
					switch (stageStatus) {
					case "0":
						upgradeServiceLayout.setVisibility(View.GONE);
						break;
					case "1":
						upgradeServiceLayout.setVisibility(View.VISIBLE);
						break;
					case "2":
						upgradeServiceLayout.setVisibility(View.VISIBLE);
						submitButton.setVisibility(View.GONE);
						statusText.setVisibility(View.VISIBLE);
						statusText.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ToastUtils.show(
										activity,
										activity.getResources()
												.getString(
														R.string.tip_stage_checked_no_passing));
							}
						});
						break;
					case "3":
						upgradeServiceLayout.setVisibility(View.VISIBLE);
						submitButton.setVisibility(View.VISIBLE);
						statusText.setVisibility(View.GONE);
						// The dialog appears when nothing is stored or the stored count is below
						// checkNum. For example, stored "2" with checkNum "3" shows it, and
						// showNoPassDialog then stores "3", so it stays hidden until checkNum
						// rises. Non-numeric values make valueOf throw.
						if (!StringUtils.isEmpty(checkNum)) {
							int num = Integer.valueOf(checkNum);
							String numStr = PreferencesUtils.getString(activity,
									AppConstants.stageNameShowNoPassDialogKey);
							if (!StringUtils.isEmpty(numStr)) {
								int oNum = Integer.valueOf(numStr);
								if (oNum < num) {
									showNoPassDialog();
								}
							} else {
								showNoPassDialog();
							}
						}
						break;
					default:
						break;
					}
				}
			} else {
				upgradeServiceLayout.setVisibility(View.GONE);
			}
		}

		// An empty QR address keeps the previous one.
		if (!StringUtils.isEmpty(data.getQrcode_img())) {
			qrcodeUrl = data.getQrcode_img();
		}

		if (!StringUtils.isEmpty(role)) {
			// Role "1" can change the background. Roles "1" and "2" get the manage button and,
			// while the count is at most 2, the tip. Other roles have both hidden.
			switch (role) {
			case "1":
				changeBackgroundText.setVisibility(View.VISIBLE);
				if (stationTipCount <= 2) {
					stationTip.setVisibility(View.VISIBLE);
				}

				manageButton.setVisibility(View.VISIBLE);

				joinButton.setVisibility(View.GONE);
				break;
			case "2":
				changeBackgroundText.setVisibility(View.GONE);
				manageButton.setVisibility(View.VISIBLE);
				if (stationTipCount <= 2) {
					stationTip.setVisibility(View.VISIBLE);
				}

				joinButton.setVisibility(View.GONE);
				break;
			default:
				changeBackgroundText.setVisibility(View.GONE);
				manageButton.setVisibility(View.GONE);
				stationTip.setVisibility(View.GONE);
				break;
			}
		}

		// Runs after the role switch and before the stageType switch. Each later block can
		// override joinButton, manageButton, stationTip and publishButton as set by the earlier
		// ones, so moving these blocks changes what is shown.
		if (!StringUtils.isEmpty(isJoin) && !StringUtils.isEmpty(isJoin)) {
			updateButtonVisibility();
		}

		if (!StringUtils.isEmpty(stageIconUrl)) {
			// A single leading slash is removed from the icon address before loading, so "/a.png"
			// becomes "a.png".
			if (stageIconUrl.startsWith("/")) {
				stageIconUrl = stageIconUrl.substring(1);
			}
			// 加载头像
			AppUtils.loadCoverImage(stageIconUrl, stageIcon, activity);
		} else {
			// 头像为空填充占位图
			stageIcon.setImageResource(R.drawable.circle_line_bg);
		}
		if (!StringUtils.isEmpty(stageType)) {
			// "1" is an ordinary stage with no tabs, bus image or add-service button. "2" is a
			// service stage with tabs, where only role "1" may add services. Any other or missing
			// type hides the add-service and publish buttons.
			switch (stageType) {
			case "1":
				addServiceButton.setVisibility(View.GONE);
				isService = false;

				busImage.setVisibility(View.GONE);

				tabLayout.setVisibility(View.GONE);

				if (!StringUtils.isEmpty(role)) {
					if ("1".equals(role)) {
						publishButton.setVisibility(View.VISIBLE);
					} else if ("2".equals(role)) {
						publishButton.setVisibility(View.VISIBLE);
					} else {
						// For an ordinary stage, a non-manager sees join only when isJoin is "0"
						// and publish only when it is "1". Any other value hides both.
						if ("0".equals(isJoin)) {
							joinButton.setVisibility(View.VISIBLE);
							publishButton.setVisibility(View.GONE);
						} else if ("1".equals(isJoin)) {
							joinButton.setVisibility(View.GONE);
							publishButton.setVisibility(View.VISIBLE);
						} else {
							joinButton.setVisibility(View.GONE);
							publishButton.setVisibility(View.GONE);
						}
					}
				}

				break;
			case "2":
				isService = true;

				busImage.setVisibility(View.VISIBLE);

				tabLayout.setVisibility(View.VISIBLE);

				if (!StringUtils.isEmpty(role)) {
					if ("1".equals(role)) {
						addServiceButton.setVisibility(View.VISIBLE);
						publishButton.setVisibility(View.GONE);
					} else if ("2".equals(role)) {
						addServiceButton.setVisibility(View.GONE);
						publishButton.setVisibility(View.VISIBLE);
					} else {
						addServiceButton.setVisibility(View.GONE);
						// For a service stage, a non-manager who has joined gets publish, a
						// pending user gets neither button, and any other non-empty value gets
						// join.
						if (!StringUtils.isEmpty(isJoin)) {
							if ("1".equals(isJoin)) {
								joinButton.setVisibility(View.GONE);
								publishButton.setVisibility(View.VISIBLE);
							} else if ("2".equals(isJoin)) {
								publishButton.setVisibility(View.GONE);
								joinButton.setVisibility(View.GONE);
							} else {
								publishButton.setVisibility(View.GONE);
								joinButton.setVisibility(View.VISIBLE);
							}
						}
					}
				}

				break;
			default:
				busImage.setVisibility(View.GONE);

				tabLayout.setVisibility(View.GONE);
				isService = false;

				addServiceButton.setVisibility(View.GONE);
				publishButton.setVisibility(View.GONE);
				break;
			}

		} else {
			busImage.setVisibility(View.GONE);

			tabLayout.setVisibility(View.GONE);
			isService = false;

			addServiceButton.setVisibility(View.GONE);
			publishButton.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(stageName)) {
			stageNameText.setText(stageName.trim());
		}
		if (!StringUtils.isEmpty(memberNum)) {
			memberNumText.setText("成员: " + memberNum);
		}
		if (!StringUtils.isEmpty(topic_num)) {
			postNumText.setText("帖子: " + topic_num);
		}

		// 更新驿站信息
		stageInfo.isService = isService;
		stageInfo.has_server = "1";
		stageInfo.icon = stageIconUrl;
		stageInfo.cover = data.getCover();
		stageInfo.topic_num = topic_num;
		stageInfo.user_num = memberNum;
		stageInfo.name = stageName;
		stageInfo.sid = stageSid;
		stageInfo.identity = role;

		// The member strip is rebuilt from memberList. The click listener looks items up by
		// position in the same list, so both must keep the same order.
		ChoiceLikeAdapter adapter = new ChoiceLikeAdapter(memberList, activity);
		memberListView.setAdapter(adapter);

		memberListView.setOnItemClickListener(memberItemClickListener);
		// 更新公示
		updateNotice();

	}

	private OnItemClickListener memberItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View arg1,
				int position, long arg3) {
			if (position >= 0) {
				// Opens the tapped member's profile using the uid at that position in memberList.
				String uid = memberList.get(position).getUid();
				DynamicUser duser = new DynamicUser();
				duser.uid = uid;
				DynamicActions.openPersonHome(duser, activity);
			}
		}
	};

	/**
	 * 解析驿站数据
	 * 
	 * @param result
	 */
	protected void parseStageHome(String result) {
		// Used by the header-only path. Unlike loadStageList, it ignores skipHeaderUpdate and the
		// thread checks, and a parse failure or a status other than 1 leaves the header unchanged.
		Gson gson = null;
		StageHomeBean sBean = null;
		try {
			gson = new Gson();
			sBean = gson.fromJson(result, StageHomeBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		if (sBean != null) {
			if (sBean.getStatus() == 1) {
				StageHomeData bean = sBean.getData();
				updateStageInfo(bean);// 更新驿站数据
			}
		}

	}

	private void updateButtonVisibility() {
		// "1" shows management to roles "1" and "2" and hides join and wait-check. "2" shows the
		// wait-check image and hides the others. "3" and every other value show join and hide
		// management and publishing. A null isJoin would make the switch throw, which is why the
		// caller checks it first.
		switch (isJoin) {
		case "1":
			joinButton.setVisibility(View.GONE);
			waitCheckButton.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(role)) {
				if ("1".equals(role) || "2".equals(role)) {
					manageButton.setVisibility(View.VISIBLE);
					if (stationTipCount <= 2) {
						stationTip.setVisibility(View.VISIBLE);
					}
				} else {
					manageButton.setVisibility(View.GONE);
					stationTip.setVisibility(View.GONE);
				}
			} else {
				manageButton.setVisibility(View.GONE);
				stationTip.setVisibility(View.GONE);
			}
			break;
		case "2":
			waitCheckButton.setVisibility(View.VISIBLE);
			joinButton.setVisibility(View.GONE);
			manageButton.setVisibility(View.GONE);
			stationTip.setVisibility(View.GONE);
			publishButton.setVisibility(View.GONE);
			break;
		case "3":
		default:
			joinButton.setVisibility(View.VISIBLE);
			waitCheckButton.setVisibility(View.GONE);
			manageButton.setVisibility(View.GONE);
			stationTip.setVisibility(View.GONE);
			publishButton.setVisibility(View.GONE);

			break;
		}
	}

	private void checkPermissionAndPick() {
		// On API 23 and above, all three permissions must be granted before picking starts.
		// Otherwise they are requested under code 100, and onRequestPermissionsResult resumes with
		// the same pickType.
		if (Build.VERSION.SDK_INT >= 23) {
			int result1 = ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);//
			int result2 = ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA);
			int result3 = ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			if (result1 == PackageManager.PERMISSION_GRANTED
					&& result2 == PackageManager.PERMISSION_GRANTED
					&& result3 == PackageManager.PERMISSION_GRANTED) {
				// 已有全部权限
				if (pickType == 3) {
					startImageSelect(0, 1, 50);
				} else if (pickType == 2) {
					pickImage();
				}
			} else {
				// 申请授权,第二个参数的意思是：请求多个权限，将它们定义为字符串数组，将该数组作为第二个参数传递。
				ActivityCompat.requestPermissions(
						this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.CAMERA,
								Manifest.permission.READ_EXTERNAL_STORAGE },
						100);
			}
		} else {
			if (pickType == 3) {
				startImageSelect(0, 1, 50);
			} else if (pickType == 2) {
				pickImage();
			}
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String[] arg1,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, arg1, grantResults);
		if (requestCode == 100) {
			if (grantResults.length >= 1) {
				// The results follow the order of the requested array: write storage, camera, then
				// read storage.
				boolean result1 = grantResults[0] == PackageManager.PERMISSION_GRANTED;// 写存储权限
				boolean result2 = grantResults[1] == PackageManager.PERMISSION_GRANTED;// 拍照权限
				boolean result3 = grantResults[2] == PackageManager.PERMISSION_GRANTED;// 读取权限
				if (result1 && result2 && result3) {
					// 用户通过了授权
					if (pickType == 3) {
						startImageSelect(0, 1, 50);
					} else if (pickType == 2) {
						pickImage();
					}

				} else {
					// 用户没有通过授权
					showPermissionDialog();
				}
			}
		}
	}

	private void showPermissionDialog() {
		// Its confirm button opens the system settings screen, and cancelling does nothing.
		DialogUtils.showAttentionDialog(activity,
				"请您在设置中打开本应用，开启拍摄和录像权限", "设置", "取消");
		DialogUtils.setCallback(new DialogUtils.DialogCallback() {
			@Override
			public void onConfirmClick() {
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivity(intent);
			}

			@Override
			public void onCancleClick() {

			}

		});
	}

	/**
	 * 选择图片
	 */
	private void pickImage() {
		// Returns under code 50, like the camera path, so onActivityResult sends both to cropping.
		// Unlike startImageSelect, it leaves isCarema at its default.
		SelectImageParams params = new SelectImageParams();
		params.type = 0;
		params.max = 1;
		params.isShow = false;
		params.isGetVideo = false;
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra("intent_selectimage", params);
		activity.startActivityForResult(intent, 50);
	}

	/**
	 * 分享相关方法分享数据
	 */
	private void showShareDialog() {
		// Each share entry passes its own target number with the stage sid to ShareHelper. Sharing
		// to a friend or to a dynamic asks for login first, and the remaining callbacks do nothing
		// here.
		shareDialog.setItemsAndShow(shareItems);
		shareDialog.setShareListener(new ShareActionListener() {
			@Override
			public void shareToWXFriend() {
				ShareHelper.shareForeignContent(activity, "", 5, 1, sid);
			}

			@Override
			public void shareToWXCircle() {
				ShareHelper.shareForeignContent(activity, "", 5, 2, sid);
			}

			@Override
			public void shareToQQZone() {

				ShareHelper.shareForeignContent(activity, "", 5, 8, sid);
			}

			@Override
			public void shareToQQ() {

				ShareHelper.shareForeignContent(activity, "", 5, 7, sid);
			}

			@Override
			public void shareToWeiBo() {

				ShareHelper.shareForeignContent(activity, "", 5, 3, sid);
			}

			@Override
			public void shareCopy() {
				ShareHelper.shareForeignContent(activity, "", 5, 6, sid);
			}

			@Override
			public void shareToFriend() {

				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					activity.startActivity(new Intent(activity, LoginActivity.class));
				} else {
					ShareHelper.shareForeignContent(activity, "", 5, 9, sid);
				}
			}

			@Override
			public void shareToDynamic() {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					activity.startActivity(new Intent(activity, LoginActivity.class));
				} else {
					ShareHelper.shareForeignContent(activity, "", 5, 5, sid);
				}

			}

			@Override
			public void shareSaveImage() {

			}

			@Override
			public void shareRefresh() {

			}

			@Override
			public void shareDelete() {

			}

			@Override
			public void shareCollect(int isCollected) {

			}
		});
	}

	/**
	 * 选择商品
	 */
	private void selectGoodsTab() {

		// The four tab methods share one pattern: show the progress wheel, block load-more, empty
		// the lists and redraw, highlight one tab, then request page 1 without redrawing the
		// header. They differ only in the highlighted tab and tabType, here 3.
		progressLayout.setVisibility(View.VISIBLE);
		refreshLayout.setCanLoadMore(false);

		resetLists();
		if (cardAdapter != null) {
			cardAdapter.notifyDataSetChanged();
		}
		skipHeaderUpdate = true;
		tabAll.setTextColor(getResources().getColor(R.color.pop_text_color));
		tabTopic.setTextColor(getResources().getColor(R.color.pop_text_color));
		tabService.setTextColor(getResources().getColor(R.color.pop_text_color));
		tabGoods.setTextColor(getResources().getColor(
				R.color.relay_home_text_color_blue));
		underlineAll.setVisibility(View.INVISIBLE);
		underlineTopic.setVisibility(View.INVISIBLE);
		underlineService.setVisibility(View.INVISIBLE);
		underlineGoods.setVisibility(View.VISIBLE);
		tabType = 3;
		page = 1;
		requestIndex();
	}

	/**
	 * 选择服务
	 */
	private void selectServiceTab() {
		// Service tab, tabType 2.
		progressLayout.setVisibility(View.VISIBLE);
		refreshLayout.setCanLoadMore(false);

		resetLists();
		if (cardAdapter != null) {
			cardAdapter.notifyDataSetChanged();
		}
		skipHeaderUpdate = true;
		tabAll.setTextColor(getResources().getColor(R.color.pop_text_color));
		tabTopic.setTextColor(getResources().getColor(R.color.pop_text_color));
		tabService.setTextColor(getResources().getColor(
				R.color.relay_home_text_color_blue));
		tabGoods.setTextColor(getResources().getColor(R.color.pop_text_color));
		underlineAll.setVisibility(View.INVISIBLE);
		underlineTopic.setVisibility(View.INVISIBLE);
		underlineService.setVisibility(View.VISIBLE);
		underlineGoods.setVisibility(View.INVISIBLE);
		tabType = 2;
		page = 1;
		requestIndex();
	}

	/**
	 * 选择话题
	 */
	private void selectTopicTab() {
		// Topic tab, tabType 1, whose first-page responses are also cached.
		progressLayout.setVisibility(View.VISIBLE);
		refreshLayout.setCanLoadMore(false);

		resetLists();
		if (cardAdapter != null) {
			cardAdapter.notifyDataSetChanged();
		}
		skipHeaderUpdate = true;
		tabAll.setTextColor(getResources().getColor(R.color.pop_text_color));
		tabTopic.setTextColor(getResources()
				.getColor(R.color.relay_home_text_color_blue));
		tabService.setTextColor(getResources().getColor(R.color.pop_text_color));
		tabGoods.setTextColor(getResources().getColor(R.color.pop_text_color));
		underlineAll.setVisibility(View.INVISIBLE);
		underlineTopic.setVisibility(View.VISIBLE);
		underlineService.setVisibility(View.INVISIBLE);
		underlineGoods.setVisibility(View.INVISIBLE);
		tabType = 1;
		page = 1;
		requestIndex();
	}

	/**
	 * 选择全部
	 */
	private void selectAllTab() {

		// All tab, tabType 0, which sends the same type as the default -1.
		progressLayout.setVisibility(View.VISIBLE);
		refreshLayout.setCanLoadMore(false);

		resetLists();
		if (cardAdapter != null) {
			cardAdapter.notifyDataSetChanged();
		}
		skipHeaderUpdate = true;
		tabAll.setTextColor(getResources().getColor(
				R.color.relay_home_text_color_blue));
		tabTopic.setTextColor(getResources().getColor(R.color.pop_text_color));
		tabService.setTextColor(getResources().getColor(R.color.pop_text_color));
		tabGoods.setTextColor(getResources().getColor(R.color.pop_text_color));
		underlineAll.setVisibility(View.VISIBLE);
		underlineTopic.setVisibility(View.INVISIBLE);
		underlineService.setVisibility(View.INVISIBLE);
		underlineGoods.setVisibility(View.INVISIBLE);
		tabType = 0;
		page = 1;
		requestIndex();
	}

	/**
	 * 生成二维码
	 * 
	 */
	private void showQrCode() {
		// Does nothing until updateStageInfo has loaded a stage name.
		if (stageName == null) {
			return;
		}

		QrCodeParams params = new QrCodeParams();
		params.id = stageSid;
		params.name = stageName.trim();
		params.type = "2";
		params.headUrl = stageIconUrl;
		params.codeUrl = qrcodeUrl;

		IntentNavigator.openMyCode(activity, params);

	}

	/**
	 * @Title: openStageSummary
	 * @Description: 打开驿站简介
	 */
	private void openStageSummary() {
		// Before the first header load stageName is null, so trim throws, the catch logs it and
		// nothing opens. isService chooses between the service and ordinary summary screens, which
		// receive the same extras.
		try {
			QrCodeParams params = new QrCodeParams();
			params.id = stageSid;
			params.name = stageName.trim();
			params.type = "2";
			params.headUrl = stageIconUrl;
			params.codeUrl = qrcodeUrl;

			if (isService) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				intent.putExtra("intent_sid", sid);
				bundle.putSerializable("codeParams", params);
				intent.putExtras(bundle);
				intent.putExtra("isJoin", isJoin);
				intent.putExtra("intent_stage_person_type", role);
				intent.setClass(activity, StageSummaryActivity.class);
				startActivity(intent);
			} else {
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				intent.putExtra("intent_sid", sid);
				bundle.putSerializable("codeParams", params);
				intent.putExtras(bundle);
				intent.putExtra("isJoin", isJoin);
				intent.putExtra("intent_stage_person_type", role);
				intent.setClass(activity, StageOrdinarySummaryActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 提交申请
	 * 
	 * @param sid
	 */
	private void joinStage(String sid) {
		// Status 1 means joined, 7 means the application is pending review, and 5 means the join
		// limit was reached. Any other status shows the server message, and an unreadable reply
		// shows the timeout toast.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", sid);
		RequestSigner.signParams(params);

		http.send(HttpMethod.POST, "https://api.stagehome.example/stage/join", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String arg1) {
						DialogUtils.showToast(activity, activity
								.getString(R.string.string_info_timeout));

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils
								.stripBom(responseInfo.result);
						String result = responseInfo.result;
						Gson gson = new Gson();
						RespString resp = null;
						try {
							resp = gson.fromJson(result, RespString.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (resp == null) {
							DialogUtils.showToast(activity, activity
									.getString(R.string.string_info_timeout));
							return;
						}
						if (resp != null && resp.getStatus() == 1) {
							if (!StringUtils.isEmpty(resp.getData())) {
								// After a successful join, the authority from the reply is stored,
								// isJoin becomes "1" and the member count rises by one. The header
								// is then reloaded, and NOTIFY_STAGE_HOME with tag "1" is posted
								// to other listeners.
								authority = resp.getData();// 权限
							}

							joinButton.setVisibility(View.GONE);
							MessageService.sendLogin();

							isJoin = "1";
							updateMemberCount(1);

							tabType = -1;
							requestIndexTop();
							TopicMessage msg = new TopicMessage();
							msg.setTag("1");
							msg.setType(TopicType.NOTIFY_STAGE_HOME);
							TopicBus.getInstance().postToMainThread(msg);
						} else if (resp.getStatus() == 7) {
							joinButton.setVisibility(View.GONE);
							waitCheckButton.setVisibility(View.VISIBLE);
							ToastUtils.show(activity, resp.getMessage());
							// A pending application swaps the join button for wait-check and
							// reloads the header so the server's state is shown.
							requestIndexTop();
						} else if (resp.getStatus() == 5) {
							DialogUtils
									.showAttentionDialog(
											StageHomeV3HActivity.this,
											"您最多可加入200个驿站，请退出部分驿站后再加入。",
											"管理驿站", "取消");
							DialogUtils.setCallback(new DialogUtils.DialogCallback() {

								@Override
								public void onConfirmClick() {
									// The confirm button opens the user's own stage list
									// (page_type 1) so they can leave some stages.
									StageMyParams params = new StageMyParams();
									params.isSelf = true;
									params.uid = PreferencesUtils.getString(
											StageHomeV3HActivity.this, "uid");
									Intent intent = new Intent(
											StageHomeV3HActivity.this,
											MyStageV3Activity.class);
									intent.putExtra("page_type", 1);
									intent.putExtra("stage_params", params);
									startActivity(intent);
								}

								@Override
								public void onCancleClick() {
								}
							});
						} else {
							ToastUtils.show(activity, resp.getMessage());

						}

					}

				});
	}

	/**
	 * 设置封面
	 */
	public void setCover(String fileName) {
		// Sends the bare file name with the stage sid. The callback only reports errors, and the
		// new cover is already on screen.
		RequestParams params = new RequestParams();
		params.addBodyParameter("cover", fileName);
		params.addBodyParameter("sid", sid);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://api.stagehome.example/stage/setCover",
				params, setCoverCallBack);
	}

	RequestCallBack<String> setCoverCallBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(activity,
					getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			arg0.result = AppUtils.stripBom(arg0.result);
			if (!StringUtils.isEmpty(arg0.result)) {
				LoginSessionHandler.handleResponseWithToast(activity, arg0.result,
						true);
			}

		}

	};

	/**
	 * 被驿长拒绝后提出对话框
	 */
	public void showNoPassDialog() {
		// The current checkNum is stored before the dialog opens, so it is not shown again for the
		// same number of submissions.
		PreferencesUtils.putString(activity,
				AppConstants.stageNameShowNoPassDialogKey, checkNum);
		final Dialog dialog = new Dialog(activity, R.style.alert_dialog);
		dialog.setContentView(R.layout.dialog_stage_home_no_pass_reason);
		Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
		Button btn_submit_again = (Button) dialog
				.findViewById(R.id.btn_submit_again);
		TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
		if (!StringUtils.isEmpty(rejectReason)) {
			tv_content.setText(rejectReason);
		}
		// The confirm button only closes the dialog, and the resubmit button opens
		// ServeRelayActivity_V3 with status "3" before closing it.
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
		btn_submit_again.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(activity, ServeRelayActivity_V3.class);
				intent.putExtra("status", "3");
				intent.putExtra("sid", sid);
				startActivity(intent);

				dialog.dismiss();
			}
		});
		Window window = dialog.getWindow();
		if (null != window) {
			window.setLayout(-2, -2); // or LayoutParams.WRAP_CONTENT
			window.setGravity(Gravity.CENTER);
			window.setWindowAnimations(R.style.my_dialog_style);
			dialog.setCanceledOnTouchOutside(false);// 外部不可点击
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only RESULT_OK results are handled. Code 50 sends the first chosen image to cropping at
		// 5:4 under code 2. Code 2 previews the crop and uploads it. Code 51 only updates the
		// picture shown on screen.
		if (arg1 == RESULT_OK) {
			switch (arg0) {
			case 50:// 图片选择
				if (arg2.hasExtra("selectimage_result")) {
					List<String> list = arg2.getStringArrayListExtra("selectimage_result");
					if (list != null && list.size() > 0) {
						Intent intent = new Intent(activity, ImageCropActivity.class);
						intent.putExtra("image_original_path", list.get(0));
						intent.putExtra("image_crop_x", 5);
						intent.putExtra("image_crop_y", 4);
						startActivityForResult(intent, 2);
					}
				}

				break;
			case 2:// 裁剪图片返回结果
				if (null != arg2 && arg2.hasExtra("image_crop_path")) {
					String path = arg2.getStringExtra("image_crop_path");
					AppUtils.loadImage(path, coverImage, activity);
					uploadCover(path);
				}
				break;
			case 51:// 应用内选择的封面
				// Code 51 is the in-app recommended cover page. Its result is the image address it
				// stored through setCover.
				if (arg2 != null && arg2.getStringExtra("stage_cover_picName") != null) {
					String logo = arg2.getStringExtra("stage_cover_picName");
					stageInfo.cover = AppUtils.toFullImageUrl(logo);
					final String url = AppUtils.toFullImageUrl(logo);
					AppUtils.loadImage(url, coverImage, activity);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 获取状态栏高度
	 */
	private int getStatusBarHeight() {

		// Reads the hidden status_bar_height dimension through reflection. Any failure is logged
		// and 0 is returned, which leaves the placeholder bar with no height.
		int result = 0;

		try {

			Class<?> c = Class.forName("com.android.internal.R$dimen");

			Object o = c.newInstance();

			Field field = c.getField("status_bar_height");

			int height = Integer.parseInt(field.get(o).toString());

			result = getResources().getDimensionPixelSize(height);

		} catch (Exception ex) {

			ex.printStackTrace();

		}

		return result;

	}

}
