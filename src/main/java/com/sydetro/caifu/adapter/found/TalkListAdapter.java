package com.sydetro.caifu.adapter.found;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;
import com.sydetro.caifu.bean.found.TalkList;

/** Topics: "#keyword#" and how many have viewed it. */
public class TalkListAdapter extends BaseListAdapter<TalkList> {

	public TalkListAdapter(List<TalkList> list, Context context) {
		super(list, context);
	}

	/** Appends the next page and returns all the rows. */
	public List<TalkList> addTalkData(List<TalkList> talks) {
		addAll(talks);
		return list;
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		SimpleRowHolder holder = SimpleRowHolder.of(convertView, inflater, parent);
		TalkList talk = list.get(position);
		holder.icon.setVisibility(View.GONE);
		SimpleRowHolder.show(holder.title, "#" + talk.getKeyword() + "#");
		holder.subtitle.setVisibility(View.GONE);
		SimpleRowHolder.show(holder.extra, talk.getView_num() == null ? null
				: mContext.getString(R.string.widgets_view_num, talk.getView_num()));
		return holder.root;
	}
}
