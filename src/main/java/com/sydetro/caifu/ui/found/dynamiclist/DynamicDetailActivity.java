/*
 * Shows one feed entry in full and lets the user like it, comment on it, reply to comments, and
 * delete comments or the feed itself. initViews binds the views and sends the detail request.
 * DetailRequestCallback stores the reply in detailDynamic, and refreshViews redraws the header,
 * likes, rewards and comments in that order. Writes go out as HttpUtils POSTs whose callbacks
 * either patch detailDynamic and redraw, or reload the whole detail; the like and comment
 * callbacks also set refreshDynamic so that saveResult hands the changed feed back to the caller.
 * The static nested classes are built from the activity instance and read or write its
 * package-private fields, such as replyTarget and replyFlag, which the reply popup and the comment
 * callbacks share.
 */
package com.sydetro.caifu.ui.found.dynamiclist;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.sydetro.caifu.ui.base.ActionListener;
import com.sydetro.caifu.ui.base.BaseSherlockActivity;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.MyListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import android.app.Activity;
import com.sydetro.caifu.bean.culturearea.DynamicAddress;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.bean.RespString;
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
import com.sydetro.caifu.ui.stage_v3.StageHomeV3HActivity;
import com.sydetro.caifu.util.LengthLimitWatcher;
import com.sydetro.caifu.util.EmojiInsertListener;

/**
 * Serves as its own View click listener for the more-likes row, the more-rewards row and the reply
 * popup's send button, with onClick telling them apart by view id. It also receives onBack through
 * ActionListener once initViews registers it with setBackHandler.
 */
public class DynamicDetailActivity extends BaseSherlockActivity implements ActionListener{
	private final String tag = "DynamicDetailActivity";
	
	LinearLayout progressWheel;
	/**
	 * Feed passed in under the "doDynamic" extra. Its feed_type picks the request, the title and
	 * the layout branch, and its uid decides whether the delete option appears. The like list, the
	 * reward list and the delete action are all opened with this object.
	 */
	Dynamic sourceDynamic;
	/**
	 * Feed as returned by the detail request. It is null until the first reply arrives, which is
	 * why the click listeners check it before use. Each reload replaces it wholesale, while the
	 * comment callbacks patch its commentList in place.
	 */
	Dynamic detailDynamic;
	String currentUid = "";
	private HttpUtils httpUtils;
	PullToRefreshScrollView scrollView;
	
	ImageView sendPhotoView;
	LinearLayout itemLayout;
	TextView sendNickView;
	TextView sendOperationView;
	TextView sendHeadView;
	TextView sendTimeView;
	TextView topicDetailView;
	
	LinearLayout contentSendLayout;
	ImageView picOneView;
	MyGridView picGrid;
	TextView fromAddrView;
	
	LinearLayout topicFromLayout;
	TextView topicFromView;
	
	LinearLayout stageContentLayout;
	ImageView stageIconView;
	TextView stageNameView;
	TextView stageUserNumView;
	TextView stageTopicNumView;
	
	LinearLayout shareContentLayout;
	TextView shareHeadContentView;
	TextView shareTopicDetailView;
	MyGridView sharePicGrid;
	ImageView sharePicOneView;
	TextView shareFromAddrView;
	LinearLayout shareStageLayout;
	TextView shareStageNameView;
	RelativeLayout commentButtonLayout;
	
	LinearLayout evaluateLayout;
	MyGridView praiseGrid;
	Button morePraiseButton;
	MyGridView rewardGrid;
	Button moreRewardButton;
	MyListView replyListView;
	TextView deleteView;
	
	private RelativeLayout praiseRowLayout;
	private RelativeLayout rewardRowLayout;
	private View praiseDivider;
	private View rewardDivider;
	
	
	private ImageGridAdapter praiseAdapter;
	private RewardAdapter rewardAdapter;
	CommentAdapter commentAdapter;
	PopupWindow sharePopup;
	private PopupWindow replyPopup;
	/**
	 * True means the next sent comment answers replyTarget; false means a top-level comment on the
	 * feed. It is set by a comment row tap or by the comment button, and cleared after a
	 * successful post.
	 */
	boolean replyFlag = false;
	private View replyView;
	EditText replyEditText;
	ViewPager emojiPager;
	private LinearLayout pointsLayout;
	LinearLayout emojisLayout;
	private EmojiPagerAdapter emojiAdapter;
	String pendingToken;
	boolean pendingFlag;
	boolean replyPending = false;
	/**
	 * Comment tapped last. deleteComment, the reply popup hint, addComment and
	 * DeleteCommentCallback all read it, so it must be set before any of them runs and must still
	 * point at the same comment when a delete reply arrives.
	 */
	DynamicComment replyTarget = null;
	/**
	 * The same list instance is handed to every CommentAdapter, so clearing it in setupCommentList
	 * also empties any adapter already attached to the list view.
	 */
	ArrayList<DynamicComment> commentItems = new ArrayList<>();
	public int countM = 0;
	public int countN = 0;
	/**
	 * Read by saveResult when the user leaves. This flag is set after a like, a comment or a
	 * comment deletion succeeds, so that the caller receives the updated feed.
	 */
	boolean refreshDynamic = false;
	boolean refreshList = false;
	/**
	 * Set just before finishing after the feed is deleted, so that a comment reply arriving
	 * afterwards is dropped instead of touching views.
	 */
	boolean closed = false;
	
	/**
	 * This must stay declared above detailCallback. Field initializers run in source order, and
	 * DetailRequestCallback passes host.handler to its superclass while being constructed, so
	 * declaring it later would hand over null.
	 */
	Handler handler = new DetailHandler(this);
	
	/**
	 * Kept across redraws. bindFeedHeader picks it for feed types "1" and "9", and the avatar and
	 * nick listeners read it at tap time. For any other type it keeps its previous value.
	 */
	DynamicUser sender = null;
	
	/**
	 * Created lazily by scheduleDelayedTask and reused each time the popup opens. onDestroy
	 * cancels it so that no queued keyboard task runs after the activity is gone.
	 */
	private Timer delayTimer;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_dynamic_detail;
	}

	@Override
	public void initViews() {
		sourceDynamic = (Dynamic) getIntent().getSerializableExtra("doDynamic");
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scollview_dynamic);
		scrollView.getRefreshableView().setVisibility(View.VISIBLE);
		scrollView.setOnRefreshListener(new RefreshListener(this));
		
		progressWheel = (LinearLayout) findViewById(R.id.message_progresswheel);
		
		sendPhotoView = (ImageView) findViewById(R.id.send_photo_iv);
		itemLayout = (LinearLayout) findViewById(R.id.ll_item);
		sendNickView = (TextView) findViewById(R.id.send_nick_tv);
		sendOperationView = (TextView) findViewById(R.id.send_operation_msg);
		sendHeadView = (TextView) findViewById(R.id.send_head_tv);
		sendTimeView = (TextView) findViewById(R.id.send_time);
		topicDetailView = (TextView) findViewById(R.id.topic_detail);
		
		contentSendLayout = (LinearLayout) findViewById(R.id.ll_content_send);
		picOneView = (ImageView) findViewById(R.id.pic_one_iv);
		picGrid = (MyGridView) findViewById(R.id.pic_grid);
		fromAddrView = (TextView) findViewById(R.id.tv_from_addr);
		
		topicFromLayout = (LinearLayout) findViewById(R.id.ll_topic_from);
		topicFromView = (TextView) findViewById(R.id.tv_topic_from);
		
		stageContentLayout = (LinearLayout) findViewById(R.id.ll_content_stage);
		stageIconView = (ImageView) findViewById(R.id.iv_stage_icon);
		stageNameView = (TextView) findViewById(R.id.tv_stage_name);
		stageUserNumView = (TextView) findViewById(R.id.tv_stage_user_num);
		stageTopicNumView = (TextView) findViewById(R.id.tv_stage_topic_num);
		
		shareContentLayout = (LinearLayout) findViewById(R.id.ll_content_share);
		shareHeadContentView = (TextView) findViewById(R.id.share_send_head_content);
		shareTopicDetailView = (TextView) findViewById(R.id.share_topic_detail);
		sharePicGrid = (MyGridView) findViewById(R.id.share_pic_grid);
		sharePicOneView = (ImageView) findViewById(R.id.share_pic_one_iv);
		shareFromAddrView = (TextView) findViewById(R.id.share_tv_from_addr);
		shareStageLayout = (LinearLayout) findViewById(R.id.share_ll_from_stage);
		shareStageNameView = (TextView) findViewById(R.id.share_tv_stage_name);
		
		commentButtonLayout = (RelativeLayout) findViewById(R.id.rl_btn_comment);
		
		evaluateLayout = (LinearLayout) findViewById(R.id.evaluate_ll);
		praiseGrid = (MyGridView) findViewById(R.id.praise_list);
		morePraiseButton = (Button) findViewById(R.id.iv_more_praise);
		rewardGrid = (MyGridView) findViewById(R.id.reward_list);
		moreRewardButton = (Button) findViewById(R.id.iv_more_reward);
		replyListView = (MyListView) findViewById(R.id.reply_list);
		deleteView = (TextView) findViewById(R.id.tv_delete);
		
		praiseRowLayout = findRelativeLayout(R.id.rl_praise);
		rewardRowLayout = findRelativeLayout(R.id.rl_reward);
		praiseDivider = findViewById(R.id.line1_color);
		rewardDivider = findViewById(R.id.line2_color);
		
		httpUtils = new HttpUtils();
		
		currentUid = PreferencesUtils.getString(context, "uid");
		
		// Runs last because its reply calls refreshViews, which writes to every view field bound
		// above. httpUtils and currentUid must also be ready, since requestDetail and
		// bindFeedHeader read them.
		requestDetail();
		
		setBackHandler(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initListeners() {
	}
	
	/**
	 * Redraws everything from detailDynamic after every detail reply and after a shared item is
	 * removed. feed_type is copied from sourceDynamic, so requestCondition, which reads
	 * detailDynamic.feed_type, sends the type the screen was opened with. The steps run in this
	 * order because setupCommentList has the final say over rewardDivider and evaluateLayout.
	 */
	public void refreshViews() {
		scrollView.setVisibility(View.VISIBLE);
		detailDynamic.feed_type = sourceDynamic.feed_type;
		
		bindFeedHeader();
		setupLikeList();
		setupRewardList();
		setupCommentList();
	}
	
	/**
	 * Shows the like row only when the list has entries. With more than six likers, the count goes
	 * on the button and the row becomes clickable, opening LikeListActivity through onClick. For
	 * example, 8 likes give the button text "8", while 6 leave the row unclickable. Avatars keep
	 * list order, which lets PraiseItemClickListener map a tapped position back to its Like.
	 */
	public void setupLikeList() {
		if (detailDynamic.likeList != null) {
			if (ActivityUtil.isNotEmpty(detailDynamic.likeList.list)) {
				evaluateLayout.setVisibility(View.VISIBLE);
				praiseRowLayout.setVisibility(View.VISIBLE);
				if (detailDynamic.likeList.list.size() > 6) {
					morePraiseButton.setVisibility(View.VISIBLE);
					morePraiseButton.setText(detailDynamic.likeList.list.size() + "");
					praiseRowLayout.setOnClickListener(this);
				}
				// The praise divider needs both likes and rewards. setupRewardList repeats this
				// check, so the result does not depend on which of the two runs first. The reward
				// divider set below is reset and decided again by setupCommentList.
				if (detailDynamic.rewardList != null) {
					if (ActivityUtil.isNotEmpty(detailDynamic.rewardList.list)) {
						praiseDivider.setVisibility(View.VISIBLE);
					}
				}
				if (detailDynamic.commentList != null) {
					if (ActivityUtil.isNotEmpty(detailDynamic.commentList.list)) {
						rewardDivider.setVisibility(View.VISIBLE);
					}
				}
				
				ArrayList<String> likeUrls = getAvatarUrls(detailDynamic.likeList.list);
				
				praiseAdapter = new ImageGridAdapter(context, likeUrls, ActivityUtil.dip2px(context, 30));
				praiseGrid.setAdapter(praiseAdapter);
				praiseGrid.setOnItemClickListener(new PraiseItemClickListener(this));
			}
		}
	}
	
	/**
	 * Follows the same rules as the like row, including the more-than-six threshold. Here
	 * RewardAdapter gets the reward objects themselves, and taps are mapped by position to each
	 * reward's user.
	 */
	public void setupRewardList() {
		if (detailDynamic.rewardList != null) {
			if (ActivityUtil.isNotEmpty(detailDynamic.rewardList.list)) {
				
				evaluateLayout.setVisibility(View.VISIBLE);
				rewardRowLayout.setVisibility(View.VISIBLE);
				
				if (detailDynamic.likeList != null) {
					if (ActivityUtil.isNotEmpty(detailDynamic.likeList.list)) {
						praiseDivider.setVisibility(View.VISIBLE);
					}
				}
				
				if (detailDynamic.rewardList.list.size() > 6) {
					moreRewardButton.setVisibility(View.VISIBLE);
					moreRewardButton.setText(detailDynamic.rewardList.list.size() + "");
					rewardRowLayout.setOnClickListener(this);
				}
				
				rewardAdapter = new RewardAdapter(detailDynamic.rewardList.list, context);
				rewardGrid.setAdapter(rewardAdapter);
				rewardGrid.setOnItemClickListener(new RewardItemClickListener(this));
			}
		}
	}
	
	/**
	 * Rebuilds commentItems from detailDynamic.commentList on every call; the comment callbacks
	 * call it again after changing that list. evaluateLayout ends up hidden only when likes,
	 * rewards and comments are all empty. The reward divider shows only when comments exist
	 * together with likes or rewards. With no comments, no new adapter is made, and the previous
	 * adapter keeps the just-cleared shared list.
	 */
	public void setupCommentList() {
		commentItems.clear();
		rewardDivider.setVisibility(View.GONE);
		if ((detailDynamic.likeList == null || !ActivityUtil.isNotEmpty(detailDynamic.likeList.list))
				&& (detailDynamic.rewardList == null || !ActivityUtil.isNotEmpty(detailDynamic.rewardList.list))) {
			evaluateLayout.setVisibility(View.GONE);
		}
		
		if (detailDynamic.commentList != null) {
			if (ActivityUtil.isNotEmpty(detailDynamic.commentList.list)) {
				
				evaluateLayout.setVisibility(View.VISIBLE);
				
				if ((detailDynamic.likeList != null && ActivityUtil.isNotEmpty(detailDynamic.likeList.list)) 
						||
					(detailDynamic.rewardList != null && ActivityUtil.isNotEmpty(detailDynamic.rewardList.list))) {
					rewardDivider.setVisibility(View.VISIBLE);
				}
			
				// flatten top-level comments and their replies into one list
				for (DynamicComment dynamicComment : detailDynamic.commentList.list) {
					commentItems.add(dynamicComment);
					// Each reply directly follows its parent. For example, comment A with replies
					// a1 and a2, followed by comment B, gives rows A, a1, a2, B.
					for (DynamicComment reply : dynamicComment.reply_list) {
						commentItems.add(reply);
					}
				}

				commentAdapter = new CommentAdapter(this, commentItems, context);
				replyListView.setAdapter(commentAdapter);
			}
		}
	}
	
	/**
	 * First resets every optional header view to GONE, then reveals only what the feed type and
	 * share type need. A redraw after the data changes, such as share_data being cleared,
	 * therefore leaves no stale views. The listeners attached at the end read detailDynamic at tap
	 * time, so they follow later reloads.
	 */
	public void bindFeedHeader() {
		switch (sourceDynamic.feed_type) {
		case "1":
			sender = detailDynamic.user_info;
			break;
		case "9":
			sender = detailDynamic.user;
			break;
		default:
			break;
		}
		// With no sender, the avatar and nick keep whatever they showed before and get no
		// listeners.
		if (sender != null) {
			ActivityUtil.loadAvatar(sender.uid, sendPhotoView, context, sender.avatar);
			sendNickView.setText(ActivityUtil.formatNickName(sender.nick_name));
			
			sendPhotoView.setOnClickListener(new AvatarClickListener(this));
			sendNickView.setOnClickListener(new NickClickListener(this));
		}
		sendTimeView.setText(DateFormatUtils.formatTime(detailDynamic.add_time));
		
		sendHeadView.setVisibility(View.VISIBLE);
		sendOperationView.setVisibility(View.GONE);
		commentButtonLayout.setVisibility(View.VISIBLE);
		
		picOneView.setVisibility(View.GONE);
		picGrid.setVisibility(View.GONE);
		fromAddrView.setVisibility(View.GONE);
		topicFromLayout.setVisibility(View.GONE);
		topicDetailView.setVisibility(View.GONE);
		stageContentLayout.setVisibility(View.GONE);
		shareContentLayout.setVisibility(View.GONE);
		shareTopicDetailView.setVisibility(View.GONE);
		sharePicOneView.setVisibility(View.GONE);
		sharePicGrid.setVisibility(View.GONE);
		shareFromAddrView.setVisibility(View.GONE);
		shareStageLayout.setVisibility(View.GONE);
		deleteView.setVisibility(View.GONE);
		
		// Feed type "9": the sharer's own text goes in sendHeadView only when it is non-empty, and
		// the shared item fills shareContentLayout according to detailDynamic.type. A missing
		// share_data or share_data.user shows the fixed deleted message, which is the state
		// onActivityResult produces by clearing share_data.
		if ("9".equals(sourceDynamic.feed_type)) {
			shareContentLayout.setVisibility(View.VISIBLE);
			sendHeadView.setVisibility(View.GONE);
			
			String content = detailDynamic.content;
			if (!StringUtils.isEmpty(content)) {
				sendHeadView.setVisibility(View.VISIBLE);
				ActivityUtil.setEmojiText(sendHeadView, content, context, "font_normal");
			}
			
			ShareData shareData = detailDynamic.share_data;
			switch (detailDynamic.type) {
			case "1":
				if ((shareData == null) || (shareData.user == null)) {
					shareHeadContentView.setText("该内容已被删除!");
				} else {
					if (ActivityUtil.isNotEmpty(shareData.address)) {
						shareFromAddrView.setVisibility(View.VISIBLE);
						shareFromAddrView.setText(shareData.address.get(0).address);
					}
					
					// The nick-and-content line needs both a non-empty nick and non-null content,
					// and is hidden otherwise. Shared images pass img for both the thumbnail and
					// the full lists, and setupPictures caps the thumbnails at three.
					if (!StringUtils.isEmpty(shareData.user.nick_name)&& shareData.content != null) {
						shareHeadContentView.setText(buildNickContent(shareData.user, shareData.content, detailDynamic));
						shareHeadContentView.setMovementMethod(LinkMovementMethod.getInstance());
					} else {
						shareHeadContentView.setVisibility(View.GONE);
					}
					if (ActivityUtil.isNotEmpty(shareData.img)) {
						setupPictures(getImgUrls(shareData.img), getImgUrls(shareData.img), sharePicOneView, sharePicGrid, true);
					}
				}
				break;
			// Types "4" and "10" render the same way: the title after the nick, the summary parsed
			// for emoticons at font_normal size, the img_src pictures, and the stage name that
			// StageNameClickListener opens.
			case "4":
				if ((shareData == null) || (shareData.user == null)) {
					shareHeadContentView.setText("该内容已被删除!");
				} else {
					shareTopicDetailView.setVisibility(View.VISIBLE);
					
					if (!StringUtils.isEmpty(shareData.user.nick_name)) {
						shareHeadContentView.setText(buildNickContent(shareData.user, shareData.title, detailDynamic));
						shareHeadContentView.setMovementMethod(LinkMovementMethod.getInstance());
					} else {
						shareHeadContentView.setVisibility(View.GONE);
					}
					
					shareTopicDetailView.setText(Emoticon.parseHtmlSized(shareData.summary, context, ActivityUtil.toTextSize(context.getResources().getDimension(R.dimen.font_normal))));
					
					if (ActivityUtil.isNotEmpty(shareData.img_src)) {
						setupPictures(shareData.img_src, shareData.img_src, sharePicOneView, sharePicGrid, true);
					}
					shareStageLayout.setVisibility(View.VISIBLE);
					shareStageNameView.setText(shareData.stage_name);
				}
				break;
			case "10":
				if ((shareData == null) || (shareData.user == null)) {
					shareHeadContentView.setText("该内容已被删除!");
				} else {
					shareTopicDetailView.setVisibility(View.VISIBLE);
					
					if (!StringUtils.isEmpty(shareData.user.nick_name)) {
						shareHeadContentView.setText(buildNickContent(shareData.user, shareData.title, detailDynamic));
						shareHeadContentView.setMovementMethod(LinkMovementMethod.getInstance());
					} else {
						shareHeadContentView.setVisibility(View.GONE);
					}
					
					shareTopicDetailView.setText(Emoticon.parseHtmlSized(shareData.summary, context, ActivityUtil.toTextSize(context.getResources().getDimension(R.dimen.font_normal))));
					
					if (ActivityUtil.isNotEmpty(shareData.img_src)) {
						setupPictures(shareData.img_src, shareData.img_src, sharePicOneView, sharePicGrid, true);
					}
					shareStageLayout.setVisibility(View.VISIBLE);
					shareStageNameView.setText(shareData.stage_name);
				}
				break;
			default:
				// Other share types show nothing but the deleted message, and only when the shared
				// data is missing.
				if (shareData == null || shareData.user == null) {
					shareHeadContentView.setText("该内容已被删除!");
				}
				break;
			}
		} else {
			// Non-share feeds fill content only for type "1". Its images show the show_img
			// thumbnails, while a tap opens the full img URLs.
			contentSendLayout.setVisibility(View.VISIBLE);
			
			switch (sourceDynamic.feed_type) {
			case "1":
				ActivityUtil.setEmojiText(sendHeadView, detailDynamic.content, context, "font_normal");
				
				if (ActivityUtil.isNotEmpty(detailDynamic.address)) {
					fromAddrView.setVisibility(View.VISIBLE);
					fromAddrView.setText(detailDynamic.address.get(0).address);
				}
				if (ActivityUtil.isNotEmpty(detailDynamic.img)) {
					setupPictures(getImgUrls(detailDynamic.img), getShowImgUrls(detailDynamic.img), picOneView, picGrid, false);
				}
				break;
			default:
				break;
			}
		}
		shareFromAddrView.setOnClickListener(new ShareAddrClickListener(this));
		fromAddrView.setOnClickListener(new FromAddrClickListener(this));
		topicFromView.setOnClickListener(new TopicFromClickListener(this));
		shareStageNameView.setOnClickListener(new StageNameClickListener(this));
		
		// The delete option appears only when the source feed's uid is non-empty and equals the
		// signed-in uid.
		if (!StringUtils.isEmpty(sourceDynamic.uid) && sourceDynamic.uid.equals(currentUid)) {
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(new DeleteClickListener(this));
		}
		
		shareContentLayout.setOnClickListener(new ShareContentClickListener(this));
		shareTopicDetailView.setOnClickListener(new ShareSummaryClickListener(this));
		commentButtonLayout.setOnClickListener(new CommentButtonClickListener(this));
	}
	
	/**
	 * Type "1" posts the feed id as "id", and type "9" posts it as "hid"; other types send no
	 * request at all. Both use the shared detailCallback. This method is also called by
	 * pull-to-refresh, by LikeCallback, and for result code 31.
	 */
	public void requestDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		
		switch (sourceDynamic.feed_type) {
		case "1":
			setTitle("心境详情");
			params.addBodyParameter("id", sourceDynamic.id);
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://i.api.example/mood/info", params, detailCallback);
			break;
		case "9":
			setTitle("分享详情");
			params.addBodyParameter("hid", sourceDynamic.id);
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://i.api.example/mood/shareInfo", params, detailCallback);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Deletes replyTarget on the server by its id. DeleteCommentCallback then removes the same
	 * object from the local lists.
	 */
	public void deleteComment() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("id", replyTarget.id);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://i.api.example/feed/delComment", params, new DeleteCommentCallback(this));
	}
	
	/**
	 * Needs detailDynamic to be loaded, because ConditionCallback captures host.detailDynamic
	 * while being constructed.
	 */
	public void requestCondition() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("obj_id", detailDynamic.id);
		params.addBodyParameter("type", detailDynamic.feed_type);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://i.api.example/common/condition", params, new ConditionCallback(this));
	}
	
	/**
	 * Only RESULT_OK results act. Code 30 passes a list-refresh result up and closes. Code 31,
	 * which is also the code handed to RewardConditionCallback, reloads the detail. Code 32 either
	 * redraws with share_data cleared, so the share branch shows the deleted message, or passes a
	 * list-refresh up and closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 30:
				Intent intent = new Intent();
				intent.putExtra("refreashList", true);
				setResult(resultCode, intent);
				finish();
				break;
			case 31:
				requestDetail();
				break;
			case 32:
				if (data != null) {
					if (data.getBooleanExtra("delShare", false)) {
						detailDynamic.share_data = null;
						refreshViews();
					} else if (data.getBooleanExtra("refreashList", false)) {
						Intent intent2 = new Intent();
						intent2.putExtra("refreashList", true);
						setResult(resultCode, intent2);
						finish();
					}
				}
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * saveResult has to run before super, because super finishes the activity, and a result set
	 * after finishing is not delivered.
	 */
	@Override
	public void onBackPressed() {
		saveResult();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
		case R.id.rl_praise:
			Bundle bundle = new Bundle();
			bundle.putSerializable("doDynamic", sourceDynamic);
			ActivityUtil.startActivity(context, LikeListActivity.class, bundle);
			break;
		case R.id.rl_reward:
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("doDynamic", sourceDynamic);
			ActivityUtil.startActivity(context, RewardListActivity.class, bundle1);
			break;
		case R.id.send_btn:
			// The text is trimmed before the checks. Empty text, text flagged by
			// AppUtils.containsLetter, and text over 200 characters each get a toast and leave the
			// popup open. On success the popup is dismissed and nulled, so the next showReplyPopup
			// builds a fresh one, and replyFlag decides between a reply and a top-level comment.
			String content = replyEditText.getText().toString().trim();
			if (!StringUtils.isEmpty(content)) {
				if (AppUtils.containsLetter(content)) {
					ToastUtils.show(context, "评论内容不能包含英文字符!");
				} else if (content.length() <= 200) {
					replyPopup.dismiss();
					replyPopup = null;
					addComment(content, replyFlag);
				} else {
					ToastUtils.show(context, "字数不能超过200!");
				}
			} else {
				ToastUtils.show(context, "输入不能为空!");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Builds the popup on first use, or after a send has nulled it. Otherwise it reuses the popup,
	 * clearing the text and setting the hint to the target's nick or to empty. The listener
	 * constructors capture replyEditText, emojisLayout and emojiPager, so those lookups must come
	 * before them. The popup is shown at the bottom of R.id.parent with the emoji panel hidden,
	 * and the keyboard is raised 100 ms later.
	 */
	public void showReplyPopup() {
		replyPending = false;
		if (replyPopup == null) {
			replyView = LayoutInflater.from(context).inflate(R.layout.dynamic_pop_reply, null);
			ImageView picSwitchView = (ImageView) replyView.findViewById(R.id.pic_switch_btn);
			replyEditText = (EditText) replyView.findViewById(R.id.editText);
			if (replyTarget != null) {
				replyEditText.setHint("回复" + replyTarget.user.nick_name + ":");
			}
			Button sendButton = (Button) replyView.findViewById(R.id.send_btn);
			sendButton.setOnClickListener(this);
			
			emojiPager = (ViewPager) replyView.findViewById(R.id.emoji_list);
	        pointsLayout = (LinearLayout) replyView.findViewById(R.id.points_view);
	        emojisLayout = (LinearLayout) replyView.findViewById(R.id.emojis);
			
	        emojiAdapter = new EmojiPagerAdapter(this, new EmojiSelectListener(this));
			emojiPager.setAdapter(emojiAdapter);
			
			emojiPager.setOnPageChangeListener(new EmojiPageChangeListener(this));
			
			picSwitchView.setOnClickListener(new ReplySwitchClickListener(this));
			
			replyEditText.setOnTouchListener(new ReplyTouchListener(this));
			replyEditText.addTextChangedListener(new ReplyTextWatcher(this));
			
			replyPopup = new PopupWindow(replyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// PopupWindow needs a background drawable for the outside-touch setting to dismiss it
			// on older Android versions.
			replyPopup.setBackgroundDrawable(new BitmapDrawable());
			replyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			replyPopup.setOutsideTouchable(true);
			replyPopup.setFocusable(true);
			
			replyPopup.update();
		} else {
			replyEditText.setText("");
			if (replyTarget != null) {
				replyEditText.setHint("回复" + replyTarget.user.nick_name + ":");
			} else {
				replyEditText.setHint("");
			}
		}
		
		replyPopup.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
		
		emojisLayout.setVisibility(View.GONE);
		
		scheduleDelayedTask();
	}
	
	/**
	 * Queues a one-shot task 100 ms ahead on the timer's own thread. DelayedShowTask captures
	 * handler and replyEditText when built, so this may only run after the popup's views exist.
	 * Each call adds another task to the same Timer.
	 */
	final void scheduleDelayedTask() {
        if (delayTimer == null) {
            delayTimer = new Timer();
        }
        TimerTask task = new DelayedShowTask(this);
        delayTimer.schedule(task, 100);
	}
	
	/**
	 * Rebuilds the page indicator with one dot per emoji page. The selected index gets
	 * R.drawable.point and every other index gets point_selected. Margins are in raw pixels, not
	 * dp. It is called on page changes and by the switch listener.
	 */
	final void updatePoints(int selected) {
	        int num = emojiAdapter.getCount();
	        pointsLayout.removeAllViews();
	        for (int i = 0; i < num; i++) {
	            ImageView imageView = new ImageView(context);
	            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	            params.leftMargin = 10;
	            params.rightMargin = 10;
	            params.topMargin = 5;
	            params.bottomMargin = 5;
	            if (selected == i) {
	                imageView.setImageResource(R.drawable.point);
	            } else {
	                imageView.setImageResource(R.drawable.point_selected);
	            }
	            imageView.setLayoutParams(params);
	            pointsLayout.addView(imageView);
	        }
	}
	
	/**
	 * The content is cleaned and formatted before it is parsed. Span 0 covers the nick plus the
	 * colon, and span 1 runs from after ": " to the end. For nick "Ann", the prefix "Ann: " has
	 * length 5: span 0 covers indexes 0 to 3, index 4 (the space) has no span, and the content
	 * span starts at 5. The nick must be non-null.
	 */
	public SpannableStringBuilder buildNickContent(DynamicUser nickDynamicUser, String content, Dynamic feedDynamic) {
		content = ActivityUtil.formatContent(ActivityUtil.cleanContent(content));
		
		// "nick: content", with separate clickable spans for the nick and the content
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
		spannableStringBuilder.append(nickDynamicUser.nick_name + ": ");
		spannableStringBuilder.setSpan(new UserNameSpan(this, 0, nickDynamicUser, feedDynamic), 0, nickDynamicUser.nick_name.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.append(Emoticon.parseHtmlSized(content, context, ActivityUtil.toTextSize(context.getResources().getDimension(R.dimen.font_normal))));
		spannableStringBuilder.setSpan(new UserNameSpan(this, 1, nickDynamicUser, feedDynamic), nickDynamicUser.nick_name.length() + 2, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableStringBuilder;
	}
	
	/**
	 * A single callback instance serves every detail request, both the first load and each reload.
	 */
	RequestCallBack<String> detailCallback = new DetailRequestCallback(this);
	
	/**
	 * Keeps the order of imgs, so a grid position indexes the same picture here and in getImgUrls.
	 */
	public ArrayList<String> getShowImgUrls(ArrayList<DynamicImg> imgs) {
		ArrayList<String> imgUrls = new ArrayList<String>();
		for (int i = 0; i < imgs.size(); i++) {
			imgUrls.add(imgs.get(i).show_img);
		}
		return imgUrls;
	}
	
	public ArrayList<String> getImgUrls(ArrayList<DynamicImg> imgs) {
		ArrayList<String> imgUrls = new ArrayList<String>();
		for (int i = 0; i < imgs.size(); i++) {
			imgUrls.add(imgs.get(i).img);
		}
		return imgUrls;
	}
	
	@Override
	public void onBack() {
		saveResult();
	}
	
	/**
	 * Sets nothing if the detail never loaded. If both flags are true, the second setResult
	 * replaces the first, so the caller sees only refreashList. It is called from both onBack and
	 * onBackPressed.
	 */
	public void saveResult() {
		if (detailDynamic != null && refreshDynamic) {
			Intent intent = new Intent();
			intent.putExtra("refreashDynamic", detailDynamic);
			setResult(RESULT_OK, intent);
		}
		if (detailDynamic != null && refreshList) {
			Intent intent = new Intent();
			intent.putExtra("refreashList", true);
			setResult(RESULT_OK, intent);
		}
	}
	
	/**
	 * Posts the given feed's type and id. On success, LikeCallback reloads the whole detail rather
	 * than editing the like list locally.
	 */
	public void addLike(Dynamic doDynamic) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("type", doDynamic.feed_type);
		params.addBodyParameter("id", doDynamic.id);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://i.api.example/center/addLike", params, new LikeCallback(this));
	}
	
	/**
	 * When replying, reply_uid is the target's author and reply_id is the thread's top-level id. A
	 * top-level target (reply_id "0") sends its own id, and a reply sends its reply_id. For
	 * example, answering a reply whose reply_id is "12" sends "12". A top-level comment instead
	 * sends the source feed owner's uid, and a share also sends share_type plus share_id when
	 * share_data exists.
	 */
	public void addComment(String content, boolean replyType) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("type", sourceDynamic.feed_type);
		params.addBodyParameter("obj_id", detailDynamic.id);
		params.addBodyParameter("content", content);
		
		DynamicComment replyToComment = null;
		
		if (replyType) {
			params.addBodyParameter("reply_uid", replyTarget.uid);
			if (replyTarget.reply_id.equals("0")) {
				params.addBodyParameter("reply_id", replyTarget.id);
			} else {
				params.addBodyParameter("reply_id", replyTarget.reply_id);
			}
			replyToComment = replyTarget;
		} else {
			params.addBodyParameter("reply_uid", sourceDynamic.user.uid);
			if (sourceDynamic.feed_type.equals("9")) {
				params.addBodyParameter("share_type", detailDynamic.type);
				if (detailDynamic.share_data != null) {
					params.addBodyParameter("share_id", detailDynamic.share_data.id);
				}
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://i.api.example/feed/addComment", params, new CommentCallback(this, replyToComment));
	}
	
	/**
	 * Avatar URLs keep the order of the likes, which the praise grid and PraiseItemClickListener
	 * depend on.
	 */
	public ArrayList<String> getAvatarUrls(ArrayList<Like> likeUsers) {
		ArrayList<String> avatarUrls = new ArrayList<String>();
		for (int i = 0; i < likeUsers.size(); i++) {
			avatarUrls.add(likeUsers.get(i).avatar);
		}
		return avatarUrls;
	}
	
	/**
	 * The "content" extra carries the starting picture index as text, for example "0" for a single
	 * image or the tapped grid position.
	 */
	public void openPictureShow(ArrayList<String> imgList, String content) {
		Intent intent = new Intent(context, PictureShowActivity.class);
		intent.putExtra("content", content);
		intent.putStringArrayListExtra("imgList", imgList);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * The thumbnail size starts at 60dp; if that exceeds 120px, 80dp is used instead. A screen
	 * where 60dp converts to 180px passes that threshold. One display URL uses the single
	 * ImageView; more URLs use the grid. In share mode the grid has three columns and only the
	 * first three thumbnails, while clicks still index the full imgUrls. Own feeds lay out four
	 * pictures as 2x2 and any other count in three columns.
	 */
	public void setupPictures(ArrayList<String> imgUrls, ArrayList<String> showUrls, ImageView imageView, MyGridView gridView, boolean isShare) {
		int size = ActivityUtil.dip2px(context, 60);
		if (size > 120) {
			size = ActivityUtil.dip2px(context, 80);
		}
		if (showUrls.size() == 1) {
			imageView.setVisibility(View.VISIBLE);
			ActivityUtil.loadImage(showUrls.get(0), imageView, context);
			imageView.setOnClickListener(new PictureClickListener(this, imgUrls));
		} else {
			gridView.setVisibility(View.VISIBLE);
			ImageGridAdapter adapter = null;
			if (isShare) {
				gridView.setNumColumns(3);
				if (showUrls.size() > 3) {
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < 3; i++) {
						list.add(showUrls.get(i));
					}
					adapter = new ImageGridAdapter(context, list, size);
				} else {
					adapter = new ImageGridAdapter(context, showUrls, size);
				}
			} else {
				if (showUrls.size() == 4) {
					gridView.setNumColumns(2);
				} else {
					gridView.setNumColumns(3);
				}
				adapter = new ImageGridAdapter(context, showUrls, size);
			}
			gridView.setAdapter(adapter);
			
			gridView.setOnItemClickListener(new PictureGridItemClickListener(this, imgUrls));
		}
	}
	
	/**
	 * The id falls back to sid when id is empty. del_type is "1" only for feed type "1" and "0"
	 * for every other type. DeleteFeedCallback returns the same object under delDynamic.
	 */
	public void deleteFeed(Dynamic want2delDynamic) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		if (StringUtils.isEmpty(want2delDynamic.id)) {
			params.addBodyParameter("id", want2delDynamic.sid);
		} else {
			params.addBodyParameter("id", want2delDynamic.id);
		}
		params.addBodyParameter("type", want2delDynamic.feed_type);
		if (want2delDynamic.feed_type.equals("1")) {
			params.addBodyParameter("del_type", "1");
		} else {
			params.addBodyParameter("del_type", "0");
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://i.api.example/feed/delFeed", params, new DeleteFeedCallback(this, want2delDynamic));
	}

	/** Opens the old-version home page (MyDynamicActivity) of a feed user. */
	static void openUserPage(Activity activity, DynamicUser user, String currentUid) {
		// Does nothing for a null user or an empty uid. isMine is true when the user's uid equals
		// the signed-in uid.
		if (user == null || StringUtils.isEmpty(user.uid)) {
			return;
		}
		Intent intent = new Intent(activity, MyDynamicActivity.class);
		intent.putExtra("isMine", user.uid.equals(currentUid));
		intent.putExtra("dynamicUser", user);
		activity.startActivity(intent);
	}

	/** Inserts " [name]" at the cursor, or removes the character before it. */
	static class AvatarClickListener implements View.OnClickListener {
		/**
		 * Opens the sender's page, reading host.sender at tap time, so a redraw that picks a new
		 * sender takes effect without attaching a new listener.
		 */
		final DynamicDetailActivity host;
		AvatarClickListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			openUserPage(host, host.sender, host.currentUid);
		}
	}

	static class NickClickListener extends AvatarClickListener {
		/**
		 * Same behaviour as the avatar tap, registered on the nick view as its own type.
		 */
		NickClickListener(DynamicDetailActivity host) { super(host); }
	}

	/** The flattened comments and replies: "nick: content" or "nick 回复 target: content". */
	static class CommentAdapter extends BaseAdapter {
		final DynamicDetailActivity host;
		final ArrayList<DynamicComment> comments;
		final android.content.Context ctx;
		CommentAdapter(DynamicDetailActivity host, ArrayList<DynamicComment> comments, android.content.Context ctx) {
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
			// Row views are recycled and their text rebuilt on each call. The "reply to" part
			// appears only when reply_id is not "0" and reply_user has a nick. LinkMovementMethod
			// lets the name spans receive taps inside the row.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.reply_list_item, parent, false);
			}
			TextView text = (TextView) convertView.findViewById(R.id.reply_all_tv);
			final DynamicComment c = comments.get(position);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			String nick = c.user != null && c.user.nick_name != null ? c.user.nick_name : "";
			ssb.append(nick);
			ssb.setSpan(new UserNameSpan(host, 0, c.user, host.detailDynamic), 0, nick.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			if (!"0".equals(c.reply_id) && c.reply_user != null && c.reply_user.nick_name != null) {
				ssb.append(" 回复 ");
				int start = ssb.length();
				ssb.append(c.reply_user.nick_name);
				ssb.setSpan(new UserNameSpan(host, 0, c.reply_user, host.detailDynamic), start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			ssb.append(": ");
			ssb.append(c.content == null ? "" : c.content);
			text.setText(ssb);
			text.setMovementMethod(LinkMovementMethod.getInstance());
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before branching, since both deleteComment and showReplyPopup read it.
					// Tapping one's own comment offers deletion only, and tapping anyone else's
					// opens the reply popup.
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
						host.replyFlag = true;
						host.showReplyPopup();
					}
				}
			});
			return convertView;
		}
	}

	static class CommentButtonClickListener implements View.OnClickListener {
		final DynamicDetailActivity host;
		CommentButtonClickListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Clears the target and the flag, so the popup shows an empty hint and addComment
			// posts a top-level comment.
			host.replyTarget = null;
			host.replyFlag = false;
			host.showReplyPopup();
		}
	}

	/** Reply of feed/addComment: the whole new comment list of the feed. */
	static class CommentCallback extends RequestCallBack<String> {
		final DynamicDetailActivity host;
		final DynamicComment replyTo;
		CommentCallback(DynamicDetailActivity host, DynamicComment replyTo) {
			this.host = host;
			this.replyTo = replyTo;
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(host, "评论失败,请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// The byte-order mark is stripped before the session check and before parsing. Parse
			// errors, a status other than 1 and missing data are ignored silently, leaving
			// replyTarget and replyFlag as they were. On success, the server's full comment list
			// replaces the local one and the list is rebuilt.
			String json = AppUtils.stripBom(info.result);
			if (host.closed || !LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				return;
			}
			DynamicCommentBean bean;
			try {
				bean = new Gson().fromJson(json, DynamicCommentBean.class);
			} catch (JsonParseException e) {
				return;
			}
			if (bean == null || bean.getStatus() != 1 || bean.getData() == null) {
				return;
			}
			host.detailDynamic.commentList = bean.getData();
			host.replyTarget = null;
			host.replyFlag = false;
			host.refreshDynamic = true;
			ToastUtils.show(host, "评论成功");
			host.setupCommentList();
		}
	}

	/** Shows the keyboard for the reply field once the popup is up. */
	static class DelayedShowTask extends ReplyEmoji.ShowKeyboard {
		/**
		 * Reads host.replyEditText at construction, so it must be built after showReplyPopup has
		 * inflated the popup.
		 */
		DelayedShowTask(DynamicDetailActivity host) { super(host.handler, host.replyEditText); }
	}

	static class DeleteClickListener implements View.OnClickListener {
		final DynamicDetailActivity host;
		DeleteClickListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(host).setMessage("确定删除这条动态?")
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes the feed the screen was opened with, not the loaded copy.
							host.deleteFeed(host.sourceDynamic);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	static class DeleteCommentCallback extends RequestCallBack<String> {
		final DynamicDetailActivity host;
		DeleteCommentCallback(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(host, "删除失败,请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// Removes the comment locally instead of reloading. It tries the top-level list first,
			// then each reply list, with ArrayList.remove matching by equals. If the last comment
			// goes, setupCommentList clears the shared list but makes no new adapter;
			// notifyDataSetChanged on the old adapter, which holds that same list, then empties
			// the view.
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				return;
			}
			RespString bean = new Gson().fromJson(json, RespString.class);
			if (bean == null || bean.getStatus() != 1) {
				return;
			}
			DynamicComment target = host.replyTarget;
			if (target != null && host.detailDynamic.commentList != null && host.detailDynamic.commentList.list != null) {
				ArrayList<DynamicComment> list = host.detailDynamic.commentList.list;
				if (!list.remove(target)) {
					for (DynamicComment top : list) {
						if (top.reply_list != null && top.reply_list.remove(target)) {
							break;
						}
					}
				}
			}
			host.replyTarget = null;
			host.refreshDynamic = true;
			ToastUtils.show(host, "删除成功");
			host.setupCommentList();
			if (host.commentAdapter != null) {
				host.commentAdapter.notifyDataSetChanged();
			}
		}
	}

	static class DeleteFeedCallback extends RequestCallBack<String> {
		final DynamicDetailActivity host;
		final Dynamic dynamic;
		DeleteFeedCallback(DynamicDetailActivity host, Dynamic dynamic) {
			this.host = host;
			this.dynamic = dynamic;
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(host, "删除失败,请检查网络后重试!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// Only status 1 acts. closed is set before finish so that late comment callbacks do
			// nothing.
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				return;
			}
			RespString bean = new Gson().fromJson(json, RespString.class);
			if (bean != null && bean.getStatus() == 1) {
				ToastUtils.show(host, "删除成功");
				Intent intent = new Intent();
				intent.putExtra("delDynamic", dynamic);
				host.setResult(RESULT_OK, intent);
				host.closed = true;
				host.finish();
			}
		}
	}

	/** 1: hide the loading layout; 2: end the pull-to-refresh. */
	static class DetailHandler extends Handler {
		final DynamicDetailActivity host;
		DetailHandler(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void handleMessage(android.os.Message msg) {
			// Messages arrive through the handler passed to FeedInfoCallback.
			switch (msg.what) {
			case 1:
				host.progressWheel.setVisibility(View.GONE);
				break;
			case 2:
				host.scrollView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	}

	/** Reply of mood/info and mood/shareInfo: the feed with its likes, rewards and comments. */
	static class DetailRequestCallback extends FeedInfoCallback {
		final DynamicDetailActivity host;
		DetailRequestCallback(DynamicDetailActivity host) {
			super(host, host.handler);
			this.host = host;
		}
		@Override
		void onFeed(Dynamic feed) {
			// Replaces the loaded feed and redraws all sections.
			host.detailDynamic = feed;
			host.refreshViews();
		}
	}

	static class FromAddrClickListener implements View.OnClickListener {
		final DynamicDetailActivity host;
		FromAddrClickListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Only the first address is used, passing its text, lat and lng to the shared address
			// handler. With no address the tap does nothing.
			if (host.detailDynamic != null && AppUtils.isNotEmptyList(host.detailDynamic.address)) {
				DynamicAddress a = host.detailDynamic.address.get(0);
				new DynamicHelper.AddressClickListener(a.address, a.lat, a.lng, host).onClick(v);
			}
		}
	}

	static class ShareAddrClickListener implements View.OnClickListener {
		final DynamicDetailActivity host;
		ShareAddrClickListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			ShareData data = host.detailDynamic == null ? null : host.detailDynamic.share_data;
			if (data != null && AppUtils.isNotEmptyList(data.address)) {
				DynamicAddress a = data.address.get(0);
				new DynamicHelper.AddressClickListener(a.address, a.lat, a.lng, host).onClick(v);
			}
		}
	}

	/** Reply of center/addLike: the feed is reloaded to show the new like. */
	static class LikeCallback extends RequestCallBack<String> {
		final DynamicDetailActivity host;
		LikeCallback(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(host, "您的网络断开，请检查网络!");
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			// Success marks the feed changed and reloads it. A non-success status shows the
			// server's message, and a reply that cannot be parsed into a bean shows nothing.
			String json = AppUtils.stripBom(info.result);
			if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
				return;
			}
			RespString bean = new Gson().fromJson(json, RespString.class);
			if (bean != null && bean.getStatus() == 1) {
				host.refreshDynamic = true;
				host.requestDetail();
			} else if (bean != null) {
				ToastUtils.show(host, bean.getMessage());
			}
		}
	}

	/** Reply of common/condition: whether the user may reward this feed. */
	static class ConditionCallback extends RewardConditionCallback {
		/**
		 * Captures detailDynamic at construction together with code 31, the result code that
		 * onActivityResult answers by reloading.
		 */
		ConditionCallback(DynamicDetailActivity host) { super(host, host.detailDynamic, 31); }
	}

	static class PictureClickListener implements View.OnClickListener {
		final DynamicDetailActivity host;
		final ArrayList<String> urls;
		PictureClickListener(DynamicDetailActivity host, ArrayList<String> urls) {
			this.host = host;
			this.urls = urls;
		}
		@Override
		public void onClick(View v) {
			// A single picture opens the viewer at index "0".
			host.openPictureShow(urls, "0");
		}
	}

	static class PictureGridItemClickListener implements AdapterView.OnItemClickListener {
		final DynamicDetailActivity host;
		final ArrayList<String> urls;
		PictureGridItemClickListener(DynamicDetailActivity host, ArrayList<String> urls) {
			this.host = host;
			this.urls = urls;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid position becomes the viewer's start index within the full URL list.
			host.openPictureShow(urls, String.valueOf(position));
		}
	}

	/** A tapped liker opens that user's page. */
	static class PraiseItemClickListener implements AdapterView.OnItemClickListener {
		final DynamicDetailActivity host;
		PraiseItemClickListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Copies the Like's fields into a DynamicUser, since openUserPage takes that type. The
			// position indexes likeList directly because the grid keeps its order.
			Like like = host.detailDynamic.likeList.list.get(position);
			DynamicUser user = new DynamicUser();
			user.uid = like.uid;
			user.did = like.did;
			user.nick_name = like.nick_name;
			user.avatar = like.avatar;
			user.sex = like.sex;
			openUserPage(host, user, host.currentUid);
		}
	}

	static class RewardItemClickListener implements AdapterView.OnItemClickListener {
		final DynamicDetailActivity host;
		RewardItemClickListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A reward without a user reaches openUserPage as null and does nothing.
			openUserPage(host, host.detailDynamic.rewardList.list.get(position).user, host.currentUid);
		}
	}

	static class RefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
		final DynamicDetailActivity host;
		RefreshListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Pulling to refresh reruns the detail request; DetailHandler's message 2 ends the
			// refresh animation.
			host.requestDetail();
		}
	}

	/** Switches the reply popup between the keyboard and the emoji pages. */
	static class ReplySwitchClickListener extends ReplyEmoji.Switch {
		ReplySwitchClickListener(DynamicDetailActivity host) { super(host, host.replyEditText, host.emojisLayout, host.emojiPager); }
		@Override
		void updatePoints(int position) {
			((DynamicDetailActivity) host).updatePoints(position);
		}
	}

	/** Keeps the reply within 200 characters. */
	static class ReplyTextWatcher extends LengthLimitWatcher {
		/**
		 * The 200-character limit matches the check onClick applies before sending.
		 */
		ReplyTextWatcher(DynamicDetailActivity host) { super(host, 200, "字数不能超过200!"); }
	}

	/** Touching the reply field brings the keyboard back in place of the emojis. */
	static class ReplyTouchListener extends ReplyEmoji.Touch {
		ReplyTouchListener(DynamicDetailActivity host) { super(host.emojisLayout); }
	}

	static class EmojiSelectListener extends EmojiInsertListener {
		EmojiSelectListener(DynamicDetailActivity host) { super(host.replyEditText); }
	}

	static class EmojiPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		final DynamicDetailActivity host;
		EmojiPageChangeListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onPageSelected(int position) {
			// Keeps the dot indicator in step with the emoji page being shown.
			host.updatePoints(position);
		}
	}

	/** The shared content opens the original feed. */
	static class ShareContentClickListener implements View.OnClickListener {
		final DynamicDetailActivity host;
		ShareContentClickListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Both the shared block and its summary open the loaded feed through UrlRouter, and do
			// nothing before it has loaded.
			if (host.detailDynamic != null) {
				UrlRouter.openDynamic(host, host.detailDynamic);
			}
		}
	}

	static class ShareSummaryClickListener implements View.OnClickListener {
		final DynamicDetailActivity host;
		ShareSummaryClickListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			if (host.detailDynamic != null) {
				UrlRouter.openDynamic(host, host.detailDynamic);
			}
		}
	}

	/** The stage a shared topic comes from opens that stage's home. */
	static class StageNameClickListener implements View.OnClickListener {
		final DynamicDetailActivity host;
		StageNameClickListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			ShareData data = host.detailDynamic == null ? null : host.detailDynamic.share_data;
			// Opens the shared item's stage by its sid; an empty sid does nothing.
			if (data != null && !StringUtils.isEmpty(data.sid)) {
				Intent intent = new Intent(host, StageHomeV3HActivity.class);
				intent.putExtra("intent_sid", data.sid);
				host.startActivity(intent);
			}
		}
	}

	static class TopicFromClickListener implements View.OnClickListener {
		final DynamicDetailActivity host;
		TopicFromClickListener(DynamicDetailActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			Dynamic d = host.detailDynamic;
			// Opens the feed's own stage only when the stage and its sid are present.
			if (d != null && d.stage != null && !StringUtils.isEmpty(d.stage.sid)) {
				Intent intent = new Intent(host, StageHomeV3HActivity.class);
				intent.putExtra("intent_sid", d.stage.sid);
				host.startActivity(intent);
			}
		}
	}
}
