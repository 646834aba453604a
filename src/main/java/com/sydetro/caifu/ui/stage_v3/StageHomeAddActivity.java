/*
 * Shows a full-window overlay with three publish choices (post, service, goods) above a calendar
 * panel, and closes itself after launching one or after an exit animation. onCreate sizes the
 * window and then, in order, reads the extras, loads the animations, binds the views and plays the
 * entry animations. Tapping cancel or the background slides the table out, and the animation's end
 * listener closes the screen. A publish tap first runs a phone-binding check in DialogUtils, and
 * the screen stays open if that check fails.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.DialogUtils;

public class StageHomeAddActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Set to this in onCreate and used as the Context for the phone check and for the publish
	 * intents.
	 */
	private Activity activity;
	
	private ImageView cancelButton;
	private TableLayout tableView;
	
	private Animation inAnimation;
	private Animation outAnimation;
	private Animation scaleAnimation;
	private Animation closeAnimation;
	
	/**
	 * Both may be null when the launching intent lacks the extra, and only the post screen
	 * receives them.
	 */
	private String sid;
	private String stageName;
	
	/**
	 * 获取存储INTENT数据
	 */
	private void loadIntentExtras() {
		sid = getIntent().getStringExtra("sid");
		stageName = getIntent().getStringExtra("stage_name");
	}
	
	/**
	 * 绑定用户界面
	 * */
	private void bindViews() {
		
		TextView postTextView = (TextView)findViewById(R.id.tv_publish_post);
		TextView serviceTextView = (TextView)findViewById(R.id.tv_publish_service);
		TextView goodsTextView = (TextView)findViewById(R.id.tv_publish_goods);
		
		cancelButton = (ImageView)findViewById(R.id.iv_stage_home_add_cancel);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.rl_stage_home_add_parent);
		tableView = (TableLayout)findViewById(R.id.tb_stage_home_view);
		
		postTextView.setOnClickListener(this);
		serviceTextView.setOnClickListener(this);
		goodsTextView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		layout.setOnClickListener(this);
		
		DateUtils.bindCalendarViews((TextView) this.findViewById(R.id.tv_date),
				(TextView) this.findViewById(R.id.tv_week),
				(TextView) this.findViewById(R.id.tv_year),
				(TextView) this.findViewById(R.id.tv_lunar_month),
				(TextView) this.findViewById(R.id.tv_lunar_day),
				(TextView) this.findViewById(R.id.tv_solar),
				(RelativeLayout) this.findViewById(R.id.rl_solar));

	}
	
	/**
	 * 载入动画
	 * */
	private void loadAnimations() {
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.button_in);
		outAnimation = AnimationUtils.loadAnimation(this, R.anim.button_out);
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.button_scale_to_large);
		closeAnimation = AnimationUtils.loadAnimation(this, R.anim.close_rotate);
		// finish waits until the out animation ends, so the table visibly leaves before the window
		// closes, and only playExitAnimations starts outAnimation.
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
				
			}
		});

	}
	
	/**
	 * 播放进入动画
	 * */
	private void playEnterAnimations() {
		tableView.startAnimation(inAnimation);
		// The cancel icon plays its own animation with no listener, so it has no effect on when
		// the screen closes.
		cancelButton.startAnimation(closeAnimation);
	}
	
	/**
	 * 播放退出动画
	 * */
	private void playExitAnimations() {
		tableView.startAnimation(outAnimation);
	}
	
	/* 
	 * 点击事件监听方法
	 * */
	@Override
	public void onClick(View v) {
		
		Intent intent = null;
		
		switch (v.getId()) {
		
		case R.id.iv_stage_home_add_cancel:
			
			// Returning skips the trailing finish, because the out animation's listener closes the
			// screen instead.
			playExitAnimations();
			return;
		case R.id.rl_stage_home_add_parent:
			
			playExitAnimations();
			return;
		case R.id.tv_publish_post:
			
			// For posts, the tap animation starts before the phone check, so it plays even when
			// the check fails; service and goods animate only after the check passes.
			v.startAnimation(scaleAnimation);
			intent = new Intent();
			
			// Extras are forwarded only when non-empty, so the post screen gets no sid key at all
			// rather than an empty value.
			if(!StringUtils.isEmpty(sid)) {
				intent.putExtra("sid", sid);
			}
			
			if(!StringUtils.isEmpty(stageName)) {
				intent.putExtra("stage_name", stageName);
			}
			
			if(DialogUtils.checkBindPhone(activity)) {
				
				intent.setClass(activity, PublishPostActivity.class);		
				startActivity(intent);
				break;
			}
			
			return;
		case R.id.tv_publish_service:
			
			if(DialogUtils.checkBindPhone(activity)) {
				
				v.startAnimation(scaleAnimation);
				startActivity(new Intent(activity, StagePublishService_V3Activity.class));
				break;
			}
			
			return;
		case R.id.tv_publish_goods:
			if(DialogUtils.checkBindPhone(activity)) {
				v.startAnimation(scaleAnimation);
				startActivity(new Intent(activity, StagePublishGoods_V3Activity.class));
				break;
			}
			
			return;
		}
		
		// Every case that breaks ends up here, and so does any unmatched id, so this screen closes
		// right after the publish screen opens.
		finish();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setWindowAnimations(R.style.dialogWindowAnim);
	
		setContentView(R.layout.activity_stage_home_add_layout);
		
		// Extras and animations must load before bindViews and playEnterAnimations, which use the
		// animation fields, and bindViews must come after setContentView so that findViewById
		// finds the views.
		loadIntentExtras();
		loadAnimations();
		bindViews();
		playEnterAnimations();
	}
	
	
}
