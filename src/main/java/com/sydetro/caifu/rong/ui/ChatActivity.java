package com.sydetro.caifu.rong.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.MessageParams;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.rong.utils.RongIMUtil;
import com.sydetro.caifu.ui.stage.stagemessage.StageGroupChatInfoActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Conversation.PublicServiceType;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

public class ChatActivity extends FragmentActivity implements OnClickListener, TopicListener {

	private static final String TAG = ChatActivity.class.getSimpleName();

	private TextView mTitleView;
	private LinearLayout mRightLayout;
	private ImageView mTypeIv, mMuteIv;

	private ConversationType mChatType;
	private ConversationFragmentCf fragment;

	private String mTargetId, mTitle;
	private int mCurrentMute;
	private LinearLayout mLRemind;
	private LinearLayout mLLookInfo;
	private MessageParams mMsgParams;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
	 * the activity, unlike mReceiver. It acts only when the broadcast's sid equals the open target
	 * id; an empty or missing sid is ignored. It clears the conversation's messages and closes
	 * without a toast.
	 */
	private BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.sydetro.caifu.local.exit.stage".equals(intent.getAction())) {
				String sid = intent.getStringExtra("sid");
				if (!TextUtils.isEmpty(sid) && sid.equals(mTargetId)) {
					RongIMUtil.deleteMessage(mChatType, mTargetId);
					finish();
				}
			}
		}
	};
	/**
	 * 监听本账号在群组是否被踢出，如果被踢出，自动退出该聊天界面
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered in onResume and unregistered in onPause, so removal broadcasts that
			// arrive while the screen is in the background are not handled here.
			if ("com.sydetro.caifu.exit.stage".equals(intent.getAction())) {
				String sid = intent.getStringExtra("sid");
				if (!TextUtils.isEmpty(sid) && sid.equals(mTargetId)) {
					RongIMUtil.deleteMessage(mChatType, mTargetId);// 将该群组的消息删除
					ToastUtils.show(CaifuApp.getInstance(),
							"很抱歉，您已被移出该驿站");

					finish();
				}
			}
		}
	};

	/**
	 * Hands off to Rong IM's own launchers for private and group chats; any other type only shows
	 * a toast and opens nothing.
	 */
	public static void goChat(Context context, String targetId, String mTitle,
			ConversationType mConversationType) {
		if (mConversationType == ConversationType.PRIVATE) {
			// 聊天
			RongIM.getInstance().startPrivateChat(context, targetId, mTitle);
		} else if (mConversationType == ConversationType.GROUP) {
			RongIM.getInstance().startGroupChat(context, targetId, mTitle);
		} else {
			ToastUtils.show(context, "暂不支持该聊天模式");
		}
	}

	private void enterFragment(ConversationType mConversationType,
			String mTargetId) {

		// Each call builds a fresh fragment and replaces whatever is in rong_content, so the
		// second call after a reconnect swaps in a new conversation view instead of stacking one.
		fragment = new ConversationFragmentCf();

		Uri uri = Uri
				.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation")
				.appendPath(mConversationType.getName().toLowerCase())
				.appendQueryParameter("targetId", mTargetId).build();

		fragment.setUri(uri);

		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		transaction.replace(R.id.rong_content, fragment);

		// commitAllowingStateLoss lets this run from the asynchronous connect callback even after
		// the activity state has been saved, at the cost that the replacement may not survive a
		// state restore.
		transaction.commitAllowingStateLoss();
	}

	private void initChatFragment() {
		enterFragment(mChatType, mTargetId);
		// The fragment is shown first in every case. A reconnect happens only when the IM link is
		// down and both the login token and the IM token are non-empty, and reconnect then embeds
		// the fragment again.
		if (!RongIMUtil.isRongConnected()) {
			String token = PreferencesUtils.getString(this, "preferences/token");
			String imToken = PreferencesUtils.getString(this,
					"im_token");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(imToken)) {
				reconnect(PreferencesUtils.getString(this,
						"im_token"));
			}
		}
	}

	/**
	 * Needs initView to have run and mChatType to be set, because both calls write to views and
	 * branch on the type.
	 */
	private void initData() {
		setActionBarTitle(mChatType, mTargetId);
		setTypeIv();
	}

	private void initView() {
		setContentView(R.layout.layout_chat);

		mTitleView = (TextView) findViewById(R.id.chat_title_tv);
		mRightLayout = (LinearLayout) findViewById(R.id.chat_right_layout);
		mTypeIv = (ImageView) findViewById(R.id.chat_right_iv);
		mMuteIv = (ImageView) findViewById(R.id.chat_right_iv_second);
		mLRemind = (LinearLayout) findViewById(R.id.ll_remind);// 提醒
		mLLookInfo = (LinearLayout) findViewById(R.id.ll_look_info);// 查看信息
		mLRemind.setOnClickListener(this);
		mLLookInfo.setOnClickListener(this);

		// Title and right-side area start hidden; setTitle and setTypeIv make them visible once
		// the conversation data is known.
		mTitleView.setVisibility(View.GONE);
		mRightLayout.setVisibility(View.GONE);
		findViewById(R.id.chat_left_layout).setOnClickListener(this);
	}

	/**
	 * 如果是私聊就跳转到用户信息界面 如果是群聊就跳转到群信息界面
	 */
	private void jumpToData() {
		// Created lazily and reused across taps, so fields from an earlier jump stay unless they
		// are overwritten below.
		if (mMsgParams == null) {
			mMsgParams = new MessageParams();
		}
		if (mChatType == ConversationType.PRIVATE) {
			mMsgParams.uid = mTargetId;
			mMsgParams.unickname = mTitle;
			UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(
					mTargetId);
			// The cache may have no entry for this user yet; uhead then keeps its earlier value,
			// which is null on the first jump.
			if (userInfo != null && userInfo.getPortraitUri() != null) {
				mMsgParams.uhead = userInfo.getPortraitUri().toString();
			}
			DynamicUser personParam = new DynamicUser();
			personParam.uid = mMsgParams.uid;
			personParam.nick_name = mMsgParams.unickname;
			personParam.avatar = mMsgParams.uhead;
			DynamicActions.openPersonHome(personParam, this);
		} else if (mChatType == ConversationType.GROUP) {
			mMsgParams.sid = mTargetId;
			mMsgParams.sname = mTitle;
			Group gInfo = RongUserInfoManager.getInstance().getGroupInfo(
					mTargetId);
			if (gInfo != null && gInfo.getPortraitUri() != null) {
				mMsgParams.sicon = gInfo.getPortraitUri().toString();
			}
			Intent intent = new Intent();
			intent.setClass(this, StageGroupChatInfoActivity.class);
			intent.putExtra("intent_stage_params", mMsgParams);
			startActivity(intent);
		}
	}

	private void reconnect(String token) {
		// Both success and error embed the fragment again, so the conversation view is rebuilt
		// whatever the outcome. An incorrect token only logs and leaves the first fragment in
		// place.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				Log.e(TAG, "---onTokenIncorrect--");
			}

			@Override
			public void onSuccess(String userid) {
				Log.i(TAG, "---onSuccess--" + userid);
				enterFragment(mChatType, mTargetId);
			}

			@Override
			public void onError(ErrorCode errorCode) {
				Log.e(TAG, "---onError--" + errorCode);
				enterFragment(mChatType, mTargetId);
			}
		});
	}

	/**
	 * 注册监听被移出驿站的广播，广播中会带有sid，用于比较
	 */
	private void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sydetro.caifu.exit.stage");
		// From Android 13 (TIRAMISU) a receiver registered at runtime must say whether it is
		// exported; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * 根据会话类型设置标题
	 */
	private void setActionBarTitle(ConversationType mConversationType,
			String mTargetId) {
		// A null type sets no title, so the title view stays hidden. Private, group and fixed-text
		// titles are set at once; discussion and public-service titles arrive later through
		// callbacks.
		if (mConversationType != null) {
			if (mConversationType.equals(ConversationType.PRIVATE)) {
				setPrivateActionBar(mTargetId);
			} else if (mConversationType.equals(ConversationType.GROUP)) {
				setGroupActionBar(mTargetId);
			} else if (mConversationType.equals(ConversationType.DISCUSSION)) {
				setDiscussionActionBar(mTargetId);
			} else if (mConversationType.equals(ConversationType.CHATROOM)) {
				setTitle(mTitle);
			} else if (mConversationType.equals(ConversationType.SYSTEM)) {
				setTitle("系统通知");
			} else if (mConversationType
					.equals(ConversationType.APP_PUBLIC_SERVICE)) {
				setAppPublicServiceActionBar(mTargetId);
			} else if (mConversationType
					.equals(ConversationType.PUBLIC_SERVICE)) {
				setPublicServiceActionBar(mTargetId);
			} else if (mConversationType
					.equals(ConversationType.CUSTOMER_SERVICE)) {
				setTitle("自定义");
			} else {
				setTitle("聊天");
			}
		}
	}

	private void setAppPublicServiceActionBar(String mTargetId) {
		if (mTargetId != null) {
			// If the lookup fails, the title is left as it was, hidden if it was never set.
			RongIM.getInstance().getPublicServiceProfile(
					PublicServiceType.APP_PUBLIC_SERVICE, mTargetId,
					new ResultCallback<PublicServiceProfile>() {
						@Override
						public void onError(ErrorCode arg0) {
						}

						@Override
						public void onSuccess(PublicServiceProfile arg0) {
							setTitle(arg0.getName());
						}
					});
		}
	}

	private void setDiscussionActionBar(String mTargetId) {
		if (mTargetId != null) {
			RongIM.getInstance().getDiscussion(mTargetId,
					new ResultCallback<Discussion>() {
						@Override
						public void onError(ErrorCode arg0) {
							// Only the not-in-discussion error sets a title; any other error
							// leaves it unchanged.
							if (arg0.equals(ErrorCode.NOT_IN_DISCUSSION)) {
								setTitle("不在讨论组中");
							}
						}

						@Override
						public void onSuccess(Discussion arg0) {
							setTitle(arg0.getName());
						}
					});
		} else {
			setTitle("讨论组");
		}
	}

	private void setGroupActionBar(String targetId) {
		// With no title passed, the raw target id is used and stored in mTitle, so jumpToData
		// sends the same name that is shown.
		if (!TextUtils.isEmpty(mTitle)) {
			setTitle(mTitle);
		} else {
			mTitle = targetId;
		}
		setTitle(mTitle);
	}

	/**
	 * A value of 0 shows the not-muted icon and any other value the muted icon. The toast appears
	 * only when toastFlag is set, which is after a user toggle rather than the initial load, and
	 * only for private and group chats.
	 */
	private void setMuteIv(int mCurrentMute, boolean toastFlag) {
		mMuteIv.setVisibility(View.VISIBLE);
		if (mCurrentMute == 0) {
			mMuteIv.setImageResource(R.drawable.icon_mute_false);
			if (toastFlag) {
				if (mChatType == ConversationType.PRIVATE) {
					ToastUtils.show(this, "接收此用户消息但不提醒");
				} else if (mChatType == ConversationType.GROUP) {
					ToastUtils.show(this, "接收此群消息但不提醒");
				}
			}
		} else {
			mMuteIv.setImageResource(R.drawable.icon_mute_true);
			if (toastFlag) {
				if (mChatType == ConversationType.PRIVATE) {
					ToastUtils.show(this, "接收此用户消息且提醒");
				} else if (mChatType == ConversationType.GROUP) {
					ToastUtils.show(this, "接收此群消息且提醒");
				}
			}
		}
	}

	private void setMuteStatus() {
		RongIMClient.getInstance().getConversationNotificationStatus(
				mChatType, mTargetId,
				new ResultCallback<ConversationNotificationStatus>() {
					@Override
					public void onError(ErrorCode e) {
						// On failure the icon falls back to the value 1, but mCurrentMute keeps
						// its old value.
						setMuteIv(1, false);
					}

					@Override
					public void onSuccess(ConversationNotificationStatus arg0) {
						mCurrentMute = arg0.getValue();
						setMuteIv(mCurrentMute, false);
					}
				});
	}

	/**
	 * 设置 privatemsg 中标题
	 */
	private void setPrivateActionBar(String targetId) {
		/**
		 * 从用户信息缓存中获取好友名称
		 */

		if (!TextUtils.isEmpty(mTitle)) {
			// mTitle is non-empty here, so only the literal text "null" triggers a cache lookup
			// for the user's name. If the cache has no entry, the title stays "null".
			if (mTitle.equals("null") || TextUtils.isEmpty(mTitle)) {
				if (!TextUtils.isEmpty(targetId)) {
					UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(
							targetId);
					if (userInfo != null)
						mTitle = userInfo.getName();
				}
			}
		} else {
			// With no title passed, the target id is shown and kept in mTitle.
			mTitle = mTargetId;
		}
		setTitle(mTitle);
	}

	private void setPublicServiceActionBar(String mTargetId) {
		if (mTargetId != null) {
			RongIM.getInstance().getPublicServiceProfile(
					PublicServiceType.PUBLIC_SERVICE, mTargetId,
					new ResultCallback<PublicServiceProfile>() {
						@Override
						public void onError(ErrorCode arg0) {
						}

						@Override
						public void onSuccess(PublicServiceProfile arg0) {
							setTitle(arg0.getName());
						}
					});
		}
	}

	private void setTitle(String title) {
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setText(title);
	}

	private void setTypeIv() {
		mRightLayout.setVisibility(View.VISIBLE);
		// 私聊与群聊显示对应图标，其他类型不显示
		int resId = -1;
		if (mChatType == ConversationType.PRIVATE) {
			resId = R.drawable.person_icon;
		} else if (mChatType == ConversationType.GROUP) {
			resId = R.drawable.stage_person_icon;
		}
		if (resId == -1) {
			mTypeIv.setVisibility(View.GONE);
		} else {
			mTypeIv.setVisibility(View.VISIBLE);
			mTypeIv.setImageResource(resId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_left_layout:
			AppUtils.hideKeyboardIfActive(ChatActivity.this);
			finish();
			break;
		case R.id.ll_remind:
			changeMuteStatus();

			break;
		case R.id.ll_look_info:
			jumpToData();
			break;
		}
	}

	/**
	 * 改变免打扰状态
	 */
	private void changeMuteStatus() {
		// The request flips the state: when mCurrentMute is 0 it asks for NOTIFY, otherwise
		// DO_NOT_DISTURB. The returned value is stored back, so the next tap flips it again. On
		// failure mCurrentMute and the icon stay as they were.
		RongIMClient.getInstance().setConversationNotificationStatus(
				mChatType, mTargetId,
				mCurrentMute == 0 ? ConversationNotificationStatus.NOTIFY
						: ConversationNotificationStatus.DO_NOT_DISTURB,
				new RongIMClient.ResultCallback<ConversationNotificationStatus>() {
					@Override
					public void onError(RongIMClient.ErrorCode e) {
						ToastUtils.show(ChatActivity.this, "设置失败");
					}

					@Override
					public void onSuccess(
							ConversationNotificationStatus arg0) {
						mCurrentMute = arg0.getValue();
						setMuteIv(mCurrentMute, true);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This receiver is registered once per instance here and paired with the unregister in
		// onDestroy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mLocalReceiver, new IntentFilter(
					"com.sydetro.caifu.local.exit.stage"), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mLocalReceiver, new IntentFilter(
					"com.sydetro.caifu.local.exit.stage"));
		}
		TopicBus.getInstance().addListener(this);
		// From Lollipop the layout extends under the status and navigation bars, and both bars are
		// painted opaque in one fixed colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#105070"));
			window.setNavigationBarColor(Color.parseColor("#105070"));
		}
		initView();

		// The data must carry a targetId query parameter and a last path segment that names a
		// ConversationType. For example, .../conversation/private?targetId=7&title=Ann gives
		// PRIVATE, "7" and "Ann".
		mTargetId = getIntent().getData().getQueryParameter("targetId");
		mChatType = ConversationType.valueOf(getIntent().getData()
				.getLastPathSegment().toUpperCase(Locale.US));
		mTitle = getIntent().getData().getQueryParameter("title");

		if (mChatType == null) {
			ToastUtils.show(this, "获取聊天类型失败");
			finish();
			return;
		} else {
			initData();
			initChatFragment();
		}
	}

	@Override
	public void onDestroy() {
		if (mLocalReceiver != null)
			unregisterReceiver(mLocalReceiver);
		// Only mLocalReceiver is unregistered here; mReceiver is paired with onResume and onPause.
		TopicBus.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back always hides the keyboard and finishes, yet returns false; other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppUtils.hideKeyboardIfActive(ChatActivity.this);
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The same instance switches to a new conversation: the fields are overwritten from the
		// new URI and the fragment is replaced by initChatFragment.
		mTargetId = intent.getData().getQueryParameter("targetId");
		mChatType = ConversationType.valueOf(intent.getData()
				.getLastPathSegment().toUpperCase(Locale.US));
		mTitle = intent.getData().getQueryParameter("title");
		if (mChatType == null) {
			ToastUtils.show(this, "获取聊天类型失败");
			finish();
			return;
		} else {
			initData();
			initChatFragment();
		}
	}

	@Override
	public void onPause() {
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// register pairs with the unregister in onPause; setMuteStatus reads the notification
		// status again each time the screen comes to the front.
		register();
		setMuteStatus();
	}

	@Override
	public void onTopicTrigger(TopicMessage topicMessage) {
		// NOTIFY_CHAT_REMIND_IS_VISIABLE is posted by ChatPersonSettingActivity's switch, so
		// toggling that switch flips this conversation's do-not-disturb state through
		// changeMuteStatus.
		if (topicMessage.getType() == TopicType.NOTIFY_CHAT_DEFAULT_IS_VISIABLE) {
			if (null != fragment) {
				fragment.setNodataViewVisable(false);
			}

		} else if (topicMessage.getType() == TopicType.NOTIFY_CHAT_REMIND_IS_VISIABLE) {

			changeMuteStatus();
		}

	}

}
