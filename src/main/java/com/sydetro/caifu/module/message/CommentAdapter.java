package com.sydetro.caifu.module.message;

import java.util.List;

import android.app.Activity;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;
import com.sydetro.caifu.bean.culturearea.DynamicComment;

/** Comments on the user's dynamics: who commented, the comment, when. */
public class CommentAdapter extends MessageRowAdapter<DynamicComment> {

	public CommentAdapter(List<DynamicComment> list, Activity activity) {
		super(list, activity);
	}

	@Override
	void bind(SimpleRowHolder holder, DynamicComment item) {
		showUser(holder, item.user, R.string.widgets_msg_comment);
		showDynamic(holder, item.obj_info, item.content);
		SimpleRowHolder.show(holder.extra, item.add_time);
	}
}
