package com.sydetro.caifu.module.message;

import java.util.List;

import android.app.Activity;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;
import com.sydetro.caifu.bean.culturearea.DynamicReward;

/** Rewards for the user's dynamics: who gave, for which dynamic, how much. */
public class RewardAdapter extends MessageRowAdapter<DynamicReward> {

	public RewardAdapter(List<DynamicReward> list, Activity activity) {
		super(list, activity);
	}

	@Override
	void bind(SimpleRowHolder holder, DynamicReward item) {
		showUser(holder, item.user, R.string.widgets_msg_reward);
		showDynamic(holder, item.obj_info, null);
		SimpleRowHolder.show(holder.extra, item.value);
	}
}
