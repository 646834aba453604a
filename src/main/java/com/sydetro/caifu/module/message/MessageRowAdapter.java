package com.sydetro.caifu.module.message;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.util.AppUtils;

/**
 * A row of the dynamic messages list (likes, comments, mentions, rewards): who, what they did,
 * what it was about, and when. Each page of messages is appended with {@link #addItems(List)}.
 */
abstract class MessageRowAdapter<T> extends BaseListAdapter<T> {

	MessageRowAdapter(List<T> list, Context context) {
		super(list, context);
	}

	/** Appends the next page and returns all the rows. */
	public List<T> addItems(List<T> items) {
		addAll(items);
		return list;
	}

	/** Fills the row for one message. */
	abstract void bind(SimpleRowHolder holder, T item);

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		SimpleRowHolder holder = SimpleRowHolder.of(convertView, inflater, parent);
		bind(holder, list.get(position));
		return holder.root;
	}

	/** Avatar and "nickname action" of the user who sent the message. */
	void showUser(SimpleRowHolder holder, DynamicUser user, int actionRes) {
		String name = user != null && user.nick_name != null ? user.nick_name : "";
		AppUtils.loadImage(user != null ? user.avatar : null, holder.icon, mContext);
		SimpleRowHolder.show(holder.title, name + " " + mContext.getString(actionRes));
	}

	/** The text of the dynamic the message is about, or the "deleted" tip. */
	void showDynamic(SimpleRowHolder holder, Dynamic dynamic, String text) {
		if (text == null && dynamic != null) {
			text = dynamic.content != null ? dynamic.content : dynamic.title;
		}
		if (text == null) {
			holder.subtitle.setText(com.sydetro.caifu.R.string.dynamic_is_deleted_tip);
			holder.subtitle.setVisibility(View.VISIBLE);
		} else {
			AppUtils.setRichText(holder.subtitle, text, mContext, "font_small");
			holder.subtitle.setVisibility(View.VISIBLE);
		}
	}
}
