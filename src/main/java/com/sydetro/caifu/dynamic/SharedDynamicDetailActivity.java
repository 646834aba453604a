/*
 * Shows one shared feed post in detail and lets the viewer like, comment, reply, reward, share it
 * onward or delete it. onViewAction takes the post passed in the intent, sets up the title bar and
 * header views, and posts the post's id to load the full detail. shareInfoCallback stores the
 * result in detail, and bindDetail fans it out to the author header, the per-type shared-content
 * card and the like, reward and comment sections. The fields detail, shareData, comments,
 * replyMode and replyTarget are shared state that click handlers, network callbacks and TopicBus
 * events all read and change, so detail must be loaded before any action handler runs. Events from
 * other screens arrive through onTopicTrigger and patch the reward and comment lists in place.
 */
package com.sydetro.caifu.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicCommentBean;
import com.sydetro.caifu.bean.culturearea.DynamicDetailBean;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicReward;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.Like;
import com.sydetro.caifu.bean.culturearea.RewardCondition;
import com.sydetro.caifu.bean.culturearea.RewardConditionBean;
import com.sydetro.caifu.bean.culturearea.ShareData;
import com.sydetro.caifu.bean.culturearea.videobean;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.common.CaifuEditDialog;
import com.sydetro.caifu.common.listview.HorizontalListView;
import com.sydetro.caifu.common.listview.XScrollView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.found.dynamiclist.LikeListActivity;
import com.sydetro.caifu.ui.found.dynamiclist.RewardActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.relay.ResultCallback;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.StringHelper;
import com.sydetro.caifu.util.UrlRouter;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.MyListView;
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

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 分享动态详情：分享、评论、点赞、打赏、删除
 */

@SuppressLint("InflateParams")
public class SharedDynamicDetailActivity extends BaseActivity implements View.OnClickListener, TopicListener,
		XScrollView.IXScrollViewListener {

	/**
	 * Commission returned by ShareHelper.fetchCommission for a shared service or goods item. It
	 * stays null until that callback reports a non-empty value, and the share button attaches it
	 * to the dialog only once it is set.
	 */
	private String shareCommission;
	// 分享弹窗
	private ShareDialog shareDialog;
	// 分享详情
	private ShareData shareData = null;
	private Activity activity;
	private HttpUtils httpUtils;
	private LinearLayout loadingLayout;
	// 列表传入的动态
	private Dynamic sourceDynamic;
	// 请求分享详情获得的
	private Dynamic detail;
	/**
	 * Read from the intent extra "1". After a successful delete it picks which TopicBus type ("6"
	 * or "7") is posted and whether a result is handed back to the caller.
	 */
	private String sourceType;
	private XScrollView scrollView;
	private CommentAdapter commentAdapter;
	private DynamicUser author;
	// 动态的类型（区分那个圈子）
	private String feedType;
	/**
	 * Uid of the logged-in user, read from preferences. Empty means nobody is logged in, which
	 * hides the delete button and sends reply taps to login.
	 */
	private String currentUid = "";
	// 图片边长（屏幕宽度三等分）
	private int imageLength;
	/**
	 * Unsent comment text, keyed by the post id for a top-level comment or by the post id plus the
	 * comment id for a reply. Reopening the editor for the same target can restore the draft.
	 */
	private HashMap<String, String> commentDrafts = null;
	/**
	 * Flattened comment rows: each top-level comment followed by its replies. The adapter holds
	 * this same list, so removing an item by position changes what is displayed.
	 */
	private ArrayList<DynamicComment> comments = null;
	// 详情头部布局
	private View headerView;
	// 控件所需ID
	private ImageView headImage;
	private ImageView identityIcon;
	private TextView nickName;
	private TextView addTime;
	private TextView angelInfo;
	private TextView sharedWords;
	private LinearLayout moodLayout;
	private LinearLayout moodContentLayout;
	private TextView moodNickNameAndContent;
	private TextView moodAddress;
	private TextView deletedMoodTip;
	private LinearLayout moodAddressLayout;
	private LinearLayout cardLayout;
	private ImageView cardCover;
	private TextView cardTitle;
	private TextView cardDeletedTip;
	private LinearLayout photoLayout;
	private LinearLayout photoUserNameLayout;
	private TextView photoNickName;
	private TextView photoPubTime;
	private ImageView photoImage;
	private TextView photoDeletedTip;
	private LinearLayout serviceLayout;
	private ImageView serviceCover;
	private LinearLayout serviceContentParent;
	private TextView serviceTitle;
	private TextView servicePrice;
	private TextView serviceDeletedTip;
	private TextView goodsDeletedTip;
	private LinearLayout goodsLayout;
	private ImageView goodsCover;
	private TextView goodsName;
	private LinearLayout goodsPriceParent;
	private ImageView goodsScoreIcon;
	private TextView goodsScoreValue;
	private TextView goodsAdd;
	private TextView goodsCash;
	private TextView goodsCashValue;
	private TextView deleteButton;
	private LinearLayout likeButton;
	private LinearLayout commentButton;
	private LinearLayout rewardButton;
	// 点赞按钮的图片和文字
	private ImageView likeIcon;
	private TextView likeText;
	// 点赞，评论，打赏 ----> 显示全局布局，
	private LinearLayout allListParent;
	// 点赞的全局布局，显示单独点赞布局
	private LinearLayout likeParent;
	private TextView likeUsersName;
	private LinearLayout likeArrow;
	private View likeSpacingLine;
	// 打赏的全局布局，显示单独打赏布局 -- 整个布局全局
	private LinearLayout rewardParent;
	private HorizontalListView rewardList;
	private LinearLayout rewardArrow;
	private LinearLayout replyLayout;
	private MyListView replyList;
	private View commentSpacingLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Read before any view is bound, because bindUserInfo, the comment menus and the reply
		// listeners compare it against author and commenter uids.
		currentUid = PreferencesUtils.getString(activity, "uid");
		setContentField(R.layout.activity_shared_detail_parent_layout);
		// Must run after activity is assigned, since dpToPx is given activity.
		computeImageSize();
		// Paired with removeListener in onDestroy, so the bus stops calling into a finished
		// activity.
		TopicBus.getInstance().addListener(this);
		shareDialog = new ShareDialog(activity);
		// Fills shareTypeList once; the share button reuses it for every dialog it opens.
		loadShareTypes();
		DialogUtils.showLoadingDialog(activity, "加载中……");
	}

	@Override
	protected void onDestroy() {
		// Removing the listener before super.onDestroy stops the bus from delivering reward or
		// comment events while the activity is being torn down.
		TopicBus.getInstance().removeListener(this);
		super.onDestroy();
	}

	/**
	 * Zero means the screen width has not been read yet. Once it is set, later calls reuse it
	 * instead of querying the display again.
	 */
	int cachedScreenWidth = 0;
	// 屏幕宽度
	int screenWidth;

	// 计算图片尺寸
	private void computeImageSize() {
		if (0 == cachedScreenWidth) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			cachedScreenWidth = screenWidth;
		}
		// The 3dp gap appears twice between three images and the 10dp padding appears once on each
		// side, which is why both are doubled below.
		int imageSpacing = AppUtils.dpToPx(activity, 3.0f);
		int containerPadding = AppUtils.dpToPx(activity, 10.0f);
		// Example: on a 1080-pixel-wide screen where 3dp is 9px and 10dp is 30px, (1080 - 18 - 60)
		// / 3 gives 334 pixels per image side. Integer division drops any remainder.
		imageLength = (cachedScreenWidth - 2 * imageSpacing - 2 * containerPadding) / 3;
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 下拉刷新，重新加载详情
	 */
	@Override
	public void onRefresh() {
		// The reload is delayed 1.5 seconds on the main thread. loadShareInfo only sends the
		// request, so onLoad runs before the new data arrives; the callback rebinds everything
		// when it does.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadShareInfo();
				onLoad(scrollView);
			}
		}, 1500L);

	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		// A reward event carries the rewarded value in its tag, and an empty tag is ignored. The
		// new entry is built from the current user's stored id type and uid.
		if (message.getType() == TopicType.REWARD_FLAG_SHARE_DETAIL) {
			String value = message.getTag();
			if (!StringUtils.isEmpty(value)) {
				String type = PreferencesUtils.getString(activity, "idtype");
				String uid = PreferencesUtils.getString(activity, "uid");
				DynamicReward reward = new DynamicReward();
				if (!StringUtils.isEmpty(type)) {
					reward.type = type;
				}
				if (!StringUtils.isEmpty(uid)) {
					reward.uid = uid;
				}
				if (!StringUtils.isEmpty(value)) {
					reward.value = value;
				}
				// Inserted at index 0 so the newest reward shows first. Visibility is recomputed
				// before rebinding because the list may have just gone from empty to non-empty.
				detail.rewardList.list.add(0, reward);
				updateSectionVisibility();
				bindRewardList();
			}
			// 删除评论
		} else if (message.getType() == TopicType.DELETE_COMMENT_SHARED_DETAIL) {
			// The payload is a position in the flattened comments list, the same index the adapter
			// used to draw the row. It may therefore point at a reply rather than a top-level
			// comment.
			int position = (Integer) message.getPayload();
			if (AppUtils.isNotEmptyList(comments)) {
				comments.remove(position);
			}
			// Message 66 makes uiHandler call notifyDataSetChanged on commentAdapter so the
			// removed row disappears. detail.commentList itself is left unchanged.
			uiHandler.sendEmptyMessage(66);
		}
	}

	@Override
	protected void onViewAction(View customView) {
		super.onViewAction(customView);
		httpUtils = new HttpUtils();
		comments = new ArrayList<DynamicComment>();
		commentDrafts = new HashMap<String, String>();
		sourceDynamic = (Dynamic) getIntent().getSerializableExtra("doDynamic");
		// 分享的是服务或商品时另外请求佣金
		if (!StringUtils.isEmpty(sourceDynamic.feed_type) && "9".equals(sourceDynamic.feed_type)) {
			// Commission is requested here from the list's copy of the post, before detail has
			// loaded, and again in shareInfoCallback from the loaded detail. Whichever callback
			// returns a non-empty value last sets shareCommission.
			if ("10".equals(sourceDynamic.type) || "12".equals(sourceDynamic.type)) {
				ShareHelper.fetchCommission(activity, sourceDynamic.type, sourceDynamic.share_data.id, "",
						new ResultCallback() {

							@Override
							public void onResult(String value) {
								if (!StringUtils.isEmpty(value)) {
									shareCommission = value;
								}
							}
						});
			}
		}
		sourceType = getIntent().getStringExtra("1");
		setTitleAndAllAction("分享详情", -1, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.drawable.icon_share, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs the loaded detail. Until shareInfoCallback has stored it, a toast
				// asks the user to check the network.
				if (detail != null) {
					String feedType = detail.feed_type;
					if (!StringUtils.isEmpty(feedType)) {
						if ("9".equals(feedType)) {
							// For a post with feed type "9", a shared item that fails
							// isShareDataValid is treated as deleted and cannot be shared again.
							if (!AppUtils.isShareDataValid(detail.share_data)) {
								ToastUtils.show(activity, activity.getResources().getString(R.string.dynamic_deleted_tip));
								return;
							}
						}
						// For service or goods shares, a minimal Dynamic is bound to the dialog.
						// It holds only the commission, shared id, type and feed type, and is
						// built only once shareCommission has arrived.
						if ("10".equals(detail.type) || "12".equals(detail.type)) {
							if (!StringUtils.isEmpty(shareCommission)) {
								Dynamic one = new Dynamic();
								ShareData shareData = new ShareData();
								shareData.commission = shareCommission;
								shareData.id = detail.share_data.id;
								one.share_data = shareData;
								one.type = detail.type;
								one.feed_type = detail.feed_type;
								shareDialog.bindDynamic(one);
							}
						}
						shareDialog.setItemsAndShow(shareTypeList);
						// A new ShareActionHandler is bound to the current detail on every press,
						// so after a refresh the reloaded detail is the one shared.
						shareDialog.setShareListener(new ShareActionHandler(detail));
					}
				} else {
					ToastUtils.show(activity, "获取失败！请检查网络后重试");
				}
			}
		});
		initViews(customView);
		loadShareInfo();
	}

	@SuppressLint("InflateParams")
	private void initViews(View customView) {
		// The header is inflated without a parent and handed to the scroll view with setView.
		// Every header widget must therefore be looked up through headerView, not customView.
		headerView = LayoutInflater.from(activity).inflate(R.layout.activity_shared_dynamic_main_layout, null);
		scrollView = (XScrollView) customView.findViewById(R.id.xscroll_shared_detail);
		scrollView.setPullRefreshEnable(true);
		scrollView.setPullLoadEnable(false);
		scrollView.setAutoLoadEnable(true);
		scrollView.setIXScrollViewListener(this);
		scrollView.setRefreshTime(getTime());
		scrollView.setView(headerView);
		loadingLayout = (LinearLayout) customView.findViewById(R.id.ll_progress_loading);
		headImage = (ImageView) headerView.findViewById(R.id.iv_head_img);
		identityIcon = (ImageView) headerView.findViewById(R.id.iv_identity);
		nickName = (TextView) headerView.findViewById(R.id.tv_nick_name);
		addTime = (TextView) headerView.findViewById(R.id.tv_add_time);
		angelInfo = (TextView) headerView.findViewById(R.id.tv_angel_info);
		sharedWords = (TextView) headerView.findViewById(R.id.tv_shared_words);
		moodLayout = (LinearLayout) headerView.findViewById(R.id.ll_shared_mood_main_layout);
		moodContentLayout = (LinearLayout) headerView.findViewById(R.id.ll_mood_content_layout);
		moodNickNameAndContent = (TextView) headerView.findViewById(R.id.tv_shared_mood_nick_name_and_content);
		moodImageGrid = (MyGridView) headerView.findViewById(R.id.gv_mood_imgs);
		shortVideoLayout = (LinearLayout) headerView.findViewById(R.id.ll_shared_dynamic_detail_short_video);
		shortVideoImage = (ImageView) headerView.findViewById(R.id.iv_shared_dynamic_detail_short_video);
		// Sized to the same square edge as the grid images; bindSharedMood sets it again when it
		// shows a video.
		shortVideoImage.setLayoutParams(new RelativeLayout.LayoutParams(imageLength, imageLength));
		moodAddressLayout = (LinearLayout) headerView.findViewById(R.id.ll_shared_mood_address);
		addressLayout = (LinearLayout) headerView.findViewById(R.id.ll_address);
		moodAddress = (TextView) headerView.findViewById(R.id.tv_shared_mood_address);
		deletedMoodTip = (TextView) headerView.findViewById(R.id.tv_deleted_mood_tip);
		cardLayout = (LinearLayout) headerView.findViewById(R.id.ll_shared_card_main_layout);
		cardCover = (ImageView) headerView.findViewById(R.id.iv_shared_card_cover);
		cardTitle = (TextView) headerView.findViewById(R.id.tv_shared_card_title);
		cardDeletedTip = (TextView) headerView.findViewById(R.id.tv_deleted_card_tip);
		photoLayout = (LinearLayout) headerView.findViewById(R.id.ll_shared_photo_main_layout);
		photoUserNameLayout = (LinearLayout) headerView.findViewById(R.id.ll_shared_photo_user_name);
		photoNickName = (TextView) headerView.findViewById(R.id.tv_shared_photo_nick_name);
		photoPubTime = (TextView) headerView.findViewById(R.id.tv_shared_photo_pub_time);
		photoImage = (ImageView) headerView.findViewById(R.id.iv_shared_photo);
		photoDeletedTip = (TextView) headerView.findViewById(R.id.tv_deleted_photo_tip);
		serviceLayout = (LinearLayout) headerView.findViewById(R.id.ll_shared_service_main_layout);
		serviceCover = (ImageView) headerView.findViewById(R.id.iv_share_service_cover);
		serviceTitle = (TextView) headerView.findViewById(R.id.tv_shared_service_title);
		servicePrice = (TextView) headerView.findViewById(R.id.tv_shared_service_price);
		serviceDeletedTip = (TextView) headerView.findViewById(R.id.tv_deleted_service_tip);
		goodsLayout = (LinearLayout) headerView.findViewById(R.id.ll_shared_goods_main_layout);
		goodsCover = (ImageView) headerView.findViewById(R.id.iv_share_goods_cover);
		goodsName = (TextView) headerView.findViewById(R.id.tv_shared_goods_name);
		goodsDeletedTip = (TextView) headerView.findViewById(R.id.tv_deleted_goods_tip);
		serviceContentParent = (LinearLayout) headerView.findViewById(R.id.ll_service_content_parent);
		goodsPriceParent = (LinearLayout) headerView.findViewById(R.id.ll_goods_price_parent);
		goodsScoreIcon = (ImageView) headerView.findViewById(R.id.iv_shared_goods_score_icon);
		goodsScoreValue = (TextView) headerView.findViewById(R.id.tv_shared_goods_score_value);
		goodsAdd = (TextView) headerView.findViewById(R.id.tv_shared_goods_add);
		goodsCash = (TextView) headerView.findViewById(R.id.tv_shared_goods_cash);
		goodsCashValue = (TextView) headerView.findViewById(R.id.tv_shared_goods_cash_value);
		deleteButton = (TextView) headerView.findViewById(R.id.tv_delete);
		likeButton = (LinearLayout) headerView.findViewById(R.id.ll_like_btn);
		commentButton = (LinearLayout) headerView.findViewById(R.id.ll_comment_btn);
		rewardButton = (LinearLayout) headerView.findViewById(R.id.ll_reward_btn);
		// 点赞按钮的图片和文字
		likeIcon = (ImageView) headerView.findViewById(R.id.iv_icon_like);
		likeText = (TextView) headerView.findViewById(R.id.tv_like);
		// 点赞，评论，打赏 ----> 显示全局布局，
		allListParent = (LinearLayout) headerView.findViewById(R.id.ll_all_list_parent);
		// 点赞的全局布局，显示单独点赞布局
		likeParent = (LinearLayout) headerView.findViewById(R.id.ll_like_parent);
		likeUsersName = (TextView) headerView.findViewById(R.id.tv_like_users_name);
		likeArrow = (LinearLayout) headerView.findViewById(R.id.ll_like_arrow);
		likeSpacingLine = headerView.findViewById(R.id.line_spacing_like);
		// 打赏的全局布局，显示单独打赏布局 -- 整个布局全局
		rewardParent = (LinearLayout) headerView.findViewById(R.id.ll_reward_parent);
		rewardList = (HorizontalListView) headerView.findViewById(R.id.hl_reward);
		rewardArrow = (LinearLayout) headerView.findViewById(R.id.ll_reward_arrow);
		replyLayout = (LinearLayout) headerView.findViewById(R.id.ll_reply);
		replyList = (MyListView) headerView.findViewById(R.id.reply_list);
		commentSpacingLine = headerView.findViewById(R.id.line_spacing_comment);
	}

	// 图片组
	private MyGridView moodImageGrid;
	private LinearLayout shortVideoLayout;
	private ImageView shortVideoImage;
	private LinearLayout addressLayout;

	/**
	 * 加载详情
	 */
	private void loadShareInfo() {
		// The request carries only the post id from the intent plus the signature added by
		// RequestSigner; shareInfoCallback handles the reply.
		RequestParams params = new RequestParams();
		// 获取分享信息http
		params.addBodyParameter("hid", sourceDynamic.id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/mood/shareInfo", params,
				shareInfoCallback);
	}

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages 1 and 2 both hide the inline progress layout and the loading dialog;
			// message 66 refreshes the comment list after a deletion event.
			if (msg.what == 1) {
				loadingLayout.setVisibility(View.GONE);
				DialogUtils.dismissLoadingDialog();
			} else if (msg.what == 2) {
				loadingLayout.setVisibility(View.GONE);
				DialogUtils.dismissLoadingDialog();
			}
			// 删除评论刷新
			else if (msg.what == 66) {
				commentAdapter.notifyDataSetChanged();
			}
		}
	};

	RequestCallBack<String> shareInfoCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure leaves detail as it was. On the first load detail stays null, and
			// bindListeners never runs, so the action buttons have no listeners.
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The body is stripped of a byte-order mark and written back into responseInfo before
			// parsing.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String json = responseInfo.result;
			// handleResponse returns false when the response shows the session is no longer valid.
			// Only in that case is message 2 sent, which clears the loading UI at once.
			boolean validToken = LoginSessionHandler.handleResponse(activity, json);
			if (validToken) {
				DynamicDetailBean dynamic;
				try {
					Gson gson = new Gson();
					dynamic = gson.fromJson(json, DynamicDetailBean.class);
				} catch (JsonParseException e) {
					dynamic = null;
				}
				// A malformed body makes Gson throw JsonParseException, which becomes null here.
				// It is then reported with the same toast as a status other than 1.
				if (dynamic != null && dynamic.getStatus() == 1) {
					detail = dynamic.getData();
					if (detail != null) {
						feedType = detail.feed_type;
						// 分享的是服务或商品时另外请求佣金
						if (!StringUtils.isEmpty(detail.feed_type) && "9".equals(detail.feed_type)) {
							if ("10".equals(detail.type) || "12".equals(detail.type)) {
								ShareHelper.fetchCommission(activity, detail.type, detail.share_data.id, "",
										new ResultCallback() {

											@Override
											public void onResult(String value) {
												if (!StringUtils.isEmpty(value)) {
													shareCommission = value;
												}
											}
										});
							}
						}
						// 绑定详情
						bindDetail();
						scrollView.smoothScrollBy(0, 0);
						DialogUtils.dismissLoadingDialog();
					}
				} else {
					DialogUtils.dismissLoadingDialog();
					ToastUtils.show(activity, "获取详情失败！请检查网络后重试");
				}
			} else {
				uiHandler.sendEmptyMessage(2);
			}
			// Sent on every successful response whatever the status, so the progress layout and
			// dialog are cleared 1.5 seconds later even if an earlier branch already dismissed the
			// dialog.
			uiHandler.sendEmptyMessageDelayed(1, 1500);
		}
	};
	/**
	 * 不同的分享绑定的数据源
	 */
	private void bindUserInfo() {
		// The author comes from user_info when present, otherwise from user. bindDetail has
		// already copied user_info into user when user was null.
		author = detail.user_info;
		if (author == null) {
			author = detail.user;
		}
		if (author != null) {
			AppUtils.loadCoverImage(author.avatar, headImage, activity);
			// 用户身份标识
			DynamicHelper.loadOptionalImage(identityIcon, author.type);
			// 用户昵称
			DynamicHelper.setTextSafe(nickName, author.nick_name);
			headImage.setOnClickListener(this);
			nickName.setOnClickListener(this);
		}
		// 时间
		DynamicHelper.setTextSafe(addTime, detail.add_time);
		// 认证信息
		DynamicHelper.setOptionalTextView(detail.user.angel_info, angelInfo);
		// 分享的文字
		if (!StringUtils.isEmpty(detail.content)) {
			// Rich-text rendering happens only for non-empty content; empty content collapses the
			// view.
			sharedWords.setVisibility(View.VISIBLE);
			AppUtils.setRichText(sharedWords, detail.content, activity, "font_normal");
		} else {
			sharedWords.setVisibility(View.GONE);
		}
		// The copy/report menu is bound whether or not the text is shown. It gets the post id and
		// the author uid so the helper can compare them with currentUid.
		DynamicActions.bindCopyReportMenu(sharedWords, activity, detail.content, detail.feed_type, detail.id,
				detail.user.uid, currentUid);
		// 分享内容的差异数据源填充
		if ("9".equals(detail.feed_type)) {
			// Only posts with feed type "9" show a shared-content card. Types other than "1", "2",
			// "4", "10" and "12" bind no card and leave the card layouts untouched.
			switch (detail.type) {
			case "1":
				bindSharedMood();
				break;
			case "2":
				bindSharedPhoto();
				break;
			case "4":
				bindSharedCard();
				break;
			case "10":
				bindSharedService();
				break;
			case "12":
				bindSharedGoods();
				break;
			default:
				break;
			}
		}
		// The delete button appears, and gets its listener, only when the logged-in uid equals the
		// author's uid.
		if (!StringUtils.isEmpty(currentUid)) {
			if (currentUid.equals(author.uid)) {
				deleteButton.setVisibility(View.VISIBLE);// 本人才显示删除按钮
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirmation text depends on the feed type of the post passed in the
						// intent. Feed type "1" asks to delete the post together with its original
						// text.
						String alertMsg = sourceDynamic.feed_type.equals("1") ? "确定删除该条动态和原文?" : "确定删除该条动态?";
						DialogUtils.showAttentionDialog(activity, alertMsg, "", "");
						DialogUtils.setCallback(new DialogUtils.DialogCallback() {
							@Override
							public void onConfirmClick() {
								// Deletes using the intent's copy of the post; its id is what the
								// delete request sends.
								deleteShare(sourceDynamic);
							}

							@Override
							public void onCancleClick() {

							}
						});

					}
				});
			} else {
				deleteButton.setVisibility(View.GONE);
			}
		} else {
			deleteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 分享了心境
	 */
	private void bindSharedMood() {
		// Each card binder shows its own layout and hides the other four, so a refresh that
		// changes the type never leaves two cards visible.
		moodLayout.setVisibility(View.VISIBLE);
		cardLayout.setVisibility(View.GONE);
		photoLayout.setVisibility(View.GONE);
		serviceLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.GONE);
		// 判断心境是否存在，否则显示删除提示
		if (shareData != null && shareData.user != null) {
			// A shared item with no user is treated as deleted. The tip is shown, and content,
			// address, video and grid are all hidden.
			deletedMoodTip.setVisibility(View.GONE);
			moodContentLayout.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(shareData.mood_address)) {
				// The address row is clickable and passes the stored coordinates to
				// DynamicHelper.AddressClickListener.
				moodAddressLayout.setVisibility(View.VISIBLE);
				moodAddress.setText(shareData.mood_address);
				addressLayout.setOnClickListener(new DynamicHelper.AddressClickListener(shareData.mood_address,
						shareData.lat, shareData.lng, activity));
			} else {
				moodAddressLayout.setVisibility(View.GONE);
			}
			// The name/content text, the video and the image grid are all updated only inside the
			// is_video check. When is_video is empty, none of them is touched.
			String isTrue = shareData.is_video;
			String videoUrl = shareData.video_name;
			String videoImage = shareData.video_img;
			ArrayList<DynamicImg> imgList = shareData.img;
			ArrayList<videobean> songList = shareData.video;
			// 判断用户名和内容是否封装为一个tv
			if (!StringUtils.isEmpty(isTrue)) {
				// Nickname and content are combined into one spannable text, and only when both
				// are present. LinkMovementMethod is needed so the clickable spans in that text
				// respond to taps.
				if (!StringUtils.isEmpty(shareData.user.nick_name)
						&& !StringUtils.isEmpty(shareData.content)) {
					moodContentLayout.setVisibility(View.VISIBLE);
					moodNickNameAndContent.setText(DynamicHelper.createUserContent(activity, shareData.user,
							shareData.content, moodNickNameAndContent));

					moodNickNameAndContent.setMovementMethod(LinkMovementMethod.getInstance());
					DynamicActions.bindCopyReportMenu(moodNickNameAndContent, activity, shareData.content, "1",
							shareData.id, shareData.user.uid, currentUid);

				} else {
					moodContentLayout.setVisibility(View.GONE);
				}
				// An is_video of "2" shows the single video thumbnail and hides the grid; any
				// other non-empty value shows the grid instead.
				if ("2".equals(isTrue)) {
					shortVideoLayout.setVisibility(View.VISIBLE);
					moodImageGrid.setVisibility(View.GONE);
					deletedMoodTip.setVisibility(View.GONE);
					shortVideoImage.setLayoutParams(new RelativeLayout.LayoutParams(imageLength, imageLength));
					// 添加视频截图
					if (!StringUtils.isEmpty(videoUrl)) {
						// With a video url but no thumbnail, the error image is shown but a tap
						// still plays the video. With no url, the error image is shown and no play
						// listener is attached.
						if (!StringUtils.isEmpty(videoImage)) {
							AppUtils.loadImage(videoImage, shortVideoImage, mContext);
						} else {
							shortVideoImage.setImageResource(R.drawable.iv_error);
						}
						shortVideoLayout.setOnClickListener(new DynamicHelper.PlayMissionClickListener(activity,
								videoUrl, videoImage));
					} else {
						shortVideoImage.setImageResource(R.drawable.iv_error);
					}

				} else {
					shortVideoLayout.setVisibility(View.GONE);
					deletedMoodTip.setVisibility(View.GONE);
					// 几张图片
					if (!AppUtils.isNotEmptyList(imgList) && !AppUtils.isNotEmptyList(songList)) {
						// The grid is shown when there is at least one image or one video. Both
						// lists are merged into one grid with cells of imageLength.
						moodImageGrid.setVisibility(View.GONE);
					} else {
						moodImageGrid.setVisibility(View.VISIBLE);
						DynamicHelper.bindMergedGrid(DynamicHelper.collectImgUrls(shareData.img),
								DynamicHelper.collectVideoThumbs(shareData.video), imageLength, moodImageGrid, activity);

					}
				}
			}
		}
		// 找不到分享的数据源
		else {
			deletedMoodTip.setVisibility(View.VISIBLE);
			shortVideoLayout.setVisibility(View.GONE);
			moodContentLayout.setVisibility(View.GONE);
			moodAddressLayout.setVisibility(View.GONE);
			moodImageGrid.setVisibility(View.GONE);
		}
		// 跳转心境详情
		moodNickNameAndContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check is repeated at tap time because a refresh may have replaced shareData
				// after the listener was bound. The mood detail is started for result with request
				// code 37.
				if (shareData != null && shareData.user != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("share_data", shareData);
					AppUtils.startActivityForResultWithExtras(activity, MoodDetailActivity.class, bundle, 37);
				} else {
					ToastUtils.show(activity, "该心境已被删除!");
				}
			}
		});
	}

	/**
	 * 分享了照片
	 */
	private void bindSharedPhoto() {
		moodLayout.setVisibility(View.GONE);
		cardLayout.setVisibility(View.GONE);
		photoLayout.setVisibility(View.VISIBLE);
		serviceLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.GONE);
		// 判断数据源--相册照片是否存在
		if (shareData != null && shareData.user != null) {
			// The name row and image are shown again here because the deleted branch hides them.
			photoUserNameLayout.setVisibility(View.VISIBLE);
			photoImage.setVisibility(View.VISIBLE);
			photoDeletedTip.setVisibility(View.GONE);
			DynamicHelper.setTextSafe(photoNickName, shareData.user.nick_name);
			ArrayList<String> imgUrls = new ArrayList<String>();
			imgUrls.add(shareData.album_img);
			// The album photo handed to the photo detail screen (request code 42) has is_like
			// fixed to "0", and its uid and image are taken from the shared item.
			final AlbumPhoto album = new AlbumPhoto();
			album.id = shareData.id;
			album.is_like = "0";
			album.uid = shareData.user.uid;
			album.img = shareData.album_img;

			// The photo is a single square of imageLength, one third of the usable width.
			photoImage.setLayoutParams(new LinearLayout.LayoutParams(imageLength, imageLength));

			DynamicHelper.loadImage(activity, photoImage, shareData.album_img);
			DynamicHelper.setTextSafe(photoPubTime, shareData.add_time);
			// 跳转人主页
			photoNickName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DynamicActions.openPersonHome(shareData.user, activity);
				}
			});
			// 进入图片详情进行点赞-，评论
			photoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DynamicActions.openAlbumPhotoDetail(album, activity, 42);
				}
			});
		} else {
			// For a deleted photo, the name row, time and image are hidden and only the tip
			// remains. No click listeners are attached in this branch.
			photoPubTime.setVisibility(View.GONE);
			photoUserNameLayout.setVisibility(View.GONE);
			photoNickName.setVisibility(View.GONE);
			photoImage.setVisibility(View.GONE);
			photoDeletedTip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 分享了种文
	 */
	private void bindSharedCard() {
		moodLayout.setVisibility(View.GONE);
		cardLayout.setVisibility(View.VISIBLE);
		photoLayout.setVisibility(View.GONE);
		serviceLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.GONE);
		// 判断数据源是否存在，否则显示提示
		if (shareData != null && shareData.user != null) {
			cardCover.setVisibility(View.VISIBLE);
			cardTitle.setVisibility(View.VISIBLE);
			cardDeletedTip.setVisibility(View.GONE);
			// Only the first image in showImg is used as the cover. With an empty list, the cover
			// keeps whatever image it already had.
			if (AppUtils.isNotEmptyList(shareData.showImg)) {
				DynamicHelper.loadImage(activity, cardCover, shareData.showImg.get(0));
			}
			// 种文的标题
			DynamicHelper.setTextSafe(cardTitle, shareData.title);
		} else {
			cardCover.setVisibility(View.GONE);
			cardTitle.setVisibility(View.GONE);
			cardDeletedTip.setVisibility(View.VISIBLE);
		}
		cardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 详情
				WebParams params = new WebParams();
				// The web page is opened with the post's url and type but with the shared item's
				// id. isCollect stays false unless is_collect is exactly "1".
				params.url = detail.url;
				params.id = shareData.id;
				params.type = detail.type;
				params.isActivity = true;
				if ("1".equals(shareData.is_collect)) {
					params.isCollect = true;
				}
				IntentNavigator.openWebPage(activity, params);
			}
		});
	}

	/**
	 * 分享了服务
	 */
	private void bindSharedService() {
		serviceLayout.setVisibility(View.VISIBLE);
		moodLayout.setVisibility(View.GONE);
		cardLayout.setVisibility(View.GONE);
		photoLayout.setVisibility(View.GONE);
		goodsLayout.setVisibility(View.GONE);
		// 判断服务是否存在
		if (shareData != null && shareData.user != null) {
			// Every row hidden by the deleted branch below is made visible again, since the same
			// views are reused across refreshes.
			serviceCover.setVisibility(View.VISIBLE);
			serviceContentParent.setVisibility(View.VISIBLE);
			serviceTitle.setVisibility(View.VISIBLE);
			servicePrice.setVisibility(View.VISIBLE);
			// 服务数据源不存在的提示
			serviceDeletedTip.setVisibility(View.GONE);
			// 服务图片
			DynamicHelper.loadImage(activity, serviceCover, shareData.cover);
			// 服务的标题
			DynamicHelper.setTextSafe(serviceTitle, shareData.title);
			// The text shown with the stage tag prefers the service's own title and falls back to
			// the post's message_content.
			String articleTitle = detail.message_content;
			String serviceTitle = shareData.title;
			String stageName = shareData.code_name;
			String priceText = shareData.price;
			String priceCountText = shareData.price_count;
			// The stage tag is applied only when a stage name exists and at least one of the two
			// titles is non-empty. Otherwise the title view keeps the plain title set just above.
			if ((!StringUtils.isEmpty(articleTitle) && !StringUtils.isEmpty(stageName))
					|| (!StringUtils.isEmpty(serviceTitle) && !StringUtils.isEmpty(stageName))) {
				String title = !StringUtils.isEmpty(articleTitle) ? articleTitle : null;
				String titleValue = StringUtils.isEmpty(serviceTitle) ? title : serviceTitle;
				// this.serviceTitle names the TextView field, because the local String
				// serviceTitle declared above shadows it.
				DynamicHelper.setStageTagByType(activity, this.serviceTitle, titleValue, stageName, 0, 2);
			}
			//数字转换修改为金额显示
			if (!StringUtils.isEmpty(priceText)) {
				// "免费" (free) and the zero spellings "0", "0.0" and "0.00" all display as free.
				// Any other non-empty price is shown with a yuan sign.
				if (!"免费".equals(priceText) && !"0".equals(priceText) && !"0.0".equals(priceText)
						&& !"0.00".equals(priceText)) {
					servicePrice.setText("¥" + priceText);
					//转换
					if (!StringUtils.isEmpty(priceCountText) ) {
						// price_count must be an integer string here. Example: price "99" with
						// count "3" shows "¥99起" (from ¥99), and with count "1" shows "¥99". An
						// empty count keeps "¥99" from the line above.
						int tempPriceCount = Integer.parseInt(priceCountText);
						servicePrice.setText("¥" + priceText);
						if (tempPriceCount > 1) {
							servicePrice.setText("¥" + priceText + "起");
						}
					}
				} else {
					servicePrice.setText("免费");
				}
			} else {
				// An empty price shows "暂无价格" (no price yet).
				servicePrice.setText("暂无价格");
			}
		} else {
			serviceCover.setVisibility(View.GONE);
			serviceContentParent.setVisibility(View.GONE);
			serviceTitle.setVisibility(View.GONE);
			servicePrice.setVisibility(View.GONE);
			serviceDeletedTip.setVisibility(View.VISIBLE);
		}
		// 跳转服务详情
		serviceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the detail when the post is not a share, or when its shared data still
				// passes isShareDataValid. Tapping a deleted service does nothing.
				if (!"9".equals(feedType) || AppUtils.isShareDataValid(detail.share_data)) {
					DynamicHelper.openShareDetail(detail, activity);
				}
			}
		});

	}

	/**
	 * 分享了商品
	 */
	private void bindSharedGoods() {
		goodsLayout.setVisibility(View.VISIBLE);
		moodLayout.setVisibility(View.GONE);
		cardLayout.setVisibility(View.GONE);
		photoLayout.setVisibility(View.GONE);
		serviceLayout.setVisibility(View.GONE);
		// 判断商品是否存在
		if (shareData != null && shareData.user != null) {
			// 商品图片
			goodsCover.setVisibility(View.VISIBLE);
			goodsName.setVisibility(View.VISIBLE);
			goodsPriceParent.setVisibility(View.VISIBLE);
			goodsDeletedTip.setVisibility(View.GONE);
			DynamicHelper.loadImage(activity, goodsCover, shareData.cover);
			// 商品标题
			DynamicHelper.setTextSafe(goodsName, shareData.name);
			// The tag text uses the post's message_content and falls back to the goods name when
			// that is empty; if both are empty, null is passed.
			String articleTitle = detail.message_content;
			String goodsTitle = shareData.name;
			if (StringUtils.isEmpty(articleTitle)) {
				articleTitle = !StringUtils.isEmpty(goodsTitle) ? goodsTitle : null;
			}
			DynamicHelper.setStageTag(activity, goodsName, articleTitle, 0, 2);
			// Score and price go to bindCountViews together, which fills the score icon, score
			// value, plus sign and cash views of the price row.
			DynamicHelper.bindCountViews(shareData.score, shareData.price, goodsScoreIcon, goodsScoreValue, goodsAdd,
					goodsCash, goodsCashValue);
		} else {
			goodsCover.setVisibility(View.GONE);
			goodsName.setVisibility(View.GONE);
			goodsPriceParent.setVisibility(View.GONE);
			goodsDeletedTip.setVisibility(View.VISIBLE);
		}
		// 跳转商品详情
		goodsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As with services, a tap on a share whose item fails isShareDataValid is ignored.
				if (!"9".equals(feedType) || AppUtils.isShareDataValid(detail.share_data)) {
					DynamicHelper.openShareDetail(detail, activity);
				}
			}
		});
	}
	/**
	 * 绑定详情的点赞，打赏，评论
	 */
	public void bindDetail() {
		// The feed type from the intent's copy overwrites the server's value. Every later comment,
		// like and reward-condition request therefore sends the list's feed type.
		detail.feed_type = sourceDynamic.feed_type;
		// Must be assigned before bindUserInfo, because the card binders read shareData rather
		// than detail.share_data.
		shareData = detail.share_data;
		// Later code reads detail.user for angel_info, the copy menu and top-level comment
		// addressing, so user_info is copied in when the server sent only that.
		if (detail.user == null) {
			detail.user = detail.user_info;
		}
		// 用户图像布局
		bindUserInfo();
		// 点赞打赏是否显示布局
		updateSectionVisibility();
		// 点赞
		bindLikeState();
		// 打赏
		bindRewardList();
		// 评论
		refreshComments();
		// 打开个人主页，打赏列表等
		bindListeners();
	}

	// 赞
	boolean likeAdded = false;
	// 评论
	boolean commentAdded = false;

	// 删除分享
	public void deleteShare(Dynamic one) {
		// The post is passed as the callback's user tag, so onSuccess can read it back with
		// getUserTag after the request returns.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", one.id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/mood/delShare", params,
				new RequestCallBack<String>(one) {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(activity, "删除失败,请检查网络后重试!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String json = responseInfo.result;
						Dynamic doDynamic = (Dynamic) getUserTag();
						// The session check runs before parsing. A status other than 1 does
						// nothing visible.
						boolean validToken = LoginSessionHandler.handleResponse(activity, json);
						if (validToken) {
							Gson gson = new Gson();
							RespString response = gson.fromJson(json, RespString.class);
							if (response.getStatus() == 1) {
								ToastUtils.show(activity, "删除成功");
								// 删除数据源
								TopicMessage message = new TopicMessage();
								// With a non-empty source, the event is posted on the main thread
								// with the post id, and the deleted post is returned as
								// "delDynamic" with RESULT_OK. Sources other than "6" and "7" post
								// it with no topic type set. With no source, the screen just
								// finishes.
								if (!StringUtils.isEmpty(sourceType)) {
									switch (sourceType) {
									// 圈子
									case "6":
										message.setType(TopicType.DELETE_SHARED_DYNAMIC_ON_CULTURE_CIRCLE);
										break;
									// 用户主页
									case "7":
										message.setType(TopicType.DELETE_SHARED_DYNAMIC_ON_PERSON_HOME);
										break;
									}
									message.setTag(doDynamic.id);
									TopicBus.getInstance().postToMainThread(message);
									Intent intent = new Intent();
									intent.putExtra("delDynamic", doDynamic);
									setResult(RESULT_OK, intent);
									finish();
								} else {
									finish();
								}

							}
						}
					}
				});
	}

	// 评论
	public void sendComment(String content, boolean isReply) {
		// The body carries the feed type, the post id and the newline-normalised text. A reply
		// adds the target's uid and thread id; a top-level comment is addressed to the author and,
		// for shares, also names the shared item.
		RequestParams params = new RequestParams();
		DynamicComment comment = null;
		params.addBodyParameter("type", detail.feed_type);
		params.addBodyParameter("obj_id", detail.id);
		params.addBodyParameter("content", AppUtils.normalizeNewlines(content));
		if (isReply) {
			params.addBodyParameter("reply_uid", replyTarget.uid);
			// A reply_id of "0" marks a top-level comment, so replying to one sends its own id.
			// Replying to a reply reuses that reply's reply_id, which keeps every reply attached
			// to the thread's first comment. Example: replying to comment 7 (reply_id "0") sends
			// 7, and replying to comment 9 whose reply_id is "7" also sends 7.
			if (replyTarget.reply_id.equals("0")) {
				params.addBodyParameter("reply_id", replyTarget.id);
			} else {
				params.addBodyParameter("reply_id", replyTarget.reply_id);
			}
			// The target comment becomes the callback's user tag, so the matching draft key can be
			// rebuilt on success; a null tag means a top-level comment.
			comment = replyTarget;
		} else {
			params.addBodyParameter("reply_uid", detail.user.uid);
			// share_type and share_id are sent only when the intent's post is a share ("9").
			if (!StringUtils.isEmpty(sourceDynamic.feed_type) && sourceDynamic.feed_type.equals("9")) {
				params.addBodyParameter("share_type", detail.type);
				params.addBodyParameter("share_id", detail.share_data.id);
			}
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/feed/addComment", params,
				new RequestCallBack<String>(comment) {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(activity, "评论失败,请检查网络后重试!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String json = responseInfo.result;
						boolean validToken = LoginSessionHandler.handleResponse(mContext, json);
						if (validToken) {
							DynamicComment comment = (DynamicComment) getUserTag();
							if (AppUtils.isValidJson(json)) {
								Gson gson = new Gson();
								DynamicCommentBean response = null;
								try {
									response = gson.fromJson(json, DynamicCommentBean.class);
								} catch (JsonParseException e) {
									return;
								}
								if (response != null && response.getStatus() == 1) {
									ArrayList<DynamicComment> list = response.getData().list;
									// Drafts are cleared by the same keys that showCommentDialog's
									// dismiss stores them under: the post id alone, or the post id
									// followed by the comment id. Post "55" and comment "7" give
									// the key "557".
									if (comment == null) {
										commentDrafts.remove(detail.id);
									} else {
										commentDrafts.remove(detail.id + comment.id);
									}
									if (detail.commentList != null) {
										if (AppUtils.isNotEmptyList(list)) {
											AppUtils.hideSoftKeyboard(activity);
											// The server's returned list replaces the whole
											// comment list rather than being appended. The UI is
											// rebuilt only when that list is non-empty and
											// commentList already exists.
											detail.commentList.list = list;
											ToastUtils.show(mContext, "评论成功");
											updateSectionVisibility();
											refreshComments();
											commentAdded = true;
										}
									}
								}
							}
						}
					}

				});

	}

	// 赞
	public void sendLike() {
		// Liking sends only the feed type and the post id; this screen has no unlike path.
		RequestParams params = new RequestParams();
		// 数据源的类型
		params.addBodyParameter("type", detail.feed_type);
		params.addBodyParameter("id", detail.id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/center/like", params,
				new RequestCallBack<String>(detail) {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(activity, "喜欢失败,请检查网络后重试!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String json = responseInfo.result;
						// Parsing happens before the session check, so a body Gson cannot read
						// returns silently without calling handleResponse.
						Gson gson = new Gson();
						RespString response = null;
						try {
							response = gson.fromJson(json, RespString.class);
						} catch (JsonParseException e) {
							return;
						}
						boolean validToken = LoginSessionHandler.handleResponse(mContext, json);
						if (validToken) {
							if (response != null && response.getStatus() == 1) {
								allListParent.setVisibility(View.VISIBLE);
								likeParent.setVisibility(View.VISIBLE);
								// On success the button is disabled and switched to the liked icon
								// and text right here, before the like list is updated.
								likeButton.setClickable(false);
								likeButton.setEnabled(false);
								// 设置图片
								likeIcon.setImageResource(R.drawable.icon_dynamic_liked);
								likeText.setText(mContext.getResources().getString(R.string.text_yi_zan));
								likeText.setTextColor(activity.getResources().getColor(R.color.tv_full_text_color));
								// The new Like is built from the current user's stored profile, so
								// the name line can show it without reloading.
								String uid = PreferencesUtils.getString(activity, "uid");
								String nick = PreferencesUtils.getString(activity, "nickname");
								String url = PreferencesUtils.getString(activity, "user_icon_url");
								String type = PreferencesUtils.getString(activity, "idtype");
								Like userLike = new Like();
								userLike.uid = uid;
								userLike.nick_name = nick;
								userLike.avatar = url;
								userLike.type = type;
								try {
									if (detail.likeList != null) {
										// A like list object with no inner list gets an empty one.
										// If detail.likeList itself is null, nothing is added and
										// the sections are not rebound.
										if (detail.likeList.list == null) {
											detail.likeList.list = new ArrayList<Like>();
										}
										// Prepended so the current user's name comes first in the
										// like text.
										detail.likeList.list.add(0, userLike);
										updateSectionVisibility();
										bindLikeState();
										likeAdded = true;

									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
	}

	// 点赞
	boolean liked = false;

	/**
	 * liked is set when currentUid appears among the loaded likers or when the server marks
	 * is_like "1". Both checks are needed because the loaded list can be shorter than
	 * likeList.size.
	 */
	public void bindLikeState() {
		if (AppUtils.isNotEmptyList(detail.likeList.list)) {
			for (Like like : detail.likeList.list) {
				if (!StringUtils.isEmpty(currentUid) && currentUid.equals(like.uid)) {
					liked = true;
				}
			}
		}
		if ("1".equals(detail.is_like)) {
			liked = true;
		}
		// setLikedState receives the combined flag; bindLikeList then rebuilds the name line from
		// the same list.
		DynamicHelper.setLikedState(likeButton, likeIcon, likeText, liked, activity);
		bindLikeList();
	}

	/**
	 * 绑定打赏列表的和跳转打赏列表
	 */
	private void bindRewardList() {
		// Both showing the rewards and wiring the reward rows are left to DynamicHelper, which is
		// given the whole detail.
		DynamicHelper.showRewardListByList(detail, rewardParent, rewardList, activity);
	}

	private void refreshComments() {
		bindCommentList();
	}

	/**
	 * 根据点赞、打赏、评论是否为空切换各区域显示
	 */
	private void updateSectionVisibility() {
		// Each branch covers one of the eight empty/non-empty combinations of likes, rewards and
		// comments. The like divider shows only when likes are the only section, and the comment
		// divider only when comments appear without rewards. The rewards-only branch leaves both
		// dividers as they were.
		if (AppUtils.isNotEmptyList(detail.likeList.list) && !AppUtils.isNotEmptyList(detail.rewardList.list)
				&& !AppUtils.isNotEmptyList(detail.commentList.list)) {
			allListParent.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.VISIBLE);
			likeSpacingLine.setVisibility(View.VISIBLE);
			rewardParent.setVisibility(View.GONE);
			replyLayout.setVisibility(View.GONE);
		} else if (!AppUtils.isNotEmptyList(detail.likeList.list) && AppUtils.isNotEmptyList(detail.rewardList.list)
				&& !AppUtils.isNotEmptyList(detail.commentList.list)) {
			allListParent.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.GONE);
			rewardParent.setVisibility(View.VISIBLE);
			replyLayout.setVisibility(View.GONE);
		} else if (!AppUtils.isNotEmptyList(detail.likeList.list) && !AppUtils.isNotEmptyList(detail.rewardList.list)
				&& AppUtils.isNotEmptyList(detail.commentList.list)) {
			allListParent.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.GONE);
			rewardParent.setVisibility(View.GONE);
			replyLayout.setVisibility(View.VISIBLE);
			commentSpacingLine.setVisibility(View.VISIBLE);
		} else if (AppUtils.isNotEmptyList(detail.likeList.list) && AppUtils.isNotEmptyList(detail.rewardList.list)
				&& !AppUtils.isNotEmptyList(detail.commentList.list)) {
			allListParent.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.VISIBLE);
			likeSpacingLine.setVisibility(View.GONE);
			rewardParent.setVisibility(View.VISIBLE);
			replyLayout.setVisibility(View.GONE);
		} else if (AppUtils.isNotEmptyList(detail.likeList.list) && !AppUtils.isNotEmptyList(detail.rewardList.list)
				&& AppUtils.isNotEmptyList(detail.commentList.list)) {
			allListParent.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.VISIBLE);
			likeSpacingLine.setVisibility(View.GONE);
			rewardParent.setVisibility(View.GONE);
			replyLayout.setVisibility(View.VISIBLE);
			commentSpacingLine.setVisibility(View.VISIBLE);
		} else if (!AppUtils.isNotEmptyList(detail.likeList.list) && AppUtils.isNotEmptyList(detail.rewardList.list)
				&& AppUtils.isNotEmptyList(detail.commentList.list)) {
			allListParent.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.GONE);
			rewardParent.setVisibility(View.VISIBLE);
			replyLayout.setVisibility(View.VISIBLE);
			commentSpacingLine.setVisibility(View.GONE);
		} else if (AppUtils.isNotEmptyList(detail.likeList.list) && AppUtils.isNotEmptyList(detail.rewardList.list)
				&& AppUtils.isNotEmptyList(detail.commentList.list)) {
			allListParent.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.VISIBLE);
			rewardParent.setVisibility(View.VISIBLE);
			replyLayout.setVisibility(View.VISIBLE);
			likeSpacingLine.setVisibility(View.GONE);
			commentSpacingLine.setVisibility(View.GONE);
		} else if (!AppUtils.isNotEmptyList(detail.likeList.list) && !AppUtils.isNotEmptyList(detail.rewardList.list)
				&& !AppUtils.isNotEmptyList(detail.commentList.list)) {
			// Only the outer block is hidden; the inner sections keep their last visibility until
			// an event makes a list non-empty and this method runs again.
			allListParent.setVisibility(View.GONE);
		}
	}

	/**
	 * Filled by loadShareTypes and passed to the dialog each time it is shown.
	 */
	private List<ShareBeans> shareTypeList = new ArrayList<ShareBeans>();
	/**
	 * The seven menu ids requested from ShareMenuRegistry; the registry decides which entries they
	 * map to.
	 */
	private int[] shareTypeIds = new int[] { 0, 1, 2, 3, 4, 5, 6 };

	private void loadShareTypes() {
		shareTypeList.clear();
		shareTypeList.addAll(ShareMenuRegistry.getInstance().getShareBeans(shareTypeIds));
	}

	/**
	 * Only the outward share targets do anything. Save, refresh, delete, copy and collect are
	 * empty, so those entries have no effect from this screen.
	 */
	private class ShareActionHandler implements ShareActionListener {
		private Dynamic sharedDynamic;

		private ShareActionHandler(Dynamic dynamic) {
			sharedDynamic = dynamic;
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
		public void shareCopy() {
		}

		@Override
		public void shareCollect(int type) {
		}

		@Override
		public void shareToWXFriend() {
			// Each target passes the post title, its type parsed with Integer.valueOf (so the type
			// must be numeric), a channel number specific to that method (1, 2, 3, 8, 7, 9 or 5)
			// and the shared item's id.
			ShareHelper.shareForeignContent(activity, sharedDynamic.title, Integer.valueOf(sharedDynamic.type), 1,
					sharedDynamic.share_data.id);
		}

		@Override
		public void shareToWXCircle() {
			ShareHelper.shareForeignContent(activity, sharedDynamic.title, Integer.valueOf(sharedDynamic.type), 2,
					sharedDynamic.share_data.id);
		}

		@Override
		public void shareToWeiBo() {
			ShareHelper.shareForeignContent(activity, sharedDynamic.title, Integer.valueOf(sharedDynamic.type), 3,
					sharedDynamic.share_data.id);
		}

		@Override
		public void shareToQQZone() {
			ShareHelper.shareForeignContent(activity, sharedDynamic.title, Integer.valueOf(sharedDynamic.type), 8,
					sharedDynamic.share_data.id);
		}

		@Override
		public void shareToQQ() {
			ShareHelper.shareForeignContent(activity, sharedDynamic.title, Integer.valueOf(sharedDynamic.type), 7,
					sharedDynamic.share_data.id);
		}

		@Override
		public void shareToFriend() {
			// Sharing to a friend or to a dynamic needs a login token; without one, the login
			// screen opens instead.
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else {
				ShareHelper.shareForeignContent(activity, sharedDynamic.title, Integer.valueOf(sharedDynamic.type), 9,
						sharedDynamic.share_data.id);
			}
		}

		@Override
		public void shareToDynamic() {
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else {
				ShareHelper.shareForeignContent(activity, sharedDynamic.title, Integer.valueOf(sharedDynamic.type), 5,
						sharedDynamic.share_data.id);
			}
		}
	}

	/**
	 * 绑定点赞的列表，单击事件跳转点赞列表
	 */
	public void bindLikeList() {
		// Builds a "name， name已赞" line (已赞 meaning liked) where each name is a clickable span that
		// opens that user's home.
		if (detail.likeList.list != null && detail.likeList.list.size() > 0) {
			likeParent.setVisibility(View.VISIBLE);
			likeArrow.setVisibility(View.VISIBLE);
			ArrayList<Like> likes = detail.likeList.list;
			String otherLikes = "";
			int count = 0;
			// Names are added while the running text plus the next name stays under 28 characters.
			// The two-character "， " separator is not counted in the test.
			final int LIMIT_LENGTH = 14;
			boolean insufficient = false;
			for (int i = 0, length = likes.size(); i < length; i++) {
				// Example: "Alice" and "Bob" give "Alice， Bob" (10 characters). If a third name
				// would bring 10 plus its length to 28 or more, insufficient is set, and that name
				// and every later one are left out.
				if (otherLikes.length() + likes.get(i).nick_name.length() >= LIMIT_LENGTH * 2) {
					insufficient = true;
					break;
				}
				otherLikes = (i == 0) ? (otherLikes + likes.get(i).nick_name) : (otherLikes + "， " + likes
						.get(i).nick_name);
				count++;
			}
			SpannableStringBuilder builder = new SpannableStringBuilder();
			String alreadyLike;
			// When every loaded name fit and the server total (likeList.size, parsed as an int) is
			// no larger than the loaded count, the line ends in "已赞". Otherwise it ends in "等N人已赞"
			// (N people liked), using the server total when it is larger. Example: three loaded
			// likers with size "10" give "Alice， Bob， Cy等10人已赞".
			if (insufficient == false && Integer.parseInt(detail.likeList.size) <= likes.size()) {
				builder.append(otherLikes + "已赞");
				alreadyLike = "已赞";
			} else {
				if (Integer.parseInt(detail.likeList.size) > likes.size()) {
					builder.append(otherLikes + "等" + detail.likeList.size + "人已赞");
					alreadyLike = "等" + detail.likeList.size + "人已赞";
				} else {
					builder.append(otherLikes + "等" + likes.size() + "人已赞");
					alreadyLike = "等" + likes.size() + "人已赞";
				}
				likeArrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!AppUtils.isDoubleClick()) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("doDynamic", detail);
							AppUtils.startNewTaskWithExtras(activity, LikeListActivity.class, bundle);
						}
					}
				});
			}
			// 跳转点赞列表
			likeArrow.setOnClickListener(new DynamicHelper.LikeListClickListener(activity, detail));
			// span is built the same way as otherLikes, name plus the two-character separator, so
			// each span starts exactly where its name starts. Only the first count names, the ones
			// actually written, get spans.
			String span = "";
			for (int i = 0; i < count; i++) {
				Like like = likes.get(i);
				DynamicUser user = new DynamicUser();
				user.nick_name = like.nick_name;
				user.uid = like.uid;
				user.avatar = like.avatar;
				builder.setSpan(new UserNameSpan(0, user, detail), span.length(), span.length() + user.nick_name.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				span = span + user.nick_name + "， ";
			}
			// The trailing suffix, from the end of the names to the end of the text, is coloured
			// separately so it does not take the nickname colour.
			SpannableStringBuilder result = new SpannableStringBuilder(builder);
			result.setSpan(new ForegroundColorSpan(
					activity.getResources().getColor(R.color.dynamic_text_color_black)), otherLikes.length(),
					otherLikes.length() + alreadyLike.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			likeUsersName.setText(result);
			// LinkMovementMethod is what lets the per-name ClickableSpans receive taps.
			likeUsersName.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			likeParent.setVisibility(View.GONE);
		}
	}

	/**
	 * The server decides whether rewarding is allowed. The status and message are read from the
	 * raw JSON before any bean parsing.
	 */
	public void checkRewardCondition() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("obj_id", detail.id);
		params.addBodyParameter("type", detail.feed_type);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/common/condition", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(activity, "您的网络断开，请检查网络!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String json = responseInfo.result;
						int status = 0;
						String msg = "";
						// An empty or non-JSON body does nothing. If the status or message keys
						// are missing, status stays 0 and the message stays empty, which falls
						// through to the final toast branch.
						if (!StringUtils.isEmpty(json) && AppUtils.isValidJson(json)) {
							try {
								JSONObject jsonObject = new JSONObject(json);
								status = jsonObject.getInt("status");
								msg = jsonObject.getString("message");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Status 1 opens the reward screen for result with request code 66,
							// passing the condition, the post and a flag string. Status 2 opens
							// the certification dialog, 3 shows the server message in UrlRouter's
							// dialog, and any other status shows the message as a toast.
							if (status == 1) {
								Gson gson = new Gson();
								RewardCondition rewardCondition = gson.fromJson(json, RewardConditionBean.class)
										.getData();
								Bundle bundle = new Bundle();
								bundle.putSerializable("rewardCondition", rewardCondition);
								bundle.putSerializable("doDynamic", detail);
								bundle.putString("reward_flag", "reward_flag_share_detail");
								AppUtils.startActivityForResultWithExtras(activity, RewardActivity.class, bundle, 66);
							} else if (status == 2) {
								// 判断是否实名认证
								DynamicActions.showCertifyDialog(activity);
							} else if (status == 3) {
								UrlRouter.showMeriValueDialog(activity, msg);
							} else {
								ToastUtils.show(activity, msg);
							}
						}
					}
				});
	}

	/**
	 * 显示评论对话框
	 */
	public void showCommentDialog() {
		// The editor receives the draft map, the post and the current reply target, so it can
		// prefill text saved under the matching key.
		CaifuEditDialog editDialog = new CaifuEditDialog(activity, commentDrafts, detail, replyTarget);
		editDialog.setOnSendListener(new CaifuEditDialog.OnSendListener() {

			@Override
			public void onSend(String content) {
				// replyMode is read at send time, so it must be set before the dialog is shown.
				// The comment button clears it and the reply paths set it.
				sendComment(content, replyMode);
			}

			@Override
			public void dismiss(String content) {
				// On dismiss, the editor text is stored as a draft under the same key that
				// sendComment clears on success.
				if (replyTarget != null) {
					commentDrafts.put(detail.id + replyTarget.id, content);
				} else {
					commentDrafts.put(detail.id, content);
				}
			}
		});
		editDialog.show();
	}

	/**
	 * Called after every detail load, so the reward arrow listener is replaced with one holding
	 * the new detail.
	 */
	public void bindListeners() {
		likeButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		rewardButton.setOnClickListener(this);
		// 打开打赏用户的主页
		rewardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each reward row opens the home of the user attached to that reward item.
				DynamicReward reward = (DynamicReward) parent.getAdapter().getItem(position);
				DynamicActions.openPersonHome(reward.user, activity);
			}
		});
		// 打赏列表箭头按钮跳转打赏列表
		rewardArrow.setOnClickListener(new DynamicHelper.RewardListClickListener(activity, detail));
	}

	/**
	 * Always set as a pair: false and null for a top-level comment from the comment button, true
	 * and the tapped comment for a reply.
	 */
	private boolean replyMode = false;
	private DynamicComment replyTarget = null;

	// 回复
	public class ReplyClickListener implements View.OnClickListener {
		DynamicComment comment;
		DynamicUser user;

		public ReplyClickListener(DynamicUser user, DynamicComment comment) {
			this.user = user;
			this.comment = comment;
		}

		/**
		 * A reply needs a login token and a non-empty currentUid. Tapping your own comment does
		 * nothing, and a tap while DynamicActions.menuOpen is set is ignored.
		 */
		@Override
		public void onClick(View v) {
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}else {
				if (StringUtils.isEmpty(currentUid)) {
					activity.startActivity(new Intent(activity, LoginActivity.class));
				} else if (!AppUtils.isDoubleClick()) {
					if (comment != null && !comment.uid.equals(currentUid)) {
						if (!DynamicActions.menuOpen) {
							replyTarget = comment;
							replyMode = true;
							showCommentDialog();
						}
					}
				}
			}
		}
	}

	/**
	 * The like, comment and reward buttons each send users without a token to login first. The
	 * head image and the nickname both open the author's home.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_like_btn:
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
				break;
			}
			if (!AppUtils.isDoubleClick()) {
				// Each action goes ahead only when canOpenDynamic returns false for the detail.
				if (!DynamicActions.canOpenDynamic(detail, activity)) {
					// A like request is sent only if neither the local liked flag nor the server's
					// is_like shows an existing like.
					if (!liked && !"1".equals(detail.is_like)) {
						sendLike();
					}
				}
			}
			break;
		case R.id.ll_comment_btn:
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
				break;
			}
			// Commenting also requires checkBindPhone to pass, unlike liking and rewarding.
			if (DialogUtils.checkBindPhone(activity)) {
				if (!AppUtils.isDoubleClick()) {
					if (!DynamicActions.canOpenDynamic(detail, activity)) {
						replyMode = false;
						replyTarget = null;
						showCommentDialog();
					}
				}
			}
			break;
		case R.id.ll_reward_btn:
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
				break;
			}
			if (!DynamicActions.canOpenDynamic(detail, activity)) {
				checkRewardCondition();
			}
			break;
		case R.id.iv_head_img:
			DynamicActions.openPersonHome(author, activity);
			break;
		case R.id.tv_nick_name:
			DynamicActions.openPersonHome(author, activity);
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the flattened list in place so the list object the adapter holds stays the same.
	 * Example: comment A with replies A1 and A2, followed by comment B, gives the rows A, A1, A2,
	 * B.
	 */
	public void bindCommentList() {
		comments.clear();
		if (detail.commentList != null && AppUtils.isNotEmptyList(detail.commentList.list)) {
			replyList.setVisibility(View.VISIBLE);
			for (DynamicComment comment : detail.commentList.list) {
				comments.add(comment);
				// reply_list is iterated directly, so every top-level comment must carry a
				// non-null reply_list.
				for (DynamicComment reply : comment.reply_list) {
					comments.add(reply);
				}
			}
			// A new adapter is created on each rebuild, and uiHandler's message 66 acts on
			// whichever adapter was set last.
			commentAdapter = new CommentAdapter(mContext, comments);
			replyList.setAdapter(commentAdapter);
		} else {
			replyList.setVisibility(View.GONE);
		}
	}

	/**
	 * Adapter over the activity's flattened comments list. Each row is a single TextView whose
	 * text is built from spans.
	 */
	public class CommentAdapter extends BaseAdapter {
		class CommentViewHolder {
			TextView contentView;
		}

		private Context context;
		private ArrayList<DynamicComment> comments;

		public CommentAdapter(Context context, ArrayList<DynamicComment> comments) {
			this.comments = comments;
			this.context = context;
		}

		public DynamicComment getComment(int position) {
			return comments.get(position);
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return getComment(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the list relies on positions only.
			return 0;
		}

		/**
		 * Rows are recycled through CommentViewHolder, and the text, movement method and click
		 * listener are set again on every bind.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			CommentViewHolder holder;
			DynamicComment comment = comments.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.reply_list_item, null);
				holder = new CommentViewHolder();
				holder.contentView = (TextView) convertView.findViewById(R.id.reply_all_tv);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			SpannableStringBuilder builder = new SpannableStringBuilder();
			SpannableString commentBuilder;
			if (comment != null && comment.user != null) {
				// A user with neither uid nor nickname is replaced by a placeholder named "(null)"
				// so the name span has text. The replacement is written into the comment object
				// itself.
				if (TextUtils.isEmpty(comment.user.uid) && TextUtils.isEmpty(comment.user.nick_name)) {
					comment.user = new DynamicUser();
					comment.user.nick_name = "(null)";
				}
				// A reply_id of "0" marks a top-level comment, drawn as "name: content". Anything
				// else is a reply, drawn as "name 回复 target: content", where 回复 means reply.
				if ("0".equals(comment.reply_id)) {
					
					holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
					String content = StringHelper.toHtmlText(comment.content);
					int textSize = AppUtils.getTextHeight(context.getResources().getDimension(R.dimen.font_size));
					Spanned html = Emoticon.parseHtmlSized(content, context, textSize);
					commentBuilder = AppUtils.buildLinkedText(context, html);

					// Hashtags in the content are linkified on the built text before that text is
					// appended.
					AppUtils.linkifyHashtags(commentBuilder, content, mContext, holder.contentView, null);
					// 评论人
					UserNameSpan firstUser = new UserNameSpan(0, comment.user, comment);
					// With an empty nickname nothing is appended, so the row's text is empty.
					if (!TextUtils.isEmpty(comment.user.nick_name)) {
						builder.append(comment.user.nick_name).append(": ");
						builder.setSpan(firstUser, 0, comment.user.nick_name.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						builder.append(commentBuilder);
						builder.setSpan(null, comment.user.nick_name.length() + ": ".length(), builder.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					holder.contentView.setText(builder);
					holder.contentView.setOnClickListener(new ReplyClickListener(comment.user, comment));

				} else {
					// The reply target gets the same "(null)" placeholder when it is missing or
					// has neither uid nor nickname, so its name can be appended below.
					if (comment.reply_user == null || (TextUtils.isEmpty(comment.reply_user.uid)
							&& TextUtils.isEmpty(comment.reply_user.nick_name))) {
						comment.reply_user = new DynamicUser();
						comment.reply_user.nick_name = "(null)";
					}
					holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
					String content = StringHelper.toHtmlText(comment.content);
					int textSize = AppUtils.getTextHeight(context.getResources().getDimension(R.dimen.font_small));
					Spanned html = Emoticon.parseHtmlSized(content, context, textSize);
					commentBuilder = AppUtils.buildLinkedText(context, html);
					UserNameSpan firstUser = new UserNameSpan(0, comment.user, comment);
					// Three spans are used: the commenter's name opens their home, the 回复 word
					// (type 1) starts a reply to this comment, and the target's name opens the
					// target's home.
					UserNameSpan secondUser = new UserNameSpan(1, comment.user, comment);
					UserNameSpan thirdUser = new UserNameSpan(0, comment.reply_user, comment);
					AppUtils.linkifyHashtags(commentBuilder, content, mContext, holder.contentView, null);
					if (!TextUtils.isEmpty(comment.user.nick_name)) {
						builder.append(comment.user.nick_name);
						builder.setSpan(firstUser, 0, comment.user.nick_name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						builder.append(" 回复 ");
						// Example: for "Ann" replying to "Bo", the text is "Ann 回复 Bo: hi". The
						// first span covers 0–3, the second 4–6 (the 回复 word) and the third 7–10
						// ("Bo:"), and the content starts at 11.
						builder.setSpan(secondUser, comment.user.nick_name.length() + " ".length(), comment.user.nick_name
								.length() + " 回复".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						builder.append(comment.reply_user.nick_name).append(": ");
						builder.setSpan(thirdUser, comment.user.nick_name.length() + " 回复 ".length(), comment.user.nick_name
								.length()
								+ " 回复 ".length() + comment.reply_user.nick_name.length() + ":".length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						builder.append(commentBuilder);
						builder.setSpan(null, comment.user.nick_name.length() + " 回复 ".length()
								+ comment.reply_user.nick_name.length() + ": ".length(), builder.length(),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					holder.contentView.setText(builder);
					// A tap elsewhere in the row also starts a reply through ReplyClickListener.
					// The comment menu bound next gets this row's position together with the
					// comment.
					holder.contentView.setOnClickListener(new ReplyClickListener(comment.user, comment));
				}
				// 绑定评论的菜单
				DynamicActions.bindCommentMenu(holder.contentView, activity, comment.content, "11", comment.id,
						comment.user.uid, currentUid, position, "6", comment);
			}
			return convertView;
		}
	}

	/**
	 * Clickable nickname span used in both the like line and the comment rows. Type 0 opens the
	 * user's home; any other type starts a reply to the stored comment.
	 */
	private class UserNameSpan extends ClickableSpan {
		DynamicComment comment;
		DynamicUser user;
		int type;
		Dynamic dynamic;

		/**
		 * Comment rows use this constructor. The like line passes the post instead, which leaves
		 * comment null.
		 */
		private UserNameSpan(int type, DynamicUser user, DynamicComment comment) {
			this.type = type;
			this.user = user;
			this.comment = comment;
		}

		private UserNameSpan(int type, DynamicUser user, Dynamic dynamic) {
			this.type = type;
			this.user = user;
			this.dynamic = dynamic;
		}

		@Override
		public void onClick(View widget) {
			if (!AppUtils.isDoubleClick()) {
				if (type == 0) {
					DynamicActions.openPersonHomeIf(user, activity, false);
				} else {
					// A reply through a span requires a token, a uid and a bound phone. On the
					// like line (no comment) or on your own comment, nothing opens.
					if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
						activity.startActivity(new Intent(activity, LoginActivity.class));
					} else {
						if (StringUtils.isEmpty(currentUid)) {
							activity.startActivity(new Intent(activity, LoginActivity.class));
						} else if (DialogUtils.checkBindPhone(activity)) {
							if (comment != null && !comment.uid.equals(currentUid)) {
								replyTarget = comment;
								replyMode = true;
								showCommentDialog();
							}
						}
					}
				}
			}
		}

		/**
		 * Type 0 is coloured as a nickname and other types with the popup text colour, both at the
		 * normal font size and without the default link underline.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			if (type == 0) {
				ds.setColor(activity.getResources().getColor(R.color.tv_nick_name_color));
			} else {
				ds.setColor(activity.getResources().getColor(R.color.pop_text_color));
			}
			ds.setTextSize(activity.getResources().getDimension(R.dimen.font_size));
			ds.setUnderlineText(false);
		}
	}

}
