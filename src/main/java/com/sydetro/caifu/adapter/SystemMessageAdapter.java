/*
 * Renders system notices on top of BaseListAdapter, which provides the list, inflater and mContext
 * used here. initView binds one MessageNotice: the time, the content as rich text with a copy and
 * report menu, a fixed sender label, the current user's nickname from preferences, and a
 * new-message badge. Badge visibility depends on the static SystemMessageActivity.unreadCount, so
 * that count must be set before the list redraws. addMessages appends to the shared list without
 * notifying, so the caller must trigger the refresh.
 */
package com.sydetro.caifu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.PersonHomeClickListener;
import com.sydetro.caifu.bean.message.MessageNotice;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.ui.message.SystemMessageActivity;

import java.util.List;

public class SystemMessageAdapter extends BaseListAdapter<MessageNotice> {

    public SystemMessageAdapter(List<MessageNotice> list, Context context) {
        super(list, context);
    }

    /**
     * Returns the same list instance it appended to, not a copy.
     */
    public List<MessageNotice> addMessages(List<MessageNotice> messages) {
        this.list.addAll(messages);
        return list;
    }

    @Override
    public View initView(int position, View convertView, ViewGroup parent) {
        MessageNotice message = list.get(position);

        SystemMessageHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_system_message_list, null);
            // 实例化一个ViewHold对象
            holder = new SystemMessageHolder();
            // 获得组件，实例化组件
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_msg_time);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatur);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_msg_content);
            holder.fromView = (TextView) convertView.findViewById(R.id.tv_from);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_my_name);
            holder.newBadgeView = (TextView) convertView.findViewById(R.id.tv_new_img);
            convertView.setTag(holder);
        } else {
            holder = (SystemMessageHolder) convertView.getTag();
            // 取出ViewHolder对象
        }

        holder.timeView.setText(message.add_time);
        // Every ASCII space is removed, and two full-width spaces are prefixed below; a null
        // content throws here.
        String content = message.content.replace(" ", "");
        AppUtils.setRichText(holder.contentView, "　　" + content, mContext, "font_small");
        // The copy and report menu gets the unmodified content, spaces included, with empty
        // strings for the remaining arguments.
        DynamicActions.bindCopyReportMenu(holder.contentView, mContext, message.content, "", "", "", "");

        holder.fromView.setText("系统助手");

        // Read from preferences on every bind; a missing nickname shows as empty through
        // nullToEmpty.
        String nickname = PreferencesUtils.getString(mContext, "nickname");
        holder.nameView.setText(AppUtils.nullToEmpty(nickname));

        // With unreadCount at 3, rows 0, 1 and 2 show the badge and all later rows hide it.
        if (position < SystemMessageActivity.unreadCount) {
            holder.newBadgeView.setVisibility(View.VISIBLE);
        } else {
            holder.newBadgeView.setVisibility(View.GONE);
        }

        // The avatar and sender label open the person page for the fixed id string 8931, and a new
        // listener is created on every bind.
        holder.avatarView.setOnClickListener(new PersonHomeClickListener("8931", mContext));
        holder.fromView.setOnClickListener(new PersonHomeClickListener("8931", mContext));

        String uid = PreferencesUtils.getString(mContext, "uid");
        // The name label opens the current user's own page, using the uid stored in preferences.
        holder.nameView.setOnClickListener(new PersonHomeClickListener(uid, mContext));

        return convertView;
    }

    class SystemMessageHolder {
        TextView timeView;

        ImageView avatarView; // 头像

        TextView contentView; // 内容

        TextView fromView; // 来自

        TextView nameView; // 我的名字

        TextView newBadgeView; // 新消息标志
    }
}
