package com.sydetro.caifu.module.message;

import java.util.List;

import android.app.Activity;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;
import com.sydetro.caifu.bean.culturearea.Dynamic;

/** Likes of the user's dynamics: who liked, the dynamic, when. */
public class DynamicAdapter extends MessageRowAdapter<Dynamic> {

	public DynamicAdapter(List<Dynamic> list, Activity activity) {
		super(list, activity);
	}

	@Override
	void bind(SimpleRowHolder holder, Dynamic item) {
		showUser(holder, item.user, R.string.widgets_msg_like);
		showDynamic(holder, item, null);
		SimpleRowHolder.show(holder.extra, item.add_time);
	}
}
