package com.sydetro.caifu.adapter.logistics;

import java.util.List;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;
import com.sydetro.caifu.bean.goods.LogisticsInfo;

/** The tracking steps of a parcel, newest first as the server sends them: state and time. */
public class LogisticsInfoAdapter extends BaseListAdapter<LogisticsInfo> {

	public LogisticsInfoAdapter(List<LogisticsInfo> list, Activity activity) {
		super(list, activity);
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		SimpleRowHolder holder = SimpleRowHolder.of(convertView, inflater, parent);
		LogisticsInfo info = list.get(position);
		holder.icon.setVisibility(View.GONE);
		holder.extra.setVisibility(View.GONE);
		SimpleRowHolder.show(holder.title, info.status);
		// the latest step stands out
		holder.title.setTextColor(position == 0 ? Color.parseColor("#2f9e44") : Color.parseColor("#333333"));
		SimpleRowHolder.show(holder.subtitle, info.time);
		return holder.root;
	}
}
