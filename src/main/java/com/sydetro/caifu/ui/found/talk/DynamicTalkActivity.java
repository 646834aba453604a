/*
 * Shows the feed of one topic in two tabs, everyone and friends, filled page by page from one POST
 * endpoint, using the keyword from the launching intent. initView wires the header and the list
 * and sends the first request. requestTalkList sends the page of the selected tab, and
 * requestCallback writes the result into that tab's backing list. It copies that list into
 * dynamicList, the list the adapter shows, directly for the everyone tab and through the handler
 * for the friends tab. The topic header and manager come from the first parsed response only.
 * Events from TopicBus, registered in onCreate and removed in onDestroy, change dynamicList in
 * place for comments, rewards, deletions and locally sent dynamics.
 */
package com.sydetro.caifu.ui.found.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.dynamic.DynamicListAdapter2;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.SendDynamicParams;
import com.sydetro.caifu.bean.talk.TalkBean;
import com.sydetro.caifu.bean.talk.TalkInfo;
import com.sydetro.caifu.bean.talk.TalkManage;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.sydetro.caifu.ui.found.FoundMainTopicActivity;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class DynamicTalkActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TopicListener, XListView.IXListViewListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration pairs with removeListener in onDestroy, so bus events stop reaching
		// the activity once it is gone.
		TopicBus.getInstance().addListener(this);
		activity = this;
		setContentField(R.layout.activity_dynamic_talk);

		// The dialog is dismissed when a response reports status 1 or 2, is rejected by
		// LoginSessionHandler, fails or cannot be parsed.
		DialogUtils.showLoadingDialog(activity, "加载中...");
		// 加载分享内容
		sharePanel = new ShareDialog(this);
		// shareChannels is set by a field initializer, so it already holds its five values when
		// this line runs.
		shareBeans = new ArrayList<ShareBeans>();
		shareBeans.addAll(ShareMenuRegistry.getInstance().getShareBeans(shareChannels));
	}

	// One HttpUtils instance serves every page request of the activity.
	private HttpUtils httpUtils = new HttpUtils();
	// This is also the threshold for loading more: a first page with fewer items than this means
	// there is nothing more to load.
	private int pageSize = 10; // 每页显示的数量
	// Each tab keeps its own page counter, starting at 1. A value of 1 tells requestCallback to
	// replace the tab's list, and any larger value tells it to append.
	private int anybodyPage = 1;
	private int friendPage = 1;
	// Set by updateTopicInfo from the response's topic info and passed to every share channel;
	// until a response arrives it stays null.
	private String talkId;
	private LinearLayout topicIntroLayout;// 介绍
	private TextView topicIntroText;// 介绍

	// A value of 1 selects the friends tab; the same value is sent as the follow parameter and
	// tags each request.
	private int tabType = 0; // 0选择的是大家在说
	public ArrayList<Dynamic> anybodyDynamics = new ArrayList<Dynamic>();
	public ArrayList<Dynamic> friendDynamics = new ArrayList<Dynamic>();
	// This is the list the adapter shows. For the everyone tab it holds a copy of anybodyDynamics,
	// but once the handler delivers a friends page it is the very same object as friendDynamics.
	public ArrayList<Dynamic> dynamicList = new ArrayList<Dynamic>();
	private LinearLayout noDataLinear; // 没有动态时的提示判断
	private ImageView managerAvatar; // 话题管理者的图片
	private TextView managerName; // 管理员昵称
	private Activity activity;
	private DynamicListAdapter2 adapter;
	private XListView listView;

	private List<ShareBeans> shareBeans;
	private ShareDialog sharePanel;

	private FrameLayout sendMoodLayout; // 去发动态tag
	private View anybodySayLine;
	private View friendSayLine;
	private TextView anybodySayText; // 大家在说
	private TextView friendSayText; // 朋友在说
	private RelativeLayout noDataLayout;

	/**
	 * 标题展示栏
	 */
	private TextView topicTitle;
	private TextView topicHintText;
	public String topicKeyword;
	// Both are taken from the first response that parses and are kept afterwards, so the header is
	// not rebuilt on later refreshes.
	private TalkInfo talkInfo;
	private TalkManage talkManage;

	// Turned off when LoginSessionHandler rejects a response; the share icon in the title bar then
	// does nothing.
	private boolean canShare = true;

	/**
	 * 添加本地分享
	 * 
	 * @param dynamicParams
	 */
	private void addLocalDynamic(SendDynamicParams dynamicParams) {
		// Builds a placeholder dynamic marked as local with status 1 from the send parameters. It
		// can be found again by its dynPrimarykey when a MYDYN_DYN_STATUS or MYDYN_DEL_DYN event
		// reports on it.
		Dynamic dynamic = new Dynamic();
		dynamic.isLocalDyn = true;
		dynamic.localstatus = "1";
		dynamic.dynamicParams = dynamicParams;
		dynamic.feed_type = "1"; // 发布
		dynamic.last_time = DateUtils.nowSecondsUnix() + "";
		String video_path = dynamicParams.videopath;
		if (!TextUtils.isEmpty(video_path)) {
			dynamic.video_name = video_path;
		}
		String video_img = dynamicParams.video_img;
		if (!TextUtils.isEmpty(video_img)) {
			dynamic.video_img = video_img;
		}
		dynamic.is_video = dynamicParams.isVideo;

		// The author fields come from stored preferences; any key that is empty leaves the
		// matching DynamicUser field at its default.
		DynamicUser user = new DynamicUser();
		String type = PreferencesUtils.getString(activity, "idtype");
		if (!TextUtils.isEmpty(type)) {
			user.type = type; // 自己的type
		}
		String nickname = PreferencesUtils.getString(activity, "nickname");
		if (!TextUtils.isEmpty(nickname)) {
			user.nick_name = nickname; // 自己的昵称
		}
		String user_icon = PreferencesUtils.getString(CaifuApp.getInstance(),
				"user_icon");
		if (!TextUtils.isEmpty(user_icon)) {
			user.avatar = user_icon; // 自己的头像
		}
		String uid = PreferencesUtils.getString(activity, "uid");
		if (!TextUtils.isEmpty(uid)) {
			user.uid = uid; // 自己的uid
		}
		dynamic.user = user;
		String content = dynamicParams.content;
		if (!TextUtils.isEmpty(content)) {
			dynamic.content = content; // 内容
		}
		String address = dynamicParams.address;
		if (!StringUtils.isEmpty(address)) {
			dynamic.mood_address = address; // 地址
		}
		String lat = dynamicParams.lat;
		String lng = dynamicParams.lng;
		if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
			dynamic.lat = lat; // 纬度
			dynamic.lng = lng; // 经度
		}
		// Each picked image becomes a DynamicImg whose show_img and img both hold the same source
		// path.
		List<DynamicImg> allList = dynamicParams.allList;
		if (allList != null && allList.size() > 0) {
			ArrayList<DynamicImg> imgList = new ArrayList<DynamicImg>();
			for (int i = 0; i < allList.size(); i++) {
				DynamicImg img = new DynamicImg();
				img.show_img = allList.get(i).img;
				img.img = allList.get(i).img;
				imgList.add(img);
			}
			dynamic.img = imgList;
		}
		// The new dynamic goes to the front of the everyone list, and the view switches to that
		// tab whichever tab was selected; anybodyPage is left as it was.
		if (anybodyDynamics != null) {
			anybodyDynamics.add(0, dynamic);

			noDataLinear.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.GONE);
			listView.setPullLoadEnable(true);
			listView.setVisibility(View.VISIBLE);
			// The new item is counted here, so a list of, say, 6 is below pageSize 10 and loading
			// more is switched off.
			if (anybodyDynamics.size() < pageSize) {
				listView.setPullLoadEnable(false);
			}
			// 切换到动态广播默认tab位大家在说
			tabType = 0;
			anybodySayText.setTextColor(getResources().getColor(
					R.color.pop_blue));
			anybodySayLine.setVisibility(View.VISIBLE);
			friendSayText.setTextColor(getResources().getColor(
					R.color.dynamic_text_color_more_black));
			friendSayLine.setVisibility(View.GONE);

			if (dynamicList != null)
				dynamicList.clear();
			// dynamicList is refilled by copying and a new adapter is built, rather than notifying
			// the old one.
			dynamicList.addAll(anybodyDynamics);
			adapter = new DynamicListAdapter2(dynamicList, 0, activity);

			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged(); // 手工通知adapter进行刷新
		}
	}

	/**
	 * 更新动态评论数
	 * 
	 * @param commentNum
	 */
	private void addComment(int position, String commentNum, int index,
			DynamicComment comment) {
		// Only a position inside dynamicList is changed in place. The count is replaced with the
		// string sent by the event, and the comment is inserted into the dynamic's comment list at
		// index, which is 0 when the event carries none. Any other position falls back to a full
		// refresh of the current tab.
		if (dynamicList != null && dynamicList.size() > position) {
			dynamicList.get(position).comment_num = commentNum;
			if (index != 0) {
				dynamicList.get(position).comment_list.add(index, comment);
			} else {
				dynamicList.get(position).comment_list.add(0, comment);
			}
			if (adapter != null) {
				// refreshDynamicAt redraws just that row from the updated list.
				adapter.refreshDynamicAt(dynamicList, position);
			}
		} else {
			onRefresh();
		}
	}

	private void showShareDialog() {
		// The panel is shown before its listener is set; the listener is only used once an item is
		// tapped.
		sharePanel.setItemsAndShow(shareBeans);
		final String shareTitle;
		// For example, keyword "abc" gives the title "示例_话题#abc#"; without a keyword the bare
		// prefix is used.
		if (!StringUtils.isEmpty(topicKeyword)) {
			shareTitle = "示例_话题#" + topicKeyword + "#";
		} else {
			shareTitle = "示例_话题";
		}

		// Each of the five external channels passes the same title, the constant 13, a
		// channel-specific code and talkId to ShareHelper. The remaining callbacks do nothing on
		// this screen.
		sharePanel.setShareListener(new ShareActionListener() {

			@Override
			public void shareToWeiBo() {
				ShareHelper.shareForeignContent(activity, shareTitle,
						13, 3,
						talkId);
			}

			@Override
			public void shareToWXFriend() {
				ShareHelper.shareForeignContent(activity, shareTitle,
						13, 1,
						talkId);
			}

			@Override
			public void shareToWXCircle() {
				ShareHelper.shareForeignContent(activity, shareTitle,
						13, 2,
						talkId);
			}

			@Override
			public void shareToQQZone() {
				ShareHelper.shareForeignContent(activity, shareTitle,
						13, 8,
						talkId);
			}

			@Override
			public void shareToQQ() {
				ShareHelper.shareForeignContent(activity, shareTitle,
						13, 7,
						talkId);
			}

			@Override
			public void shareSaveImage() {
			}

			@Override
			public void shareRefresh() {
			}

			@Override
			public void shareCollect(int collection_count) {
			}

			@Override
			public void shareDelete() {
			}

			@Override
			public void shareCopy() {
			}

			@Override
			public void shareToFriend() {
			}

			@Override
			public void shareToDynamic() {
			}

		});
	}

	// Passed to ShareMenuRegistry in onCreate to pick the entries shown in the share panel.
	private int[] shareChannels = { 0, 1, 2, 3, 4 };

	/**
	 * 头部的view
	 */
	public void initHeaderView() {
		// The header is inflated with no parent, so it is attached only through addHeaderView
		// below.
		View headView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_dynamic_talk_headview, null);
		LinearLayout headTitle = (LinearLayout) headView
				.findViewById(R.id.ll_topbar);
		topicTitle = (TextView) headView.findViewById(R.id.tv_talk_topic);
		anybodySayText = (TextView) headView.findViewById(R.id.tv_anybody_say);
		friendSayText = (TextView) headView.findViewById(R.id.tv_friend_say);
		RelativeLayout friendSayLayout = (RelativeLayout) headView
				.findViewById(R.id.rl_friend_say);
		RelativeLayout anybodySayLayout = (RelativeLayout) headView
				.findViewById(R.id.rl_anybody_say);
		anybodySayLine = headView.findViewById(R.id.view_anybody_say);
		friendSayLine = headView.findViewById(R.id.view_friend_say);
		LinearLayout topicLayout = (LinearLayout) headView
				.findViewById(R.id.linear_dynamic_topic);
		// This local tabType is the tab bar layout and shadows the int field; nothing in this
		// method changes the selected tab.
		LinearLayout tabType = (LinearLayout) headView
				.findViewById(R.id.ll_tab_bar);
		managerAvatar = (ImageView) headView
				.findViewById(R.id.iv_topic_manager_avatur);
		managerName = (TextView) headView
				.findViewById(R.id.iv_topic_manager_name);
		topicIntroLayout = (LinearLayout) headView
				.findViewById(R.id.linear_topic_intro);
		topicIntroText = (TextView) headView.findViewById(R.id.tv_topic_intro);

		// listView must already be set, which is why initView looks up its views before calling
		// this method.
		listView.addHeaderView(headView);

		anybodySayLayout.setOnClickListener(this);
		friendSayLayout.setOnClickListener(this);
		// sendMoodLayout belongs to the activity layout, not the header, and must also be bound by
		// initView first.
		sendMoodLayout.setOnClickListener(this);
		topicLayout.setOnClickListener(this);
		managerAvatar.setOnClickListener(this);
		managerName.setOnClickListener(this);
		// 头部置空
		headTitle.setClickable(false);
		headTitle.setOnClickListener(null);
		tabType.setClickable(false);
		tabType.setOnClickListener(null);
		topicIntroLayout.setClickable(false);
		topicIntroLayout.setOnClickListener(null);
	}

	/**
	 * 设置listview
	 */
	public void initListView() {
		// The activity listens for both pull refresh and load more, and for taps on rows.
		listView.setPullRefreshEnable(true); // 是否下拉刷新
		listView.setAutoLoadEnable(true); // 自动加载
		listView.setXListViewListener(this); // 监听加载的进度条
		listView.setRefreshTime(DateUtils.currentMonthDayTime()); // 刷新时间
		listView.setOnItemClickListener(this);
	}

	public void updateTopicInfo() {
		// The title is empty only before the first successful response, so title and hint are
		// written once. The hint keeps at most 10 characters: a 14-character keyword shows its
		// first 10 followed by "...".
		if (StringUtils.isEmpty(topicTitle.getText().toString())) {
			topicTitle.setText("#" + topicKeyword + "#");
			String hintKeyword;
			if (topicKeyword.length() > 10) {
				String substring = topicKeyword.substring(0, 10);
				hintKeyword = substring + "...";
			} else {
				hintKeyword = topicKeyword;
			}
			topicHintText.setText("#" + hintKeyword + "#");
		}

		// Avatar, name and intro each hide their view when the response left the value empty.
		if (!StringUtils.isEmpty(talkManage.avatar)) {
			managerAvatar.setVisibility(View.VISIBLE);
			AppUtils.loadCoverImage(talkManage.avatar, managerAvatar, mContext);
		} else {
			managerAvatar.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(talkManage.nick_name)) {
			managerName.setVisibility(View.VISIBLE);
			managerName.setText(talkManage.nick_name);
		} else {
			managerName.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(talkInfo.lead)) {
			topicIntroLayout.setVisibility(View.VISIBLE);
			topicIntroText.setText(talkInfo.lead);
		} else {
			topicIntroLayout.setVisibility(View.GONE);
		}

		// talkId keeps its earlier value when the response has no id.
		if (!StringUtils.isEmpty(talkInfo.id)) {
			talkId = talkInfo.id;
		}
	}

	/**
	 * 话题首页
	 */
	public void requestTalkList() {
		// The request sends the keyword, the page of the selected tab, pageSize, and tabType as
		// the follow value, and RequestSigner signs the parameters before sending.
		RequestParams params = new RequestParams();
		params.addBodyParameter("keyword", topicKeyword);
		if (tabType == 0) {
			params.addBodyParameter("page", String.valueOf(anybodyPage));
		} else {
			params.addBodyParameter("page", String.valueOf(friendPage));
		}
		params.addBodyParameter("size", String.valueOf(pageSize));
		params.addBodyParameter("follow", tabType + "");
		// The tab active when the request is sent is attached as the user tag; a response whose
		// tab is no longer selected is dropped before it reaches onSuccess.
		requestCallback.setUserTag(tabType);
		RequestSigner.signParams(params);
		// Captured so the wrapper can compare the tab of this request with the tab selected when
		// the reply arrives; failures are passed on whatever the tab. For example, if the everyone
		// tab asks for page 2 and the user then opens the friends tab, the page 2 reply is
		// ignored.
		final int requestTab = tabType;
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/talk/index", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						requestCallback.onFailure(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (requestTab == tabType) {
							requestCallback.onSuccess(response);
						}
					}
				});

	}

	// Cleared and set to null in onDestroy.
	HashMap<String, String> paramMap = new HashMap<String, String>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sending needs a token and a bound phone; without a token the login screen opens. The
		// title check means the button works only after a response has filled the header. Request
		// code 3 goes to startActivityForResultWithExtras.
		case R.id.framelayout_sendmood: {
			// 跳转到发送动态的界面
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				startActivity(new Intent(activity, LoginActivity.class));
			} else {
				if (DialogUtils.checkBindPhone(activity)) {
					if (!StringUtils.isEmpty(topicTitle.getText())) {
						Bundle bundle = new Bundle();
						bundle.putString("talkKeyword", topicKeyword);
						bundle.putString("flag_topic_send_mood",
								"flag_topic_send_mood");
						AppUtils.startActivityForResultWithExtras(activity,
								SendDynamicActivity.class, bundle,
								3);
					}
				}
			}
			break;
		}

		// The avatar and the name open the same person home page, built from talkManage; without a
		// manager uid a toast is shown instead.
		case R.id.iv_topic_manager_avatur: {
			if (talkManage != null
					&& !StringUtils.isEmpty(talkManage.uid)) {
				DynamicUser user = new DynamicUser();
				user.uid = talkManage.uid;
				user.nick_name = talkManage.nick_name;
				user.avatar = talkManage.avatar;
				DynamicActions.openPersonHome(user, activity);
			} else {
				ToastUtils.show(mContext, getResources().getString(R.string.string_info_exception));
			}
			break;
		}

		case R.id.iv_topic_manager_name: {
			if (talkManage != null
					&& !StringUtils.isEmpty(talkManage.uid)) {
				DynamicUser user = new DynamicUser();
				user.uid = talkManage.uid;
				user.nick_name = talkManage.nick_name;
				user.avatar = talkManage.avatar;
				DynamicActions.openPersonHome(user, activity);
			} else {
				ToastUtils.show(mContext, getResources().getString(R.string.string_info_exception));
			}
			break;
		}

		// Switching tabs resets that tab's page to 1 and requests it, and the rows on screen stay
		// until the reply replaces them. Loading more is switched on again here and is switched
		// off only by a short first page.
		case R.id.rl_anybody_say: // 大家在说
		{
			listView.setPullLoadEnable(true);
			tabType = 0; // 选择tab是大家在说
			anybodySayText.setTextColor(getResources().getColor(
					R.color.pop_blue));
			anybodySayLine.setVisibility(View.VISIBLE);
			friendSayText.setTextColor(getResources().getColor(
					R.color.dynamic_text_color_more_black));
			friendSayLine.setVisibility(View.GONE);

			anybodyPage = 1;
			requestTalkList();
			break;
		}

		case R.id.rl_friend_say: // 朋友在说
		{
			// The friends tab needs a token; without one the login screen opens and the selected
			// tab does not change.
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				startActivity(new Intent(activity, LoginActivity.class));
			} else {
				listView.setPullLoadEnable(true);
				tabType = 1; // 选择tab是朋友在说
				anybodySayText.setTextColor(getResources().getColor(
						R.color.dynamic_text_color_more_black));
				anybodySayLine.setVisibility(View.GONE);
				friendSayText.setTextColor(getResources().getColor(
						R.color.pop_blue));
				friendSayLine.setVisibility(View.VISIBLE);

				friendPage = 1;
				requestTalkList();
			}
			break;
		}

		case R.id.linear_dynamic_topic:
		{
			Intent intent = new Intent(activity, FoundMainTopicActivity.class);
			startActivity(intent);
			break;
		}

		}
	}

	/**
	 * 初始化界面view getIntent : key:talkKeyword
	 */

	public void initView(View layout) {
		// The views must be found before initHeaderView, which attaches to listView and sets a
		// listener on sendMoodLayout.
		listView = (XListView) layout
				.findViewById(R.id.dynamic_listview_everybody);
		sendMoodLayout = (FrameLayout) layout
				.findViewById(R.id.framelayout_sendmood);

		noDataLayout = (RelativeLayout) layout.findViewById(R.id.rl_list_nodata);
		noDataLinear = (LinearLayout) layout.findViewById(R.id.linear_no_data);
		topicHintText = (TextView) layout.findViewById(R.id.tv_sendmood_hint);
		// 动态广播内部的动态 点击进入相关动态列表
		Intent initIntent = getIntent();
		if (initIntent != null && initIntent.hasExtra("talkKeyword")) {
			// Every '#' is removed, so "#abc#" and "abc" give the same keyword; the code adds the
			// '#' back wherever the keyword is shown or compared.
			topicKeyword = getIntent().getStringExtra("talkKeyword");
			topicKeyword = topicKeyword.replaceAll("#", "");
		} else {
			// Without the extra the keyword stays null and the empty state is shown, but the
			// header setup and the first request below still run.
			listView.setVisibility(View.GONE);
			noDataLinear.setVisibility(View.VISIBLE);
			sendMoodLayout.setVisibility(View.GONE);
		}

		initHeaderView();
		initListView();
		requestTalkList(); // 默认请求大家在说的接口
		listView.autoRefresh();

	}

	/**
	 * 请求后的回调实现类
	 * 
	 */
	RequestCallBack<String> requestCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failure only hides the loading dialog and shows a network toast; the page counter
			// is left as onLoadMore or a tab switch set it.
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(mContext, "网络异常");
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			// A leading byte order mark is removed before the text is checked and parsed.
			response.result = AppUtils.stripBom(response.result);
			String responseStr = response.result;// 成功时的回掉
			// When LoginSessionHandler returns false, the screen switches to its empty state,
			// sharing is disabled and nothing is parsed.
			if (!LoginSessionHandler.handleResponse(mContext, responseStr)) {
				canShare = false;
				DialogUtils.dismissLoadingDialog();
				listView.setVisibility(View.GONE);
				noDataLinear.setVisibility(View.VISIBLE);
				sendMoodLayout.setVisibility(View.GONE);
				return;
			}

			TalkBean bean = null;
			try {
				bean = new Gson().fromJson(responseStr, TalkBean.class);
			} catch (JsonParseException e) {
				// A parse failure dismisses the loading dialog shown in onCreate and returns.
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(mContext, getResources().getString(R.string.string_info_exception));
				return;
			}

			// Only the first successful parse sets the topic info and manager; later pages leave
			// them as they are.
			if (talkInfo == null) {
				talkInfo = bean.getData().talkInfo;
			}

			if (talkManage == null) {
				talkManage = bean.getData().talkManage;
			}

			updateTopicInfo();

			// Status 2 shows the empty state, but processing carries on below; on page 1 the list
			// is refilled only under status 1.
			if (bean.getStatus() == 2) {
				DialogUtils.dismissLoadingDialog();
				listView.setVisibility(View.GONE);
				noDataLinear.setVisibility(View.VISIBLE);
				sendMoodLayout.setVisibility(View.GONE);
			}

			if (tabType == 0) { // 大家在说
				if (anybodyPage == 1) {
					// Page 1 means a refresh, so the displayed list is replaced by a new one (it may
					// be the friend tab's list) and the tab's backing list is emptied before the new
					// page replaces them.
					if (AppUtils.isNotEmptyList(dynamicList)) {
						dynamicList = new ArrayList<Dynamic>();
					}

					if (AppUtils.isNotEmptyList(anybodyDynamics)) {
						anybodyDynamics.clear();
					}

					// Only status 1 fills the list, and the tab's backing list becomes the parsed
					// list object. A first page shorter than pageSize, for example 4 of 10, turns
					// off loading more.
					if (bean.getStatus() == 1) {
						DialogUtils.dismissLoadingDialog();
						anybodyDynamics = bean.getData().list;
						if (AppUtils.isNotEmptyList(anybodyDynamics)) {
							listView.setPullLoadEnable(true);
							noDataLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							if (anybodyDynamics.size() < pageSize) {
								listView.setPullLoadEnable(false);
							}
						} else {
							// An empty first page hides the list and the send button and shows the
							// no-data block.
							listView.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.GONE);
							sendMoodLayout.setVisibility(View.GONE);
							noDataLinear.setVisibility(View.VISIBLE);
						}

						// dynamicList gets a copy of the items, so later changes to
						// anybodyDynamics do not appear until they are copied again.
						dynamicList.addAll(anybodyDynamics);
						adapter = new DynamicListAdapter2(dynamicList, 0,
								activity);

						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged(); // 手工通知adapter进行刷新
					}

				} else { // appending data
					// A later page is appended only when it is non-empty; an empty page changes
					// nothing, and the status is not checked on this path.
					if (AppUtils.isNotEmptyList(bean.getData().list)) {
						anybodyDynamics.addAll(bean.getData().list);
						if (dynamicList != null)
							dynamicList.clear();
						dynamicList.addAll(anybodyDynamics);
						// setDynamics hands the refilled list to the adapter that a page 1 load
						// created.
						adapter.setDynamics(dynamicList);

						listView.setPullLoadEnable(true);
					}
				}

			} else {// 朋友在说：

				// A friends refresh clears the shown list in place, and the handler then swaps in
				// the new list through message 4.
				if (friendPage == 1) { // 下拉刷新
					if (AppUtils.isNotEmptyList(dynamicList)) {
						dynamicList.clear();
					}

					if (AppUtils.isNotEmptyList(friendDynamics)) {
						friendDynamics.clear();
					}

					if (bean.getStatus() == 1) {
						DialogUtils.dismissLoadingDialog();
						friendDynamics = bean.getData().list;

						if (AppUtils.isNotEmptyList(friendDynamics)) {
							listView.setPullLoadEnable(true);
							listView.setVisibility(View.VISIBLE);
							noDataLayout.setVisibility(View.GONE);

							if (friendDynamics.size() < pageSize) {
								listView.setPullLoadEnable(false);
							}
						} else {
							// An empty friends page shows noDataLayout but leaves the list view
							// and send button as they were, unlike the everyone tab.
							noDataLayout.setVisibility(View.VISIBLE);
						}
						// The friends list reaches the adapter through the handler rather than
						// directly.
						Message message = new Message();
						message.what = 4;
						message.obj = friendDynamics;
						handler.sendMessage(message);
					}
				} else {
					// Later friends pages are appended to friendDynamics and sent as message 5; an
					// empty page changes nothing.
					if (AppUtils.isNotEmptyList(bean.getData().list)) {
						friendDynamics.addAll(bean.getData().list);
						Message message = new Message();
						message.what = 5;
						message.obj = friendDynamics;
						handler.sendMessage(message);
					}
				}
			}

		}
	};

	/**
	 * 处理话题点击与动态列表刷新
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 处理点击动态广播内部是否此话题，
			{
				// The message carries a keyword wrapped in '#'. This topic's own keyword refreshes
				// the current tab, and any other keyword opens a new screen for that topic.
				String talkWord = (String) msg.obj;
				if (("#" + topicKeyword + "#").equals(talkWord)) { // 如果是此话题动态刷新
					onRefresh();
				} else { // 否则进入跳转activity
					Bundle bundle = new Bundle();
					bundle.putString("talkKeyword", talkWord);
					AppUtils.startNewTaskWithExtras(mContext, DynamicTalkActivity.class,
							bundle);
				}
			}
				break;

			case 4: {
				// After this, dynamicList and friendDynamics are the same list object, so the friend
				// tab's next refresh clears both; the other tab's refresh takes a new list instead.
				dynamicList = (ArrayList<Dynamic>) msg.obj;
				adapter = new DynamicListAdapter2(dynamicList, 0,
						activity);

				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged(); // 手工通知adapter进行刷新

				break;
			}

			case 5:// appending data
				// friendDynamics is already the extended list, so this makes it the shown list and
				// passes it to the existing adapter.
				dynamicList = (ArrayList<Dynamic>) msg.obj;
				adapter.setDynamics(dynamicList);
				listView.setPullLoadEnable(true);
				break;
			}
		}
	};

	@Override
	protected void onViewAction(View layout) {
		super.onViewAction(layout);
		// The title bar gets a back action that closes the screen and a share icon that works only
		// while canShare is true.
		setTitleWithTitleAction("话题", new MyTitleRefreshListener(
				"topic"), -1, null,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				}, R.drawable.icon_share, null, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (canShare) {
							showShareDialog();
						}
					}
				});

		// initView, which sends the first request, runs from here rather than from onCreate.
		initView(layout);
	}

	/**
	 * 打开动态
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The item is read through the list's own adapter, so a tap that yields no Dynamic fails
		// every null check below and does nothing.
		Dynamic dynamic = (Dynamic) parent.getAdapter().getItem(position);
		if (!AppUtils.isDoubleClick()) { // 设置item每个的间隔时长
			// 广播动态
			if (dynamic != null && DynamicActions.canOpenDynamic(dynamic, activity)) {
				return;
			}

			// 用户主动删除的动态
			if (dynamic != null && !StringUtils.isEmpty(dynamic.status)
					&& "5".equals(dynamic.status)) {
				return;
			}

			if (dynamic != null)
				DynamicActions.openMoodDetail(dynamic, activity, "3", 7);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// paramMap is null after this, so nothing may use it once onDestroy has run.
		paramMap.clear();
		paramMap = null;

		// Unregistering keeps the bus from calling into this activity after it is destroyed.
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onLoadMore() {
		// The selected tab's page counter is advanced before the request reads it, so a first
		// load-more asks for page 2.
		if (tabType == 0) {
			anybodyPage++;
		} else {
			friendPage++;
		}
		requestTalkList();

		// send returns before the reply arrives, so onLoad runs right after the request is queued.
		onLoad(listView);
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes requestCallback replace the tab's list instead of appending to
		// it.
		if (tabType == 0) {
			anybodyPage = 1;
		} else {
			friendPage = 1;
		}
		requestTalkList();

		onLoad(listView);
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		if (message.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_TOPIC) {
			// 双击刷新
			if (listView != null) {
				// The refresh is posted on the list and starts after 100 ms.
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.autoRefresh();
					}
				}, 100);

				// Whatever its state, the list ends with stackFromBottom false; setting it to true
				// first makes sure the final call changes the value.
				if (!listView.isStackFromBottom()) {
					listView.setStackFromBottom(true);
				}

				listView.setStackFromBottom(false);
			}

		} else if (message.getType() == TopicType.REWARD_FLAG_TOPIC) {
			// 打赏平台币更新
			String dynamicId = message.getTag();
			// The payload must be an Integer reward count and the tag names the dynamic; an empty
			// tag skips the update.
			int rewardNum = (Integer) message.getPayload();

			if (!StringUtils.isEmpty(dynamicId)) {
				DynamicHelper.addRewardWithCallback(dynamicId, rewardNum, dynamicList,
						adapter, activity);
			}
		} else if (message.getType() == TopicType.DELETE_COMMENT_TALK) {
			// 评论删除
			int commentPosition = (Integer) message.getPayload();
			int positionInAdapter = (Integer) message.getData();

			// The payload is the comment's index inside the dynamic and the data is the dynamic's
			// position in dynamicList; the adapter is notified in every case.
			if (AppUtils.isNotEmptyList(dynamicList)
					&& AppUtils.isNotEmptyList(dynamicList.get(positionInAdapter).comment_list)) {
				dynamicList.get(positionInAdapter).comment_list
						.remove(commentPosition);
			}
			adapter.notifyDataSetChanged();

		} else if (message.getType() == TopicType.NOTIFY_DYNAMIC_TALK_REFRESH_COMMENT) {
			// 评论添加
			String commentNum = message.getTag();
			DynamicComment comment = (DynamicComment) message.getPayload();
			int index = 0;
			if (message.getData() != null) {
				index = (Integer) message.getData();
			}
			// The position arrives as a string label and is parsed with Integer.valueOf, so a
			// non-numeric label throws NumberFormatException; a null comment skips the update.
			String position = message.getLabel();

			if (comment != null)
				addComment(Integer.valueOf(position), commentNum, index,
						comment);
		} else if (message.getType() == TopicType.DELETE_DYNAMIC_ON_TALK) {
			// 动态删除
			String dyn_id = message.getTag();

			// Every dynamic with this id is removed. The i-- makes the loop check again the index
			// the next item shifts into: with ids a, b, b, c, removing b at index 1 leaves a, b,
			// c, and index 1 is checked again, so the second b is also removed.
			for (int i = 0; i < dynamicList.size(); i++) {
				if (dyn_id.equals(dynamicList.get(i).id)) {
					dynamicList.remove(dynamicList.get(i));
					i--;
					adapter.notifyDataSetChanged();
				}
			}
		} else if (message.getType() == TopicType.MYDYN_DYN_STATUS) {
			int status = (Integer) message.getPayload();
			// Status 1 marks a dynamic sent from a topic; the tag is its dynPrimarykey and the
			// label is its new local status.
			if (1 == status) { // 本地话题动态
				String id = message.getTag();
				String localstatus = message.getLabel();

				Dynamic dyn = (Dynamic) message.getData(); // 发表成功后的动态

				if (dynamicList != null && dynamicList.size() > 0
						&& !TextUtils.isEmpty(id)) {
					for (int i = 0; i < dynamicList.size(); i++) {
						Dynamic dynamic = dynamicList.get(i);
						if (dynamic.isLocalDyn
								&& dynamic.dynamicParams != null
								&& !TextUtils
										.isEmpty(dynamic.dynamicParams.dynPrimarykey)
								&& dynamic.dynamicParams.dynPrimarykey
										.equals(id)) {
							// Only the first local dynamic with a matching key is updated. Status
							// "3" swaps in the dynamic from the message through the adapter, and
							// status "2" shows a send-failure toast.
							dynamic.localstatus = localstatus;

							if ("3".equals(localstatus)) {
								adapter.replaceDynamic(i, dyn);
							}

							if ("2".equals(localstatus)) {
								ToastUtils.show(activity, "网络异常，发送失败");
							}
							return;
						}
					}
				}

			}
		} else if (message.getType() == TopicType.MYDYN_DEL_DYN) {
			// Here the key is matched as a number: dynPrimarykey is parsed with Long.parseLong and
			// compared with the message time, so a key that is not a decimal long throws
			// NumberFormatException.
			long time = message.getTime();

			int status = (Integer) message.getPayload();
			if (1 == status) { // 本地话题动态
				if (dynamicList != null && dynamicList.size() > 0) {
					for (int i = 0; i < dynamicList.size(); i++) {
						Dynamic dynamic = dynamicList.get(i);
						if (dynamic.dynamicParams == null
								|| TextUtils
										.isEmpty(dynamic.dynamicParams.dynPrimarykey)) {
							continue;
						}

						String macTime = dynamic.dynamicParams.dynPrimarykey;
						if (dynamic.isLocalDyn) {
							if (Long.parseLong(macTime) == time) {
								// Only the first matching local dynamic is removed.
								dynamicList.remove(i);
								adapter.notifyDataSetChanged();
								return;
							}
						}
					}
				}
			}
		}

	}

}
