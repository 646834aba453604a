/*
 * Shows the detail page of one mood post and lets the user like, comment, reply, delete and open
 * pictures. initViews reads the "share_data" extra and posts its id to mood/info. MoodInfoCallback
 * stores the returned Dynamic, and refreshDynamicViews rebuilds the main content, the like and
 * reward grids and the flattened comment list from it. Comment rows, the comment button and the
 * send button talk through the shared fields replyTarget and isReply: listeners set them,
 * sendComment or deleteComment read them, and the reply callbacks clear them. Every request needs
 * httpUtils from initViews, and all but the first also need dynamic to be loaded.
 */
package com.sydetro.caifu.ui.found.dynamiclist;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.ImageGridAdapter;
import com.sydetro.caifu.adapter.RewardAdapter;
import com.sydetro.caifu.adapter.emoji.EmojiPagerAdapter;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.Like;
import com.sydetro.caifu.bean.culturearea.ShareData;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.DateFormatUtils;
import com.sydetro.caifu.showpager.PictureShowActivity;
import com.sydetro.caifu.ui.base.BaseSherlockActivity;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.Timer;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.DynamicAddress;
import com.sydetro.caifu.bean.culturearea.DynamicCommentBean;
import com.sydetro.caifu.bean.culturearea.DynamicDetailBean;
import com.sydetro.caifu.bean.culturearea.RewardConditionBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.EmojiListener;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.UrlRouter;
import java.util.TimerTask;
import com.sydetro.caifu.bean.culturearea.DynamicCommentList;
import com.sydetro.caifu.util.EmojiInsertListener;

public class DynamicMoodActivity extends BaseSherlockActivity {

	private final String logTag = "DynamicMoodActivity";

	PopupWindow morePopup;

	/**
	 * 点赞列表展开按钮
	 */
	Button morePraiseButton;
	/**
	 * 打赏列表展开按钮
	 */
	Button moreRewardButton;
	/**
	 * 点赞列表
	 */
	MyGridView praiseGrid;
	/**
	 * 打赏列表
	 */
	MyGridView rewardGrid;
	/**
	 * 评论列表
	 */
	MyListView replyList;
	/**
	 * 删除按钮
	 */
	TextView deleteText;
	/**
	 * Made visible by showMainContent; tapping it opens the reply popup for a top-level comment on
	 * the mood itself.
	 */
	RelativeLayout commentButton;
	/**
	 * 评论按钮展开的评论框布局
	 */
	private View replyView;
	/**
	 * 评论输入框
	 */
	EditText replyEdit;
	/**
	 * Assigned only when showReplyPopup builds a new popup, so it stays null until the popup has
	 * been opened once.
	 */
	ViewPager emojiPager;
	/**
	 * 表情框底部点所处的父布局
	 */
	private LinearLayout pointsLayout;
	/**
	 * Hidden each time the popup is shown; PicSwitchClickListener toggles it and EditTouchListener
	 * hides it again.
	 */
	LinearLayout emojiLayout;
	private EmojiPagerAdapter emojiAdapter;

	/**
	 * Filled from the "uid" preference in initViews; it is compared with the post owner and with
	 * comment authors to decide when delete options appear.
	 */
	String currentUid = "";
	/**
	 * Its inner refreshable ScrollView is the view that ScrollToTopTask scrolls.
	 */
	PullToRefreshScrollView refreshScroll;
	LinearLayout progressLayout;
	ImageView avatarImage;
	LinearLayout sendItemLayout;
	TextView nickText;
	TextView operationMsgText;
	TextView headText;
	TextView timeText;
	LinearLayout contentLayout;
	/**
	 * showPictures fills either the single image or the grid, depending on the picture count.
	 */
	ImageView picOneImage;
	MyGridView picGrid;
	TextView fromAddrText;
	LinearLayout topicFromLayout;
	TextView topicDetailText;
	TextView topicFromText;
	LinearLayout stageLayout;
	ImageView stageIcon;
	TextView stageNameText;
	TextView stageUserNumText;
	TextView stageTopicNumText;
	/**
	 * showMainContent sets each of these share views to GONE.
	 */
	LinearLayout shareLayout;
	TextView shareHeadText;
	TextView shareDetailText;
	MyGridView sharePicGrid;
	ImageView sharePicOne;
	TextView shareFromAddr;
	LinearLayout shareFromStage;
	TextView shareStageName;
	LinearLayout evaluateLayout;
	/**
	 * 点赞、打赏布局
	 */
	private RelativeLayout praiseLayout;
	/**
	 * Shown only when the reward list is non-empty; it becomes clickable only when there are more
	 * than 6 entries.
	 */
	private RelativeLayout rewardLayout;
	/**
	 * 显示点赞、评论、打赏的直线
	 */
	private View line1;
	private View line2;
	/**
	 * Created in initViews; each request method sends through it, so none of them may run before
	 * initViews.
	 */
	private HttpUtils httpUtils;

	// 点赞
	private ImageGridAdapter praiseAdapter;
	// 打赏
	private RewardAdapter rewardAdapter;
	// 评论
	CommentListAdapter commentAdapter;

	/**
	 * Posts the token, the feed type and the id of the given Dynamic. On status 1, AddLikeCallback
	 * reloads the whole mood so the new like shows up.
	 */
	public void sendLike(Dynamic info) {
		RequestParams dynamicParams = new RequestParams();
		dynamicParams.addBodyParameter("token", CaifuApp.getInstance().getToken());
		dynamicParams.addBodyParameter("type", info.feed_type);
		dynamicParams.addBodyParameter("id", info.id);
		httpUtils.send(HttpMethod.POST, "http://api.example/center/addLike",
				dynamicParams, new AddLikeCallback(this));
	}

	// 删除心情
	public void deleteFeed(ShareData data) {

		// The id falls back to sid when id is empty. The type comes from the loaded dynamic and
		// not from data, so the mood must already have been fetched.
		RequestParams dynamicParams = new RequestParams();
		dynamicParams.addBodyParameter("token", CaifuApp.getInstance().getToken());
		if (StringUtils.isEmpty(data.id)) {
			dynamicParams.addBodyParameter("id", data.sid);
		} else {
			dynamicParams.addBodyParameter("id", data.id);
		}
		dynamicParams.addBodyParameter("type", dynamic.feed_type);

		dynamicParams.addBodyParameter("del_type", "1");
		httpUtils.send(HttpMethod.POST, "http://api.example/feed/delFeed",
				dynamicParams, new DeleteFeedCallback2(this));
	}

	// 回复弹出框
	private PopupWindow replyPopup;
	/**
	 * True only after a row of another user's comment was tapped; the send button passes it to
	 * sendComment as isChild.
	 */
	boolean isReply = false;
	boolean emojiVisible = false;
	/**
	 * The tapped comment, used as either the reply target or the delete target; null means a
	 * comment on the mood itself.
	 */
	DynamicComment replyTarget = null;
	/**
	 * A child reply is always threaded under a top-level comment. If the target's reply_id is "0",
	 * the target is itself top-level and its own id is sent. Otherwise the target's reply_id is
	 * sent. For example, replying to a reply with id 57 and reply_id 12 sends reply_id 12 and
	 * reply_uid set to that reply's author. With isChild true, replyTarget must be non-null. A
	 * top-level comment addresses the post owner from shareData.
	 */
	public void sendComment(String content,boolean isChild) {
		RequestParams dynamicParams = new RequestParams();
		dynamicParams.addBodyParameter("token", CaifuApp.getInstance().getToken());
		dynamicParams.addBodyParameter("type", "1");
		dynamicParams.addBodyParameter("obj_id", dynamic.id);
		dynamicParams.addBodyParameter("content", content);
		DynamicComment replyItem = null;
		if (isChild) {
			dynamicParams.addBodyParameter("reply_uid", replyTarget.uid);
			if (replyTarget.reply_id.equals("0")) {
				dynamicParams.addBodyParameter("reply_id", replyTarget.id);
			} else {
				dynamicParams.addBodyParameter("reply_id",replyTarget.reply_id);
			}
			replyItem = replyTarget;
		} else {
			dynamicParams.addBodyParameter("reply_uid",
					shareData.user.uid); // 评论谁
		}
		httpUtils.send(HttpMethod.POST, "http://api.example/feed/addComment",
				dynamicParams, new AddCommentCallback(this,replyItem));
	}

	/**
	 * Rebuilds one dot per emoji page on every call. The dot at currentIndex gets R.drawable.point
	 * and the others get point_selected. The margins are raw pixels, not dp.
	 */
	void updateIndicatorDots(int currentIndex) {
		int size = emojiAdapter.getCount();
		pointsLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(DynamicMoodActivity.this.context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.topMargin = 5;
			params.bottomMargin = 5;
			if (currentIndex == i) {
				imageView.setImageResource(R.drawable.point);
			} else {
				imageView.setImageResource(R.drawable.point_selected);
			}
			imageView.setLayoutParams(params);
			pointsLayout.addView(imageView);

		}
	}

	/**
	 * The 100 ms delay lets the popup show before the page is scrolled and the keyboard is
	 * requested.
	 */
	void scheduleScrollTop() {
		handler.postDelayed(new ScrollToTopTask(this), 100L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 回复弹出框
	public void showReplyPopup() {

		// Reset so that the first tap on the switch button shows the emoji panel rather than
		// hiding it.
		emojiVisible = false;
		if (replyPopup == null) {
			replyView = LayoutInflater.from(context).inflate(R.layout.dynamic_pop_reply,null);
			ImageView picSwitchBtn = (ImageView) replyView.findViewById(R.id.pic_switch_btn);
			replyEdit = (EditText) replyView.findViewById(R.id.editText);
			if (replyTarget != null) {
				replyEdit.setHint("回复" + replyTarget.user.nick_name + ":");
			}

			Button sendButton = (Button) replyView.findViewById(R.id.send_btn);
			sendButton.setOnClickListener(this);

			// 表情选择
			emojiPager = (ViewPager) replyView.findViewById(R.id.emoji_list);
			pointsLayout = (LinearLayout) replyView.findViewById(R.id.points_view);
			emojiLayout = (LinearLayout) replyView.findViewById(R.id.emojis);
			// EmojiSelectListener2 captures replyEdit when it is built, so it must be created
			// after replyEdit is assigned just above.
			emojiAdapter = new EmojiPagerAdapter(this, new EmojiSelectListener2(this));
			emojiPager.setAdapter(emojiAdapter);
			emojiPager.setOnPageChangeListener(new EmojiPageChangeListener2(this));
			picSwitchBtn.setOnClickListener(new PicSwitchClickListener(this));
			replyEdit.setOnTouchListener(new EditTouchListener(this));
			AppUtils.watchEmojiInput(replyEdit, context);
			replyPopup = new PopupWindow(replyView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so that, together with setOutsideTouchable, a touch
			// outside can dismiss the popup.
			replyPopup.setBackgroundDrawable(new BitmapDrawable());
			replyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			replyPopup.setOutsideTouchable(true);
			replyPopup.setFocusable(true);
			replyPopup.update();
		} else {
			replyEdit.setText("");
			if (replyTarget != null) {
				replyEdit.setHint("回复" + replyTarget.user.nick_name + ":");
			} else {
				replyEdit.setHint("");
			}
		}

		// Anchored at the bottom of the activity's R.id.parent view.
		replyPopup.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0,0);
		// The emoji panel starts hidden on every show; ScrollToTopTask then brings up the keyboard
		// instead.
		emojiLayout.setVisibility(View.GONE);

		scheduleScrollTop();
	}

	/**
	 * Flattened comments backing CommentListAdapter; showComments clears and refills it.
	 */
	ArrayList<DynamicComment> commentItems = new ArrayList<DynamicComment>();
	/**
	 * The position ScrollToTopTask scrolls the refreshable view back to after opening the reply
	 * popup.
	 */
	public int scrollX = 0;
	public int scrollY = 0;
	/**
	 * Created while the activity is constructed, before infoCallback, which hands this handler to
	 * its superclass.
	 */
	Handler handler = new MoodHandler(this);

	/**
	 * Full-size image URLs, in the same order as dataList; the picture viewer gets these, while
	 * getShowImgUrls supplies the thumbnails.
	 */
	public ArrayList<String> getImgUrls(ArrayList<DynamicImg> dataList) {
		ArrayList<String> picList = new ArrayList<String>();
		for (int i = 0; i < dataList.size(); i++) {
			picList.add(dataList.get(i).img);
		}
		return picList;
	}
	/**
	 * The "content" extra carries the start index as a string: "0" for a single picture, or the
	 * tapped grid position.
	 */
	public void openPictureShow(ArrayList<String> picList,String content) {
		Intent intent = new Intent(context, PictureShowActivity.class);
		intent.putExtra("content", content);
		intent.putStringArrayListExtra("imgList",picList);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * Exactly one thumbnail goes to the single ImageView; anything else goes to the grid. Shared
	 * posts use 3 columns and show at most the first 3 thumbnails. Own posts use 2 columns for
	 * exactly 4 pictures, which makes a 2x2 grid, and 3 columns otherwise. Clicks always pass the
	 * full picList, even when fewer thumbnails are shown.
	 */
	public void showPictures(final ArrayList<String> picList,ArrayList<String> showPics, final ImageView singlePic, MyGridView gridPics, boolean isShare) {
		// A 60dp cell is used unless it exceeds 120 px. At density 2 it is 120 px and stays; at
		// density 3 it is 180 px, so 80dp (240 px) is used instead.
		int size = ActivityUtil.dip2px(context, 60.0F);
		if (size > 120) {
			size = ActivityUtil.dip2px(context, 80.0F);
		}

		// An empty list would fall into the grid branch; the caller checks isNotEmpty first.
		if (showPics.size() == 1) {
			singlePic.setVisibility(View.VISIBLE);
			ActivityUtil.displayImage(showPics.get(0), singlePic, context);
			singlePic.setOnClickListener(new ImagePreviewClickListener(this,picList));
		} else {
			gridPics.setVisibility(View.VISIBLE);
			ImageGridAdapter imageGridAdapter = null;
			if (isShare) {
				gridPics.setNumColumns(3);
				if (showPics.size() > 3) {
					ArrayList<String> allPic = new ArrayList<String>();
					for (int i = 0; i < 3; i++) {
						allPic.add(showPics.get(i));
					}
					imageGridAdapter = new ImageGridAdapter(context, allPic, size);
				} else {
					imageGridAdapter = new ImageGridAdapter(context,showPics, size);
				}
			} else {
				if (showPics.size() == 4) {
					gridPics.setNumColumns(2);
				} else {
					gridPics.setNumColumns(3);
				}
				imageGridAdapter = new ImageGridAdapter(context, showPics, size);
			}
			gridPics.setAdapter(imageGridAdapter);
			gridPics.setOnItemClickListener(new GridImageClickListener(this,picList));
		}
	}
	public ArrayList<String> getShowImgUrls(ArrayList<DynamicImg> dataList) {
		ArrayList<String> picList = new ArrayList<String>();
		for (int i = 0; i < dataList.size(); i++) {
			picList.add(dataList.get(i).show_img);
		}
		return picList;
	}

	public ArrayList<String> getLikeAvatars(ArrayList<Like> dataList) {
		ArrayList<String> avatarList = new ArrayList<String>();
		for (int i = 0; i < dataList.size(); i++) {
			avatarList.add( dataList.get(i).avatar);
		}
		return avatarList;
	}

	@Override
	public int getLayoutId() {
		return(R.layout.activity_dynamic_mood);
	}
	ShareData shareData;
	Dynamic dynamic;
	@Override
	public void initViews() {
		shareData = (ShareData) getIntent().getSerializableExtra("share_data");
		refreshScroll = (PullToRefreshScrollView) findViewById(R.id.scollview_dynamic);
		refreshScroll.getRefreshableView().setVisibility(View.VISIBLE);
		refreshScroll.setOnRefreshListener(new RefreshListener2(this));
		progressLayout = (LinearLayout) findViewById(R.id.message_progresswheel);
		avatarImage = (ImageView) findViewById(R.id.send_photo_iv);
		sendItemLayout = (LinearLayout) findViewById(R.id.ll_item);
		nickText = (TextView) findViewById(R.id.send_nick_tv);
		operationMsgText = (TextView) findViewById(R.id.send_operation_msg);
		headText = (TextView) findViewById(R.id.send_head_tv);
		timeText = (TextView) findViewById(R.id.send_time);
		topicDetailText = (TextView) findViewById(R.id.topic_detail);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content_send);
		picOneImage = (ImageView) findViewById(R.id.pic_one_iv);
		picGrid = (MyGridView) findViewById(R.id.pic_grid);
		fromAddrText = (TextView) findViewById(R.id.tv_from_addr);
		topicFromLayout = (LinearLayout) findViewById(R.id.ll_topic_from);
		topicFromText = (TextView) findViewById(R.id.tv_topic_from);
		stageLayout = (LinearLayout) findViewById(R.id.ll_content_stage);
		stageIcon = (ImageView) findViewById(R.id.iv_stage_icon);
		stageNameText = (TextView) findViewById(R.id.tv_stage_name);
		stageUserNumText = (TextView) findViewById(R.id.tv_stage_user_num);
		stageTopicNumText = (TextView) findViewById(R.id.tv_stage_topic_num);
		shareLayout = (LinearLayout) findViewById(R.id.ll_content_share);
		shareHeadText = (TextView) findViewById(R.id.share_send_head_content);
		shareDetailText = (TextView) findViewById(R.id.share_topic_detail);
		sharePicGrid = (MyGridView) findViewById(R.id.share_pic_grid);
		sharePicOne = (ImageView) findViewById(R.id.share_pic_one_iv);
		shareFromAddr = (TextView) findViewById(R.id.share_tv_from_addr);
		shareFromStage = (LinearLayout) findViewById(R.id.share_ll_from_stage);
		shareStageName = (TextView) findViewById(R.id.share_tv_stage_name);
		commentButton = (RelativeLayout) findViewById(R.id.rl_btn_comment);
		evaluateLayout = (LinearLayout) findViewById(R.id.evaluate_ll);
		praiseGrid = (MyGridView) findViewById(R.id.praise_list);
		morePraiseButton = (Button) findViewById(R.id.iv_more_praise);
		rewardGrid = (MyGridView) findViewById(R.id.reward_list);
		moreRewardButton = (Button) findViewById(R.id.iv_more_reward);
		replyList = (MyListView) findViewById(R.id.reply_list);
		deleteText = (TextView) findViewById(R.id.tv_delete);
		// 点赞布局
		praiseLayout = findRelativeLayout(R.id.rl_praise);
		// 打赏布局
		rewardLayout = findRelativeLayout(R.id.rl_reward);
		line1 = findViewById(R.id.line1_color);
		line2 = findViewById(R.id.line2_color);
		httpUtils = new HttpUtils();
		currentUid = PreferencesUtils.getString(context, "uid");
		// Starts the first load; the views stay unfilled until MoodInfoCallback returns.
		requestDynamicInfo();
	}
	@Override
	public void initListeners() {
		
	}
	@Override
	public void initData() {
		
	}
	/**
	 * feed_type is forced to "1" before any section is drawn, and sendLike, deleteFeed and
	 * requestCondition later send that value. Each section only makes views visible when its list
	 * has entries.
	 */
	public void refreshDynamicViews() {
		refreshScroll.setVisibility(View.VISIBLE);
		dynamic.feed_type = "1";
		showMainContent();
		showLikes();
		showRewards();
		showComments();
	}
	/**
	 * Shows the liker avatars only when the like list is non-empty. With more than 6 likes, for
	 * example 9, the button shows "9" and praiseLayout becomes clickable and opens
	 * LikeListActivity through onClick. line1 appears when rewards also exist and line2 when
	 * comments exist. showRewards sets line1 as well, so the order of the two calls does not
	 * matter.
	 */
	public void showLikes() {
		if (dynamic.likeList != null) {
			if (ActivityUtil.isNotEmpty(dynamic.likeList.list)) {
				evaluateLayout.setVisibility(View.VISIBLE);
				praiseLayout.setVisibility(View.VISIBLE);
				if (dynamic.likeList.list.size() > 6) {
					morePraiseButton.setVisibility(View.VISIBLE);
					morePraiseButton.setText(dynamic.likeList.list.size() + "");
					praiseLayout.setOnClickListener(this);
				}

				if (dynamic.rewardList != null
						&& ActivityUtil.isNotEmpty(dynamic.rewardList.list)) {
					line1.setVisibility(View.VISIBLE);
				}

				if (dynamic.commentList != null
						&& ActivityUtil.isNotEmpty(dynamic.commentList.list)) {
					line2.setVisibility(View.VISIBLE);
				}
				/**
				 * 点赞头像列表
				 */

				ArrayList<String> avatars = getLikeAvatars(dynamic.likeList.list);
				// Each avatar cell is 30dp square; the adapter gets avatars in the same order as
				// likeList.list, which LikeItemClickListener relies on.
				praiseAdapter = new ImageGridAdapter(this.context,avatars, ActivityUtil.dip2px(context, 30.0F));
				praiseGrid.setAdapter(praiseAdapter);
				LikeItemClickListener likeListener = new LikeItemClickListener( this);
				praiseGrid.setOnItemClickListener(likeListener);
			}
		}
	}
	/**
	 * Mirrors showLikes for rewards: the layout is shown when the list is non-empty, and the count
	 * button and click-through to RewardListActivity appear only above 6 entries.
	 */
	public void showRewards() {
		if (dynamic.rewardList != null) {
			if (ActivityUtil.isNotEmpty(dynamic.rewardList.list)) {
				evaluateLayout.setVisibility(View.VISIBLE);
				rewardLayout.setVisibility(View.VISIBLE);
				if (dynamic.likeList != null
						&& ActivityUtil.isNotEmpty(dynamic.likeList.list)) {
					line1.setVisibility(View.VISIBLE);
				}

				if (dynamic.rewardList.list.size() > 6) {
					moreRewardButton.setVisibility(View.VISIBLE);
					moreRewardButton.setText(dynamic.rewardList.list.size()+ "");

					rewardLayout.setOnClickListener(this);
				}
				/**
				 * 显示打赏列表
				 */
			
				rewardAdapter = new RewardAdapter(dynamic.rewardList.list, this.context);
				rewardGrid.setAdapter(rewardAdapter);
				RewardItemClickListener2 rewardListener = new RewardItemClickListener2( this);
				rewardGrid.setOnItemClickListener(rewardListener);
			}
		}
	}
	/**
	 * Each top-level comment is followed by its replies, so A (replies a1, a2) then B becomes A,
	 * a1, a2, B. The list is cleared first so a reload does not duplicate rows, and a new adapter
	 * is set each time.
	 */
	public void showComments() {

		commentItems.clear();
		if (dynamic.commentList != null
				&& ActivityUtil.isNotEmpty(dynamic.commentList.list)) {
			evaluateLayout.setVisibility(View.VISIBLE);

			// line2 separates comments from whatever is above them, so it is needed only when
			// likes or rewards exist.
			if ((dynamic.likeList != null && ActivityUtil
					.isNotEmpty(dynamic.likeList.list))
					|| (dynamic.rewardList != null && ActivityUtil
							.isNotEmpty(dynamic.rewardList.list))) {

				line2.setVisibility(View.VISIBLE);
			}
			for (DynamicComment item : dynamic.commentList.list) {
				commentItems.add(item);
				for (DynamicComment child : item.reply_list) {
					commentItems.add(child);
				}
			}
			commentAdapter = new CommentListAdapter(this, commentItems,context);
			replyList.setAdapter(commentAdapter);
		}
	};
	/**
	 * Kept for the avatar and nickname listeners, which open this user's page.
	 */
	DynamicUser userInfo = null;
	/**
	 * First resets every content view to a known state, then fills in the author, time, text,
	 * first address and pictures. The delete option compares shareData's owner, not the loaded
	 * dynamic's, with the current uid.
	 */
	public void showMainContent() {

		userInfo = dynamic.user_info;
		if (userInfo != null) {

			// 设置头像点击事件
			ActivityUtil.displayAvatar(userInfo.uid, avatarImage,context, userInfo.avatar);

			nickText.setText(ActivityUtil.formatNickName(userInfo.nick_name));
			avatarImage.setOnClickListener(new AvatarClickListener2(this));
			nickText.setOnClickListener(new NickClickListener2(this));
		}
		timeText.setText(DateFormatUtils.formatTime(dynamic.add_time));
		headText.setVisibility(View.VISIBLE);
		operationMsgText.setVisibility(View.GONE);
		// 清除所有内容
		commentButton.setVisibility(View.VISIBLE);
		picOneImage.setVisibility(View.GONE);
		picGrid.setVisibility(View.GONE);
		fromAddrText.setVisibility(View.GONE);
		topicFromLayout.setVisibility(View.GONE);
		topicDetailText.setVisibility(View.GONE);
		stageLayout.setVisibility(View.GONE);
		shareLayout.setVisibility(View.GONE);
		shareDetailText.setVisibility(View.GONE);
		sharePicOne.setVisibility(View.GONE);
		sharePicGrid.setVisibility(View.GONE);
		shareFromAddr.setVisibility(View.GONE);
		shareFromStage.setVisibility(View.GONE);
		deleteText.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);

		ActivityUtil.setContentText(headText, dynamic.content, context,"font_normal");
		if (ActivityUtil.isNotEmpty(dynamic.address)) {
			fromAddrText.setVisibility(View.VISIBLE);
			fromAddrText.setText(dynamic.address.get(0).address);
		}

		if (ActivityUtil.isNotEmpty(dynamic.img)) {
			showPictures(getImgUrls(dynamic.img),getShowImgUrls(dynamic.img), picOneImage, picGrid, false);
		}

		// Attached even without an address; AddressClickListener checks the address list again on
		// each click.
		AddressClickListener addressListener = new AddressClickListener(DynamicMoodActivity.this);
		fromAddrText.setOnClickListener(addressListener);

		if (shareData.user.uid.equals(currentUid)) {
			deleteText.setVisibility(View.VISIBLE);
			deleteText.setOnClickListener(new DeleteClickListener2(this));
		}
		CommentClickListener commentListener = new CommentClickListener(this);
																									
		commentButton.setOnClickListener(commentListener);
	}

	/**
	 * Called from initViews, from pull-to-refresh, after a like, and when request 41 returns OK.
	 * Every call reuses the same infoCallback instance.
	 */
	public void requestDynamicInfo() {
		RequestParams dynamicParams = new RequestParams();
		dynamicParams.addBodyParameter("token", CaifuApp.getInstance().getToken());
		setTitle("心境详情");
		dynamicParams.addBodyParameter("id", shareData.id);
		httpUtils.send(HttpMethod.POST, "http://api.example/mood/info",dynamicParams, infoCallback);
	}
	/**
	 * Field initializers run in source order, so handler (declared above) is already set when
	 * MoodInfoCallback passes host.handler to its superclass. Moving this line above handler would
	 * pass null.
	 */
	RequestCallBack<String> infoCallback = new MoodInfoCallback(this);
	/**
	 * Deletes whichever comment replyTarget points at; the comment row sets it before opening the
	 * confirm dialog.
	 */
	public void deleteComment() {
		RequestParams dynamicParams = new RequestParams();
		dynamicParams.addBodyParameter("token", CaifuApp.getInstance().getToken());
		dynamicParams.addBodyParameter("id", replyTarget.id);
		httpUtils.send(HttpMethod.POST, "http://api.example/feed/delComment",dynamicParams, new DeleteCommentCallback2(this) );
	}
	// 请求开关条件
	public void requestCondition() {
		RequestParams dynamicParams = new RequestParams();
		dynamicParams.addBodyParameter("token", CaifuApp.getInstance().getToken());
		dynamicParams.addBodyParameter("obj_id", dynamic.id);
		dynamicParams.addBodyParameter("type", dynamic.feed_type);
		httpUtils.send(HttpMethod.POST, "http://api.example/common/condition",dynamicParams, new ConditionCallback2(this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if( resultCode == RESULT_OK) {
			Intent retIntent;
			switch (requestCode) {
			case 40:
				retIntent = new Intent();
				retIntent.putExtra("refreashList", true);
				setResult(resultCode, retIntent);
				finish();
				break;
			case 41:
				requestDynamicInfo();
				break;
			}
		} 
	}
	@Override
	public void onClick(View v) {
		Bundle bundle = null;
		if (v.getId() == R.id.rl_praise) {
			bundle = new Bundle();
			bundle.putSerializable("doDynamic", dynamic);
			ActivityUtil.startActivity(DynamicMoodActivity.this.context,LikeListActivity.class, bundle);
		} else if (v.getId() == R.id.rl_reward) {
			bundle = new Bundle();
			bundle.putSerializable("doDynamic", dynamic);
			ActivityUtil.startActivity(DynamicMoodActivity.this.context,RewardListActivity.class, bundle);
		} else if (v.getId() == R.id.send_btn) {
			String sendContent = replyEdit.getText().toString().trim();
			if (!StringUtils.isEmpty(sendContent)) {
				if (AppUtils.containsLetter(sendContent)) {
					ToastUtils.show(context, "评论内容不能包含英文字符!");
				} else {
					if (sendContent.length() <= 200) {
						replyPopup.dismiss();
						// Dropping the popup makes the next showReplyPopup build a new one, with a
						// fresh emoji listener bound to the new replyEdit.
						replyPopup = null;
						sendComment(sendContent,isReply);
					} else {
						ToastUtils.show(context, "字数不能超过200!");
					}
				}
			} else {
				ToastUtils.show(context, "输入不能为空!");
			}

		}
	}

	/** Reads a plain reply; null when the session check or the parse fails. */
	final RespString parseReply(String result) {
		String json = AppUtils.stripBom(result);
		if (!LoginSessionHandler.handleResponseWithToast(this, json, true)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, RespString.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * Only the first address is used; its text and coordinates go to DynamicHelper's listener,
	 * which does the work.
	 */
	static class AddressClickListener implements View.OnClickListener {
		final DynamicMoodActivity host;
		AddressClickListener(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			if (host.dynamic != null && AppUtils.isNotEmptyList(host.dynamic.address)) {
				DynamicAddress a = host.dynamic.address.get(0);
				new DynamicHelper.AddressClickListener(a.address, a.lat, a.lng, host).onClick(v);
			}
		}
	}

	/**
	 * Opens the post author's page from userInfo, which showMainContent stores.
	 */
	static class AvatarClickListener2 implements View.OnClickListener {
		final DynamicMoodActivity host;
		AvatarClickListener2(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			DynamicDetailActivity.openUserPage(host, host.userInfo, host.currentUid);
		}
	}

	/**
	 * Tapping the nickname behaves exactly like tapping the avatar.
	 */
	static class NickClickListener2 extends AvatarClickListener2 {
		NickClickListener2(DynamicMoodActivity host) { super(host); }
	}

	/** Comment on the mood itself. */
	static class CommentClickListener implements View.OnClickListener {
		final DynamicMoodActivity host;
		CommentClickListener(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Clearing both makes the popup's hint empty and makes sendComment address the post
			// owner.
			host.replyTarget = null;
			host.isReply = false;
			host.showReplyPopup();
		}
	}

	/** The comments: tapping one replies to it, or offers to delete one's own. */
	static class CommentListAdapter extends BaseAdapter {
		final DynamicMoodActivity host;
		final ArrayList<DynamicComment> comments;
		final android.content.Context ctx;
		CommentListAdapter(DynamicMoodActivity host, ArrayList<DynamicComment> comments, android.content.Context ctx) {
			this.host = host;
			this.comments = comments;
			this.ctx = ctx;
		}
		@Override
		public int getCount() { return comments.size(); }
		@Override
		public Object getItem(int position) { return comments.get(position); }
		@Override
		public long getItemId(int position) { return position; }
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new one only otherwise.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.reply_list_item, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.reply_all_tv);
			final DynamicComment c = comments.get(position);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			String nick = c.user != null && c.user.nick_name != null ? c.user.nick_name : "";
			ssb.append(nick);
			// Only the nickname is clickable; UserNameSpan receives this comment's user.
			ssb.setSpan(new UserNameSpan(host, 0, c.user, null), 0, nick.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// The " 回复 name" part appears only for replies, which have a reply_id other than "0".
			if (!"0".equals(c.reply_id) && c.reply_user != null && c.reply_user.nick_name != null) {
				ssb.append(" 回复 ").append(c.reply_user.nick_name);
			}
			ssb.append(": ").append(c.content == null ? "" : c.content);
			text.setText(ssb);
			// LinkMovementMethod is needed for the span on the nickname to receive clicks.
			text.setMovementMethod(LinkMovementMethod.getInstance());
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// replyTarget is set before either branch, so deleteComment and sendComment
					// both find it. A non-empty uid equal to the current user's offers deletion;
					// any other comment opens a reply.
					host.replyTarget = c;
					if (!StringUtils.isEmpty(c.uid) && c.uid.equals(host.currentUid)) {
						new AlertDialog.Builder(host).setMessage("删除这条评论?")
								.setPositiveButton("删除", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										host.deleteComment();
									}
								}).setNegativeButton("取消", null).show();
					} else {
						host.isReply = true;
						host.showReplyPopup();
					}
				}
			});
			return convertView;
		}
	}

	/** Reply of feed/addComment: the mood's new comment list. */
	static class AddCommentCallback extends FeedCommentCallback {
		final DynamicMoodActivity host;
		final DynamicComment replyTo;
		AddCommentCallback(DynamicMoodActivity host, DynamicComment replyTo) {
			super(host);
			this.host = host;
			this.replyTo = replyTo;
		}
		@Override
		void onComments(DynamicCommentList comments) {
			// The server's fresh list replaces the local one, and the reply state is reset so the
			// next popup targets the mood again.
			host.dynamic.commentList = comments;
			host.replyTarget = null;
			host.isReply = false;
			host.showComments();
		}
	}

	/** Reply of center/addLike: reloads the mood to show the like. */
	static class AddLikeCallback extends RequestCallBack<String> {
		final DynamicMoodActivity host;
		AddLikeCallback(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(host, "您的网络断开，请检查网络!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			RespString resp = host.parseReply(info.result);
			// Status 1 reloads the mood; any other status shows the server message. A null parse
			// shows nothing here.
			if (resp != null && resp.getStatus() == 1) {
				host.requestDynamicInfo();
			} else if (resp != null) {
				ToastUtils.show(host, resp.getMessage());
			}
		}
	}

	/** Reply of common/condition: opens the reward page when allowed. */
	static class ConditionCallback2 extends RewardConditionCallback {
		/**
		 * Uses the dynamic held at construction time and request code 41, so a successful return
		 * from the reward page reloads the mood.
		 */
		ConditionCallback2(DynamicMoodActivity host) { super(host, host.dynamic, 41); }
	}

	/**
	 * Attached only when the current user owns the post; deletion runs after the dialog is
	 * confirmed.
	 */
	static class DeleteClickListener2 implements View.OnClickListener {
		final DynamicMoodActivity host;
		DeleteClickListener2(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(host).setMessage("确定删除这条心境?")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							host.deleteFeed(host.shareData);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * On a failed parse or a status other than 1 it stops without changing anything.
	 */
	static class DeleteCommentCallback2 extends RequestCallBack<String> {
		final DynamicMoodActivity host;
		DeleteCommentCallback2(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(host, "删除失败,请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			RespString resp = host.parseReply(info.result);
			if (resp == null || resp.getStatus() != 1) {
				return;
			}
			DynamicComment target = host.replyTarget;
			if (target != null && host.dynamic.commentList != null && host.dynamic.commentList.list != null) {
				// The deleted comment is removed locally instead of reloading. The top-level list
				// is tried first; otherwise each reply_list is searched, stopping at the first
				// removal. List.remove matches by equals.
				if (!host.dynamic.commentList.list.remove(target)) {
					for (DynamicComment top : host.dynamic.commentList.list) {
						if (top.reply_list != null && top.reply_list.remove(target)) {
							break;
						}
					}
				}
			}
			host.replyTarget = null;
			ToastUtils.show(host, "删除成功");
			// showComments builds a new adapter from the trimmed list.
			host.showComments();
			if (host.commentAdapter != null) {
				host.commentAdapter.notifyDataSetChanged();
			}
		}
	}

	/** Reply of feed/delFeed: the list behind is told to reload. */
	static class DeleteFeedCallback2 extends RequestCallBack<String> {
		final DynamicMoodActivity host;
		DeleteFeedCallback2(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(host, "删除失败,请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			RespString resp = host.parseReply(info.result);
			if (resp != null && resp.getStatus() == 1) {
				ToastUtils.show(host, "删除成功");
				Intent intent = new Intent();
				// Reports the deletion to the caller with a "delShare" flag and RESULT_OK, then
				// closes the page.
				intent.putExtra("delShare", true);
				host.setResult(RESULT_OK, intent);
				host.finish();
			}
		}
	}

	/** Touching the reply field brings the keyboard back in place of the emojis. */
	static class EditTouchListener implements View.OnTouchListener {
		final DynamicMoodActivity host;
		EditTouchListener(DynamicMoodActivity host) { this.host = host; }
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				host.emojiVisible = false;
				host.emojiLayout.setVisibility(View.GONE);
			}
			// Returning false lets the EditText still handle the touch, so focus and cursor
			// placement keep working.
			return false;
		}
	}

	/**
	 * Redraws the indicator dots whenever the emoji page changes.
	 */
	static class EmojiPageChangeListener2 extends ViewPager.SimpleOnPageChangeListener {
		final DynamicMoodActivity host;
		EmojiPageChangeListener2(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void onPageSelected(int position) {
			host.updateIndicatorDots(position);
		}
	}

	/**
	 * Takes replyEdit as it is at construction, so it must be created after the popup's EditText
	 * exists.
	 */
	static class EmojiSelectListener2 extends EmojiInsertListener {
		EmojiSelectListener2(DynamicMoodActivity host) { super(host.replyEdit); }
	}

	static class GridImageClickListener implements AdapterView.OnItemClickListener {
		final DynamicMoodActivity host;
		final ArrayList<String> urls;
		GridImageClickListener(DynamicMoodActivity host, ArrayList<String> urls) {
			this.host = host;
			this.urls = urls;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Passes the tapped position as the start index, with the full-size URL list.
			host.openPictureShow(urls, String.valueOf(position));
		}
	}

	static class ImagePreviewClickListener implements View.OnClickListener {
		final DynamicMoodActivity host;
		final ArrayList<String> urls;
		ImagePreviewClickListener(DynamicMoodActivity host, ArrayList<String> urls) {
			this.host = host;
			this.urls = urls;
		}
		@Override
		public void onClick(View v) {
			// A single picture always starts at index 0.
			host.openPictureShow(urls, "0");
		}
	}

	/** A tapped liker opens that user's page. */
	static class LikeItemClickListener implements AdapterView.OnItemClickListener {
		final DynamicMoodActivity host;
		LikeItemClickListener(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position indexes likeList.list directly, because the avatar adapter was
			// built from that list in the same order. The like's fields are copied into a
			// DynamicUser, which is what openUserPage takes.
			Like like = host.dynamic.likeList.list.get(position);
			DynamicUser user = new DynamicUser();
			user.uid = like.uid;
			user.did = like.did;
			user.nick_name = like.nick_name;
			user.avatar = like.avatar;
			DynamicDetailActivity.openUserPage(host, user, host.currentUid);
		}
	}

	static class RewardItemClickListener2 implements AdapterView.OnItemClickListener {
		final DynamicMoodActivity host;
		RewardItemClickListener2(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes rewardList.list, the list RewardAdapter was built from.
			DynamicDetailActivity.openUserPage(host, host.dynamic.rewardList.list.get(position).user, host.currentUid);
		}
	}

	/** 1: hide the loading layout; 2: end the pull-to-refresh. */
	static class MoodHandler extends Handler {
		final DynamicMoodActivity host;
		MoodHandler(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void handleMessage(android.os.Message msg) {
			// Any other what value is ignored.
			switch (msg.what) {
			case 1:
				host.progressLayout.setVisibility(View.GONE);
				break;
			case 2:
				host.refreshScroll.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}

	/** Reply of mood/info. */
	static class MoodInfoCallback extends FeedInfoCallback {
		final DynamicMoodActivity host;
		MoodInfoCallback(DynamicMoodActivity host) {
			// Hands over the activity's handler along with the activity.
			super(host, host.handler);
			this.host = host;
		}
		@Override
		void onFeed(Dynamic feed) {
			// Each successful load replaces the whole Dynamic and redraws every section.
			host.dynamic = feed;
			host.refreshDynamicViews();
		}
	}

	/** Switches the reply popup between the keyboard and the emoji pages. */
	static class PicSwitchClickListener implements View.OnClickListener {
		final DynamicMoodActivity host;
		PicSwitchClickListener(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Each tap flips between the emoji panel and the keyboard.
			host.emojiVisible = !host.emojiVisible;
			if (host.emojiVisible) {
				// The keyboard is hidden before the panel shows so the two do not stack; the dots
				// are drawn for the page currently shown.
				AppUtils.hideKeyboardForField(host, host.replyEdit);
				host.emojiLayout.setVisibility(View.VISIBLE);
				host.updateIndicatorDots(host.emojiPager.getCurrentItem());
			} else {
				host.emojiLayout.setVisibility(View.GONE);
				AppUtils.showSoftKeyboard(host.replyEdit);
			}
		}
	}

	static class RefreshListener2 implements PullToRefreshBase.OnRefreshListener<ScrollView> {
		final DynamicMoodActivity host;
		RefreshListener2(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// A pull reloads the mood; MoodHandler's message 2 is what ends the refresh animation.
			host.requestDynamicInfo();
		}
	}

	/** Once the reply popup is up: keep the page where it was and show the keyboard. */
	static class ScrollToTopTask extends TimerTask {
		final DynamicMoodActivity host;
		ScrollToTopTask(DynamicMoodActivity host) { this.host = host; }
		@Override
		public void run() {
			// postDelayed already runs this on the handler's thread; posting again defers the
			// scroll and focus to a further message.
			host.handler.post(new Runnable() {
				@Override
				public void run() {
					host.refreshScroll.getRefreshableView().scrollTo(host.scrollX, host.scrollY);
					// replyEdit is null until a popup has been built, so focus and keyboard are
					// skipped then.
					if (host.replyEdit != null) {
						host.replyEdit.requestFocus();
						AppUtils.showSoftKeyboard(host.replyEdit);
					}
				}
			});
		}
	}
}
