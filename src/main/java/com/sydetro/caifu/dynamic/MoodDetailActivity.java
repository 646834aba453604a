/*
 * Shows one mood post: it fetches the post by id, renders its author, text, media, location,
 * likes, rewards and threaded comments, and lets the user like, comment, reply, reward, share or
 * delete it. onCreate computes image sizes, registers with TopicBus and opens a loading dialog;
 * onViewAction reads the intent, builds the views and calls loadDetail, whose callback stores the
 * server copy in detail and runs bindDetail. Every click handler and refresh method reads detail,
 * which stays null until that first successful response. Like, comment and reward results edit
 * detail's lists in place and then rerun updateSectionVisibility plus the matching refresh method.
 * TopicBus messages add rewards or remove comments from the rendered state.
 */
package com.sydetro.caifu.dynamic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.view.View.OnClickListener;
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
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.ShareBeans;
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
import com.sydetro.caifu.common.CaifuEditDialog;
import com.sydetro.caifu.common.listview.HorizontalListView;
import com.sydetro.caifu.common.listview.XScrollView;
import com.sydetro.caifu.common.listview.XScrollView.IXScrollViewListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.util.StringHelper;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.UrlRouter;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.ui.found.dynamiclist.RewardActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	心情详情
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class MoodDetailActivity extends BaseActivity implements OnClickListener,TopicListener,IXScrollViewListener{
	// Same instance as this; anonymous listeners and callbacks use it as the Context for toasts,
	// dialogs and new activities.
	private Activity activity;
	// The post passed in by the caller (or built from share data); only its id and feed_type are
	// read, to request the detail and to decide share parameters when commenting.
	private Dynamic dynamic;
	// The server's full copy of the post, assigned in detailCallback; it is null until then, and
	// all binding and action code reads from it.
	private Dynamic detail;
	// Read from the intent extra keyed "1"; deleteDynamic maps it to the TopicBus type that tells
	// the originating list which item to drop.
	private String fromType;
	private HttpUtils httpUtils;
	private LinearLayout loadingLayout;
	private XScrollView scrollView;
	
	private ImageView headImage;
	private ImageView identityImage;
	private TextView nickNameText;   //昵称
	private TextView timeText;       //时间
	private TextView angelInfoText;      //职业简介
	private TextView contentText;       //动态内容
	private LinearLayout onePicLayout;
	private ImageView onePicImage;
	private MyGridView picGrid;
	
	private LinearLayout videoLayout;
	private ImageView videoImage;
	
	private LinearLayout addressLayout;
	private TextView addressText;
	private TextView deleteText;
	
	private LinearLayout likeButton;    //赞
	private LinearLayout commentButton;
	private LinearLayout rewardButton;
	private ImageView likeIcon;
	private TextView likeText;
	private LinearLayout likeSection;
	private LinearLayout likeParent;        //赞列表的父布局
	private TextView likeUsersText;
	private LinearLayout likeArrow;
	private View likeSpacingLine;
	
	private LinearLayout rewardParent;
	private HorizontalListView rewardList;
	private LinearLayout rewardArrow;
	
	private LinearLayout replyParent;
	private MyListView replyList;      //评论列表
	private View commentSpacingLine;
	
	private ImageView privateIcon;

	private CommentAdapter commentAdapter;
	
	// Height for a single large picture, derived from screen width in initSizes.
	private int bigImageHeight;
	// Side length of one cell in the three-column picture grid; also used as the video thumbnail
	// size.
	private int imageSize;
	
	// Intent extra "is_public"; the value "1" hides the like/comment/reward bar and the share
	// button and shows the private icon.
	private String isPublic;
	
	// Screen width in pixels, filled once by initSizes.
	int screenWidth;
	// Set to true after a successful like.
	boolean likeChanged = false;
	// Set to true after a successful comment.
	boolean commentChanged = false;
	private String currentUid="";
	// Unsent comment text, keyed by detail.id for comments on the post and by detail.id plus the
	// target comment's id for replies; the edit dialog receives the map and dismiss writes to it.
	HashMap<String, String> commentDrafts = new HashMap<String, String>();
	private DynamicUser userInfo;
	// Zero means the screen width has not been measured yet; initSizes measures only while it is
	// zero.
	int cachedWidth = 0;
	
	/** 回复对象 **/
	private DynamicComment replyTarget = null;
	// Passed to sendComment as booleanReply; true only after a comment row or its "回复" span was
	// tapped, reset when the comment button is tapped.
	private boolean isReplying = false;//是否点击了回复
	// Only ever set to true here (refreshLikeState), so once the post is seen as liked, later
	// refreshes keep it liked.
	boolean isLiked = false;//是否已赞过
	
	private ShareDialog shareDialog;
	private List<ShareBeans> shareBeans = new ArrayList<ShareBeans>();
	// The menu types requested from ShareMenuRegistry for the share dialog.
	private int[] shareTypes = { 0, 1, 2, 3, 4, 5, 6 };
	
	// Main-thread handler: what 1 and 2 both hide the in-page loading layout and close the loading
	// dialog; 66 redraws the comment list after a comment was removed from it.
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loadingLayout.setVisibility(View.GONE);// 加载完毕后隐藏loading页面
				DialogUtils.dismissLoadingDialog();
			} else if (msg.what == 2) {
				loadingLayout.setVisibility(View.GONE);// 隐藏loading界面
				DialogUtils.dismissLoadingDialog();
			}else if(msg.what == 66){
				commentAdapter.notifyDataSetChanged();
			}
			
		};
	};
	
	/** 下拉刷新回调 **/
	@Override
	public void onRefresh() {
		// Waits 1500 ms before reloading, then lets the scroll view finish its refresh state
		// through onLoad; the reload itself is asynchronous and may finish later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadDetail();
				onLoad(scrollView);
			}
		}, 1500);
	}

	/** 上拉加载更多回调 **/
	@Override
	public void onLoadMore() {
	}
	
	// Handles two bus events: a reward made from this page, and a comment deleted through the
	// comment menu.
	@Override
	public void onTopicTrigger(TopicMessage message) {
		if(message.getType() == TopicType.REWARD_FLAG_MOOD_DETAIL){//如果是心情详情的打赏标志
			// The tag carries the reward value; an empty tag ignores the event.
			String tag = message.getTag();
			if (!StringUtils.isEmpty(tag)) {
				String idType = PreferencesUtils.getString(activity, "idtype");
				String uid = PreferencesUtils.getString(activity, "uid");
				// Builds the new reward from the stored login type and uid, because the event
				// carries only the value, then puts it first so it appears at the head of the
				// reward strip.
				DynamicReward newReward = new DynamicReward();
				if (!StringUtils.isEmpty(idType)) {
					newReward.type = idType;
				}
				if (!StringUtils.isEmpty(uid)) {
					newReward.uid = uid;
				}
				if (!StringUtils.isEmpty(tag)) {
					newReward.value = tag;
				}
				// Requires detail to be loaded and its rewardList.list to be non-null.
				detail.rewardList.list.add(0, newReward);
				
				//更新界面
				updateSectionVisibility();
				refreshRewardView();
			}
		}else if(message.getType() == TopicType.DELETE_COMMENT_MOOD_DETAIL){//如果是心情详情删除评论标志
			// The payload is the position in the flattened comments list (top-level comments
			// followed by their replies), which is the list the adapter holds by reference.
			int delCommPos = (Integer) message.getPayload();
			if(AppUtils.isNotEmptyList(comments)){
				comments.remove(delCommPos);
			}
			// The redraw is sent even when nothing was removed, which is harmless.
			handler.sendEmptyMessage(66);
		}
	}
	
	/** 初始化控件 **/
	private void initViews(View rootView) {
		// Only the content layout is inflated here; it becomes the scroll view's child through
		// setView, so widgets inside it are looked up on retView, not rootView.
		View retView = LayoutInflater.from(activity).inflate(R.layout.activity_mood_detail_main_layout, null);
		scrollView = (XScrollView) rootView.findViewById(R.id.xscroll_mood_detail);
		// Pull-to-refresh calls onRefresh; load-more is turned off, so onLoadMore does nothing.
		scrollView.setPullRefreshEnable(true);
		scrollView.setPullLoadEnable(false);
		scrollView.setAutoLoadEnable(true);
		scrollView.setIXScrollViewListener(this);
		scrollView.setRefreshTime(getTime());
		scrollView.setView(retView);
		
		loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_progress_loading);
		headImage = (ImageView) retView.findViewById(R.id.iv_head_img);
		identityImage = (ImageView) retView.findViewById(R.id.iv_identity);
		nickNameText = (TextView) retView.findViewById(R.id.tv_nick_name);
		timeText = (TextView) retView.findViewById(R.id.tv_add_time);
		angelInfoText = (TextView) retView.findViewById(R.id.tv_angel_info);
		contentText = (TextView) retView.findViewById(R.id.tv_content);
		onePicLayout = (LinearLayout) retView.findViewById(R.id.ll_one_pic);
		onePicImage = (ImageView) retView.findViewById(R.id.pic_one_iv);
		picGrid = (MyGridView) retView.findViewById(R.id.pic_grid);
		
		videoLayout = (LinearLayout) retView.findViewById(R.id.ll_mood_detail_short_video);
		videoImage = (ImageView) retView.findViewById(R.id.iv_mood_detail_short_video);
		// Relies on initSizes having already set imageSize; run before it, the size would be 0.
		videoImage.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
		
		addressLayout = (LinearLayout) retView.findViewById(R.id.ll_address);
		addressText = (TextView) retView.findViewById(R.id.tv_address);
		deleteText = (TextView) retView.findViewById(R.id.tv_delete);
		
		LinearLayout buttonsParent = (LinearLayout) retView.findViewById(R.id.ll_button_parent);//赞评打赏按钮的父布局
		likeButton = (LinearLayout) retView.findViewById(R.id.ll_like_btn);	
		commentButton = (LinearLayout) retView.findViewById(R.id.ll_comment_btn);
		rewardButton = (LinearLayout) retView.findViewById(R.id.ll_reward_btn);
		likeIcon = (ImageView) retView.findViewById(R.id.iv_icon_like);
		likeText = (TextView) retView.findViewById(R.id.tv_like);
		likeSection = (LinearLayout) retView.findViewById(R.id.ll_all_list_parent);
		likeParent = (LinearLayout) retView.findViewById(R.id.ll_like_parent);
		likeUsersText = (TextView) retView.findViewById(R.id.tv_like_users_name);
		likeArrow = (LinearLayout) retView.findViewById(R.id.ll_like_arrow);
		likeSpacingLine = rootView.findViewById(R.id.line_spacing_like);
		
		rewardParent = (LinearLayout) retView.findViewById(R.id.ll_reward_parent);
		rewardList = (HorizontalListView) retView.findViewById(R.id.hl_reward);
		rewardArrow = (LinearLayout) retView.findViewById(R.id.ll_reward_arrow);
		
		replyParent = (LinearLayout) retView.findViewById(R.id.ll_reply);
		replyList = (MyListView) retView.findViewById(R.id.reply_list);
		commentSpacingLine = retView.findViewById(R.id.line_spacing_comment);
		privateIcon = (ImageView) retView.findViewById(R.id.iv_mood_detail_private_icon);
		// Public mood posts get no like/comment/reward bar.
		if("1".equals(isPublic)){
			setTitle("心境详情");
			buttonsParent.setVisibility(View.GONE);
		}else{
			buttonsParent.setVisibility(View.VISIBLE);
		}
		
		// These first listeners send taps to onClick; bindDynamicInfo replaces the head and name
		// ones once user_info is known.
		headImage.setOnClickListener(this);
		nickNameText.setOnClickListener(this);
		rewardArrow.setOnClickListener(this);
	}

	
	//底部分享控件需要用到的数据
	private void loadShareBeans() {
		// Cleared first so repeated calls do not duplicate menu entries.
		shareBeans.clear();
		shareBeans.addAll(ShareMenuRegistry.getInstance().getShareBeans(shareTypes));
	}
	
	/** 初始化尺寸 **/
	private void initSizes() {
		// Measures the screen only once; later calls reuse cachedWidth.
		if (cachedWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenWidth = dm.widthPixels;
			cachedWidth = screenWidth;
			// Scales a 1242-wide, 600-high frame to the screen; for a 1080-pixel width: 1080 * 600
			// / 1242 = 521 after integer division.
			bigImageHeight = (cachedWidth * 600) / 1242;
		}
		int margin=AppUtils.dpToPx(activity, 3.0F);
		int padding=AppUtils.dpToPx(activity, 10.0F);
		// Three cells share the width minus two margins and two paddings; if dpToPx returns 9 and
		// 30 on a 1080-pixel screen, (1080 - 18 - 60) / 3 = 334.
		imageSize=(cachedWidth-margin*2-padding*2)/3;
	}
	
	//给赞评打赏按钮添加点击事件
	private void bindClickListeners(){
		// 点赞按钮
		likeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login check comes first, so guests go to LoginActivity whatever the post
				// state.
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {//先判断是否有登录
					activity.startActivity(new Intent(activity,LoginActivity.class));
				} else {
					if (AppUtils.isDoubleClick()) {
						return;
					}
					// 如果是已赞过的
					if (DynamicActions.canOpenDynamic(detail, activity)||isLiked||"1".equals(detail.is_like)) {
						return;
					}
					likeDynamic();
				}
			}
		});
		
		// 评论按钮
		commentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {//先判断是否有登录
					activity.startActivity(new Intent(activity, LoginActivity.class));
				} else {
					// Guards run in order: phone binding, double tap, then
					// DynamicActions.canOpenDynamic.
					if(!DialogUtils.checkBindPhone(activity))return;
					if (AppUtils.isDoubleClick())return;
					if (DynamicActions.canOpenDynamic(detail, activity)) return;
					
					isReplying = false;
					// Clearing the target makes the dialog and sendComment treat this as a comment
					// on the post, with drafts stored under detail.id alone.
					replyTarget = null;//设置成空，之前的回复就不再保存
					showCommentDialog();
				}
			}
		});
		
		//进入打赏好友的个人主页
		rewardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the reward from the adapter that showRewardListByList installed, then
				// opens the rewarding user's page.
				DynamicReward item = (DynamicReward) parent.getAdapter().getItem(position);
				DynamicActions.openPersonHome(item.user, activity);
			}
		});
		
		//打赏按钮
		rewardButton.setOnClickListener(new RewardClickListener());
	}
	
	/**
	 * 绑定动态的一些界面显示
	 */
	private void bindDynamicInfo(){
		// Cached in a field so the head and name listeners below open this user's page.
		userInfo = detail.user_info;
		if (userInfo != null) {
			AppUtils.loadCoverImage(userInfo.avatar,headImage,activity);
			DynamicHelper.loadOptionalImage(identityImage,userInfo.type);
			DynamicHelper.setTextSafe(nickNameText,userInfo.nick_name);
			headImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DynamicActions.openPersonHome(userInfo,activity);
				}
			});
			nickNameText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DynamicActions.openPersonHome(userInfo, activity);
				}
			});
		}
		
		DynamicHelper.setTextSafe(timeText, detail.add_time);
		// Requires detail.user to be non-null; bindDetail falls back to user_info before calling
		// this.
		DynamicHelper.setOptionalTextView(detail.user.angel_info,angelInfoText);
		AppUtils.setRichText(contentText,detail.content,activity,"font_normal");
		// The post owner's uid comes from user_info when present, otherwise from detail.user.
		DynamicActions.bindCopyReportMenu(contentText,activity,detail.content,"1",detail.id,userInfo != null ? userInfo.uid : detail.user.uid,currentUid);
		
		//公用部分
		String isVideo = detail.is_video;
		String videoName = detail.video_name;
		String videoImg = detail.video_img;
		ArrayList<DynamicImg> imgList = detail.img;
		ArrayList<videobean> videoList=detail.video;
		// With an empty is_video none of the media views change, so they keep their layout
		// defaults.
		if(!StringUtils.isEmpty(isVideo)){
			// Value "2" shows the video thumbnail alone; the picture grid and single picture are
			// hidden.
			if("2".equals(isVideo)){
				videoLayout.setVisibility(View.VISIBLE);
				picGrid.setVisibility(View.GONE);
				onePicLayout.setVisibility(View.GONE);
				videoImage.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
				// Without a video name the thumbnail shows the error image and the video area gets
				// no click handler.
				if(!StringUtils.isEmpty(videoName)){
					if(!StringUtils.isEmpty(videoImg)){
						AppUtils.loadImage(videoImg,videoImage,this);
					}else{
						videoImage.setImageResource(R.drawable.iv_error);
					}
					videoLayout.setOnClickListener(new DynamicHelper.PlayMissionClickListener(activity, videoName, videoImg));
				}else{
					videoImage.setImageResource(R.drawable.iv_error);
				}
			}else{
				videoLayout.setVisibility(View.GONE);
				// Any other is_video value shows pictures; the grid is shown if either the image
				// list or the video list is non-empty, and bindDynamicImageLayout arranges both.
				if(AppUtils.isNotEmptyList(imgList) || AppUtils.isNotEmptyList(videoList) ){
					picGrid.setVisibility(View.VISIBLE);
					//处理图片集合
					ArrayList<String> images = DynamicHelper.collectImgUrls(imgList);
					ArrayList<String> showImgs = DynamicHelper.collectShowImgUrls(imgList);
					ArrayList<String> thumbList = DynamicHelper.collectVideoThumbs(videoList);
					DynamicHelper.bindDynamicImageLayout(imgList,images,showImgs,thumbList,onePicLayout,onePicImage,
							picGrid,bigImageHeight,imageSize,activity);
				}else{
					picGrid.setVisibility(View.GONE);
				}
			}
		}
		
		//如果该条动态有地理位置地址信息
		DynamicHelper.showDynamicAddress(activity,detail,addressLayout,addressText);
		
		// The private icon appears only when isPublic equals "1"; empty or any other value hides
		// it.
		if (!StringUtils.isEmpty(isPublic)) {
			if ("1".equals(isPublic)) {
				privateIcon.setVisibility(View.VISIBLE);
			} else {
				privateIcon.setVisibility(View.GONE);
			}
		} else {
			privateIcon.setVisibility(View.GONE);
		}
		
		// Delete is offered only when the post's uid equals the stored login uid.
		if(!StringUtils.isEmpty(detail.uid)){//如果该条动态是自己的
			if(detail.uid.equals(currentUid)){
				deleteText.setVisibility(View.VISIBLE);
				deleteText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// feed_type "1" picks the message that also mentions deleting the original
						// text.
						String delMessage = detail.feed_type.equals("1") ? "确定删除该条动态和原文?" : "确定删除该条动态?";
						DialogUtils.showAttentionDialog(activity,delMessage,"","");
						// The dialog callback is registered after the dialog is shown; only
						// confirm triggers deleteDynamic.
						DialogUtils.setCallback(new DialogUtils.DialogCallback() {
							@Override
							public void onConfirmClick() {
								deleteDynamic(detail);
							}
							@Override
							public void onCancleClick() {
						
							}
						});
					}
				});
			}else{
				deleteText.setVisibility(View.GONE);
			}
		}else{
			deleteText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置已赞状态
	 */
	private void refreshLikeState(){
		/** 检测点赞Id **/
		if(AppUtils.isNotEmptyList(detail.likeList.list)){
			// Marks the post liked if the logged-in uid is in the like list; an empty currentUid
			// never matches.
			for (Like itemLike : detail.likeList.list) {
				if (!StringUtils.isEmpty(currentUid) && currentUid.equals(itemLike.uid)) {
					isLiked = true;
				}
			}
		}
		if ("1".equals(detail.is_like)) {
			isLiked = true;
		}
		// setLikedState draws the button from isLiked; showLikeUsers then rebuilds the names line.
		DynamicHelper.setLikedState(likeButton,likeIcon,likeText,isLiked,activity);
		showLikeUsers();//显示右边赞的人
	}
	
	
	/**
	 * 刷新打赏的显示
	 */
	private void refreshRewardView(){
		// Redraws the reward strip from detail.rewardList.
		DynamicHelper.showRewardListByList(detail,rewardParent,rewardList,activity);
	}
	
	/**
	 * 刷新评论的显示
	 */
	private void refreshCommentView(){
		// Comment refresh is the flattened list rebuild.
		refreshCommentList();
	}
	
	/** 请求打赏条件 **/
	private void requestRewardCondition(){
		// Asks the server whether this user may reward this post before opening the reward screen.
		RequestParams params = new RequestParams();
		params.addBodyParameter("obj_id", detail.id);
		params.addBodyParameter("type", detail.feed_type);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://api.service.example/common/condition",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(activity, "您的网络断开，请检查网络!");
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						info.result = AppUtils.stripBom(info.result);
						String jsonStr = info.result;
						if (StringUtils.isEmpty(jsonStr) || !AppUtils.isValidJson(jsonStr)) {
							return;
						}
						// If the JSON lacks status or message, both keep these defaults, so the
						// final branch shows an empty toast.
						int status =0;
						String message="";
						try {
							JSONObject jo = new JSONObject(jsonStr);
							status = jo.getInt("status");
							message = jo.getString("message");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// Status 1 opens RewardActivity with request code 66, the conditions, the
						// post and a flag naming this screen; 2 asks for certification; 3 shows a
						// dialog with the server message; anything else shows the message as a
						// toast.
						if(status==1){
							Gson gson=new Gson();
							RewardCondition rewardCondition = gson.fromJson(jsonStr,RewardConditionBean.class).getData();
							Bundle bundle = new Bundle();
							bundle.putSerializable("rewardCondition", rewardCondition);
							//传递dynamic
							bundle.putSerializable("doDynamic",detail);
							bundle.putString("reward_flag", "reward_flag_mood_detail");
							AppUtils.startActivityForResultWithExtras(activity, RewardActivity.class, bundle, 66);
						}else if (status==2) {
							DynamicActions.showCertifyDialog(activity);
						}else if(status==3){
							UrlRouter.showMeriValueDialog(activity, message);
						}else {
							ToastUtils.show(activity, message);
						}
					}
				});
	}
	
	
	/**
	 * 赞评打赏数据集都为空，动态楼层中的赞评打模块应该隐藏，如果有就显示出来。
	 */
	private void updateSectionVisibility() {
		//只有赞
		if (AppUtils.isNotEmptyList(detail.likeList.list)
				&& !AppUtils.isNotEmptyList(detail.rewardList.list)
				&& !AppUtils.isNotEmptyList(detail.commentList.list)) {
			// Likes only: the like row and the line under it show; rewards and comments are
			// hidden.
			likeSection.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.VISIBLE);
			likeSpacingLine.setVisibility(View.VISIBLE);//赞的下面有线
			rewardParent.setVisibility(View.GONE);
			replyParent.setVisibility(View.GONE);
			//只有打赏
		} else if (!AppUtils.isNotEmptyList(detail.likeList.list)
				&& AppUtils.isNotEmptyList(detail.rewardList.list)
				&& !AppUtils.isNotEmptyList(detail.commentList.list)) {
			// Rewards only: the like row is hidden inside a visible section.
			likeSection.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.GONE);
			rewardParent.setVisibility(View.VISIBLE);
			replyParent.setVisibility(View.GONE);
			//只有评论
		} else if (!AppUtils.isNotEmptyList(detail.likeList.list)
				&& !AppUtils.isNotEmptyList(detail.rewardList.list)
				&& AppUtils.isNotEmptyList(detail.commentList.list)) {
			// Comments only: the line under the comments is shown.
			likeSection.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.GONE);
			rewardParent.setVisibility(View.GONE);
			replyParent.setVisibility(View.VISIBLE);
			commentSpacingLine.setVisibility(View.VISIBLE);
			//既有赞又有打赏
		} else if (AppUtils.isNotEmptyList(detail.likeList.list)
				&& AppUtils.isNotEmptyList(detail.rewardList.list)
				&& !AppUtils.isNotEmptyList(detail.commentList.list)) {
			// Likes and rewards: the like line is hidden because the reward row follows.
			likeSection.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.VISIBLE);
			likeSpacingLine.setVisibility(View.GONE);
			rewardParent.setVisibility(View.VISIBLE);
			replyParent.setVisibility(View.GONE);
			//既有赞又有评
		} else if (AppUtils.isNotEmptyList(detail.likeList.list)
				&& !AppUtils.isNotEmptyList(detail.rewardList.list)
				&& AppUtils.isNotEmptyList(detail.commentList.list)) {
			// Likes and comments: like line hidden, comment line shown.
			likeSection.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.VISIBLE);
			likeSpacingLine.setVisibility(View.GONE);
			rewardParent.setVisibility(View.GONE);
			replyParent.setVisibility(View.VISIBLE);
			commentSpacingLine.setVisibility(View.VISIBLE);
			//既有打赏又有评论
		} else if (!AppUtils.isNotEmptyList(detail.likeList.list)
				&& AppUtils.isNotEmptyList(detail.rewardList.list)
				&& AppUtils.isNotEmptyList(detail.commentList.list)) {
			// Rewards and comments: comment line hidden.
			likeSection.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.GONE);
			rewardParent.setVisibility(View.VISIBLE);
			replyParent.setVisibility(View.VISIBLE);
			commentSpacingLine.setVisibility(View.GONE);//最底部的线，评论的时候就没有了
			//赞赏评的数据都有
		} else if (AppUtils.isNotEmptyList(detail.likeList.list)
				&& AppUtils.isNotEmptyList(detail.rewardList.list)
				&& AppUtils.isNotEmptyList(detail.commentList.list)) {
			// All three present: both lines hidden.
			likeSection.setVisibility(View.VISIBLE);
			likeParent.setVisibility(View.VISIBLE);
			rewardParent.setVisibility(View.VISIBLE);
			replyParent.setVisibility(View.VISIBLE);
			likeSpacingLine.setVisibility(View.GONE);
			commentSpacingLine.setVisibility(View.GONE);
			//都没
		} else if (!AppUtils.isNotEmptyList(detail.likeList.list)
				&& !AppUtils.isNotEmptyList(detail.rewardList.list)
				&& !AppUtils.isNotEmptyList(detail.commentList.list)) {
			// The eight branches cover every empty/non-empty combination, so exactly one runs;
			// here only the outer section is hidden and child rows keep their previous visibility.
			likeSection.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 获取动态详情
	 */
	public void loadDetail() {
		RequestParams params = new RequestParams();
		// Without a dynamic or its id the request is still sent, just with no id parameter.
		if (dynamic != null && !StringUtils.isEmpty(dynamic.id)) {
			params.addBodyParameter("id", dynamic.id);
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://api.service.example/mood/info",
				params, detailCallback);
	}
	
	
	// Shared callback for the first load and every pull refresh.
	RequestCallBack<String> detailCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure closes the dialog and shows a timeout toast; no handler message is
			// sent.
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity,activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			info.result = AppUtils.stripBom(info.result);
			String jsonStr = info.result;
			// LoginSessionHandler inspects the body first; a false result skips parsing and sends
			// message 2 to hide the loading views.
			boolean isSessionValid = LoginSessionHandler.handleResponse(activity,jsonStr);
			if(isSessionValid){
				Gson gson = new Gson();
				DynamicDetailBean bean =null;
				try {
					bean = gson.fromJson(jsonStr, DynamicDetailBean.class);
				} catch (JsonParseException e) {
					// A body Gson cannot parse only closes the dialog; the return also skips the
					// delayed message below.
					DialogUtils.dismissLoadingDialog();
					return;
				}
				if (bean == null || bean.getStatus() != 1) {
					DialogUtils.dismissLoadingDialog();
					ToastUtils.show(activity, "获取详情失败！请检查网络后重试");
				}else{
					// A status-1 response with null data changes nothing on screen.
					detail = bean.getData();
					if (detail != null) {
						bindDetail();
						// A zero-distance scroll call made after rebinding.
						scrollView.smoothScrollBy(0, 0);
						DialogUtils.dismissLoadingDialog();
					}
				}
			}else{
				handler.sendEmptyMessage(2);
			}
			// Every path that reaches here hides the loading views 1500 ms later, whatever the
			// outcome.
			handler.sendEmptyMessageDelayed(1, 1500);
		}
	};
	
	
	/**
	 * 删除这条动态
	 */
	public void deleteDynamic(Dynamic dynamic) {
		RequestParams params = new RequestParams();
		// The post is passed as the callback's user tag and read back with getUserTag, so the
		// success handler acts on the post that was deleted.
		params.addBodyParameter("id", dynamic.id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://api.service.example/mood/delMood",
				params, new RequestCallBack<String>(dynamic) {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(activity, "删除失败,请检查网络后重试!");
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						info.result = AppUtils.stripBom(info.result);
						String jsonStr = info.result;
						Dynamic deletedDynamic = (Dynamic) getUserTag();
						boolean isSessionValid = LoginSessionHandler.handleResponse(activity,jsonStr);
						if (isSessionValid) {
							
							// Only status 1 counts as deleted; other statuses leave the screen as
							// is without a message.
							RespString answer = new Gson().fromJson(jsonStr, RespString.class);
							if (answer.getStatus() == 1) {
								ToastUtils.show(activity, "删除成功");
								
								// fromType "1" to "5" selects which list is told to drop the post;
								// for any other non-empty value the message is posted without its
								// type set.
								if(!StringUtils.isEmpty(fromType)){
									TopicMessage message = new TopicMessage();
									switch(fromType){
										case "1"://广场
											message.setType(TopicType.DELETE_DYNAMIC_ON_PLAZA);
										break;
										case "2"://文化圈
											message.setType(TopicType.DELETE_DYNAMIC_ON_CULTURE_CIRCLE);
										break;
										case "3":
											message.setType(TopicType.DELETE_DYNAMIC_ON_TALK);
										break;
										case "4"://个人主页
											message.setType(TopicType.DELETE_DYNAMIC_ON_PERSON_HOME);
										break;
										case "5"://个人主页的心境列表
											message.setType(TopicType.DELETE_DYNAMIC_ON_PERSON_MOOD_LIST);
										break;
									}
									message.setTag(deletedDynamic.id);
									message.setPayload(deletedDynamic);
									TopicBus.getInstance().postToMainThread(message);
								}
								
								// The deleted post also goes back in the result under "delDynamic"
								// before the screen closes.
								Intent intent=new Intent();
								intent.putExtra("delDynamic", deletedDynamic);
								setResult(RESULT_OK,intent);
								finish();
							}
						}
					}
				});
	}
	
	
	/**
	 * 评论或者回复 回复评论 Comment
	 * booleanReply为false时回复动态评论，为true时回复评论
	 */
	public void sendComment(String content, final boolean booleanReply) {
		// Body: post type, post id, the text after normalizeNewlines, and reply target fields
		// depending on booleanReply.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", detail.feed_type);
		params.addBodyParameter("obj_id", detail.id);
		params.addBodyParameter("content", AppUtils.normalizeNewlines(content));
		final DynamicComment finalReplyTarget;
		
		if (booleanReply) {
			// Requires replyTarget to be set; the reply tap handlers set it before opening the
			// dialog.
			finalReplyTarget=replyTarget;
			params.addBodyParameter("reply_uid", replyTarget.uid);
			// Replies attach to the top-level comment: replying to a top-level comment (reply_id
			// "0") with id 12 sends reply_id 12, and replying to a reply with id 57 whose reply_id
			// is 12 also sends 12.
			if (replyTarget.reply_id.equals("0")) {
				params.addBodyParameter("reply_id", replyTarget.id);
			} else {
				params.addBodyParameter("reply_id", replyTarget.reply_id);
			}
		} else {
			finalReplyTarget = null;
			// A plain comment addresses the post author.
			params.addBodyParameter("reply_uid", detail.user.uid);
			
			//评论转发的问题
			if (!StringUtils.isEmpty(dynamic.feed_type)
					&& dynamic.feed_type.equals("9")) {
				params.addBodyParameter("share_type", detail.type);
				params.addBodyParameter("share_id", detail.share_data.id);
			}
		}
		RequestSigner.signParams(params);

		httpUtils.send(HttpMethod.POST, "https://api.service.example/feed/addComment",
				params, new RequestCallBack<String>(finalReplyTarget) {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(activity, "评论失败,请检查网络后重试!");
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						info.result = AppUtils.stripBom(info.result);
						String jsonStr = info.result;
						boolean result = LoginSessionHandler.handleResponse(mContext,jsonStr);
						if (!result) {
							return;
						}
						// The tag is null for a plain comment and the target comment for a reply;
						// it picks which draft key to clear.
						DynamicComment replyTo = (DynamicComment) getUserTag();
						if (AppUtils.isValidJson(jsonStr)) {
							Gson gson = new Gson();
							DynamicCommentBean bean = null;
							try {
								bean = gson.fromJson(jsonStr,DynamicCommentBean.class);
							} catch (JsonParseException e) {
								return;
							}
							if (bean != null && bean.getStatus() == 1) {
								ArrayList<DynamicComment> comments = bean.getData().list;
								// Drafts are cleared once the server reports status 1, even if the
								// returned list is empty.
								if (replyTo == null) {
									commentDrafts.remove(detail.id);
								} else {
									commentDrafts.remove(detail.id + replyTo.id);
								}
								if (detail.commentList != null && AppUtils.isNotEmptyList(comments)) {
									AppUtils.hideSoftKeyboard(activity);//隐藏键盘
									// The server returns the whole comment list, which replaces
									// the local one rather than appending one item.
									detail.commentList.list = comments;
									ToastUtils.show(mContext,"评论成功" );
									updateSectionVisibility();//需要重新给评论列表重新赋值
									refreshCommentView();
									commentChanged = true;
								}
							}
						}
					}
				});
	}
	

	/**
	 * 绑定动态详情数据
	 */
	public void bindDetail() {
		// Some responses carry the author only in user_info; copying it keeps detail.user non-null
		// for the code below.
		if (detail.user == null) {
			detail.user = detail.user_info;
		}
		
		// Header first, then section visibility, then each section's content; click listeners are
		// bound last and replaced on every refresh.
		bindDynamicInfo();       //顶部信息
		updateSectionVisibility();
		refreshLikeState();      //赞动态部分
		refreshRewardView();    //打赏部分
		refreshCommentView();   //评论部分
		
		bindClickListeners();
	}
	
	// Builds the "names + suffix" like line, with each shown name clickable and the suffix
	// colored.
	public void showLikeUsers() {
		if (detail.likeList.list != null && detail.likeList.list.size() > 0) {
			likeParent.setVisibility(View.VISIBLE);
			likeArrow.setVisibility(View.VISIBLE);
			ArrayList<Like> list = detail.likeList.list;
			int size = list.size();
			boolean isMore = false;
			String likeString = "";
			int count = 0;
			for (int i = 0; i < size; i++) {
				// Adds names while the text so far plus the next name stays under 28 characters
				// (the separator is not counted); the first name that does not fit stops the loop.
				// count is how many names were added.
				if (likeString.length() + list.get(i).nick_name.length() < 28) {
					if (i == 0) {
						likeString += list.get(i).nick_name;
					} else {
						likeString += "， " + list.get(i).nick_name;
					}
				} else {
					isMore = true;
					break;
				}
				count++;
			}
			
			SpannableStringBuilder spb = new SpannableStringBuilder();
			String str;
			// likeList.size must be a decimal integer string. Example: two names that fit and a
			// server total of "5" give "Ann， Bob等5人已赞"; a total of "2" gives "Ann， Bob已赞".
			if (!isMore && Integer.parseInt(detail.likeList.size) <= list.size()) {
				spb.append(likeString + "已赞");
				str ="已赞";
			} else if (Integer.parseInt(detail.likeList.size) > list.size()) {
				spb.append(likeString + "等" + detail.likeList.size + "人已赞");
				str = "等" + detail.likeList.size + "人已赞";
			} else {
				spb.append(likeString + "等" + list.size() + "人已赞");
				str = "等" + list.size() + "人已赞";
			}
			
			//点击查看赞列表事件
			likeArrow.setOnClickListener(new DynamicHelper.LikeListClickListener(activity,detail));
			
			// Walks the shown names again; from advances by the name length plus the two-character
			// separator "， " so each span covers exactly one name. With "Ann" and "Bob": spans 0–3
			// and 5–8.
			int from = 0;
			for (int i = 0; i < count; i++) {
				Like like = list.get(i);
				DynamicUser user = new DynamicUser();
				user.nick_name = like.nick_name;
				user.uid = like.uid;
				user.avatar = like.avatar;
				// Each like is copied into a DynamicUser so the span can open that user's page.
				spb.setSpan(new UserNameSpan(0, user, detail),from, from + user.nick_name.length(),SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
				from += user.nick_name.length() + "， ".length();
			}
			
			Spannable spannable = (Spannable) spb;
			SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
			// Colors only the suffix, which starts where the joined names end.
			builder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.dynamic_text_color_black)), likeString.length(), likeString.length() + str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			likeUsersText.setText(builder);
			// LinkMovementMethod is what makes the name spans respond to taps.
			likeUsersText.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			likeParent.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 评论对话框 或者回复
	 */
	public void showCommentDialog() {
		// The dialog gets the drafts map, the post and the current reply target.
		CaifuEditDialog dialog = new CaifuEditDialog(activity, commentDrafts,detail, replyTarget);
		dialog.setOnSendListener(new CaifuEditDialog.OnSendListener() {
			@Override
			public void onSend(String content) {
				// isReplying is read at send time, so it must match replyTarget when the dialog
				// opened.
				sendComment(content,isReplying);
			}

			@Override
			public void dismiss(String content) {
				// Draft key matches the one sendComment clears: with post id "30" and comment id
				// "7" a reply draft is stored under "307".
				if (replyTarget != null) {
					commentDrafts.put(detail.id + replyTarget.id, content);
				} else {
					commentDrafts.put(detail.id, content);
				}
			}
		});
		dialog.show();
	}
	
	
	// Flattened display list; the adapter holds this same instance, so removing from it and
	// notifying redraws the rows.
	private ArrayList<DynamicComment> comments=new ArrayList<DynamicComment>();
	/**
	 * 显示评论列表，楼中楼直接放到comments中，就不用判断处理了
	 */
	public void refreshCommentList() {
		// Rebuilt from scratch each time so refreshed data does not duplicate rows.
		comments.clear();
		if (detail.commentList != null && AppUtils.isNotEmptyList(detail.commentList.list)) {
			replyList.setVisibility(View.VISIBLE);
			// Each top-level comment is followed by its replies; every reply_list must be non-null
			// for the inner loop.
			for (DynamicComment comment : detail.commentList.list) {
				comments.add(comment);
				ArrayList<DynamicComment> replies=comment.reply_list;
				for (DynamicComment reply : replies) {
					comments.add(reply);
				}
			}
			//replyList 设置适配器
			commentAdapter=new CommentAdapter(activity, comments);
			replyList.setAdapter(commentAdapter);
		} else {
			replyList.setVisibility(View.GONE);
		}
	}
	
	// Renders each flattened comment as one line of text, with name spans that open profiles or
	// start a reply.
	private class CommentAdapter extends BaseAdapter{
		private ArrayList<DynamicComment> comments;
		private Context context;

		private CommentAdapter(Context context,ArrayList<DynamicComment> comments){
			this.comments=comments;
			this.context=context;
		}
		public DynamicComment getComment(int position){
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
			// All rows report id 0.
			return 0;
		}

		class CommentViewHolder{
			TextView contentView;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final DynamicComment comment = comments.get(position);
			CommentViewHolder holder;
			// Standard holder recycling: the text view is looked up once per inflated row and kept
			// in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.reply_list_item, null);
				holder = new CommentViewHolder();
				holder.contentView = (TextView) convertView.findViewById(R.id.reply_all_tv);
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}
			
			SpannableStringBuilder spb = new SpannableStringBuilder();
			// A null comment or user skips all binding, so a recycled row keeps its previous text.
			if (comment != null && comment.user != null) {
				// A user with neither uid nor nickname is replaced by a placeholder named
				// "(null)".
				if(TextUtils.isEmpty(comment.user.uid) && TextUtils.isEmpty( comment.user.nick_name)){
					comment.user = new DynamicUser();
					comment.user.nick_name="(null)";
				}
				try {
					// reply_id "0" marks a top-level comment, shown as "name: content" at the
					// normal font size.
					if ("0".equals(comment.reply_id)) {
						holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
						String htmlText = StringHelper.toHtmlText(comment.content);
						Spanned spanned = Emoticon.parseHtmlSized(htmlText,this.context, AppUtils.getTextHeight(this.context.getResources().getDimension(R.dimen.font_size)));
						SpannableString spannableString = AppUtils.buildLinkedText(this.context, spanned);
						UserNameSpan userNameSpan = new UserNameSpan(0,comment.user, comment);
						// Hashtag links are added to the content before it is appended to the row
						// text.
						AppUtils.linkifyHashtags(spannableString, htmlText, mContext, holder.contentView, null);
						
						if (!TextUtils.isEmpty(comment.user.nick_name)) {
							spb.append(comment.user.nick_name).append(": ");
							spb.setSpan(userNameSpan, 0,comment.user.nick_name.length(),
									SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
							spb.append(spannableString);
							spb.setSpan(null,comment.user.nick_name.length() + ": ".length(), spb.length(),
									SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						holder.contentView.setText(spb);
						//为了点击聊天框的特定的位置进行回复评论
						holder.contentView.setOnClickListener(new ReplyClickListener(comment.user, comment));
					} else {
						// Replies need a reply_user with a name; a missing or empty one becomes
						// the "(null)" placeholder.
						if(comment.reply_user == null || (TextUtils.isEmpty(comment.reply_user.uid) && TextUtils.isEmpty(comment.reply_user.nick_name))){
							comment.reply_user = new DynamicUser();
							comment.reply_user.nick_name="(null)";
						}
						//如果是楼中楼类型，则直接显示
						holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
						String htmlText = StringHelper.toHtmlText(comment.content);
						// Reply rows size emoticons for the smaller font.
						Spanned spanned = Emoticon.parseHtmlSized(htmlText, this.context, AppUtils.getTextHeight(this.context.getResources().getDimension(R.dimen.font_small)));
						SpannableString spannableString = AppUtils.buildLinkedText(this.context, spanned);
						AppUtils.linkifyHashtags(spannableString, htmlText, mContext, holder.contentView, null);
						
						UserNameSpan userNameSpan = new UserNameSpan(0,comment.user, comment);
						UserNameSpan middleSpan = new UserNameSpan(1,comment.user, comment);
						UserNameSpan replyUserSpan = new UserNameSpan(0,	comment.reply_user, comment);
						if (!TextUtils.isEmpty(comment.user.nick_name)) {
							spb.append(comment.user.nick_name);
							spb.setSpan(userNameSpan, 0,
									comment.user.nick_name.length(),
									SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
							spb.append(" 回复 ");
							// " 回复 " is a space, two characters and a space, so offsets name+1 to
							// name+3 cover just the two characters; that span (mode 1) opens a
							// reply to this comment.
							spb.setSpan(middleSpan, comment.user.nick_name.length() + 1,comment.user.nick_name.length() + 3,SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
							spb.append(comment.reply_user.nick_name).append(": ");
							// The replied-to name span runs from name + 4 to name + 4 + its length
							// + 1, so it includes the colon. For "Ann" replying to "Bob": 0–3 Ann,
							// 4–6 the reply word, 7–11 "Bob:".
							spb.setSpan(replyUserSpan,comment.user.nick_name.length() + " 回复 ".length(),comment.user.nick_name.length()+ " 回复 ".length()+ comment.reply_user.nick_name.length()+ 1,SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
						}
						spb.append(spannableString);
						spb.setSpan(null,comment.user.nick_name.length() + " 回复 ".length()+ comment.reply_user.nick_name.length()+ ": ".length(), spb.length(),
								SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
						holder.contentView.setText(spb);
						// Tapping elsewhere on the row also opens a reply to this comment.
						holder.contentView.setOnClickListener(new ReplyClickListener(comment.user, comment));
					}
				}catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				// position is the index in the flattened list.
				DynamicActions.bindCommentMenu(holder.contentView,activity,comment.content,"11",comment.id,comment.user.uid,currentUid,position,"5",comment);
			}
			return convertView;
		}
		
	}
	
	
	/**
	 * 赞动态
	 */
	public void likeDynamic() {
		// Sends a like for the post; the UI changes only after status 1.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", detail.feed_type);
		params.addBodyParameter("id", detail.id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://api.service.example/center/like",params, new RequestCallBack<String>(detail) {
			@Override
			public void onFailure(HttpException error, String info) {
				ToastUtils.show(activity, "喜欢失败,请检查网络后重试!");
			}
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				info.result = AppUtils.stripBom(info.result);
				String jsonStr = info.result;
				Gson gson = new Gson();
				RespString bean = null;
				try {
					bean = gson.fromJson(jsonStr, RespString.class);
				} catch (JsonParseException e) {
					return;
				}
				boolean isSessionValid = LoginSessionHandler.handleResponse(mContext,jsonStr);

				// The response is parsed before the session check, so a non-JSON body ends the
				// handler above, with no message.
				if (isSessionValid && bean != null && bean.getStatus() == 1) {
					likeSection.setVisibility(View.VISIBLE);
					likeParent.setVisibility(View.VISIBLE);
					// The button is disabled so the same post cannot be liked twice from this
					// screen.
					likeButton.setClickable(false);
					likeButton.setEnabled(false);
					likeIcon.setImageResource(R.drawable.icon_dynamic_liked);
					likeText.setText(mContext.getResources().getString(R.string.text_yi_zan));
					likeText.setTextColor(activity.getResources().getColor(R.color.tv_full_text_color));
					// The new like is built from the stored profile so the names line can show the
					// user at once without reloading.
					String uid = PreferencesUtils.getString(activity, "uid");
					String nickname = PreferencesUtils.getString(activity,"nickname");
					String avater = PreferencesUtils.getString(activity,"user_icon_url");
					String idtype = PreferencesUtils.getString(activity, "idtype");
					Like itemLike = new Like();
					itemLike.uid = uid;
					itemLike.nick_name = nickname;
					itemLike.avatar = avater;
					itemLike.type = idtype;
					
					try {
						if (detail.likeList != null) {
							// An absent list is created first; an absent likeList object skips the
							// local update entirely.
							if (detail.likeList.list == null) {
								detail.likeList.list = new ArrayList<Like>();
							}
							detail.likeList.list.add(0, itemLike);
							updateSectionVisibility();
							// refreshLikeState finds the new uid in the list and keeps isLiked
							// true.
							refreshLikeState();
							likeChanged = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Head and name taps reach here only while the listeners from initViews are still in
		// place.
		case R.id.iv_head_img://头像
			DynamicActions.openPersonHome(detail.user,activity);
			break;
		case R.id.tv_nick_name://昵称
			DynamicActions.openPersonHome(detail.user,activity);
			break;
		case R.id.ll_reward_arrow://所有打赏
			// Installs the reward list listener so later taps go to it directly, then runs it for
			// the current tap.
			OnClickListener rewardListListener = new DynamicHelper.RewardListClickListener(activity,detail);
			rewardArrow.setOnClickListener(rewardListListener);
			rewardListListener.onClick(v);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Cached login uid; it decides ownership for deleting, liking and replying.
		currentUid = PreferencesUtils.getString(activity, "uid");
		// Runs before the content view is set so imageSize is ready when initViews runs.
		initSizes();//初始化尺寸
		setContentField(R.layout.activity_mood_detail_layout);
		TopicBus.getInstance().addListener(this);
		
		//提前初始化分享对话框
		shareDialog = new ShareDialog(activity);
		loadShareBeans();
		// The loading dialog stays up until a detailCallback path closes it.
		DialogUtils.showLoadingDialog(activity, "正在加载……");
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters so the bus stops calling onTopicTrigger on this activity after it is
		// destroyed.
		TopicBus.getInstance().removeListener(this);
		super.onDestroy();
	}
	
	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);
		httpUtils = new HttpUtils();
		// Intent extras: "doDynamic" is the post, "1" is the source list type, "share_data"
		// describes a shared post.
		dynamic = (Dynamic) getIntent().getSerializableExtra("doDynamic");
		fromType = getIntent().getStringExtra("1");
		ShareData shareData = (ShareData)getIntent().getSerializableExtra("share_data");
		// When only share data came in, a minimal Dynamic is built from its id, share type and
		// user so loadDetail has an id to send.
		if(shareData!=null && dynamic==null){
			dynamic=new Dynamic();
			dynamic.user=new DynamicUser();
			
			dynamic.id = shareData.id;
			dynamic.feed_type = shareData.share_type;
			dynamic.user = shareData.user;
		}
		isPublic = getIntent().getStringExtra("is_public");
		if ("1".equals(isPublic)){
			setTitle("心境详情");
		}else{
			// Non-public posts get a back action and a share button; public ones get only the
			// title.
			setTitleAndAllAction("心境详情", -1, null,new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}, R.drawable.icon_share, null, new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sharing needs the loaded detail with a non-empty feed_type; before the
					// detail loads, a toast is shown.
					if( detail != null){
						if (!StringUtils.isEmpty(detail.feed_type)) {
							shareDialog.setItemsAndShow(shareBeans);
							// The listener keeps the detail object current at the time of the tap.
							shareDialog.setShareListener(new DynamicShareListener(detail));
						}
					}else{
						ToastUtils.show(activity, "获取失败！请检查网络后重试");
					}
					
				}
			});
		}
		initViews(rootView);
		loadDetail();
	}
	
	
	//分享菜单的回调
	private class DynamicShareListener implements ShareActionListener{
		private Dynamic dynamic;
		
		private DynamicShareListener(Dynamic dynamic){
			this.dynamic = dynamic;
		}
		
		@Override
		public void shareToWXFriend() {
			ShareHelper.shareForeignContent(activity, dynamic.title, 1, 1, dynamic.id);
		}

		@Override
		public void shareToWXCircle() {
			ShareHelper.shareForeignContent(activity, dynamic.title, 1, 2, dynamic.id);
		}

		@Override
		public void shareToWeiBo() {
			ShareHelper.shareForeignContent(activity, dynamic.title, 1, 3, dynamic.id);
		}

		@Override
		public void shareToQQ() {
			ShareHelper.shareForeignContent(activity, dynamic.title, 1, 7, dynamic.id);
		}

		@Override
		public void shareToQQZone() {
			ShareHelper.shareForeignContent(activity, dynamic.title, 1, 8, dynamic.id);
		}

		@Override
		public void shareToFriend() {
			// In-app sharing to a friend or to a new post requires login and sends an empty title.
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				activity.startActivity(new Intent(activity,LoginActivity.class));
			}else{
				ShareHelper.shareForeignContent(activity, "", 1, 9, dynamic.id);
			}
		}

		@Override
		public void shareToDynamic() {
			if(StringUtils.isEmpty(CaifuApp.getInstance().getToken())){
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}else{
				ShareHelper.shareForeignContent(activity, "", 1, 5, dynamic.id);
			}
		}

		@Override
		public void shareDelete() {
			
		}

		@Override
		public void shareSaveImage() {
			
		}

		@Override
		public void shareCopy() {
			
		}

		@Override
		public void shareRefresh() {
			
		}

		@Override
		public void shareCollect(int isCollected) {
			
		}
		
	}
	
	
	// Opens the reply dialog for a comment row after login, uid, phone-binding and double-tap
	// checks.
	private class ReplyClickListener implements OnClickListener{
		DynamicUser user;
		DynamicComment comment;

		private ReplyClickListener(DynamicUser user,DynamicComment comment) {
			this.user = user;
			this.comment = comment;
		}

		@Override
		public void onClick(View v) {
			// A missing token or a missing cached uid both send the user to log in.
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				activity.startActivity(new Intent(activity,LoginActivity.class));
			} else if (StringUtils.isEmpty(currentUid)) {
				activity.startActivity(new Intent(activity,LoginActivity.class));
			} else {
				//检查是否绑定手机
				if (!DialogUtils.checkBindPhone(activity))return;
				if (AppUtils.isDoubleClick()) return;//防止快速点击
				if (comment == null) {
					return;
				} else if (comment.uid.equals(currentUid)) {
					return;
				} else {
					if (DynamicActions.menuOpen) {
						return;
					}
					// Setting the target and flag before showing the dialog is what makes
					// sendComment treat the text as a reply.
					replyTarget = comment;
					isReplying = true;
					showCommentDialog();
				}

			}

		}
	}
	
	
	// Clickable name span: mode 0 opens the user's page, mode 1 starts a reply to the comment; the
	// mode also sets the color.
	private class UserNameSpan extends ClickableSpan {
		int mode;
		DynamicUser user;
		DynamicComment comment;
		Dynamic dynamicRef;

		/**
		 * This form stores no comment, so a mode 1 span built with it returns without doing
		 * anything; showLikeUsers uses mode 0.
		 */
		private UserNameSpan(int mode, DynamicUser user, Dynamic dynamic) {
			this.mode = mode;
			this.user = user;
			
			this.dynamicRef = dynamic;
		}

		private UserNameSpan(int mode, DynamicUser user, DynamicComment comment) {
			this.mode = mode;
			this.user = user;
			this.comment = comment;
		}

		@Override
		public void onClick(View view) {
			if (AppUtils.isDoubleClick()){
				return;
			}
			if (mode == 0) {
				DynamicActions.openPersonHomeIf(user,activity,false);
			} else {
				if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
					activity.startActivity(new Intent(activity,	LoginActivity.class));
				} else if (StringUtils.isEmpty(currentUid)) {
					activity.startActivity(new Intent(activity,	LoginActivity.class));
				} else {
					// Same reply checks as ReplyClickListener, except DynamicActions.menuOpen is
					// not checked.
					if (!DialogUtils.checkBindPhone(activity))return;
					if (comment == null) {
						return;
					} else if (comment.uid.equals(currentUid)) {
						return;
					} else {
						replyTarget = comment;
						isReplying = true;
						showCommentDialog();
					}
				}

			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			if (mode == 0) {
				ds.setColor(activity.getResources().getColor(R.color.tv_nick_name_color));
			} else {
				ds.setColor(activity.getResources().getColor(R.color.pop_text_color));
			}
			// All spans use the normal font size with no underline, whatever their mode.
			ds.setTextSize(activity.getResources().getDimension(R.dimen.font_size));
			ds.setUnderlineText(false);
		}
	}
	
	
	/** 
	 *  打赏按钮点击
	 **/
	private class RewardClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// 检测是否已经登陆
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				activity.startActivity(new Intent(activity, LoginActivity.class));
			} else if(!StringUtils.isEmpty(detail.feed_type) && "10".equals(detail.feed_type)){
				ToastUtils.show(activity, "服务信息暂时不能打赏");
			} else if (!DynamicActions.canOpenDynamic(detail, activity)) {
				requestRewardCondition();
			}
		}
	}
}
