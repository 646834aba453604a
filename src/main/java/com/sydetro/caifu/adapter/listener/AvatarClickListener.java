package com.sydetro.caifu.adapter.listener;

import android.content.Context;
import android.view.View;

import com.sydetro.caifu.util.DynamicActions;

/** A tap on an avatar opens that user's home page. */
public class AvatarClickListener implements View.OnClickListener {

	private final String uid;
	private final Context context;

	public AvatarClickListener(String uid, Context context) {
		this.uid = uid;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		DynamicActions.openPersonHomeById(uid, context);
	}
}
