package com.sydetro.caifu.rong.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.trinea.android.common.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.messagev2.MsgShareType;
import com.sydetro.caifu.bean.messagev2.ShareBean;
import com.sydetro.caifu.bean.newversion.StageInfo;
import com.sydetro.caifu.bean.params.ShareMsgParams;
import com.sydetro.caifu.bean.personal.Friends;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.rong.messages.InviteMessage;
import com.sydetro.caifu.rong.messages.ShareMessage;
import com.sydetro.caifu.rong.messages.module.CaifuExtensionModule;
import com.sydetro.caifu.rong.messages.provider.InviteItemProvider;
import com.sydetro.caifu.rong.messages.provider.MyImageMessageItemProvider;
import com.sydetro.caifu.rong.messages.provider.MyNotificationProvider;
import com.sydetro.caifu.rong.messages.provider.MyTextMessageItemProvider;
import com.sydetro.caifu.rong.messages.provider.ShareItemProvider;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.List;

/**
 * 融云事件：注册自定义消息、消息模板、输入扩展，提供用户/群组信息，处理消息点击、发送、删除、邀请应答，
 * 发送图片、分享和邀请消息。
 */
public class RongCloudEvent implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider,
		RongIM.ConversationBehaviorListener, RongIM.OnSendMessageListener {

	/** 会话列表包含的会话类型 */
	public static final Conversation.ConversationType[] RONG_TYPES = new Conversation.ConversationType[] {
			Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP };

	private static RongCloudEvent mRongCloudInstance;
	private Context mContext;

	private RongCloudEvent(Context context) {
		mContext = context;
		initDefaultListener();
	}

	public static void init(Context context) {
		if (mRongCloudInstance == null) {
			synchronized (RongCloudEvent.class) {
				if (mRongCloudInstance == null) {
					mRongCloudInstance = new RongCloudEvent(context);
				}
			}
		}
	}

	public static RongCloudEvent getInstance() {
		if (mRongCloudInstance == null) {
			init(CaifuApp.getInstance());
		}
		return mRongCloudInstance;
	}

	private void initDefaultListener() {
		RongIM.registerMessageType(InviteMessage.class);
		RongIM.registerMessageType(ShareMessage.class);
		RongIM.registerMessageTemplate(new MyTextMessageItemProvider());
		RongIM.registerMessageTemplate(new MyImageMessageItemProvider(null));
		RongIM.registerMessageTemplate(new MyNotificationProvider());
		RongIM.registerMessageTemplate(new ShareItemProvider(null));
		RongIM.registerMessageTemplate(new InviteItemProvider(null));
		RongIM.setUserInfoProvider(this, true);
		RongIM.setGroupInfoProvider(this, true);
		RongIM.setConversationBehaviorListener(this);
		RongIM.getInstance().setSendMessageListener(this);

		// 用自定义的表情和插件替换默认输入扩展
		List<IExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
		boolean registered = false;
		for (IExtensionModule module : modules) {
			if (module instanceof CaifuExtensionModule) {
				registered = true;
			} else {
				RongExtensionManager.getInstance().unregisterExtensionModule(module);
			}
		}
		if (!registered) {
			RongExtensionManager.getInstance().registerExtensionModule(new CaifuExtensionModule());
		}
	}

	/**
	 * 连接成功后调用
	 */
	public void reconnect() {
		CaifuApp.chatConnected = true;
		initDefaultListener();
	}

	@Override
	public UserInfo getUserInfo(String userId) {
		try {
			Friends friends = CaifuApp.getDbUtils().findById(Friends.class, userId);
			if (friends != null && !TextUtils.isEmpty(friends.getNick_name()) && !"null".equals(friends.getNick_name())) {
				return new UserInfo(userId, friends.getNick_name(), Uri.parse(AppUtils.toFullImageUrl(friends.getAvatar())));
			}
			com.sydetro.caifu.bean.personal.UserInfo user = CaifuApp.getDbUtils().findById(
					com.sydetro.caifu.bean.personal.UserInfo.class, userId);
			if (user != null && !TextUtils.isEmpty(user.getNick_name()) && !"null".equals(user.getNick_name())) {
				return new UserInfo(userId, user.getNick_name(), Uri.parse(AppUtils.toFullImageUrl(user.getAvatar())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Group getGroupInfo(String groupId) {
		try {
			StageInfo info = CaifuApp.getDbUtils().findById(StageInfo.class, groupId);
			if (info != null && !TextUtils.isEmpty(info.getName())) {
				return new Group(groupId, info.getName(), Uri.parse(AppUtils.toFullImageUrl(info.getIcon())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		RongIMUtil.getInstance().onLongMessageClick(context, message);
		return true;
	}

	@Override
	public Message onSend(Message message) {
		// 有消息后隐藏聊天页的空白提示
		TopicMessage topicMessage = new TopicMessage();
		topicMessage.setType(TopicType.NOTIFY_CHAT_DEFAULT_IS_VISIABLE);
		TopicBus.getInstance().postToMainThread(topicMessage);
		return message;
	}

	/**
	 * 删除本地消息，notify 为 true 时通知聊天页移除该消息
	 */
	public void deleteLocalMessage(final Context context, final Message message, final boolean notify) {
		if (message == null) {
			return;
		}
		final int[] ids = new int[] { message.getMessageId() };
		RongIMClient.getInstance().deleteMessages(ids, new RongIMClient.ResultCallback<Boolean>() {
			@Override
			public void onSuccess(Boolean aBoolean) {
				if (notify) {
					Intent intent = new Intent(RongIMUtil.DELETE_MSG_ACTION);
					intent.putExtra("msgIds", ids);
					context.sendBroadcast(intent);
				}
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				ToastUtils.show(context, "删除失败");
			}
		});
	}

	/**
	 * 应答驿站邀请，status "1" 加入，"2" 拒绝
	 */
	public void agreeInvite(final Context context, final UIMessage data, final String status) {
		if (data == null || !(data.getContent() instanceof InviteMessage)) {
			return;
		}
		final InviteMessage invite = (InviteMessage) data.getContent();
		if ("1".equals(status)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("sid", invite.getInvitId());
			RequestSigner.signParams(params);
			new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.example/stage/join", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.show(context, "网络异常，请稍后重试");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							RespString resp = null;
							try {
								resp = new Gson().fromJson(AppUtils.stripBom(responseInfo.result), RespString.class);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							if (resp == null) {
								ToastUtils.show(context, "加入失败");
							} else if (resp.getStatus() != 1) {
								ToastUtils.show(context, resp.getMessage());
							} else {
								ToastUtils.show(context, "已加入驿站");
								setInviteStatus(context, data, invite, status);
							}
						}
					});
		} else {
			setInviteStatus(context, data, invite, status);
		}
	}

	private void setInviteStatus(Context context, UIMessage data, InviteMessage invite, String status) {
		String msgId = RongIMUtil.parseExtra(data.getExtra())[0];
		if (TextUtils.isEmpty(msgId)) {
			msgId = RongIMUtil.parseExtra(invite.getExtra())[0];
		}
		if (TextUtils.isEmpty(msgId)) {
			msgId = data.getMessage().getUId();
		}
		String extra = RongIMUtil.jsonExtra(msgId, status);
		data.setExtra(extra);
		RongIMClient.getInstance().setMessageExtra(data.getMessageId(), extra, null);
		Intent intent = new Intent(RongIMUtil.UPDATE_MSG_ACTION);
		intent.putExtra("message", data.getMessage());
		context.sendBroadcast(intent);
	}

	/**
	 * 发送图片消息，localPath 为本地文件路径或图片地址
	 */
	public void uploadPic(String targetId, Conversation.ConversationType type, String localPath) {
		if (TextUtils.isEmpty(targetId) || type == null || TextUtils.isEmpty(localPath)) {
			return;
		}
		ImageMessage image = ImageMessage.obtain();
		if (localPath.startsWith("http://") || localPath.startsWith("https://")) {
			image.setRemoteUri(Uri.parse(localPath));
		} else {
			Uri uri = localPath.startsWith("file://") ? Uri.parse(localPath) : Uri.fromFile(new File(localPath));
			image.setLocalUri(uri);
			image.setThumUri(uri);
			Message message = onSend(Message.obtain(targetId, type, image));
			RongIMClient.getInstance().sendImageMessage(message, "[图片]", "", new RongIMClient.SendImageMessageCallback() {
				@Override
				public void onAttached(Message attached) {
				}

				@Override
				public void onError(Message failed, RongIMClient.ErrorCode errorCode) {
					showSendFailed();
				}

				@Override
				public void onSuccess(Message sent) {
					showSent(sent);
				}

				@Override
				public void onProgress(Message sending, int progress) {
				}
			});
			return;
		}
		send(targetId, type, image, "[图片]");
	}

	/**
	 * 发送分享("2")或邀请("3")消息给选中的用户和驿站
	 */
	public void sendShareOrInviteMessage(List<ShareBean> list, MsgShareType shareType, String type) {
		if (list == null || shareType == null) {
			return;
		}
		for (ShareBean bean : list) {
			sendShareOrInvite(bean, shareType, type);
		}
	}

	public void sendShareOrInviteMessage(ShareMsgParams params, int count) {
		if (params == null || params.shareType == null) {
			return;
		}
		sendShareOrInvite(params.shareBean, params.shareType, params.message_type);
	}

	private void sendShareOrInvite(ShareBean bean, MsgShareType shareType, String type) {
		if (bean == null) {
			return;
		}
		Conversation.ConversationType conversationType;
		String targetId;
		if (bean.msg_type == 1) {
			conversationType = Conversation.ConversationType.GROUP;
			targetId = bean.sid;
		} else {
			conversationType = Conversation.ConversationType.PRIVATE;
			targetId = bean.uid;
		}
		if (TextUtils.isEmpty(targetId)) {
			return;
		}
		MessageContent content;
		String push;
		if ("3".equals(type)) {
			InviteMessage invite = new InviteMessage(shareType.obj_intro);
			invite.setInvitTitle(shareType.obj_title);
			invite.setInvitImgUrl(shareType.obj_img);
			invite.setInvitId(shareType.obj_id);
			content = invite;
			push = "[邀请]" + shareType.obj_intro;
		} else {
			ShareMessage share = new ShareMessage(shareType.obj_intro);
			share.setShareTitle(shareType.obj_title);
			share.setShareImgUrl(shareType.obj_img);
			share.setShareType(shareType.obj_type);
			share.setShareId(shareType.obj_id);
			share.setShareUrl(shareType.obj_url);
			content = share;
			push = "[分享]" + shareType.obj_title;
		}
		send(targetId, conversationType, content, push);
	}

	private void send(String targetId, Conversation.ConversationType type, MessageContent content, String push) {
		Message message = onSend(Message.obtain(targetId, type, content));
		RongIMClient.getInstance().sendMessage(message, push, "", new RongIMClient.ResultCallback<Message>() {
			@Override
			public void onSuccess(Message sent) {
				showSent(sent);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				showSendFailed();
			}
		});
	}

	/** 通知打开中的聊天页显示该消息 */
	private void showSent(Message sent) {
		Intent intent = new Intent(RongIMUtil.UPDATE_MSG_ACTION);
		intent.putExtra("message", sent);
		if (mContext != null) {
			mContext.sendBroadcast(intent);
		}
	}

	private void showSendFailed() {
		if (mContext != null) {
			ToastUtils.show(mContext, "发送失败，请检查网络");
		}
	}

	/**
	 * 通过 handler 发送未读消息总数（Message.what）
	 */
	public void updateRongUnreadCount(Handler handler) {
		if (handler != null) {
			handler.sendEmptyMessage(RongIMClient.getInstance().getTotalUnreadCount());
		}
	}
}
