package com.sydetro.caifu.adapter.personal;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;
import com.sydetro.caifu.bean.personal.MeritvalueList;

/** The merit value records: what it was for, when, and the value. */
public class MeritvalueAdapter extends BaseListAdapter<MeritvalueList> {

	public MeritvalueAdapter(List<MeritvalueList> list, Context context) {
		super(list, context);
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		SimpleRowHolder holder = SimpleRowHolder.of(convertView, inflater, parent);
		MeritvalueList record = list.get(position);
		holder.icon.setVisibility(View.GONE);
		SimpleRowHolder.show(holder.title, record.getName());
		SimpleRowHolder.show(holder.subtitle, record.getAdd_time());
		SimpleRowHolder.show(holder.extra, record.getValue());
		return holder.root;
	}
}
