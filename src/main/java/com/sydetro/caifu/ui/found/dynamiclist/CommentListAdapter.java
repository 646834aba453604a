package com.sydetro.caifu.ui.found.dynamiclist;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.DynamicComment;
import com.sydetro.caifu.widget.MyListView;

import java.util.ArrayList;

/**
 * The first comments under one feed row of DynamicActivity / MyDynamicActivity: "nick: content"
 * or "nick 回复 target: content"; tapping one replies to it through the host's reply popup.
 */
class CommentListAdapter extends BaseAdapter {
	private final Activity host;
	private final Context context;
	private final ArrayList<DynamicComment> comments;
	private final int position;

	CommentListAdapter(Activity host, Context context, ArrayList<DynamicComment> comments, View divider,
			LinearLayout evaluateLayout, MyListView listView, int position, LinearLayout commentLayout, TextView more) {
		this.host = host;
		this.context = context;
		this.comments = comments;
		this.position = position;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int index) {
		return comments.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.reply_list_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.reply_all_tv);
		final DynamicComment c = comments.get(index);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String nick = c.user != null && c.user.nick_name != null ? c.user.nick_name : "";
		ssb.append(nick);
		ssb.setSpan(new UserNameSpan(host, 0, c.user, null), 0, nick.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		if (!"0".equals(c.reply_id) && c.reply_user != null && c.reply_user.nick_name != null) {
			ssb.append(" 回复 ");
			int start = ssb.length();
			ssb.append(c.reply_user.nick_name);
			ssb.setSpan(new UserNameSpan(host, 0, c.reply_user, null), start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		ssb.append(": ").append(c.content == null ? "" : c.content);
		text.setText(ssb);
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (host instanceof DynamicActivity) {
					DynamicActivity a = (DynamicActivity) host;
					a.currentDynamic = a.dynamics.get(position);
					a.currentComment = c;
					a.replyToComment = true;
					a.showReplyPopup();
				} else if (host instanceof MyDynamicActivity) {
					MyDynamicActivity a = (MyDynamicActivity) host;
					a.currentDynamic = a.dynamics.get(position);
					a.replyComment = c;
					a.isReplyComment = true;
					a.showReplyPopup();
				}
			}
		});
		return convertView;
	}
}
