// Stand-in for RongCloud IMLib 2.8's RongIMClient: an in-process IM client. There is no cloud: connect
// succeeds for any non-empty token, and messages, conversations, unread counts, notification status
// and quiet hours are kept in memory for this process. Messages sent by the current user are stored
// as sent; messages inserted with another sender count as received and unread until cleared.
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

    /** One conversation's stored state. */
    private static class Store {
        final Conversation.ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<Message>();
        Conversation.ConversationNotificationStatus notificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
        int unread;

        Store(Conversation.ConversationType type, String targetId) {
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
        // A token cannot be read here, so the token names the user until setCurrentUserId does.
        if (client.currentUserId == null) {
            client.currentUserId = token;
        }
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

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private synchronized Store store(Conversation.ConversationType type, String targetId, boolean create) {
        String k = key(type, targetId);
        Store s = stores.get(k);
        if (s == null && create) {
            s = new Store(type, targetId);
            stores.put(k, s);
        }
        return s;
    }

    private synchronized Message add(Conversation.ConversationType type, String targetId, String senderId,
                                     MessageContent content, Message.SentStatus sentStatus) {
        Message m = Message.obtain(targetId, type, content);
        m.setMessageId(nextMessageId++);
        m.setSenderUserId(senderId);
        m.setSentTime(System.currentTimeMillis());
        m.setSentStatus(sentStatus);
        boolean own = senderId != null && senderId.equals(currentUserId);
        m.setMessageDirection(own ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        Store s = store(type, targetId, true);
        s.messages.add(m);
        if (!own) {
            s.unread++;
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
        final Message m = add(type, targetId, currentUserId, content,
                connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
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
        final Message m = add(message.getConversationType(), message.getTargetId(), currentUserId, message.getContent(),
                connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        if (connected) {
            success(callback, m);
        } else {
            error(callback, ErrorCode.RC_NET_UNAVAILABLE);
        }
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, ResultCallback<Message> callback) {
        Message m = add(type, targetId, senderUserId, content, Message.SentStatus.SENT);
        success(callback, m);
    }

    /** Newest first, older than oldestMessageId (-1: from the newest), at most count. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<Message>();
        synchronized (this) {
            Store s = store(type, targetId, false);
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
        return stores.remove(key(type, targetId)) != null;
    }

    /** Conversations with messages, of the given types (all when none given), newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<Conversation>();
        synchronized (this) {
            List<Conversation.ConversationType> wanted = types == null || types.length == 0
                    ? null : Arrays.asList(types);
            for (Store s : stores.values()) {
                if (s.messages.isEmpty() || (wanted != null && !wanted.contains(s.type))) {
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
            n += s.unread;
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
