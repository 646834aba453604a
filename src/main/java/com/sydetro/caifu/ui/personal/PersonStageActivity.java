/*
 * Shows a user's stage list by hosting StageFragment in R.id.fg_stage. The title depends on
 * stage_uid: "my stage" when it matches the stored uid, otherwise the stage_name extra or a plain
 * default. stageHandler is passed to the fragment so that it can hide the progress wheel.
 */
package com.sydetro.caifu.ui.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.fragment.relay.StageFragment;

public class PersonStageActivity extends BaseFragmentActivity{

	private String stageUid,stageName;
	LinearLayout progressWheel;
	
	// 驿站列表加载完成后隐藏进度条
	private Handler stageHandler = new Handler() {
		// Any message hides the wheel; the message contents are not read.
		public void handleMessage(Message msg) {
			progressWheel.setVisibility(View.GONE);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_stage);
		// getExtras() is used without a check, so this screen must be started with extras.
		stageUid = getIntent().getExtras().getString("stage_uid");
		stageName = getIntent().getExtras().getString("stage_name");
		String uid = PreferencesUtils.getString(this, "uid");
		if (!StringUtils.isEmpty(uid) && uid.equals(stageUid)) {
			setTitle("我的驿站");
		}else {
			if (!StringUtils.isEmpty(stageName)) {
				setTitle(stageName+"的驿站");
			}else {
				setTitle("驿站");
			}
		}
		progressWheel = (LinearLayout) findViewById(R.id.faststage_progresswheel);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Without a uid the fragment is created by newDefaultInstance instead of for a specific
		// user.
		if (!StringUtils.isEmpty(stageUid)) {
			transaction.replace(R.id.fg_stage, StageFragment.newInstance(stageHandler, stageUid));
		}else {
			transaction.replace(R.id.fg_stage, StageFragment.newDefaultInstance(stageHandler));			
		}
		transaction.commit();
	}

}
