/*
 * Opens stage screens from one host Activity by building explicit Intents that carry stage id
 * extras. Member management can be reached from either bean type, and it returns early without
 * opening anything when sid or the bean is null. Settings is started for a result, so the host's
 * onActivityResult receives the outcome.
 */
package com.sydetro.caifu.ui.stage_v3.stagmanager.model;

import android.app.Activity;
import android.content.Intent;

import com.sydetro.caifu.bean.home.StageList;
import com.sydetro.caifu.bean.params.MessageParams;
import com.sydetro.caifu.bean.params.StageSettingParams;
import com.sydetro.caifu.bean.stage_v3.StageResourseBean;
import com.sydetro.caifu.ui.actmall.manament.ActCommodityManagement;
import com.sydetro.caifu.ui.newstage.StagePostsActivity;
import com.sydetro.caifu.ui.stage.StageMemberManageActivity;
import com.sydetro.caifu.ui.stage.StagePublishedActivity;
import com.sydetro.caifu.ui.stage.StageSettingActivity;

public class StageNavigatorImpl implements StageNavigator {

	private Activity activity;
	
	public StageNavigatorImpl(Activity host) {
		super();
		this.activity = host;
	}
	
	@Override
	public void openPublished(String sid) {
		Intent intent = new Intent();
		
		intent.setClass(activity, StagePublishedActivity.class);
		intent.putExtra("intent_sid", sid);

		activity.startActivity(intent);
	}
	
	@Override
	public void openMemberManage(String sid, StageList stage, String stageUserType) {
		// Only sid and the bean are checked; a null stageUserType is still put into the Intent.
		if ( (sid == null) || (stage == null) ) {
			return;
		}
		
		
		MessageParams param = new MessageParams();
		param.sid = sid;
		param.sicon = stage.icon;
		param.sname = stage.name;
		
		Intent intent = new Intent();
		intent.setClass(activity, StageMemberManageActivity.class);
		intent.putExtra("intent_stage_params", param);
		intent.putExtra("intent_stage_person_type", stageUserType);

		activity.startActivity(intent);
		
	}
	
	@Override
	public void openMemberManage(String sid, StageResourseBean resource, String stageType) {
		if ( (sid == null) || (resource == null) ) {
			return;
		}
		
		
		// Reads icon and stage_name from the resource bean, where the other overload reads icon
		// and name from StageList; both write the same extra keys.
		MessageParams param = new MessageParams();
		param.sid = sid;
		param.sicon = resource.icon;
		param.sname = resource.stage_name;
		
		Intent intent = new Intent();
		intent.setClass(activity, StageMemberManageActivity.class);
		intent.putExtra("intent_stage_params", param);
		intent.putExtra("intent_stage_person_type", stageType);

		activity.startActivity(intent);
		
	}

	@Override
	public void openPosts(String sid, String stageType) {
		Intent intent = new Intent();
		intent.setClass(activity, StagePostsActivity.class);
		
		intent.putExtra("intent_sid", sid);
		intent.putExtra("intent_stage_person_type", stageType);

		activity.startActivity(intent);
	}
	

	@Override
	public void openSettings(String sid, boolean isCapitalStage) {
		Intent intent = new Intent();
		StageSettingParams params = new StageSettingParams();
		params.sid = sid;
		// The setting screen gets type "2" for a capital stage and "1" otherwise, so
		// openSettings(sid, true) sends type "2".
		if ( isCapitalStage ) {
			params.type = "2";
		} else {
			params.type = "1";
		}
		intent.putExtra("intent_stage_status_type", params);
		intent.setClass(activity, StageSettingActivity.class);
		// Started for a result with request code 33, which the host's onActivityResult receives
		// when the setting screen closes.
		activity.startActivityForResult(intent, 33);
	}
	

	@Override
	public void openCommodities(String sid) {
		Intent intent = new Intent(activity, ActCommodityManagement.class);
		// Unlike the other screens, this one gets the stage id under the plain key "sid" and not
		// under "intent_sid".
		intent.putExtra("sid", sid);
		activity.startActivity(intent);
	}
}
