package com.sydetro.caifu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.rong.data.RongMessageEntity;
import com.sydetro.caifu.rong.listener.IConversationCallback;
import com.sydetro.caifu.rong.manager.ConversationManager;
import com.sydetro.caifu.ui.message.NewDynamicMsgActivity;
import com.sydetro.caifu.ui.message.SystemMessageActivity;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 消息页（首页“消息”标签）：动态消息、系统通知两个入口，下面是融云会话列表（ConversationManager 维护）。
 */
public class MessageFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView emptyView;
    private List<RongMessageEntity> conversations = new ArrayList<RongMessageEntity>();
    private ConversationAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        view.findViewById(R.id.message_dynamic_entry).setOnClickListener(this);
        view.findViewById(R.id.message_system_entry).setOnClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.message_empty);
        listView = (ListView) view.findViewById(R.id.message_conversation_list);
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshConversations();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshConversations();
        }
    }

    private void refreshConversations() {
        ConversationManager manager = ConversationManager.getInstance(getActivity().getApplicationContext());
        manager.updateConversationList(new IConversationCallback() {
            @Override
            public void callback(boolean isUpdate) {
                if (getActivity() == null) {
                    return;
                }
                List<RongMessageEntity> list = ConversationManager.getInstance(getActivity()).getMsgList();
                conversations.clear();
                if (list != null) {
                    conversations.addAll(list);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_dynamic_entry) {
            startActivity(new Intent(getActivity(), NewDynamicMsgActivity.class));
        } else if (v.getId() == R.id.message_system_entry) {
            startActivity(new Intent(getActivity(), SystemMessageActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RongMessageEntity entity = conversations.get(position);
        String title = TextUtils.isEmpty(entity.name) ? entity.targeId : entity.name;
        if (entity.getType() == Conversation.ConversationType.GROUP) {
            RongIM.getInstance().startGroupChat(getActivity(), entity.targeId, title);
        } else {
            RongIM.getInstance().startPrivateChat(getActivity(), entity.targeId, title);
        }
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_conversation, parent, false);
            }
            RongMessageEntity entity = conversations.get(position);
            ((TextView) convertView.findViewById(R.id.conversation_name)).setText(
                    TextUtils.isEmpty(entity.name) ? entity.targeId : entity.name);
            ((TextView) convertView.findViewById(R.id.conversation_content)).setText(entity.content);
            TextView unread = (TextView) convertView.findViewById(R.id.conversation_unread);
            unread.setVisibility(entity.unReadCount > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(entity.unReadCount));
            return convertView;
        }
    }
}
