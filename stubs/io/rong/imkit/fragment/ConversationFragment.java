// Stand-in for RongCloud IMKit 2.8's ConversationFragment: the chat screen of one conversation (named
// by setUri: rong://<package>/conversation/<type>?targetId=..). It lists the conversation's messages
// through the registered item providers, loads history through getHistoryMessage (older pages on
// scrolling to the top, then getRemoteHistoryMessages), sends text from its input bar through the
// in-process RongIMClient, and clears the conversation's unread count when opened.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements RongExtension.IExtensionClickListener {

    private static final int PAGE = 20;

    private Uri uri;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<UIMessage> messages = new ArrayList<UIMessage>();
    private MessageAdapter adapter;
    private ListView listView;
    private RongExtension extension;
    private boolean loading;
    private boolean localExhausted;
    private boolean remoteExhausted;

    public void setUri(Uri uri) {
        this.uri = uri;
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            String type = uri.getLastPathSegment();
            conversationType = type == null ? null
                    : Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
        }
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout body = new FrameLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        body.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView noData = new TextView(context);
        noData.setId(context.getResources().getIdentifier("id_laytout_nodata", "id", context.getPackageName()));
        noData.setText("暂无聊天记录");
        noData.setGravity(Gravity.CENTER);
        body.addView(noData, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        extension.setConversation(this, conversationType, targetId);
        extension.setExtensionClickListener(this);

        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && !messages.isEmpty()) {
                    loadOlder();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIMessage m = messages.get(position);
                RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                if (l != null && l.onMessageClick(getActivity(), view, m.getMessage())) {
                    return;
                }
                IContainerItemProvider.MessageProvider p = providerFor(m);
                if (p != null) {
                    p.onItemClick(((ViewGroup) view).getChildAt(0), position, m.getContent(), m);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UIMessage m = messages.get(position);
                RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
                if (l != null && l.onMessageLongClick(getActivity(), view, m.getMessage())) {
                    return true;
                }
                IContainerItemProvider.MessageProvider p = providerFor(m);
                if (p != null) {
                    p.onItemLongClick(((ViewGroup) view).getChildAt(0), position, m.getContent(), m);
                }
                return true;
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (conversationType == null || targetId == null) {
            return;
        }
        loading = true;
        getHistoryMessage(conversationType, targetId, -1, PAGE, new IHistoryDataResultCallback<List<Message>>() {
            @Override
            public void onResult(List<Message> data) {
                loading = false;
                localExhausted = data == null || data.size() < PAGE;
                addOlder(data);
                listView.setSelection(Math.max(0, messages.size() - 1));
            }
        });
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    /** Loads the page before the oldest shown message: local store first, then remote. */
    private void loadOlder() {
        if (loading || remoteExhausted) {
            return;
        }
        loading = true;
        final UIMessage oldest = messages.get(0);
        IHistoryDataResultCallback<List<Message>> remote = new IHistoryDataResultCallback<List<Message>>() {
            @Override
            public void onResult(List<Message> data) {
                loading = false;
                remoteExhausted = data == null || data.isEmpty();
                addOlder(data);
            }
        };
        if (localExhausted) {
            getRemoteHistoryMessages(conversationType, targetId, oldest.getSentTime(), PAGE, remote);
            return;
        }
        getHistoryMessage(conversationType, targetId, oldest.getMessageId(), PAGE, new IHistoryDataResultCallback<List<Message>>() {
            @Override
            public void onResult(List<Message> data) {
                loading = false;
                localExhausted = data == null || data.size() < PAGE;
                addOlder(data);
            }
        });
    }

    /** data is newest first; it goes above the shown messages in time order. */
    private void addOlder(List<Message> data) {
        if (data == null || data.isEmpty() || adapter == null) {
            return;
        }
        List<UIMessage> older = new ArrayList<UIMessage>();
        for (Message m : data) {
            if (m != null && indexOf(m.getMessageId(), m.getUId()) < 0) {
                older.add(new UIMessage(m));
            }
        }
        Collections.reverse(older);
        messages.addAll(0, older);
        adapter.notifyDataSetChanged();
    }

    private int indexOf(int messageId, String uid) {
        for (int i = 0; i < messages.size(); i++) {
            Message m = messages.get(i).getMessage();
            boolean same = !TextUtils.isEmpty(uid) ? uid.equals(m.getUId())
                    : TextUtils.isEmpty(m.getUId()) && messageId != 0 && m.getMessageId() == messageId;
            if (same) {
                return i;
            }
        }
        return -1;
    }

    public void getHistoryMessage(Conversation.ConversationType conversationType, String targetId, int oldestMessageId,
                                  int count, final IHistoryDataResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldestMessageId, count,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        if (callback != null) callback.onResult(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (callback != null) callback.onResult(null);
                    }
                });
    }

    /** There is no cloud history in-process. */
    public void getRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long dateTime, int count,
                                         IHistoryDataResultCallback<List<Message>> callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        Message message = Message.obtain(targetId, conversationType, new TextMessage(text));
        RongIM.OnSendMessageListener l = RongIM.getInstance().getSendMessageListener();
        if (l != null) {
            message = l.onSend(message);
            if (message == null) {
                return;
            }
        }
        RongIMClient.getInstance().sendMessage(message, null, null, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message sent) {
                onEventMainThread(sent);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                reloadNewest();
            }
        });
    }

    /** Picks up messages stored since the newest shown one (e.g. a failed send). */
    private void reloadNewest() {
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, PAGE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> data) {
                        for (int i = data.size() - 1; i >= 0; i--) {
                            onEventMainThread(data.get(i));
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }

    /** Removes the deleted messages from the screen. */
    public void onEventMainThread(Event.MessageDeleteEvent event) {
        if (event == null || event.getMessageIds() == null || adapter == null) {
            return;
        }
        for (int id : event.getMessageIds()) {
            int i = indexOf(id, null);
            if (i >= 0) {
                messages.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Shows a new message of this conversation, or redraws it if already shown. */
    public void onEventMainThread(Message message) {
        if (message == null || adapter == null || !TextUtils.equals(message.getTargetId(), targetId)
                || message.getConversationType() != conversationType) {
            return;
        }
        int i = indexOf(message.getMessageId(), message.getUId());
        if (i >= 0) {
            messages.set(i, new UIMessage(message));
        } else {
            messages.add(new UIMessage(message));
            listView.setSelection(messages.size() - 1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (extension == null || !extension.onActivityPluginResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private IContainerItemProvider.MessageProvider<?> providerFor(UIMessage m) {
        return m.getContent() == null ? null : RongIM.getInstance().getMessageTemplate(m.getContent().getClass());
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getView(int position, View convertView, ViewGroup parent) {
            UIMessage m = messages.get(position);
            IContainerItemProvider.MessageProvider p = providerFor(m);
            FrameLayout row = convertView instanceof FrameLayout && convertView.getTag() == p ? (FrameLayout) convertView : null;
            View item;
            if (row == null) {
                row = new FrameLayout(parent.getContext());
                row.setTag(p);
                if (p != null) {
                    item = p.newView(parent.getContext(), row);
                } else {
                    item = new TextView(parent.getContext());
                }
                row.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                item = row.getChildAt(0);
            }
            ProviderTag tag = p == null ? null : p.getClass().getAnnotation(ProviderTag.class);
            int gravity = tag != null && tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL
                    : m.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.RIGHT : Gravity.LEFT;
            ((FrameLayout.LayoutParams) item.getLayoutParams()).gravity = gravity;
            if (p != null) {
                p.bindView(item, position, m.getContent(), m);
            } else {
                ((TextView) item).setText(m.getContent() == null ? "" : m.getContent().getClass().getSimpleName());
            }
            return row;
        }
    }
}
