// Stand-in for RongCloud IMKit 2.8's RongIM: the IM kit's entry point over the in-process
// RongIMClient stand-in. Starts the chat screen with rong://<package>/conversation/<type>?targetId=..&title=..,
// keeps the registered message types, item providers, user/group info providers and listeners.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface ConversationBehaviorListener {
        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);
    }

    private static RongIM instance = new RongIM();
    private static Context appContext;

    private final List<Class<? extends MessageContent>> messageTypes = new ArrayList<Class<? extends MessageContent>>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates =
            new LinkedHashMap<Class<?>, IContainerItemProvider.MessageProvider<?>>();
    private UserInfoProvider userInfoProvider;
    private GroupInfoProvider groupInfoProvider;
    private ConversationBehaviorListener conversationBehaviorListener;
    private OnSendMessageListener sendMessageListener;
    private UserInfo currentUserInfo;

    private RongIM() {
        putTemplate(new TextMessageItemProvider());
        putTemplate(new ImageMessageItemProvider());
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static RongIM getInstance() {
        return instance;
    }

    /** Drops every registration and the client's data (for tests). */
    public static void reset() {
        instance = new RongIM();
        RongIMClient.reset();
        RongUserInfoManager.getInstance().clear();
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (!instance.messageTypes.contains(type)) {
            instance.messageTypes.add(type);
        }
    }

    /** The provider replaces any earlier one for the message type named by its @ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        instance.putTemplate(provider);
    }

    private void putTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) {
            templates.put(tag.messageContent(), provider);
        }
    }

    public IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> type) {
        return templates.get(type);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        instance.userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        instance.groupInfoProvider = provider;
    }

    public UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public GroupInfoProvider getGroupInfoProvider() {
        return groupInfoProvider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        instance.conversationBehaviorListener = listener;
    }

    public ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public OnSendMessageListener getSendMessageListener() {
        return sendMessageListener;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || type == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
    }

    /** No public accounts exist in-process. */
    public void getPublicServiceProfile(Conversation.PublicServiceType type, String targetId,
                                        final RongIMClient.ResultCallback<PublicServiceProfile> callback) {
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
        });
    }

    /** No discussion groups exist in-process. */
    public void getDiscussion(String discussionId, final RongIMClient.ResultCallback<Discussion> callback) {
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onError(RongIMClient.ErrorCode.NOT_IN_DISCUSSION);
            }
        });
    }

    public void setCurrentUserInfo(UserInfo info) {
        currentUserInfo = info;
        if (info != null) {
            RongIMClient.getInstance().setCurrentUserId(info.getUserId());
            RongUserInfoManager.getInstance().setUserInfo(info);
        }
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void refreshUserInfoCache(UserInfo info) {
        RongUserInfoManager.getInstance().setUserInfo(info);
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        currentUserInfo = null;
    }

    private static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }
}
