/*
 * Shows a user's profile page and lets the viewer follow that user, message them or share the
 * profile. onCreate reads the user_id and did extras and decides two things: whether to look the
 * user up by did, and whether this is the viewer's own profile, by comparing against the stored
 * uid and did. It then wires the views and calls requestUserInfo, whose callback passes the parsed
 * user to bindUserInfo. bindUserInfo fills the screen and sets userId, nickName, homeTitle,
 * homeUrl, avatarUrl and isFollowed, which the listeners, updateFollow and the share handler read
 * later. The share popup is built by initPopupMenu and then initPopupViews, and onRestart fetches
 * the data again.
 */
package com.sydetro.caifu.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.bean.personal.UserInfo;
import com.sydetro.caifu.bean.relay.RelaySortLeft;
import com.sydetro.caifu.common.CommonEditText;
import com.sydetro.caifu.common.pulltozoomview.PullToZoomScrollViewEx;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.DateUtil;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.ImageUtil;
import com.sydetro.caifu.ui.message.SendMessageActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息界面
 */
public class PersonInfoActivity extends BaseFragmentActivity implements OnClickListener{

	/**
	 * Set to this activity at the start of onCreate, so the anonymous listeners can build intents
	 * with it.
	 */
	Context context;
	Menu menu;
	PullToZoomScrollViewEx scrollView;
	/**
	 * userId starts as the user_id extra; bindUserInfo overwrites it with the server uid, so in
	 * did-only lookups the listeners get a uid once loading finishes.
	 */
	String userId,nickName,avatarUrl;
	/**
	 * homeTitle and homeUrl are built in bindUserInfo and used only by the share menu; they stay
	 * null until the first successful load.
	 */
	private String userDid,homeTitle,homeUrl ;
	private TextView circleText,followCountText,fansCountText,relayCountText,nameText,signText;
	Button followButton;
	/**
	 * True only when a did extra is present and user_id is empty, which makes requestUserInfo
	 * query by did.
	 */
	private boolean byDid = false;
	/**
	 * Collapse state of the attestation text: 15 means it shows the first 15 characters, any other
	 * value means it shows the full text.
	 */
	int defaultIndex;
	private LinearLayout layoutForSelf;
	private Button editButton,messageButton;
	private ImageView sexIcon,identityIcon,headImage;
	private RelativeLayout cultureLayout,followLayout,fansLayout,stageLayout,nameLayout;
	private CommonEditText idField, levelField, rewardField, dateField,
			sexField, hometownField, addressField, birthdayField;
	ImageView downArrow;
	TextView attestationText;
	String angelInfo;
	/**
	 * Set in bindUserInfo when angelInfo is longer than 15 characters; the attestation toggle does
	 * nothing while it is false.
	 */
	boolean hasLongAngelInfo=false;
	private TextView savorText,qrCodeText;
	private LinearLayout savorLayout;
	LinearLayout noDataLayout,progressLayout;
	/**
	 * Chooses the follow action: true sends a cancel (1), false sends an add (0).
	 */
	Boolean isFollowed = false;
	/**
	 * Filled only when the birthday is shown; otherwise they stay 0 and reach the edit screen as
	 * 0.
	 */
	private int birthYear, birthMonth, birthDay;
	/**
	 * Joins province, city and town names for the hometown and address lines.
	 */
	private String separator = " ";
	private RelativeLayout attestationLayout;
	ImageView qrCodeImage;
	/**
	 * shareBitmap is the avatar image handed to the share calls, and stays null until the avatar
	 * finishes loading; qrBitmap keeps the loaded QR image.
	 */
	Bitmap shareBitmap,qrBitmap;
	private PopupWindow menuPopup;
	private View menuView;
	private LinearLayout menuOutLayout;
	private TextView sinaText, wechatFriendsText, wechatSendText, copyText, cancelText;
	private LinearLayout qrCodeLayout;
	boolean isSelf = false;
	/**
	 * Set from the from_chat extra; the message button then closes this screen instead of opening
	 * a new compose screen.
	 */
	boolean fromChat = false;
	
	private View.OnClickListener cultureListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("user_id", userId);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(context,	PersonHomeV3Activity.class);
			startActivity(intent);
		}
	};
	/**
	 * Passes both uid and did, so the target screen can work with whichever identifier is
	 * available.
	 */
	private View.OnClickListener followListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,	MyConcernActivity.class);
			intent.putExtra("user_id", userId);
			intent.putExtra("did", userDid);
			startActivity(intent);
		}
	};

	private View.OnClickListener fansListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,FansActivity.class);
			intent.putExtra("user_id", userId);
			intent.putExtra("did", userDid);
			startActivity(intent);
		}
	};

	private View.OnClickListener stageListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,	PersonStageActivity.class);
			intent.putExtra("stage_uid", userId);
			intent.putExtra("stage_name", nickName);
			startActivity(intent);
		}
	};

	private View.OnClickListener nameListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, BuddhaShowActivity.class);
			intent.putExtra("user_id", userId);
			intent.putExtra("did", userDid);
			startActivity(intent);
		}
	};
	/**
	 * Example with a 20-character angelInfo: defaultIndex starts at 0, so the first tap shows 15
	 * characters and sets 15; the next tap shows all 20 and sets defaultIndex to 20.
	 */
	private View.OnClickListener attestationListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (hasLongAngelInfo) {
				if (defaultIndex == 15) {
					defaultIndex = angelInfo.length();
					attestationText.setText(angelInfo);
					downArrow.setImageResource(R.drawable.icon_up);
				} else {
					defaultIndex = 15;
					attestationText.setText(angelInfo.substring(0, 15));
					downArrow.setImageResource(R.drawable.icon_down);
				}
			}
		}
	};
	/**
	 * Passes the birth parts parsed in bindUserInfo to the edit screen.
	 */
	private View.OnClickListener editListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,PersonInfoReviseActivity.class);
			intent.putExtra("user_id", userId);
			intent.putExtra("birth_year", birthYear);
			intent.putExtra("birth_month", birthMonth);
			intent.putExtra("birth_day", birthDay);
			startActivity(intent);
		}
	};
	
	/**
	 * Shared by the first load in onCreate and the refresh in onRestart, so both end in
	 * bindUserInfo or the no-data view.
	 */
	private RequestCallBack<String> userInfoCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The reply is the usual envelope with the user under "data", as the other readers of
			// /user/getBasicInfo parse it.
			RespUser resp = JSON.parseObject(responseInfo.result, RespUser.class);
			// A reply that does not parse into a user, or that has no data, gets the same
			// empty-state view as a network failure.
			UserInfo user = resp == null ? null : resp.getData();
			if (user != null)
				bindUserInfo(user);
			else {
				progressLayout.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onFailure(HttpException msg, String errorMsg) {
			progressLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 二维码按钮点击监听器
	 */
	private View.OnClickListener qrCodeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The guard keeps a second tap from showing the popup again while it is already open.
			if (!menuPopup.isShowing()) {
				menuPopup.showAtLocation(menuView, Gravity.BOTTOM, 0, 0);
				menuPopup.isShowing();
			}

		}
	};
	private View.OnClickListener followButtonListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves both the follow and message buttons, telling them apart by view
			// id.
			switch (v.getId()) {
			case R.id.button_heed:
				if (isFollowed) {// 关注状态
					PersonInfoActivity.this.updateFollow(1);
				} else {// 未关注状态
					PersonInfoActivity.this.updateFollow(0);
				}
				break;
			case R.id.button_msg:
				if (fromChat) {//上一界面是聊天界面，所以点击直接返回
					PersonInfoActivity.this.finish();
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("uid", userId);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(PersonInfoActivity.this, SendMessageActivity.class);
					PersonInfoActivity.this.startActivity(intent);
				}
				break;
			}
		}
	};
	
	/**
	 * 更新关注
	 * isCancelFollow = 0 (添加关注) isCancelFollow = 1 (取消关注)
	 */
	private void updateFollow(final int isCancelFollow) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		params.addBodyParameter("f_uid", userId);

		// Only 0 and 1 are passed in this class, so one of the two follow endpoints is always
		// chosen.
		String url = null;
		if (isCancelFollow == 0) {
			url = "http://i.app.example/follow/addFollow";
		} else if (isCancelFollow == 1) {
			url = "http://i.app.example/follow/delFollow";
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// A reply whose status is not 1 leaves the button and isFollowed
							// unchanged; a reply that cannot be parsed falls through to the update
							// below.
							if (JSON.parseObject(responseInfo.result).getIntValue("status") != 1)
								    return;
						} catch (Exception e) {
						}
						// The button image and isFollowed change only after the server reply, so a
						// failed request keeps the old state.
						if (isCancelFollow==0) {
							followButton
							.setBackgroundResource(R.drawable.icon_alreadyfollow);
							isFollowed = true;
						}else if (isCancelFollow==1) {
							followButton
							.setBackgroundResource(R.drawable.icon_addfollow);
							isFollowed = false;
						}
						// Announces the follow change so other screens listening for this action
						// can refresh.
						Intent updateCircleIntent = new Intent(
								
								"com.sydetro.caifu.update.follow");
						sendBroadcast(updateCircleIntent);
					}
					@Override
					public void onFailure(HttpException msg, String errorMsg) {
					}
				});
	}
	
	/**
	 * 异步加载头像
	 */
	private void loadHeadImage(String imageUrl) {
		// headImage is filled by ActivityUtil; the second load below uses an off-screen ImageView
		// only to capture the bitmap for sharing.
		ActivityUtil.displayAvatar(imageUrl, headImage, this);

		BitmapUtils bmpUtils = new BitmapUtils(this);
		ImageView iv = new ImageView(this);
		bmpUtils.display(iv, imageUrl, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				// Until this callback runs, the share calls receive a null image.
				PersonInfoActivity.this.shareBitmap = bitmap;
			}

			@Override
			public void onLoadFailed(View container, String uri,
					Drawable drawable) {

			}
		});
	}

	/**
	 * 异步加载二维码
	 */
	private void loadQrCode(String objId, String type, String size) {
		// Builds the QR image address from the object id, type and size by position; bindUserInfo
		// passes the uid with type "1" and size "10".
		String qrUrl = String.format("http://i.app.example/common/getQrCode?obj_id=%1$s&type=%2$s&size=%3$s", objId, type, size);

		BitmapUtils bmpUtils = new BitmapUtils(this);
		ImageView iv = new ImageView(this);
		// The off-screen ImageView is only a load target; the result is placed on qrCodeImage in
		// the callback.
		bmpUtils.display(iv, qrUrl, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				PersonInfoActivity.this.qrCodeImage.setImageBitmap(bitmap);
				PersonInfoActivity.this.qrBitmap = bitmap;
			}

			@Override
			public void onLoadFailed(View container, String uri,
					Drawable drawable) {

			}
		});
	}

	/**
	 * 创建一个透明的背景
	 */
	private Drawable createOvalBackground() {
		// Gives the popup a transparent background drawable, which the popup needs for outside
		// touches to close it.
		ShapeDrawable shape = new ShapeDrawable(new OvalShape());
		shape.getPaint().setColor(getResources().getColor(android.R.color.transparent));
		return shape;
	}
	
	/**
	 * 绑定用户信息到界面控件
	 * @param user 用户信息
	 */
	protected void bindUserInfo(UserInfo user) {

		// Taking the uid from the reply makes userId usable after a did-only lookup, and the QR
		// code can only be requested once a uid is known.
		if (!StringUtils.isEmpty(user.getUid())) {
			userId = user.getUid();
			//异步加载用户二维码
			loadQrCode(userId, "1", "10");
		}
		if (!StringUtils.isEmpty(user.getDid())) {
			idField.getTextView().setText(user.getDid());
		}
		// Type "0" hides the identity badge, "1" and "2" pick a badge image, and any other value
		// leaves the icon as laid out.
		if (!StringUtils.isEmpty(user.getType())) {
			if ("0".equals(user.getType())) {
				identityIcon.setVisibility(View.INVISIBLE);
			} else if ("1".equals(user.getType())) {
				identityIcon.setImageResource(R.drawable.icon_user_cultureworker);
			} else if ("2".equals(user.getType())) {
				identityIcon.setImageResource(R.drawable.icon_user_cultureangel);
			}
		}
		nickName = user.getNick_name();
		// These two values feed every share action, so sharing before this point sends null text
		// and a null link.
		homeTitle = nickName+"的才府书房";
		homeUrl = "http://m.app.example/"+user.getDid();
		nameText.setText(nickName);
		
		String intro = user.getIntro();
		if (StringUtils.isEmpty(intro)) {
			signText.setText(getResources().getString(
					R.string.default_intro));
		} else {
			// Font size shrinks with intro length: over 40 characters gives 10, 21 to 40 gives 12,
			// and otherwise 14; for example a 30-character intro gets 12.
			if (intro.length() > 40) {
				signText.setTextSize(10);
			} else if (intro.length() > 20 && intro.length() <= 40) {
				signText.setTextSize(12);
			} else {
				signText.setTextSize(14);
			}
			signText.setText("简介:" + intro);
		}
		circleText.setText(user.getFeed_count());
		followCountText.setText(user.getAtt_num());
		fansCountText.setText(user.getFans_num());
		relayCountText.setText(user.getStage_num());

		// Text longer than 15 characters shows the expand arrow and enables the toggle in
		// attestationListener.
		if (!StringUtils.isEmpty(user.getAngel_info())) {
			angelInfo = user.getAngel_info();
			attestationText.setText(angelInfo);
			downArrow.setVisibility(angelInfo.length() > 15 ? View.VISIBLE : View.INVISIBLE);
			if (angelInfo.length() <= 15) {
				hasLongAngelInfo = false;
			} else {
				hasLongAngelInfo = true;
			}
		} else {
			// With no attestation text the whole section is hidden, so its toggle can never be
			// tapped.
			attestationLayout.setVisibility(View.GONE);
		}

		String level_name = user.getExpInfo().getLevel_name();
		if (!StringUtils.isEmpty(level_name)) {
			levelField.getTextView().setText(level_name);
		}
		String score = user.getScore();
		if (!StringUtils.isEmpty(score)) {
			rewardField.getTextView().setText(score);
		}
		String add_time = user.getAdd_time();
		if (!StringUtils.isEmpty(add_time)) {
			dateField.getTextView().setText(add_time);
		}
		// "1" shows male and "2" shows female; any other non-empty value hides the icon and shows
		// the not-filled text. The QR label changes only on other users' profiles.
		String sex = user.getSex().trim();
		if (!StringUtils.isEmpty(sex)) {
			if ("1".equals(sex)) {
				sexIcon.setImageResource(R.drawable.icon_user_sex_male);
				sexField.getTextView().setText("男");
				if (!isSelf) {
					qrCodeText.setText("他的二维码");
				}
			} else if ("2".equals(sex)) {
				sexIcon.setImageResource(R.drawable.icon_user_sex_female);
				sexField.getTextView().setText("女");
				if (!isSelf) {
					qrCodeText.setText("她的二维码");
				}

			} else {
				sexIcon.setVisibility(View.GONE);
				sexField.getTextView().setText("未填写");
				if (!isSelf) {
					qrCodeText.setText("二维码");
				}
			}
		}

		// When all three names are empty, the joined string is just two separators, which trims to
		// empty and selects the placeholder; the same applies to the address below.
		String hometown= user.getHometown_province_name()
				+ separator + user.getHometown_city_name()
				+ separator + user.getHometown_town_name();
		if (StringUtils.isEmpty(hometown.trim())) {
			hometown = "暂无家乡资料";
		}
		hometownField.getTextView().setText(hometown);
		String live= user.getLocation_province_name()
				+ separator + user.getLocation_city_name()
				+ separator + user.getLocation_town_name();
		
		if (StringUtils.isEmpty(live.trim())) {
			live = "暂无现居地资料";
		}
		addressField.getTextView().setText(live);
		// The birthday starts hidden and is shown only by the self or privacy branches below.
		birthdayField.setVisibility(View.GONE);
		String bstatus = user.getBirthday_status().trim();
		String relation = user.getRelation().trim();
		List<RelaySortLeft> sortLefts = new ArrayList<RelaySortLeft>();
		sortLefts = user.getTag();
		// Each tag is followed by a space; an empty tag list shows the placeholder instead.
		StringBuffer savor = new StringBuffer();
		if (sortLefts.size() > 0) {
			for (int i = 0; i < sortLefts.size(); i++) {
				savor.append(sortLefts.get(i).getContent() + " ");
			}
		}else {
			savor.append("暂无兴趣标签");
		}
		savorText.setText(savor);
		
		// The viewer's own profile always shows the birthday and loads the avatar by uid;
		// avatarUrl is not set on this branch.
		if (isSelf) {
			//异步加载自己的头像
			ActivityUtil.displayAvatar(userId, headImage, this, "");
			birthdayField.setVisibility(View.VISIBLE);
			birthdayField.getTextView().setText(user.getBirthday_val());
			birthYear = DateUtil.getYear(user.getBirthday_val());
			birthMonth = DateUtil.getMonth(user.getBirthday_val());
			birthDay = DateUtil.getDay(user.getBirthday_val());

		}else {
			//异步加载其他人的头像
			loadHeadImage(user.getAvatar());
			avatarUrl = user.getAvatar();

			// Relation "0" or "3" shows the add button and counts as not followed, "2" shows the
			// friend image, and any other value counts as already followed.
			if ("0".equals(relation) || "3".equals(relation)) {
				followButton
						.setBackgroundResource(R.drawable.icon_addfollow);
				isFollowed = false;
			} else if ("2".equals(relation)) {
				followButton
						.setBackgroundResource(R.drawable.icon_frined);
				isFollowed = true;
			} else {
				followButton.setBackgroundResource(R.drawable.icon_alreadyfollow);
				isFollowed = true;
			}

			// Birthday privacy: status "1" shows it to everyone, "2" only when relation is "3" or
			// "2", and "3" only when relation is "2"; other statuses keep it hidden.
			if ("1".equals(bstatus)) {
				birthdayField.setVisibility(View.VISIBLE);
				birthdayField.getTextView()
						.setText(user.getBirthday_val());
				birthYear = DateUtil.getYear(user.getBirthday_val());
				birthMonth = DateUtil.getMonth(user.getBirthday_val());
				birthDay = DateUtil.getDay(user.getBirthday_val());

			}else if ("2".equals(bstatus)) {
				if ("3".equals(relation)||"2".equals(relation)) {
					birthdayField.setVisibility(View.VISIBLE);
					birthdayField.getTextView().setText(user.getBirthday_val());
					birthYear = DateUtil.getYear(user.getBirthday_val());
					birthMonth = DateUtil.getMonth(user.getBirthday_val());
					birthDay = DateUtil.getDay(user.getBirthday_val());
				}
			}else if ("3".equals(bstatus)) {
				if ( "2".equals(relation)) {
					birthdayField.setVisibility(View.VISIBLE);
					birthdayField.getTextView().setText(user.getBirthday_val());
					birthYear = DateUtil.getYear(user.getBirthday_val());
					birthMonth = DateUtil.getMonth(user.getBirthday_val());
					birthDay = DateUtil.getDay(user.getBirthday_val());
				}
			}

		}
			// The loading overlay is removed only after every field above has been bound.
			progressLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 个人信息界面的EditText样式
	 */
	public void styleEditText(CommonEditText commonEditText){

		// Gives all profile rows the same title and content colours at size 16.
		commonEditText.setmTextViewTitleColor(getResources().getColor(R.color.dynamic_text_color_grey));
		commonEditText.setmTextViewTitleDimen(16);
		commonEditText.setmTextViewContentColor(getResources().getColor(R.color.common_view_title_color));
		commonEditText.setmTextViewContentDimen(16);
	}
	
	/**
	 * 查询用户信息
	 */
	public void requestUserInfo() {
		// Sends the login token with either the did or the uid, as chosen by byDid in onCreate.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", CaifuApp.getInstance().getToken());
		String url;
		if (byDid) {
			params.addBodyParameter("did", userDid);
			url = "http://i.app.example/user/getBasicInfoByDid";
		} else {
			url = "http://i.app.example/user/getBasicInfo";
			params.addBodyParameter("uid", userId);
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params,userInfoCallback);
	}
	
	/**
	 * 初始化弹窗
	 */
	public void initPopupMenu() {
		// Must run before initPopupViews, which finds its views in menuView, and before any click
		// that opens menuPopup; onCreate calls both last.
		menuView = LayoutInflater.from(this).inflate(R.layout.activity_menu_stage_layout,null);
		menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		menuPopup.setFocusable(true);
		menuPopup.setTouchable(true);
		menuPopup.setBackgroundDrawable(createOvalBackground());
		menuPopup.update();
		//点击弹窗外部将弹窗消失
		menuPopup.setOutsideTouchable(true);
	}
	
	/**
	 * 初始化弹窗中的布局文件
	 */
	void initPopupViews() {
		//点击外部区域关闭
		menuOutLayout = (LinearLayout) menuView.findViewById(R.id.stage_menu_outlayout);
		
		sinaText = (TextView) menuView.findViewById(R.id.stage_menu_tv_sina);
		wechatSendText = (TextView) menuView.findViewById(R.id.stage_menu_tv_wx_send);
		wechatFriendsText = (TextView) menuView.findViewById(R.id.stage_menu_tv_wx_frends);
		copyText = (TextView) menuView.findViewById(R.id.stage_menu_tv_copy);
		cancelText = (TextView) menuView.findViewById(R.id.stage_menu_tv_cancel);
		
		// Every share item, cancel and the outer area send their clicks to this activity's
		// onClick.
		sinaText.setOnClickListener(this);
		wechatSendText.setOnClickListener(this);
		wechatFriendsText.setOnClickListener(this);
		copyText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		
		menuOutLayout.setOnClickListener(this);
	}

	/**
	 * 分享菜单点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Also receives clicks on the loading overlay; ids with no case here, such as cancel, the
		// outer area and the overlay, only close the popup.
		String tail = ShareHelper.getTitleSuffix(3, true);
		// On the viewer's own profile, a stored user_icon.jpg file, when present, replaces the
		// share image.
		if (isSelf) {
			String fileName = FileUtil.getImageDir() + "user_icon" + ".jpg";
			if (FileUtil.isExistingFile(fileName)) {
				shareBitmap = ImageUtil.decodeBitmap(fileName);
			}
		}
		switch (v.getId()) {
		//新浪微博
		case R.id.stage_menu_tv_sina:
			// The share text is the nickname plus the suffix from ShareHelper, with homeTitle as
			// the title and homeUrl as the link.
			ShareHelper.shareToWeibo(this, this, nickName + tail,homeTitle, shareBitmap, homeUrl);
			break;
		//微信好友
		case R.id.stage_menu_tv_wx_send:
			ShareHelper.shareToWeChat(0, this, nickName
					+ tail, homeTitle, shareBitmap, homeUrl);
			break;
		//微信朋友圈
		case R.id.stage_menu_tv_wx_frends:
			ShareHelper.shareToWeChat(1, this,
					nickName + tail, homeTitle, shareBitmap, homeUrl);
			break;
		//复制链接
		case R.id.stage_menu_tv_copy:
			ShareHelper.copyToClipboard(this, homeUrl);
			break;
		}
		// Runs after every choice, so each tap closes the popup whether or not it shared anything.
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Either extra may be missing; the checks below accept a uid, a did or both.
		userId = getIntent().getStringExtra("user_id");
		userDid = getIntent().getStringExtra("did");
		if (!StringUtils.isEmpty(userDid) && StringUtils.isEmpty(userId)) {
			byDid = true;
		}
		// && binds tighter than ||, so the profile counts as the viewer's own when the uid matches
		// the stored uid or the did matches the stored did.
		if (!StringUtils.isEmpty(userId) && userId.equals(PreferencesUtils.getString(this, "uid")) || !StringUtils.isEmpty(userDid) && userDid.equals(PreferencesUtils.getString(this, "did"))) {
			isSelf = true;
		}
		
		if (getIntent().getBooleanExtra("from_chat", false)) {
			fromChat = true;
		}
		
		setContentView(R.layout.activity_person_info);
		setTitle(R.string.activity_person_info_title);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_nodata_img);
		scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
		progressLayout = (LinearLayout) findViewById(R.id.person_progresswheel);
		// Clicks on the loading overlay go to the share handler, which only closes the popup if
		// one is open.
		progressLayout.setOnClickListener(this);
		headImage = (ImageView) scrollView.getRootView().findViewById( R.id.iv_user_head);
		nameText = (TextView) scrollView.getRootView().findViewById( R.id.tv_user_name);
		signText = (TextView) scrollView.getRootView().findViewById( R.id.tv_user_sign);
		layoutForSelf = (LinearLayout) scrollView.getRootView().findViewById( R.id.linearlayout_btn_forself);
		editButton = (Button) scrollView.getRootView().findViewById( R.id.button_edit);
		editButton.setOnClickListener(editListener);
		cultureLayout = (RelativeLayout) scrollView.getRootView().findViewById( R.id.rl_culture);
		followLayout = (RelativeLayout) scrollView.getRootView().findViewById( R.id.rl_follow);
		fansLayout = (RelativeLayout) scrollView.getRootView().findViewById( R.id.rl_fans);
		stageLayout = (RelativeLayout) scrollView.getRootView().findViewById( R.id.rl_stage);
		nameLayout = (RelativeLayout) scrollView.getRootView().findViewById( R.id.layout_tvname);

		// On the viewer's own profile the follow and message buttons are hidden and followButton
		// stays null; bindUserInfo touches it only for other users.
		if (isSelf) {
			findViewById(R.id.linearlayout_btn).setVisibility(View.GONE);
			layoutForSelf.setVisibility(View.VISIBLE);
		}else {
			messageButton = (Button) scrollView.getRootView().findViewById(R.id.button_msg);
			followButton = (Button) scrollView.getRootView().findViewById(R.id.button_heed);
			messageButton.setOnClickListener(followButtonListener);
			followButton.setOnClickListener(followButtonListener);
		}

		followLayout.setOnClickListener(followListener);
		fansLayout.setOnClickListener(fansListener);
		stageLayout.setOnClickListener(stageListener);
		cultureLayout.setOnClickListener(cultureListener);
		nameLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, NickNameShowActivity.class);
				intent.putExtra("did", userDid);
				intent.putExtra("user_id", userId);
				startActivity(intent);
			}
		});
		// avatarUrl is set only for other users, so on the viewer's own profile this tap always
		// shows the no-avatar toast.
		headImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!StringUtils.isEmpty(avatarUrl)) {
					Intent intent = new Intent(context, HeadImageShowActivity.class);
					intent.putExtra("pic_url",avatarUrl);
					startActivity(intent);
				}else {
					Toast.makeText(context, "该用户未设置头像！", Toast.LENGTH_LONG).show();
				}
				
			}
		});

		//性别
		sexIcon = (ImageView) scrollView.getRootView().findViewById( R.id.iv_user_sex);
		//身份
		identityIcon = (ImageView) scrollView.getRootView().findViewById( R.id.iv_user_identity);
		//二维码文本
		qrCodeText = (TextView) scrollView.findViewById(R.id.tv_person_qrcode);
		//圈子
		circleText = (TextView) scrollView.getRootView().findViewById(R.id.tv_circle);
		//关注
		followCountText = (TextView) scrollView.getRootView().findViewById(R.id.tv_heed);
		//粉丝
		fansCountText = (TextView) scrollView.getRootView().findViewById(R.id.tv_fans);
		//驿站
		relayCountText = (TextView) scrollView.getRootView().findViewById(R.id.tv_relay);

		//身份认证展开箭头
		downArrow = (ImageView) scrollView.getRootView().findViewById(R.id.iv_down);
		//身份认证文本
		attestationText = (TextView) scrollView.getRootView().findViewById(R.id.tv_attContent);
		attestationLayout = (RelativeLayout) scrollView.getRootView().findViewById(R.id.linearLayout_attestationinfo);
		attestationLayout.setOnClickListener(attestationListener);

		//二维码layout
		qrCodeLayout = (LinearLayout) scrollView.getRootView().findViewById(R.id.linearLayout_code);
		qrCodeLayout.setOnClickListener(qrCodeListener);
		//二维码图片
		qrCodeImage = (ImageView) scrollView.getRootView().findViewById(R.id.imageView_code);
		
		//ID
		idField = (CommonEditText) scrollView.getRootView().findViewById(R.id.commonEditText_id);
		//等级
		levelField = (CommonEditText) scrollView.getRootView().findViewById( R.id.commonEditText_level);
		//悬赏值
		rewardField = (CommonEditText)scrollView.getRootView().findViewById( R.id.commonEditText_reward_value);
		//加入日期
		dateField = (CommonEditText)scrollView.getRootView().findViewById( R.id.commonEditText_date);
		//性别
		sexField = (CommonEditText) scrollView.getRootView().findViewById( R.id.commonEditText_sex);
		//家乡
		hometownField = (CommonEditText)scrollView.getRootView().findViewById( R.id.commonEditText_hometown);
		//现居地
		addressField = (CommonEditText)scrollView.getRootView().findViewById( R.id.commonEditText_address);
		//出生日期
		birthdayField = (CommonEditText)scrollView.getRootView().findViewById( R.id.commonEditText_birthday);
		//兴趣标签layout
		savorLayout = (LinearLayout) scrollView.findViewById(R.id.Lin_savor);
		//兴趣标签文本
		savorText = (TextView) scrollView.findViewById(R.id.tv_savor);
		
		// Applied after every row has been found and before any data arrives.
		styleEditText(idField);
		styleEditText(levelField);
		styleEditText(rewardField);
		styleEditText(dateField);
		styleEditText(sexField);
		styleEditText(hometownField);
		styleEditText(addressField);
		styleEditText(birthdayField);
		//查询用户信息
		requestUserInfo();
		//初始化分享菜单弹窗
		initPopupMenu();
		//初始化分享菜单布局
		initPopupViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		menu = m;
		// Item id 1 is matched in onMenuItemSelected to open the share popup.
		menu.add(0, 1, 0, "").setIcon(getResources().getDrawable(R.drawable.activity_card_menu)).setShowAsAction(1);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case 1:
			// Opens the same share popup as the QR code row, anchored at the bottom.
			if (!menuPopup.isShowing()) {
				menuPopup.showAtLocation(menuView, Gravity.BOTTOM, 0, 0);
				menuPopup.isShowing();
			}
			break;
		}
		return super.onMenuItemSelected(featureId, menuItem);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetches the profile again on return to this screen, so edits or follow changes made
		// elsewhere are shown.
		requestUserInfo();// 刷新用户信息
	}
}
