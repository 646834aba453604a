package com.sydetro.caifu.rong.utils;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.CaifuGuanjiaBean;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.rong.messages.InviteMessage;
import com.sydetro.caifu.rong.messages.ShareMessage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.RongPushClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云的相关处理类
 */
public class RongIMUtil {

    /**
     * Broadcast action strings. Senders and receivers must use exactly these values to match.
     */
    public static final String SENESCHAL_UID = "8931";//融云管家ID
    public static final String DELETE_MSG_ACTION = "com.sydetro.caifu.delete.msg";//广播
    public static final String UPDATE_MSG_ACTION = "com.sydetro.caifu.update.msg";
    public static final String EXIT_STAGE_MSG_ACTION = "com.sydetro.caifu.exit.stage";
    public static final String EXIT_STAGE_LOCAL_MSG_ACTION = "com.sydetro.caifu.local.exit.stage";

    public static int CHAT_TYPE = 0;
    private static RongIMUtil rongUtil = null;
    private Handler mThreadHandler;

    private RongIMUtil() {

    }

    /**
     * 删除会话中的全部消息
     *
     * @param type
     * @param targetId
     */
    public static void deleteMessage(final Conversation.ConversationType type, String targetId) {
        // No callback is passed, so the caller gets no result for the delete.
        RongIMClient.getInstance().deleteMessages(type, targetId, null);
    }

    /**
     * 获取最后一条消息内容
     *
     * @param conversation
     * @return
     */
    public static String getConversationLastMessage(Conversation conversation) {
        String msg = "";
        if (conversation == null)
            return msg;
        MessageContent content = conversation.getLatestMessage();
        if (content == null) {
            return msg;
        }
        if (content instanceof TextMessage) {
            msg = ((TextMessage) content).getContent();
        } else if (content instanceof InformationNotificationMessage) {
            // Private chats show a fixed "[通知]" label, while other conversation types show the
            // notification's own text.
            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                msg = "[通知]";
            } else {
                InformationNotificationMessage message = (InformationNotificationMessage) content;
                msg = message.getMessage();
            }
        } else if (content instanceof ImageMessage) {
            msg = "[图片]";
        } else if (content instanceof VoiceMessage) {
            msg = "[语音]";
        } else if (content instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) content;
            msg = "[链接]" + richContentMessage.getTitle();
        } else if (content instanceof InviteMessage) {
            InviteMessage invite = (InviteMessage) content;
            msg = "[邀请]" + invite.getContent();
        } else if (content instanceof ShareMessage) {
            ShareMessage share = (ShareMessage) content;
            msg = "[分享]" + share.getShareTitle();
        } else {
            msg = "";
        }
        return msg;
    }

    /**
     * The method is already synchronized, so the inner double check adds nothing. Every caller
     * shares one lazily created instance.
     */
    public synchronized static RongIMUtil getInstance() {
        if (rongUtil == null) {
            synchronized (RongIMUtil.class) {
                if (rongUtil == null) {
                    rongUtil = new RongIMUtil();
                }
            }
        }
        return rongUtil;
    }

    public static void insertMessage(Conversation.ConversationType type, String targetId, String senderId, MessageContent content) {
        // The result of the insert is ignored, so failures are not reported to the caller.
        RongIMClient.getInstance().insertMessage(type, targetId, senderId,
                content, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    public static boolean isRongConnected() {
        return RongIMClient.getInstance() != null
                && RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /**
     * 判断会话列表数据是不是只是一条管家的欢迎信息（读取管家数据出错时也返回true）
     *
     * @param conversation
     * @return
     */
    public static boolean isSeneschal(Conversation conversation) {
        // A null conversation returns false and never reaches the database.
        if (conversation == null) {
            return false;
        }

        // The manager list is reloaded from the database on every call and replaces the one held
        // by CaifuApp. The loop then reads that fresh list.
        try {
            CaifuApp.setGuanjiaList(CaifuApp.getDbUtils().findAll(CaifuGuanjiaBean.class));
            for (int i = 0; i < CaifuApp.getGuanjiaList().size(); i++) {
                String id = CaifuApp.getGuanjiaList().get(i).uid;

                if (id != null && id.equals(conversation.getTargetId())) {
                    MessageContent content = conversation.getLatestMessage();

                    // A match needs both a manager uid equal to the target id and a latest
                    // TextMessage whose text is exactly the default welcome string.
                    if (content instanceof TextMessage) {
                        String con = ((TextMessage) content).getContent();
                        if (CaifuApp.getInstance().getResources().getString(R.string.default_guanjia_message).equals(con))
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the manager data is treated as "only the welcome message",
            // as the method doc states.
            return true;
        }

        return false;
    }

    public static String jsonExtra(String msgId, String inviteStatus) {
        JSONObject object;
        // Returns "" if building the JSON fails. parseExtra treats that as empty input.
        String json = "";
        try {
            object = new JSONObject();
            object.put("msgId", msgId);
            object.put("inviteStatus", inviteStatus);
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static String[] parseExtra(String json) {
        // Index 0 holds msgId and index 1 holds inviteStatus. Entries stay null for empty input or
        // bad JSON. If msgId is present but inviteStatus is missing, only index 0 is filled.
        String[] array = new String[2];
        JSONObject jsonObject;

        if (!TextUtils.isEmpty(json)) {
            try {
                jsonObject = new JSONObject(json);
                array[0] = jsonObject.getString("msgId");
                array[1] = jsonObject.getString("inviteStatus");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    /**
     * Does nothing when there is no client instance, and the result is ignored.
     */
    private void setConversationNotificationStatus(String targetId, Conversation.ConversationType type, Conversation.ConversationNotificationStatus notificationStatus) {
        if (RongIMClient.getInstance() != null) {
            RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, notificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    /**
     * 清除会话的消息未读状态
     *
     * @param type
     * @param targetId
     * @return
     */
    public boolean clearMessageUnreadStatus(Conversation.ConversationType type, String targetId) {
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.e("QQ", "message click unread is read " + aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Log.e("QQ", "message click unread is read error " + e);
            }
        });
        // Always returns true right away. The real result only arrives later in the callback and
        // is just logged.
        return true;
    }

    /**
     * 清除通知栏消息
     */
    public void clearNotifactionMsg() {
        RongPushClient.clearAllNotifications(CaifuApp.getInstance());
    }

    /**
     * 消息建立连接
     */
    public void connectRong(String token) {
        // A missing token or an already connected client makes this a no-op, so callers such as
        // goChat and getIMToken can call it without checking first.
        if (TextUtils.isEmpty(token) || isRongConnected())
            return;
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String s) {
                    try {
                        String uid = PreferencesUtils.getString(CaifuApp.getInstance(), "uid");
                        String nick_name = PreferencesUtils.getString(CaifuApp.getInstance(), "nickname");
                        String user_icon_url = PreferencesUtils.getString(CaifuApp.getInstance(), "user_icon_url");
                        // The current user info comes from the stored uid, nickname and icon, and
                        // is set only after a successful connect, before RongCloudEvent
                        // reconnects.
                        UserInfo info = new UserInfo(uid, nick_name, Uri.parse(AppUtils.toFullImageUrl(user_icon_url)));
                        Log.e("RongLog", "---onSuccess--" + "uid:" + uid + " name:" + nick_name + " header:" + user_icon_url);
                        RongIM.getInstance().setCurrentUserInfo(info);
                        RongCloudEvent.getInstance().reconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("RongLog", "---onError--" + errorCode);
                    // Only this one error code triggers a fresh token request; all other connect
                    // errors are just logged. On success getIMToken calls connectRong again.
                    if (errorCode.getValue() == 31004) {
                        getIMToken();
                    }
                }

                @Override
                public void onTokenIncorrect() {
                    Log.e("RongLog", "---onTokenIncorrect--");
                    getIMToken();
                }
            });
        } catch (Exception e) {
            Log.i("RongLog", "----------connect Exception-------------->");
            e.printStackTrace();
        }
    }

    /**
     * 断开连接
     */
    public void disConnect() {
        // Disconnects only when currently connected; other states are left as they are.
        if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            RongIM.getInstance().disconnect();
        }
    }

    /**
     * 从服务器上获取聊天新token
     */
    public void getIMToken() {
        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);

        new HttpUtils().send(HttpRequest.HttpMethod.POST,
                "https://i.chat-service.example/chat/getToken", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network failures only show the library's error message; no retry is
                        // made.
                        ToastUtils.show(CaifuApp.getInstance(), msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The BOM is stripped first so that the validity check and the JSONObject
                        // parse see the same text.
                        responseInfo.result = AppUtils.stripBom(responseInfo.result);
                        String result = responseInfo.result;

                        try {
                            // An empty or non-JSON body is dropped silently, with no toast and no
                            // reconnect.
                            if (StringUtils.isEmpty(result) || !AppUtils.isValidJson(result)) {
                                return;
                            }

                            JSONObject object = new JSONObject(result);
                            int status = object.getInt("status");
                            String message = object.getString("message");

                            // Only status 1 counts as success. Any other status shows the server's
                            // message and keeps the stored token unchanged.
                            if (status != 1) {
                                ToastUtils.show(CaifuApp.getInstance(), message);
                                return;
                            }

                            String data = object.getString("data");
                            JSONObject dataJson = new JSONObject(data);
                            String token = dataJson.getString("rongCloudToken");
                            Log.e("cfl", "token received");

                            //连接融云服务器
                            PreferencesUtils.putString(CaifuApp.getInstance(), "im_token", token);
                            connectRong(token);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 构造信息通知消息
     *
     * @param contact
     * @return
     */
    public MessageContent getInformationNotificationMessage(String contact) {
        return new InformationNotificationMessage(contact);
    }

    /**
     * 点对点发送信息通知消息
     *
     * @param userid
     * @param info
     * @param callback
     */
    public void sendInformationNotificationMessage(String userid, String info, RongIMClient.SendMessageCallback callback) {
        // The info text is passed both as the notification content and as the push content, with
        // an empty push data string.
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, userid, getInformationNotificationMessage(info), info, "", callback);
    }

    /**
     * 获取未读取的消息数
     *
     * @return
     */
    public int getTotalUnreadCount() {
        // Returns 0 when there is no client instance.
        return RongIMClient.getInstance() == null ? 0 : RongIMClient.getInstance().getTotalUnreadCount();
    }

    /**
     * 未连接时用保存的token连接融云
     */
    public void goChat() {
        // Either the app flag or the client status not being CONNECTED triggers a connect.
        // connectRong rechecks the status itself.
        if (!CaifuApp.chatConnected
                || !RongIM.getInstance().getCurrentConnectionStatus().equals(
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            // Nothing happens when no token has been stored yet.
            String token = PreferencesUtils.getString(CaifuApp.getInstance(), "im_token", "");
            if (!TextUtils.isEmpty(token)) {
                //连接融云服务器
                connectRong(token);
            }
        }
    }

    /**
     * 关闭连接
     */
    public void logout() {
        RongIM.getInstance().logout();
    }

    /**
     * 聊天长按时弹出处理函数
     *
     * @param context
     * @param message
     */
    public void onLongMessageClick(final Context context, final Message message) {
        final String[] items1 = new String[]{"复制", "删除"};
        final String[] items2 = new String[]{"删除"};
        final Dialog dialog = new Dialog(context, R.style.pop_dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.list_dialog, null, false);

        LinearLayout parent = (LinearLayout) contentView.findViewById(R.id.ll_dialog_parent);
        final ListView listView = (ListView) contentView.findViewById(R.id.list_menu);
        // Text messages get the menu {"复制", "删除"} and all other messages get only {"删除"}. The same
        // list position therefore means different actions depending on the content type, and the
        // click handler below relies on this.
        if (message.getContent() instanceof TextMessage) {
            listView.setTag(items1);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_contenxt_menu_item, items1);
            listView.setAdapter(arrayAdapter);
        } else {
            listView.setTag(items2);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_contenxt_menu_item, items2);
            listView.setAdapter(arrayAdapter);
        }

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null & dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String curId = PreferencesUtils.getString(context, "uid");
                switch (position) {
                    // Position 0 copies for a text message, but for any other message it is the
                    // only item, "删除", so the else branch deletes.
                    case 0:
                        if (message.getContent() instanceof TextMessage) {
                            String content = ((TextMessage) message.getContent()).getContent();
                            // Empty text copies nothing and shows no toast.
                            if (!TextUtils.isEmpty(content)) {
                                // android.text.ClipboardManager is used below API 11 because
                                // ClipData and the content ClipboardManager only exist from API
                                // 11.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    clipboard.setText(content);
                                } else {
                                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clipData = ClipData.newPlainText("Copied Text", content);
                                    clipboard.setPrimaryClip(clipData);
                                }
                                Toast.makeText(context, "文字已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Only the sender may delete a message. The sender id is compared with
                            // the "uid" stored in preferences, and an empty stored uid always
                            // blocks deletion.
                            if (!TextUtils.isEmpty(curId) && curId.equals(message.getSenderUserId())) {
                                RongCloudEvent.getInstance().deleteLocalMessage(context, message, true);
                            } else {
                                ToastUtils.show(context, "您不能删除他人的聊天信息");
                            }
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(curId) && curId.equals(message.getSenderUserId())) {
                            RongCloudEvent.getInstance().deleteLocalMessage(context, message, true);
                        } else {
                            ToastUtils.show(context, "您不能删除他人的聊天信息");
                        }
                        break;
                }
                // The dialog closes after any item click, including a refused delete.
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 删除会话
     *
     * @param type
     * @param targetId
     * @return
     */
    public boolean removeConversation(Context context, Conversation.ConversationType type, String targetId) {
        return RongIM.getInstance().getRongIMClient().removeConversation(type, targetId);
    }

    /**
     * 删除消息免打扰时间段
     */
    public void removeConversationNotificationQuietHours() {
        if (RongIM.getInstance() != null) {
            // As above, the Handler posts to the calling thread's Looper, so the caller needs a
            // Looper thread.
            mThreadHandler = new Handler();
            mThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    RongIMClient.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
            });
        }
    }

    /**
     * 设置消息免打扰时间段
     *
     * @param startTime
     * @param spanMins
     */
    public void setConversationTime(final String startTime, final int spanMins) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The quiet hours are then set on that thread in a later loop pass.
        mThreadHandler = new Handler();

        // A null or empty start time does nothing.
        if (RongIMClient.getInstance() != null && startTime != null && !"".equals(startTime)) {
            mThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The quiet period must be 1 to 1439 minutes, that is, shorter than one full
                    // day of 1440 minutes. Other values are ignored without any callback.
                    if (spanMins > 0 && spanMins < 1440) {
                        RongIMClient.getInstance().setNotificationQuietHours(startTime, spanMins, new RongIMClient.OperationCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 更新通知状态设置
     *
     * @param id
     * @param flag
     * @param type
     */
    public void updateNotificationStatus(String id, String flag, int type) {
        // 群组
        if (type == 0) {
            // A null flag throws here. "1" turns notifications on, and any other value sets
            // do-not-disturb.
            if (flag.equals("1")) {
                // 开启
                setConversationNotificationStatus(id,
                        Conversation.ConversationType.GROUP,
                        Conversation.ConversationNotificationStatus.NOTIFY);
            } else {
                // 屏蔽
                setConversationNotificationStatus(id,
                        Conversation.ConversationType.GROUP,
                        Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
            }
        }
    }
}
