package com.sydetro.caifu.adapter.report;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;
import com.sydetro.caifu.bean.base.BaseType;

/** The reasons to report something; the chosen one (isCheck) carries a mark. */
public class ReportTypeAdapter extends BaseListAdapter<BaseType> {

	public ReportTypeAdapter(ArrayList<BaseType> list, Context context) {
		super(list, context);
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		SimpleRowHolder holder = SimpleRowHolder.of(convertView, inflater, parent);
		BaseType type = list.get(position);
		holder.icon.setVisibility(View.GONE);
		holder.subtitle.setVisibility(View.GONE);
		SimpleRowHolder.show(holder.title, type.name);
		holder.extra.setText(R.string.widgets_checked_mark);
		holder.extra.setTextColor(Color.parseColor("#2f7de1"));
		holder.extra.setVisibility(type.isCheck ? View.VISIBLE : View.INVISIBLE);
		return holder.root;
	}
}
