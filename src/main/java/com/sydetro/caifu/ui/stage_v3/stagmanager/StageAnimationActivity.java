/*
 * Plays a short scale animation over a set of stage icons, then forwards the user to the
 * management screen when they press the button. Two static entry points fill the Intent either
 * with a whole StageList or with a service flag, msid and StageMyParams, and each writes a
 * preference flag before starting. onCreate reads whichever extras are present and picks the
 * title. onViewAction picks the icon set by isService and hides the animated layout, and onResume
 * posts the animation 50 ms later so the layout appears and plays. The button picks the next
 * screen by whether a StageList arrived, then closes this one.
 */
package com.sydetro.caifu.ui.stage_v3.stagmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.home.StageList;
import com.sydetro.caifu.bean.params.StageMyParams;

/**
 * 驿站管理动画的界面(驿站管理动画效果跳板)
 */
public class StageAnimationActivity extends BaseActivity {
	/**
	 * Comes from stageList when one was passed, otherwise from the "isservice" extra; it selects
	 * both the title and the icon set.
	 */
	private boolean isService;
	private RelativeLayout phoneLayout,animationLayout;
	private ImageView phoneImage,orderImage,toolImage,activeImage;
	private Animation scaleAnimation;
	private TextView centerStartText;
	/**
	 * Only startWithStage supplies stageList, and only startWithParams supplies msid and
	 * stageParams; the button routes by whether stageList is null.
	 */
	private StageList stageList;
	private String msid;
	private StageMyParams stageParams;
	private Button goManagerButton;
	
	/**
	 * The layout was left INVISIBLE by onViewAction and only shows here; the animation is kept in
	 * a field so onDestroy can cancel it.
	 */
	private void playScaleAnimation() {
		animationLayout.setVisibility(View.VISIBLE);
		scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.stage_scale);
		animationLayout.setAnimation(scaleAnimation);
	}
	
	public static void startWithStage(Activity activity,
			StageList stageList) {
		Intent intent = new Intent(activity, StageAnimationActivity.class);
		intent.putExtra("stagelist", stageList);
		// Stores 1 under the preference key for the chosen mode; the other mode's key is left
		// untouched.
		if (stageList.isService) {// 服务商模式
			PreferencesUtils.putInt(activity, "isfirstmanager", 1);
		} else {
			PreferencesUtils.putInt(activity, "isfirNOstmanager", 1);// 普通用户
		}
		activity.startActivity(intent);
	}

	public static void startWithParams(Activity activity, Boolean isservice,
			String msid, StageMyParams myParams) {
		Intent intent = new Intent(activity, StageAnimationActivity.class);
		intent.putExtra("isservice", isservice);
		intent.putExtra("stage_params", myParams);
		intent.putExtra("msid", msid);
		if (isservice) {// 服务商模式
			PreferencesUtils.putInt(activity, "isfirstmanager", 1);
		} else {
			PreferencesUtils.putInt(activity, "isfirNOstmanager", 1);// 普通用户
		}
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		stageList = (StageList) this.getIntent().getSerializableExtra(
				"stagelist");
		if (stageList != null) {
			isService = stageList.isService;
		} else {
			// Defaults to true, so a launch that carries neither extra is treated as service mode.
			isService = this.getIntent().getBooleanExtra("isservice", true);
			msid = this.getIntent().getStringExtra("msid");
			stageParams = (StageMyParams) this.getIntent().getSerializableExtra(
					"stage_params");
		}
		if (isService) {
			setTitle("卖家中心");
		} else {
			setTitle("驿站管理");
		}
		setContentField(R.layout.activity_stage_animation);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scaleAnimation != null) {
			scaleAnimation.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Handler is created on the main thread in onResume. The animation is posted 50 ms
		// after every resume, so returning to this screen replays it.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playScaleAnimation();
			}
		}, 50);
	}

	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);
		phoneLayout = (RelativeLayout) findViewById(R.id.stage_mana_phone);
		phoneImage = (ImageView) findViewById(R.id.stage_mana_phone_imgs);
		orderImage = (ImageView) findViewById(R.id.stage_manager_order);
		toolImage = (ImageView) findViewById(R.id.stage_manager_gongju);
		activeImage = (ImageView) findViewById(R.id.stage_manager_active);
		centerStartText = (TextView) findViewById(R.id.center_start_views);
		animationLayout = (RelativeLayout) findViewById(R.id.stage_img_animation);
		goManagerButton = (Button) findViewById(R.id.go_manager_btn);
		goManagerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A StageList launch continues to StageManagerV3Activity with the same list; a
				// params launch goes to MySellCenterActivity with msid and stageParams.
				if (stageList != null) {
					StageManagerV3Activity.startWithStage(
							StageAnimationActivity.this, stageList);
				} else {
					MySellCenterActivity.start(StageAnimationActivity.this,
							msid, stageParams);
				}
				// Finishing removes this screen from the back stack, so Back from the next screen
				// does not return here.
				finish();
			}
		});
		if (isService) {
			phoneImage
					.setImageResource(R.drawable.stage_manager_phone_service_icon);
			orderImage.setImageResource(R.drawable.stage_order_manager_icon);
			toolImage.setImageResource(R.drawable.stage_manager_yinxiao_icon);
			activeImage.setImageResource(R.drawable.stage_manager_active_icon);
		} else {
			phoneImage
					.setImageResource(R.drawable.stage_manager_phone_nomal_icon);
			orderImage
					.setImageResource(R.drawable.stage_manager_people_talk_icon);
			toolImage.setImageResource(R.drawable.stage_manager_update_icon);
			activeImage
					.setImageResource(R.drawable.stage_manager_sendtalk_icon);
		}
		// Stays hidden until the delayed playScaleAnimation makes it visible.
		animationLayout.setVisibility(View.INVISIBLE);
	}
}
