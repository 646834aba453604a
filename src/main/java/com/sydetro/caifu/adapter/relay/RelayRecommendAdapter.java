package com.sydetro.caifu.adapter.relay;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;
import com.sydetro.caifu.bean.relay.RelayInfo;
import com.sydetro.caifu.util.AppUtils;

/** Recommended stages: icon, name, intro and member count. */
public class RelayRecommendAdapter extends BaseListAdapter<RelayInfo> {

	public RelayRecommendAdapter(List<RelayInfo> list, Context context) {
		super(list, context);
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		SimpleRowHolder holder = SimpleRowHolder.of(convertView, inflater, parent);
		RelayInfo relay = list.get(position);
		AppUtils.loadImage(relay.getIcon(), holder.icon, mContext);
		SimpleRowHolder.show(holder.title, relay.getName());
		SimpleRowHolder.show(holder.subtitle, relay.getIntro());
		SimpleRowHolder.show(holder.extra, relay.getUser_num() == null ? null
				: mContext.getString(R.string.widgets_member_num, relay.getUser_num()));
		return holder.root;
	}
}
