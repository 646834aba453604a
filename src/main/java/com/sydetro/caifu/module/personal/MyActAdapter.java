package com.sydetro.caifu.module.personal;

import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;
import com.sydetro.caifu.bean.personal.MyAct;
import com.sydetro.caifu.util.AppUtils;

/** The activities the user signed up for: cover, title, start time and place, and kind. */
public class MyActAdapter extends BaseListAdapter<MyAct> {

	/** The host screen, which also serves as the context. */
	private final Activity host;

	public MyActAdapter(List<MyAct> list, Activity context, Activity host) {
		super(list, context);
		this.host = host;
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		SimpleRowHolder holder = SimpleRowHolder.of(convertView, inflater, parent);
		MyAct act = list.get(position);
		AppUtils.loadImage(act.getCover(), holder.icon, host);
		SimpleRowHolder.show(holder.title, act.getTitle());
		String when = act.getStart_time() == null ? "" : act.getStart_time();
		String where = act.getEvent_address() == null ? "" : act.getEvent_address();
		SimpleRowHolder.show(holder.subtitle, (when + " " + where).trim());
		SimpleRowHolder.show(holder.extra, act.getType_name());
		return holder.root;
	}
}
