package com.sydetro.caifu.adapter.found;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;
import com.sydetro.caifu.bean.homepage.UserPush;
import com.sydetro.caifu.util.AppUtils;

/** People nearby: avatar, nickname, intro and how far away they are. */
public class NearPersonAdapter extends BaseListAdapter<UserPush> {

	public NearPersonAdapter(List<UserPush> list, Context context) {
		super(list, context);
	}

	/** Appends the next page and returns all the rows. */
	public List<UserPush> appendPersons(List<UserPush> persons) {
		addAll(persons);
		return list;
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		SimpleRowHolder holder = SimpleRowHolder.of(convertView, inflater, parent);
		UserPush user = list.get(position);
		AppUtils.loadImage(user.getAvatar(), holder.icon, mContext);
		SimpleRowHolder.show(holder.title, user.getNick_name());
		SimpleRowHolder.show(holder.subtitle, user.getIntro());
		SimpleRowHolder.show(holder.extra, user.getRange_info());
		return holder.root;
	}
}
