/*
 * Shows one user's feed list in a pull-to-refresh list, either the signed-in user's own page or
 * another user's page passed in the intent, with a header holding cover, avatar, nickname and
 * action buttons. requestUserList pages through the feeds with the lastId cursor, and
 * UserListCallback appends each page to the shared dynamics list that DynamicAdapter renders. The
 * comment, like, delete, follow and cover actions each post a request whose nested callback
 * updates the shared fields and the adapter. Each change is also recorded in flags and lists,
 * which setBackResult returns to the caller on back.
 */
package com.sydetro.caifu.ui.found.dynamiclist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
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

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.listener.AvatarClickListener;
import com.sydetro.caifu.adapter.emoji.EmojiPagerAdapter;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicAndComment;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.culturearea.Like;
import com.sydetro.caifu.common.atta.AttaUtil;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.listview.XListView.IXListViewListener;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.DateFormatUtils;
import com.sydetro.caifu.util.ImageCompressor;
import com.sydetro.caifu.util.ImageUtil;
import com.sydetro.caifu.ui.base.ActionListener;
import com.sydetro.caifu.ui.base.BaseSherlockActivity;
import com.sydetro.caifu.ui.message.SendMessageActivity;
import com.sydetro.caifu.ui.personal.PersonInfoActivity;
import com.sydetro.caifu.widget.MyListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import com.sydetro.caifu.bean.culturearea.PersonHomeDynamicBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import android.text.Editable;
import android.view.MotionEvent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.culturearea.DynamicCommentBean;
import com.sydetro.caifu.bean.culturearea.DynamicLike;
import com.sydetro.caifu.bean.culturearea.RewardConditionBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.EmojiListener;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.UrlRouter;
import org.json.JSONException;
import org.json.JSONObject;
import com.sydetro.caifu.bean.culturearea.DynamicCommentList;
import com.sydetro.caifu.util.EmojiInsertListener;

/**
 * 我的动态列表
 */
public class MyDynamicActivity extends BaseSherlockActivity implements IXListViewListener, ActionListener {
	ImageView backgroundView;
	ImageView photoView;
	TextView nickTextView;
	TextView signatureTextView;
	DynamicUser dynamicUser;
	PopupWindow popup;
	RelativeLayout unusedLayout;
	ImageView unusedImage;
	TextView unusedText;
	private PopupWindow replyPopup;
	private View replyView;
	EditText replyEditText;
	ViewPager emojiPager;
	private LinearLayout pointsLayout;
	LinearLayout emojiLayout;
	private EmojiPagerAdapter emojiAdapter;
	MyListView unusedListView;
	LinearLayout emptyLayout;
	TextView emptyText;
	View emptyView;
	LinearLayout otherLayout;
	TextView otherText;
	DynamicAdapter dynamicAdapter;
	LinearLayout otherButtonsLayout;
	Button chatButton;
	Button followButton;
	LinearLayout defaultLayout; // 默认LinearLayout
	RelativeLayout otherDefaultLayout;
	Button startButton; // 开始按钮
	private RelativeLayout parentLayout;
	RelativeLayout noUserLayout;
	XListView listView;
	LinearLayout progressLayout;
	/**
	 * Shared client for the list, condition, delete, comment and like requests; the follow, upload
	 * and cover requests each build a fresh HttpUtils instead.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	private final int defaultFeedType = 9;
	/**
	 * Decides what happens to a picked image: 25 queues it for the publish screen and 20 uploads
	 * it as the cover; onClick sets it before opening the picker, and both onActivityResult and
	 * ImageSelectReceiver read it.
	 */
	int uploadType = 25;
	protected ImageCompressor imageCompressor = new ImageCompressor();
	/**
	 * Compressed copies filled by addImagePath; RefreshHandler hands a copy of them to the publish
	 * screen and then empties this list.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Read from the intent in initViews and must be set before addHeader, which uses it to pick
	 * the title, header, cover click and userId.
	 */
	boolean isMine = false; // 是否是我的书房
	/**
	 * Paging cursor sent as "last": onRefresh resets it to "0", and UserListCallback moves it to
	 * the last item of each page.
	 */
	String lastId = "0";
	private int pageSize = 10; // 一页共10条
	/**
	 * Owner of the page: the signed-in uid on one's own page, otherwise dynamicUser.uid; sent by
	 * both the list and follow requests.
	 */
	private String userId = "";
	String myUid = "";
	boolean replyFlag = false;
	int index = 0;
	/**
	 * Feed that addComment and requestCondition act on; both read its fields, so it must be
	 * non-null when they run.
	 */
	Dynamic currentDynamic = null;
	DynamicComment replyComment = null;
	/**
	 * When true, addComment reads replyComment.uid, so replyComment must be set;
	 * AddCommentCallback clears both after a reply arrives.
	 */
	boolean isReplyComment = false;
	ArrayList<Dynamic> dynamics = new ArrayList<Dynamic>();
	ArrayList<String> tempStrings = new ArrayList<String>();
	ArrayList<String> tempNames = new ArrayList<String>();
	private final String tag = "MineDynamicActivity";
	/**
	 * Gates the follow button: UserListCallback sets it false when the profile relation is "1",
	 * and FollowCallback clears it after a successful follow.
	 */
	boolean canFollow = false;
	/**
	 * This flag and the ones below record changes made on this page; setBackResult puts only the
	 * raised ones, with their lists, into the result.
	 */
	boolean praiseChanged = false;
	ArrayList<Dynamic> praisedDynamics = new ArrayList<Dynamic>();
	boolean deleteChanged = false;
	ArrayList<Dynamic> deletedDynamics = new ArrayList<Dynamic>();
	boolean refreshList = false; // 刷新列表
	boolean refreshAlbum = false;
	boolean unusedFlag = false;
	boolean enabled = true;
	/**
	 * The handler, receiver and both callbacks are built with the instance and hold it;
	 * userListCallback and homeCoverCallback are single objects reused for every request.
	 */
	Handler handler = new RefreshHandler(this);
	BroadcastReceiver imageReceiver = new ImageSelectReceiver(this);
	RequestCallBack<String> userListCallback = new UserListCallback(this);
	RequestCallBack<String> homeCoverCallback = new HomeCoverCallback(this);

	@Override
	public int getLayoutId() {
		return R.layout.activity_mine_dynamic;
	}

	@Override
	public void initViews() {
		parentLayout = findRelativeLayout(R.id.parent);
		noUserLayout = findRelativeLayout(R.id.rl_user_noexsit);
		listView = (XListView) findViewById(R.id.dynamic_listview);
		// addHeader branches on isMine and dereferences dynamicUser when it is false, so both are
		// read here first.
		isMine = getIntent().getBooleanExtra("isMine", false);
		if (!isMine) {
			dynamicUser = (DynamicUser) getIntent().getSerializableExtra("dynamicUser");
		}

		// addHeader sets userId, which requestUserList sends, so it has to run before setupList
		// starts the first refresh.
		addHeader(); // 增加头部
		setupList();
		setBackHandler(this);
	}

	@Override
	public void initListeners() {}

	@Override
	public void initData() {}

	/**
	 * 增加头部
	 */
	public void addHeader() {
		// The cover is four fifths of the screen width and the header block is 40 dp taller; a
		// 1080 px wide screen gives an 864 px cover.
		int height = ActivityUtil.getScreenWidth((Context) context) * 4 / 5; // 书房背景的高度
		int totalHeight = height + ActivityUtil.dip2px(context, 40.0F);
		
		View view = LayoutInflater.from(context).inflate(R.layout.activity_dynamic_head, null);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.bg_total_rl);
		progressLayout = (LinearLayout) view.findViewById(R.id.message_progresswheel);
		backgroundView = (ImageView) view.findViewById(R.id.bg_dynamic_iv);
		// With a zero height the inflated layout heights are kept as they are.
		if (height != 0) { // 高度不为0，则进行处理
			ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
			layoutParams.height = totalHeight;
			layout.setLayoutParams(layoutParams);
			ViewGroup.LayoutParams rp = backgroundView.getLayoutParams();
			rp.height = height;
			backgroundView.setLayoutParams(rp);
		}
		photoView = (ImageView) view.findViewById(R.id.dynamic_photo_btn);
		nickTextView = (TextView) view.findViewById(R.id.nick_tv);
		signatureTextView = (TextView) view.findViewById(R.id.tv_sinature);
		otherButtonsLayout = (LinearLayout) view.findViewById(R.id.ll_other_btn);
		chatButton = (Button) view.findViewById(R.id.btn_liaotian);
		followButton = (Button) view.findViewById(R.id.btn_guanzhu);
		chatButton.setOnClickListener(this);
		followButton.setOnClickListener(this);
		defaultLayout = (LinearLayout) view.findViewById(R.id.ll_dynamic_default);
		otherDefaultLayout = (RelativeLayout) view.findViewById(R.id.rl_other_dynamic_default);
		startButton = (Button) view.findViewById(R.id.btn_start_dynamic);
		startButton.setOnClickListener(this);
		listView.addHeaderView(view);

		String nickName;
		myUid = PreferencesUtils.getString(context, "uid");
		if (isMine) {
			setTitle("我的书房");
			nickName = PreferencesUtils.getString(context, "nickname");
			nickTextView.setText(nickName);
			ActivityUtil.loadAvatar(myUid, photoView, context, null);
			// An empty stored cover leaves the layout's own background in place.
			String cover = PreferencesUtils.getString(context, "home_cover");
			if (!StringUtils.isEmpty(cover)) {
				ActivityUtil.loadImage(cover, backgroundView, context);
			}
			// Only one's own cover takes clicks; onClick then sets uploadType to 20 and opens the
			// cover picker.
			backgroundView.setOnClickListener(this);
			userId = myUid;
		} else {
			if (!StringUtils.isEmpty(dynamicUser.nick_name)) {
				setTitle(dynamicUser.nick_name);
				nickTextView.setText(dynamicUser.nick_name);
			}
			if (!StringUtils.isEmpty(dynamicUser.avatar)) {
				ActivityUtil.loadAvatar(dynamicUser.uid, photoView, context, dynamicUser.avatar);
			}
			backgroundView.setBackgroundResource(R.drawable.default_dyna_head_other);
			userId = dynamicUser.uid;
		}
		// The avatar listener is bound to userId, so addHeader must have set userId by this point.
		if (enabled) {
			photoView.setOnClickListener(new AvatarClickListener(userId, context));
		}
	}

	/**
	 * 设置列表
	 */
	public void setupList() {
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(DateFormatUtils.getCurrentTime());
		listView.autoRefresh();
		// The adapter is given the same dynamics list that onRefresh, the delete paths and
		// onActivityResult change, so each of them calls notifyDataSetChanged afterwards.
		dynamicAdapter = new DynamicAdapter(this, dynamics, context);
		listView.setAdapter(dynamicAdapter);
	}

	/**
	 * 更新空视图
	 */
	public void updateEmptyView() {
		// Only another user's page uses this empty view; one's own page toggles defaultLayout in
		// UserListCallback.
		if (!isMine) {
			if (dynamics != null && (dynamics.size() == 0)) {
				otherDefaultLayout.setVisibility(View.VISIBLE);
			} else {
				otherDefaultLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示回复弹框
	 */
	public void showReplyPopup() {
		replyFlag = false;
		// The popup is built on first use and again after dismissReplyPopup or a send sets
		// replyPopup to null; otherwise the existing view is reused.
		if (replyPopup == null) {
			replyView = LayoutInflater.from(context).inflate(R.layout.dynamic_pop_reply, null);
			ImageView switchBtn = (ImageView) replyView.findViewById(R.id.pic_switch_btn);
			replyEditText = (EditText) replyView.findViewById(R.id.editText);
			if (replyComment != null) {
				replyEditText.setHint("回复" + replyComment.user.nick_name + ":");
			}
			((Button) replyView.findViewById(R.id.send_btn)).setOnClickListener(this);
			emojiPager = (ViewPager) replyView.findViewById(R.id.emoji_list);
			pointsLayout = (LinearLayout) replyView.findViewById(R.id.points_view);
			emojiLayout = (LinearLayout) replyView.findViewById(R.id.emojis);
			// The emoji listeners are built after replyEditText, emojiLayout and emojiPager are
			// assigned, because their constructors capture those fields.
			emojiAdapter = new EmojiPagerAdapter(this, new EmojiSelectListener(this));
			emojiPager.setAdapter(emojiAdapter);
			emojiPager.setOnPageChangeListener(new EmojiPageChangeListener(this));
			switchBtn.setOnClickListener(new EmojiSwitchClickListener(this));
			replyEditText.setOnTouchListener(new ReplyTouchListener(this));
			AppUtils.watchEmojiInput(replyEditText, context);
			// The last argument makes the window focusable, so the edit text can take keyboard
			// input.
			replyPopup = new PopupWindow(replyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set together with outside touch so that a tap outside the
			// popup dismisses it.
			replyPopup.setBackgroundDrawable(new BitmapDrawable());
			replyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			replyPopup.setOutsideTouchable(true);
			replyPopup.setFocusable(true);
			replyPopup.update();
		} else {
			// On reuse the old text is cleared and the hint is reset, so a reply hint from an
			// earlier comment does not remain.
			replyEditText.setText("");
			if (replyComment != null) {
				replyEditText.setHint("回复" + replyComment.user.nick_name + ":");
			} else {
				replyEditText.setHint("");
			}
		}
		replyPopup.showAtLocation((View) this.findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
		// The emoji panel starts hidden, and 100 ms later EmojiScrollTask runs the
		// ReplyEmoji.ShowKeyboard logic on the edit text.
		emojiLayout.setVisibility(View.GONE);
		startEmojiScroll();
	}

	/**
	 * 隐藏回复弹框
	 */
	public void dismissReplyPopup() {
		if (replyPopup != null && replyPopup.isShowing()) {
			replyPopup.dismiss();
			replyPopup = null;
		}
	}

	/**
	 * 请求用户动态列表
	 */
	public void requestUserList() {
		// Posts the token, the page owner, the page size of 10 and the cursor; the reply goes to
		// the shared userListCallback.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("uid", userId);
		params.addBodyParameter("size", String.valueOf(pageSize));
		params.addBodyParameter("last", lastId);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/feed/getUserList", params, userListCallback);
	}

	/**
	 * 请求状态
	 */
	public void requestCondition() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("obj_id", currentDynamic.id);
		params.addBodyParameter("type", currentDynamic.feed_type);
		// ConditionCallback copies currentDynamic when it is built, so changing currentDynamic
		// afterwards does not affect a request already sent.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/common/condition", params, new ConditionCallback(this));
	}

	/**
	 * 请求关注
	 */
	public void requestFollow() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("f_uid", userId);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://api.example/follow/addFollow", params, new FollowCallback(this));
	}

	/**
	 * 更新表情页的指示点
	 */
	final void updatePoints(int pageIndex) {
		// Rebuilds one dot per emoji page on each call; with 3 pages and pageIndex 1, the second
		// dot gets R.drawable.point and the other two get R.drawable.point_selected.
		int pageCount = emojiAdapter.getCount();
		pointsLayout.removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			ImageView view = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are raw pixel values and are not converted from dp.
			params.leftMargin = 10;
			params.rightMargin = 10;
			params.topMargin = 5;
			params.bottomMargin = 5;
			if (pageIndex == i) {
				view.setImageResource(R.drawable.point);
			} else {
				view.setImageResource(R.drawable.point_selected);
			}
			view.setLayoutParams(params);
			pointsLayout.addView(view);
		}
	}

	/**
	 * 100毫秒后执行EmojiScrollTask
	 */
	final void startEmojiScroll() {
		handler.postDelayed(new EmojiScrollTask(this), 100);
	}

	/**
	 * 上传文件
	 */
	private void uploadFile(String imagePath) {
		// The upload sends the compressed file returned by compress, not the picked original.
		imagePath = imageCompressor.compress(imagePath);
		ActivityUtil.showProgressDialog(context, R.string.please_wait, R.string.request_upload_image);
		RequestParams params = new RequestParams();
		params.addBodyParameter("Filedata", new File(imagePath));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://api.example/common/upload", params, new UploadCallback(this));
	}

	/**
	 * 增加图片路径
	 */
	public void addImagePath(String imagePath) {
		// Each queued image is compressed and saved again, and the returned path is stored.
		imagePath = imageCompressor.compress(imagePath);
		imagePath = imageCompressor.saveCompressed(imagePath, this);
		imagePaths.add(imagePath);
	}

	/**
	 * 删除动态
	 * 
	 * @param dynamic 动态实体
	 */
	public void deleteDynamic(Dynamic dynamic) {
		// When this is the last feed in the list, the list is requested again and the view reset
		// before the delete is sent.
		if (dynamics.size() == 1) {
			requestUserList(); // 获取用户动态列表
			resetListView(listView);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		// Feeds without an id are deleted by their sid.
		if (StringUtils.isEmpty(dynamic.id)) {
			params.addBodyParameter("id", dynamic.sid);
		} else {
			params.addBodyParameter("id", dynamic.id);
		}
		params.addBodyParameter("type", dynamic.feed_type);
		// Feed type "1" is sent with del_type 1 and every other type with 0; feed_type must be
		// non-null because equals is called on it.
		if (dynamic.feed_type.equals("1")) {
			params.addBodyParameter("del_type", "1");
		} else {
			params.addBodyParameter("del_type", "0");
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/feed/delFeed", params, new DeleteDynamicCallback(this, dynamic));
	}

	/**
	 * 绑定评论列表，最多显示5条
	 */
	public void bindComments(Dynamic dynamic, View view, LinearLayout parent, LinearLayout commentLayout, MyListView listView, int position, TextView more) {
		ArrayList<DynamicComment> comments = dynamic.comment_list;
		// With no comments the whole comment block is hidden and nothing else changes.
		if (comments != null && comments.size() > 0) {
			// The separator view is shown only when the feed has both likes and comments.
			if ((dynamic.like_list.list != null) && (dynamic.like_list.list.size() > 0)) {
				view.setVisibility(View.VISIBLE);
			}
			parent.setVisibility(View.VISIBLE);
			commentLayout.setVisibility(View.VISIBLE);
            ArrayList<DynamicComment> tempComments = null;
            more.setText("查看全部(" + dynamic.comment_num + "条)");
            // At most 5 comments are shown; a list of 8 is cut to its first 5 in a new list, and
            // the feed's own list is left unchanged.
            if (comments.size() > 5) {
                more.setVisibility(View.VISIBLE);
                tempComments = new ArrayList<DynamicComment>();
                for (int i = 0; i < 5; i++) {
                    tempComments.add(comments.get(i));
                }
            }
            else {
                tempComments = comments;
            }
            // The "view all" label's final visibility comes from the server count: 3 comments
            // loaded with comment_num "12" still show it; parseInt throws on a non-numeric count.
            if (!StringUtils.isEmpty(dynamic.comment_num) && (Integer.parseInt(dynamic.comment_num) > 5)) {
                more.setVisibility(View.VISIBLE);
            }
            else {
                more.setVisibility(View.GONE);
            }
			listView.setAdapter(new CommentListAdapter(this, context, tempComments, view, parent, listView, position, commentLayout, more));
		} else {
            commentLayout.setVisibility(View.GONE);
        }
	}

	/**
	 * 绑定喜欢列表
	 */
	public void bindLikes(Dynamic dynamic, TextView userTime, LinearLayout likeLayout, RelativeLayout layout, TextView nicks, ImageView arrow) {
		ArrayList<Like> likes = null;
		String nickName = "";
		boolean exceed = false;
		int totalNum = 0;
		Like like = null;
		int i = 0;
		if ((dynamic.like_list.list != null) && (dynamic.like_list.list.size() > 0)) {
			likeLayout.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
			likes = dynamic.like_list.list;
			for (i = 0; i < likes.size(); i++) {
				// Names are joined while the text plus a separator plus the next name stays under
				// 12 chars: "Ann", "Bob", "Catherine" give 0+1+3=4, then 3+1+3=7, then 7+1+9=17,
				// which stops the loop at "Ann、Bob" with totalNum 2. A first name of 11 or more
				// chars leaves the text empty.
				if ((nickName.length() + 1 + (likes.get(i)).nick_name.length()) < 12) {
					if (i == 0) {
						nickName = nickName + (likes.get(i)).nick_name;
					} else {
						nickName = nickName + "、" + (likes.get(i)).nick_name;
					}
					totalNum++;
				} else {
					exceed = true;
					break;
				}
			}
			// When every liker is named and the server count is no larger than the local list, the
			// row just says "喜欢" with no arrow; otherwise the arrow shows and the count is the
			// larger of the server size and the local list size.
			if (!exceed && (Integer.parseInt(dynamic.like_list.size) <= likes.size())) {
				layout.setOnClickListener(new LikeListClickListener(this));
				userTime.setText("喜欢");
				arrow.setVisibility(View.INVISIBLE);
			} else {
				arrow.setVisibility(View.VISIBLE);
				if (Integer.parseInt(dynamic.like_list.size) > likes.size()) {
					userTime.setText("等" + dynamic.like_list.size + "人喜欢");
				} else {
					userTime.setText("等" + likes.size() + "人喜欢");
				}
				layout.setOnClickListener(new LikeMoreClickListener(this, dynamic));
			}
			SpannableStringBuilder spanStr = new SpannableStringBuilder();
			spanStr.append(nickName);
			DynamicUser user = null;
			String tempStr = "";
			// Each span starts at the running length of the names already placed plus their
			// separators, which matches how nickName was built: "Ann" covers 0 to 3 and "Bob"
			// covers 4 to 7.
			for (i = 0; i < totalNum; i++) {
				like = likes.get(i);
				user = new DynamicUser();
				user.nick_name = like.nick_name;
				user.uid = like.uid;
				user.avatar = like.avatar;
				spanStr.setSpan(new UserNameSpan(this, 0, user, null), tempStr.length(), tempStr.length() + user.nick_name
						.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				tempStr = tempStr + user.nick_name + "、";
			}
			nicks.setText(spanStr);
			// LinkMovementMethod lets the name spans receive taps inside the TextView.
			nicks.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 打开用户动态
	 */
	public void openUser(DynamicUser user) {
		if (enabled) {
			// Another user goes to their person home; the page owner goes to PersonInfoActivity
			// with user_id.
			if (!userId.equals(user.uid)) {
				DynamicActions.openPersonHome(user, context);
			} else {
				Bundle b = new Bundle();
				b.putString("user_id", user.uid);
				ActivityUtil.openActivity(context, PersonInfoActivity.class, b);
			}
		}
	}

	/**
	 * 增加评论
	 */
	public void addComment(String content, boolean isReply) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("type", currentDynamic.feed_type);
		params.addBodyParameter("obj_id", currentDynamic.id);
		params.addBodyParameter("content", content);
		// Carries the feed and the replied comment (null for a top-level comment) to
		// AddCommentCallback, which writes the new comment list into that feed.
		DynamicAndComment dynamicComment = new DynamicAndComment();
		dynamicComment.dynamic = currentDynamic;
		if (isReply) { // 回复评论
			params.addBodyParameter("reply_uid", replyComment.uid);
			// A comment whose reply_id is "0" is answered by its own id; otherwise its reply_id is
			// sent on.
			if (replyComment.reply_id.equals("0")) {
				params.addBodyParameter("reply_id", replyComment.id);
			} else {
				params.addBodyParameter("reply_id", replyComment.reply_id);
			}
			dynamicComment.comment = replyComment;
		} else {
			dynamicComment.comment = null;
			params.addBodyParameter("reply_uid", currentDynamic.user.uid);
			// Feed type "9" also sends the share type and share id, so share_data must be non-null
			// for those feeds.
			if (currentDynamic.feed_type.equals("9")) {
				params.addBodyParameter("share_type", currentDynamic.type);
				params.addBodyParameter("share_id", currentDynamic.share_data.id);
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/feed/addComment", params, new AddCommentCallback(this, dynamicComment));
	}

	/**
	 * 增加喜欢
	 */
	public void addLike(Dynamic dynamic) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("type", dynamic.feed_type);
		params.addBodyParameter("id", dynamic.id);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/center/addLike", params, new AddLikeCallback(this, dynamic));
	}

	/**
	 * 设置封面
	 */
	public void setHomeCover(String cover) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("cover", cover);
		HttpUtils httpUtils = new HttpUtils();
		// The path is put on the shared callback before sending so that onSuccess can read it
		// back; a second call overwrites the tag.
		homeCoverCallback.setUserTag(cover);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/user/setHomeCover", params, homeCoverCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored.
		if (resultCode == Activity.RESULT_OK) {
			String path = null;
			switch (requestCode) {
				// Code 20 is the one onClick passes to showPopAddFirst with
				// DynamicSetBackGroundActivity; the chosen cover is shown, stored and flagged for
				// the caller.
				case 20: // 设置封面
					if ((data != null) && (data.getStringExtra("cover_picName") != null)) {
						String cover = data.getStringExtra("cover_picName");
						ActivityUtil.loadImage(cover, backgroundView, context);
						PreferencesUtils.putString(context, "home_cover", cover);
						refreshAlbum = true;
					}
					break;
				case 21:
					// Code 21 arrives with the image behind AttaUtil.imageUri; uploadType sends it
					// either to the publish queue or to the cover upload.
					if (AttaUtil.imageUri != null) {
						path = ImageUtil.getPath(context, AttaUtil.imageUri);
						if (uploadType == 25) {
							addImagePath(path);
							// The short delay lets RefreshHandler open the publish screen after
							// the queue has been filled.
							handler.sendEmptyMessageDelayed(0, 50);
						} else if (uploadType == 20) {
							uploadFile(path);
						}
					}
					break;
				case 22:
					if (data != null) {
						if (data.getSerializableExtra("delDynamic") != null) { // 删除动态后刷新列表
							Dynamic delDynamic = (Dynamic) data.getSerializableExtra("delDynamic");
							// The extra holds a deserialized copy, so the loop swaps it for the
							// list's own instance matched by id or sid, and remove then acts on
							// that instance.
							for (Dynamic tempDynamic : dynamics) {
								if (!StringUtils.isEmpty(delDynamic.id) && delDynamic.id.equals(tempDynamic.id)) {
									delDynamic = tempDynamic;
								} else if (!StringUtils.isEmpty(delDynamic.sid) && delDynamic.sid.equals(tempDynamic.sid)) {
									delDynamic = tempDynamic;
								}
							}
							deleteChanged = true;
							deletedDynamics.add(delDynamic);
							dynamics.remove(delDynamic);
							dynamicAdapter.notifyDataSetChanged();
						} else if (data.getSerializableExtra("refreashDynamic") != null) { // 重新赞过后刷新列表
							Dynamic refreashDynamic = (Dynamic) data.getSerializableExtra("refreashDynamic");
							// Every feed with the same id gets the returned likeList and is
							// recorded for the caller.
							for (Dynamic tempDynamic : dynamics) {
								if (tempDynamic.id != null) {
									if (tempDynamic.id.equals(refreashDynamic.id)) {
										tempDynamic.like_list = refreashDynamic.likeList;
										praiseChanged = true;
										praisedDynamics.add(tempDynamic);
									}
								}
							}
							dynamicAdapter.notifyDataSetChanged();
						} else if (data.getBooleanExtra("refreashList", false)) { // 重新刷新列表
							onRefresh();
							refreshList = true;
						}
					}
					break;
				case 24:
					// Code 24 reloads the list only on one's own page but always marks the
					// caller's list for refresh.
					if (isMine) {
						onRefresh(); // 重新拉取列表刷新界面
					}
					refreshList = true;
					break;
				case 25:
					onRefresh(); // 重新拉取列表刷新界面
					refreshList = true;
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super finishes the activity, or the caller would not
		// receive it.
		setBackResult();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bg_dynamic_iv:
				uploadType = 20;
				// uploadType 20 makes the picked image go to uploadFile.
				AttaUtil.showPopAddFirst(this, DynamicSetBackGroundActivity.class, null, 20, parentLayout, 0, 1, 21, "推荐封面");
				break;
			case R.id.btn_liaotian:
				Intent intent = new Intent(this, SendMessageActivity.class);
				// dynamicUser exists only on another user's page, the same case in which
				// UserListCallback shows these buttons.
				intent.putExtra("uid", dynamicUser.uid);
				intent.putExtra("nickname", dynamicUser.nick_name);
				intent.putExtra("heads", dynamicUser.avatar);
				startActivity(intent);
				break;
			case R.id.btn_guanzhu:
				if (canFollow) {
					requestFollow();
				}
				break;
			case R.id.btn_start_dynamic: {
				uploadType = 25;
				AttaUtil.showPopAddFirst(this, SendDynamicActivity.class, null, 25, parentLayout, 0, 9, 21, "发心境");
				break;
			}
			case R.id.send_btn: {
				// The text is trimmed, must be non-empty, must contain no letters as judged by
				// AppUtils.containsLetter, and may have at most 200 chars.
				String text = replyEditText.getText().toString().trim();
				if (!StringUtils.isEmpty(text)) {
					boolean isEmoji = AppUtils.containsLetter(text);
					if (isEmoji) {
						ToastUtils.show(context, "评论内容不能包含英文字符!");
						break;
					}
					if (text.length() <= 200) {
						// The popup is closed and the field nulled before sending, so the next
						// showReplyPopup builds a fresh view.
						replyPopup.dismiss();
						replyPopup = null;
						addComment(text, isReplyComment);
					} else {
						ToastUtils.show(context, "字数不能超过200!");
					}
				} else {
					ToastUtils.show(context, "输入不能为空!");
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("lNc_imageSelectedAction");
		// From API 33 on, the receiver is registered as not exported, so only broadcasts from this
		// app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(imageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(imageReceiver, filter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isMine) {
			// Item id 1 is added only on one's own page and is handled in onMenuItemSelected.
			menu.add(Menu.NONE, 1, Menu.NONE, "").setIcon(getResources().getDrawable(R.drawable.culture_msglist)).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Nulling the receiver after unregistering keeps a second onDestroy from unregistering it
		// twice.
		if (imageReceiver != null) {
			unregisterReceiver(imageReceiver);
			imageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// Loads the next page from the current lastId without clearing the list.
		requestUserList(); // 获取用户动态列表
		resetListView(listView);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				ActivityUtil.openActivity(context, DynamicNewMsgActivity.class);
				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onPause() {
		// Closing the popup here keeps it from outliving the activity's window.
		dismissReplyPopup();
		super.onPause();
	}

	@Override
	public void onRefresh() {
		// A refresh starts again from the first page, so the cursor goes back to "0" and the old
		// rows are removed before the request.
		lastId = "0";
		if (dynamicAdapter != null) {
			if (dynamics != null) {
				dynamics.clear();
				dynamicAdapter.notifyDataSetChanged();
			}
		}
		if (isMine) {
			if (refreshList) {
				defaultLayout.setVisibility(View.GONE);
			}
		}
		requestUserList(); // 获取用户动态列表
		resetListView(listView);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBack() {
		// Called through the handler registered by setBackHandler, so both exit paths return the
		// same result.
		setBackResult();
	}

	/**
	 * 返回值处理
	 */
	public void setBackResult() {
		Intent intent = new Intent();
		// The result is always RESULT_OK; only the flags that were raised add extras.
		if (refreshList) {
			intent.putExtra("refreashList", refreshList);
		}
		if (deleteChanged) {
			intent.putExtra("delDynamicList", deletedDynamics);
		}
		if (praiseChanged) {
			intent.putExtra("praiseDynamicList", praisedDynamics);
		}
		if (refreshAlbum) {
			intent.putExtra("refreshAlbum", refreshAlbum);
		}
		setResult(Activity.RESULT_OK, intent);
	}

    /** Reads a plain reply; null when the session check or the parse fails. */
    final RespString parseReply(String result) {
        // The BOM is stripped, the session check may show its own toast and end the parse, and
        // parse errors also give null, so callers treat null as "nothing to do".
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

    /** Reply of user/setHomeCover: the path in the user tag becomes the saved cover. */
    static class HomeCoverCallback extends RequestCallBack<String> {
        final MyDynamicActivity host;
        HomeCoverCallback(MyDynamicActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(host, "设置封面失败，请检查网络后重试!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            RespString resp = host.parseReply(info.result);
            String path = (String) getUserTag();
            // Only status 1 with a stored path saves and shows the cover; another status shows the
            // server message, and a null reply shows nothing.
            if (resp != null && resp.getStatus() == 1 && path != null) {
                PreferencesUtils.putString(host, "home_cover", path);
                AppUtils.loadImage(path, host.backgroundView, host);
                host.refreshAlbum = true;
            } else if (resp != null) {
                ToastUtils.show(host, resp.getMessage());
            }
        }
    }

    /** Reply of feed/addComment: the feed's new comment list. */
    static class AddCommentCallback extends FeedCommentCallback {
        final MyDynamicActivity host;
        final DynamicAndComment target;
        AddCommentCallback(MyDynamicActivity host, DynamicAndComment target) {
            super(host);
            this.host = host;
            this.target = target;
        }
        @Override
        void onComments(DynamicCommentList comments) {
            // The feed's comment list is replaced with the server list; the count changes only
            // when the reply carries a non-empty size.
            target.dynamic.comment_list = comments.list;
            if (!StringUtils.isEmpty(comments.size)) {
                target.dynamic.comment_num = comments.size;
            }
            host.replyComment = null;
            host.isReplyComment = false;
            host.dynamicAdapter.notifyDataSetChanged();
        }
    }

    /** Reply of center/addLike: the user joins the feed's likers. */
    static class AddLikeCallback extends RequestCallBack<String> {
        final MyDynamicActivity host;
        final Dynamic dynamic;
        AddLikeCallback(MyDynamicActivity host, Dynamic dynamic) {
            this.host = host;
            this.dynamic = dynamic;
        }
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(host, "您的网络断开，请检查网络!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            RespString resp = host.parseReply(info.result);
            if (resp == null) {
                return;
            }
            if (resp.getStatus() != 1) {
                ToastUtils.show(host, resp.getMessage());
                return;
            }
            // On status 1, DynamicActivity.addMyLike adds the user to the feed's likes, and the
            // feed is recorded for the caller.
            DynamicActivity.addMyLike(host, dynamic);
            host.praiseChanged = true;
            host.praisedDynamics.add(dynamic);
            host.dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reply of feed/delFeed: on status 1 the feed leaves the list and is recorded for the caller,
     * and the empty view is updated.
     */
    static class DeleteDynamicCallback extends RequestCallBack<String> {
        final MyDynamicActivity host;
        final Dynamic dynamic;
        DeleteDynamicCallback(MyDynamicActivity host, Dynamic dynamic) {
            this.host = host;
            this.dynamic = dynamic;
        }
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(host, "删除失败,请检查网络后重试!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            RespString resp = host.parseReply(info.result);
            if (resp != null && resp.getStatus() == 1) {
                ToastUtils.show(host, "删除成功");
                host.dynamics.remove(dynamic);
                host.deleteChanged = true;
                host.deletedDynamics.add(dynamic);
                host.updateEmptyView();
                host.dynamicAdapter.notifyDataSetChanged();
            } else if (resp != null) {
                ToastUtils.show(host, resp.getMessage());
            }
        }
    }

    /** Reply of common/condition: opens the reward page when allowed. */
    static class ConditionCallback extends RewardConditionCallback {
        /**
         * The constructor reads host.currentDynamic, so the feed must be set before
         * requestCondition builds this callback.
         */
        ConditionCallback(MyDynamicActivity host) { super(host, host.currentDynamic, 25); }
    }

    static class EmojiSelectListener extends EmojiInsertListener {
        /**
         * Captures replyEditText at construction, so it must be built after showReplyPopup assigns
         * that field.
         */
        EmojiSelectListener(MyDynamicActivity host) { super(host.replyEditText); }
    }

    static class EmojiPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        final MyDynamicActivity host;
        EmojiPageChangeListener(MyDynamicActivity host) { this.host = host; }
        @Override
        public void onPageSelected(int position) {
            host.updatePoints(position);
        }
    }

    static class EmojiSwitchClickListener extends ReplyEmoji.Switch {
        /**
         * Captures the edit text, the emoji panel and the pager at construction, and sends page
         * changes to the host's updatePoints.
         */
        EmojiSwitchClickListener(MyDynamicActivity host) { super(host, host.replyEditText, host.emojiLayout, host.emojiPager); }
        @Override
        void updatePoints(int position) {
            ((MyDynamicActivity) host).updatePoints(position);
        }
    }

    static class ReplyTouchListener extends ReplyEmoji.Touch {
        ReplyTouchListener(MyDynamicActivity host) { super(host.emojiLayout); }
    }

    static class EmojiScrollTask extends ReplyEmoji.ShowKeyboard {
        EmojiScrollTask(MyDynamicActivity host) { super(host.handler, host.replyEditText); }
    }

    /** 0: the queued pictures go to the publish screen. */
    static class RefreshHandler extends Handler {
        final MyDynamicActivity host;
        RefreshHandler(MyDynamicActivity host) { this.host = host; }
        @Override
        public void handleMessage(android.os.Message msg) {
            // The queue is copied into the intent before it is cleared, so the publish screen
            // keeps the paths; an empty queue starts nothing.
            if (msg.what == 0 && !host.imagePaths.isEmpty()) {
                Intent intent = new Intent(host, SendDynamicActivity.class);
                intent.putStringArrayListExtra("piclist", new ArrayList<String>(host.imagePaths));
                host.imagePaths.clear();
                host.startActivityForResult(intent, 25);
            }
        }
    }

    /** Reply of feed/getUserList: a page of the user's feeds, with the user's profile. */
    static class UserListCallback extends RequestCallBack<String> {
        final MyDynamicActivity host;
        UserListCallback(MyDynamicActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            // The progress wheel is hidden on failure and before any parsing on success.
            host.progressLayout.setVisibility(View.GONE);
            ToastUtils.show(host, "加载失败！请检查网络后重试");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            String json = AppUtils.stripBom(info.result);
            host.progressLayout.setVisibility(View.GONE);
            if (!LoginSessionHandler.handleResponseWithToast(host, json, true)) {
                return;
            }
            PersonHomeDynamicBean bean;
            try {
                bean = new Gson().fromJson(json, PersonHomeDynamicBean.class);
            } catch (JsonParseException e) {
                return;
            }
            // A failed status or missing data shows the no-user layout; a parse error returns
            // silently.
            if (bean == null || bean.getStatus() != 1 || bean.getData() == null) {
                host.noUserLayout.setVisibility(View.VISIBLE);
                return;
            }
            if (bean.getData().user_info != null && !host.isMine) {
                host.dynamicUser = bean.getData().user_info;
                // Only another user's page takes the profile from the reply; a relation of "1"
                // turns off following.
                host.canFollow = !"1".equals(host.dynamicUser.relation);
                host.otherButtonsLayout.setVisibility(View.VISIBLE);
            }
            ArrayList<Dynamic> list = bean.getData().list;
            if (list != null && !list.isEmpty()) {
                Dynamic last = list.get(list.size() - 1);
                // The cursor prefers last_time and uses id when last_time is empty; a last item
                // with empty last_time and id "57" sets lastId to "57".
                host.lastId = StringUtils.isEmpty(last.last_time) ? last.id : last.last_time;
                host.dynamicAdapter.addDynamics(list);
            }
            if (host.isMine) {
                // On one's own page the start button area shows only when no feeds were loaded at
                // all.
                host.defaultLayout.setVisibility(host.dynamics.isEmpty() ? View.VISIBLE : View.GONE);
            }
            host.updateEmptyView();
        }
    }

    /** Reply of follow/addFollow. */
    static class FollowCallback extends RequestCallBack<String> {
        final MyDynamicActivity host;
        FollowCallback(MyDynamicActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(host, "您的网络断开，请检查网络!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            RespString resp = host.parseReply(info.result);
            if (resp == null) {
                return;
            }
            if (resp.getStatus() == 1) {
                ToastUtils.show(host, "关注成功");
                host.canFollow = false;
                host.followButton.setText("已关注");
            } else {
                ToastUtils.show(host, resp.getMessage());
            }
        }
    }

    /** Pictures chosen in the gallery: queued for a new mood (25) or uploaded as the cover (20). */
    static class ImageSelectReceiver extends BroadcastReceiver {
        final MyDynamicActivity host;
        ImageSelectReceiver(MyDynamicActivity host) { this.host = host; }
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            ArrayList<String> list = intent.getStringArrayListExtra("list");
            if (list == null || list.isEmpty()) {
                return;
            }
            // A cover pick uploads only the first path; any other pick queues every path and then
            // opens the publish screen.
            if (host.uploadType == 20) {
                host.uploadFile(list.get(0));
            } else {
                for (String path : list) {
                    host.addImagePath(path);
                }
                host.handler.sendEmptyMessageDelayed(0, 50);
            }
        }
    }

    /** Reply of common/upload for the cover: the key is then set as the cover. */
    static class UploadCallback extends RequestCallBack<String> {
        final MyDynamicActivity host;
        UploadCallback(MyDynamicActivity host) { this.host = host; }
        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.show(host, "封面上传失败，请检查网络后重试!");
        }
        @Override
        public void onSuccess(ResponseInfo<String> info) {
            RespString resp = host.parseReply(info.result);
            // The upload reply's data is the stored file key, which setHomeCover then sends as the
            // cover; an empty key counts as failure.
            if (resp != null && resp.getStatus() == 1 && !StringUtils.isEmpty(resp.getData())) {
                host.setHomeCover(resp.getData());
            } else {
                ToastUtils.show(host, "封面上传失败");
            }
        }
    }

    /** The likes row when every liker is already named in it: the names themselves are the links. */
    static class LikeListClickListener extends DynamicActivity.LikesClickListener {
        LikeListClickListener(MyDynamicActivity host) { super(host); }
    }

    /** The likes row of a feed whose likers are not all named opens the full list. */
    static class LikeMoreClickListener extends DynamicActivity.AllLikesClickListener {
        LikeMoreClickListener(MyDynamicActivity host, Dynamic dynamic) { super(host, dynamic); }
    }
}
