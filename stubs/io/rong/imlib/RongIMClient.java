// Stand-in for RongCloud IMLib 2.8's RongIMClient: an in-process IM client. There is no cloud: connect
// succeeds for any non-empty token and signs in the user the token names (the backend stand-in's
// "im-<uid>"), and messages, conversations, unread counts, notification status and quiet hours are
// kept in memory for this process, per user. A private message is filed for its sender and its
// recipient; a group message for every user who has the group's conversation here (sent into it or
// read it). Reads answer for the signed-in user. Messages sent by that user are stored as sent;
// messages of another sender count as received and unread until cleared.
// Callbacks are posted to the main looper.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

public class RongIMClient {

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode e);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode e);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public enum ErrorCode {
        UNKNOWN(-1), RC_NET_UNAVAILABLE(30002), NOT_IN_DISCUSSION(21406), PARAMETER_ERROR(33003),
        RC_MSG_NOT_FOUND(33001);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED
        }

        void onChanged(ConnectionStatus status);
    }

    /** One conversation's stored state, as its owner sees it. */
    private static class Store {
        final String owner;
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<Message>();
        Conversation.ConversationNotificationStatus notificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
        int unread;

        Store(String owner, Conversation.ConversationType type, String targetId) {
            this.owner = owner;
            this.type = type;
            this.targetId = targetId;
        }
    }

    private static RongIMClient instance = new RongIMClient();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Map<String, Store> stores = new LinkedHashMap<String, Store>();
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;
    private int nextMessageId = 1;
    private String quietStartTime;
    private int quietSpanMinutes;

    protected RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Forgets every message, conversation and the connection (for tests). */
    public static void reset() {
        instance = new RongIMClient();
    }

    static void post(Runnable r) {
        HANDLER.post(r);
    }

    // ---- connection ----

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        if (TextUtils.isEmpty(token)) {
            client.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
            post(new Runnable() {
                public void run() {
                    if (callback != null) callback.onError(ErrorCode.PARAMETER_ERROR);
                }
            });
            return client;
        }
        client.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        // A token is issued for one user: the backend stand-in's "im-<uid>" names uid.
        client.currentUserId = token.startsWith("im-") ? token.substring(3) : token;
        final String userId = client.currentUserId;
        post(new Runnable() {
            public void run() {
                if (callback != null) callback.onSuccess(userId);
            }
        });
        return client;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void disconnect() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public void logout() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        currentUserId = null;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Names the signed-in user (RongIM.setCurrentUserInfo calls this). */
    public void setCurrentUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            currentUserId = userId;
        }
    }

    // ---- store ----

    private static String key(String owner, Conversation.ConversationType type, String targetId) {
        return owner + "|" + type + ":" + targetId;
    }

    private synchronized Store store(Conversation.ConversationType type, String targetId, boolean create) {
        return store(currentUserId, type, targetId, create);
    }

    private synchronized Store store(String owner, Conversation.ConversationType type, String targetId, boolean create) {
        String k = key(owner, type, targetId);
        Store s = stores.get(k);
        if (s == null && create) {
            s = new Store(owner, type, targetId);
            stores.put(k, s);
        }
        return s;
    }

    private synchronized Message add(String owner, Conversation.ConversationType type, String targetId, String senderId,
                                     MessageContent content, Message.SentStatus sentStatus) {
        Message m = Message.obtain(targetId, type, content);
        m.setMessageId(nextMessageId++);
        m.setSenderUserId(senderId);
        m.setSentTime(System.currentTimeMillis());
        m.setSentStatus(sentStatus);
        boolean own = senderId != null && senderId.equals(owner);
        m.setMessageDirection(own ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        Store s = store(owner, type, targetId, true);
        s.messages.add(m);
        if (!own) {
            s.unread++;
        }
        return m;
    }

    /** Files a sent message for the current user and, once delivered, for the conversation's other members. */
    private synchronized Message send(Conversation.ConversationType type, String targetId, MessageContent content,
                                      boolean connected) {
        Message m = add(currentUserId, type, targetId, currentUserId, content,
                connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        if (!connected) {
            return m;
        }
        if (type == Conversation.ConversationType.PRIVATE) {
            if (!targetId.equals(currentUserId)) {
                add(targetId, type, currentUserId, currentUserId, content, Message.SentStatus.SENT);
            }
        } else {
            for (Store s : new ArrayList<Store>(stores.values())) {
                if (s.type == type && s.targetId.equals(targetId) && !TextUtils.equals(s.owner, currentUserId)) {
                    add(s.owner, type, targetId, currentUserId, content, Message.SentStatus.SENT);
                }
            }
        }
        return m;
    }

    private static <T> void success(final ResultCallback<T> callback, final T value) {
        if (callback == null) return;
        post(new Runnable() {
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private static void error(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback == null) return;
        post(new Runnable() {
            public void run() {
                callback.onError(code);
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback) {
        final boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        final Message m = send(type, targetId, content, connected);
        if (callback == null) return;
        post(new Runnable() {
            public void run() {
                if (connected) {
                    callback.onSuccess(m.getMessageId());
                } else {
                    callback.onError(m.getMessageId(), ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
    }

    /** Sends and hands back the stored message (used by the conversation screen). */
    public void sendMessage(Message message, String pushContent, String pushData, final ResultCallback<Message> callback) {
        final boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        final Message m = send(message.getConversationType(), message.getTargetId(), message.getContent(), connected);
        if (connected) {
            success(callback, m);
        } else {
            error(callback, ErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    /** Image messages: the stand-in has no file store, so the local picture stands as the remote one. */
    public void sendImageMessage(Message message, String pushContent, String pushData, final SendImageMessageCallback callback) {
        ImageMessage image = (ImageMessage) message.getContent();
        if (image.getRemoteUri() == null) {
            image.setRemoteUri(image.getLocalUri());
        }
        final boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        final Message m = send(message.getConversationType(), message.getTargetId(), image, connected);
        post(new Runnable() {
            public void run() {
                callback.onAttached(m);
                if (connected) {
                    callback.onSuccess(m);
                } else {
                    callback.onError(m, ErrorCode.RC_NET_UNAVAILABLE);
                }
            }
        });
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, ResultCallback<Message> callback) {
        Message m = add(currentUserId, type, targetId, senderUserId, content, Message.SentStatus.SENT);
        success(callback, m);
    }

    /** Newest first, older than oldestMessageId (-1: from the newest), at most count. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<Message>();
        synchronized (this) {
            // reading a group's conversation takes the user into it: later group messages reach them
            Store s = store(type, targetId, type == Conversation.ConversationType.GROUP);
            if (s != null) {
                for (int i = s.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                    Message m = s.messages.get(i);
                    if (oldestMessageId <= 0 || m.getMessageId() < oldestMessageId) {
                        result.add(m);
                    }
                }
            }
        }
        success(callback, result);
    }

    public void deleteMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Store s = store(type, targetId, false);
            if (s != null) {
                s.messages.clear();
                s.unread = 0;
            }
        }
        success(callback, true);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean found = false;
        synchronized (this) {
            for (Store s : stores.values()) {
                for (Iterator<Message> it = s.messages.iterator(); it.hasNext(); ) {
                    Message m = it.next();
                    for (int id : messageIds) {
                        if (m.getMessageId() == id) {
                            it.remove();
                            found = true;
                            break;
                        }
                    }
                }
            }
        }
        success(callback, found);
    }

    public void setMessageExtra(int messageId, String extra, ResultCallback<Boolean> callback) {
        boolean found = false;
        synchronized (this) {
            for (Store s : stores.values()) {
                for (Message m : s.messages) {
                    if (m.getMessageId() == messageId) {
                        m.setExtra(extra);
                        found = true;
                    }
                }
            }
        }
        success(callback, found);
    }

    public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return stores.remove(key(currentUserId, type, targetId)) != null;
    }

    /** Conversations with messages, of the given types (all when none given), newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<Conversation>();
        synchronized (this) {
            List<Conversation.ConversationType> wanted = types == null || types.length == 0
                    ? null : Arrays.asList(types);
            for (Store s : stores.values()) {
                if (!TextUtils.equals(s.owner, currentUserId) || s.messages.isEmpty()
                        || (wanted != null && !wanted.contains(s.type))) {
                    continue;
                }
                Message last = s.messages.get(s.messages.size() - 1);
                Conversation c = new Conversation(s.type, s.targetId);
                c.setLatestMessage(last.getContent());
                c.setSentTime(last.getSentTime());
                c.setUnreadMessageCount(s.unread);
                c.setNotificationStatus(s.notificationStatus);
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        success(callback, list);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        int n;
        synchronized (this) {
            Store s = store(type, targetId, false);
            n = s == null ? 0 : s.unread;
        }
        success(callback, n);
    }

    public synchronized int getTotalUnreadCount() {
        int n = 0;
        for (Store s : stores.values()) {
            if (TextUtils.equals(s.owner, currentUserId)) {
                n += s.unread;
            }
        }
        return n;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Store s = store(type, targetId, false);
            if (s != null) {
                s.unread = 0;
            }
        }
        success(callback, true);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            store(type, targetId, true).notificationStatus = notificationStatus;
        }
        success(callback, notificationStatus);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus st;
        synchronized (this) {
            Store s = store(type, targetId, false);
            st = s == null ? Conversation.ConversationNotificationStatus.NOTIFY : s.notificationStatus;
        }
        success(callback, st);
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, final OperationCallback callback) {
        quietStartTime = startTime;
        quietSpanMinutes = spanMinutes;
        done(callback);
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        quietStartTime = null;
        quietSpanMinutes = 0;
        done(callback);
    }

    public String getNotificationQuietHoursStartTime() {
        return quietStartTime;
    }

    public int getNotificationQuietHoursSpanMinutes() {
        return quietSpanMinutes;
    }

    private static void done(final OperationCallback callback) {
        if (callback == null) return;
        post(new Runnable() {
            public void run() {
                callback.onSuccess();
            }
        });
    }
}
