/*
 * Click listener that opens a user's personal home page for a fixed user id, or shows an
 * info-exception toast when the id is empty.
 */
package com.sydetro.caifu.adapter.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;

/**
 * 个人主页按钮点击监听
 */
public class PersonHomeClickListener implements View.OnClickListener {

	private Context context;
	private String userId;
	
	public PersonHomeClickListener(){}
	
	public PersonHomeClickListener(String userId,Context context) {
		this.userId=userId;
		this.context=context;
	}
	
	@Override
	public void onClick(View v) {
		// Falls back to the clicked view's context when none was given, as with the no-arg
		// constructor. The NEW_TASK flag below lets a non-Activity context start the screen.
		Context context = this.context != null ? this.context : v.getContext();
		if (StringUtils.isEmpty(userId)) {
			ToastUtils.show(context, context.getResources().getString(R.string.string_info_exception));
			return;
		}
		Intent intent = new Intent(context, PersonHomeV3Activity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("user_id", userId); 
		context.startActivity(intent);
	}

}
