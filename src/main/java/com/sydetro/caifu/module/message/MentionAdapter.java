package com.sydetro.caifu.module.message;

import java.util.List;

import android.app.Activity;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;
import com.sydetro.caifu.bean.culturearea.Mention;

/** Mentions of the user: who mentioned them, in which dynamic, when. */
public class MentionAdapter extends MessageRowAdapter<Mention> {

	public MentionAdapter(List<Mention> list, Activity activity) {
		super(list, activity);
	}

	@Override
	void bind(SimpleRowHolder holder, Mention item) {
		showUser(holder, item.user, R.string.widgets_msg_mention);
		showDynamic(holder, item.obj_info, null);
		SimpleRowHolder.show(holder.extra, item.add_time);
	}
}
