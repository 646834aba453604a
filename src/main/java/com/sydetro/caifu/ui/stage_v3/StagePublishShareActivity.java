/*
 * Shown after a stage item is published: it reads the item's URL, stage id and share type from the
 * launching intent, cuts the item id out of the URL, and offers buttons to open the item, open the
 * stage, or share the item to several channels through ShareHelper. On creation it posts a
 * publish-success topic on TopicBus for other screens to react to. A separate button runs a
 * CommissionChecker that was given this activity as its StageCallback, and onCommissionStatus then
 * opens the prize, goods or agreement screens or shows a notice. Share types 10 and 12 are the
 * only ones mapped to an id and detail type.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.stage_v3.StageResourseBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.popularize.AddGoodsOrActiveActivity;
import com.sydetro.caifu.ui.popularize.PopularzeAgreementActivity;
import com.sydetro.caifu.ui.popularize.SharePrizeManagerActivity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.model.CommissionChecker;
import com.sydetro.caifu.ui.stage_v3.stagmanager.model.StageAction;
import com.sydetro.caifu.ui.stage_v3.stagmanager.callback.StageCallback;

public class StagePublishShareActivity extends BaseActivity implements StageCallback{

	/**
	 * stageId stays null unless parseIntent can cut it out of stageUrl, and the share listener
	 * ignores every click while it is empty.
	 */
	private String stageUrl, stageId, sid;
	private Activity activity;
	/**
	 * 0 means no share type was passed; 10 and 12 are the only values that parseIntent,
	 * openStageDetail and the listener's label choice treat specially.
	 */
	private int shareType = 0;
	
	private TextView lookDetailButton, intoStageButton, shareWxFriendButton, shareWxButton, shareWeiboButton,
		shareQqButton, shareQzoneButton, shareUrlButton;
	private StageAction presenter;
	
	/**
	 * Each extra is read only when present, so missing ones keep their defaults. The id is the
	 * text between the last marker segment and the last "?token": for type 10 and
	 * ".../e/123?token=x", lastIndexOf("/e/") + 3 lands on "1" and the cut stops before "?",
	 * giving "123". Type 12 does the same with "/g/", and both types expect the url extra to be
	 * present.
	 */
	private void parseIntent(){
		if (getIntent().hasExtra("url")) 
			stageUrl = getIntent().getStringExtra("url");
		if (getIntent().hasExtra("sid")) 
			sid = getIntent().getStringExtra("sid");
		if (getIntent().hasExtra("sharetype")) 
			shareType = getIntent().getIntExtra("sharetype", 0);
		
		switch (shareType) {
		case 10:
			if (stageUrl.contains("/e/") && stageUrl.contains("?token"))
				stageId = stageUrl.substring(stageUrl.lastIndexOf("/e/") + 3, 
						stageUrl.lastIndexOf("?token"));
			break;

		case 12:
			if (stageUrl.contains("/g/") && stageUrl.contains("?token"))
				stageId = stageUrl.substring(stageUrl.lastIndexOf("/g/") + 3, 
						stageUrl.lastIndexOf("?token"));
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Passes the share type on in string form, or null for any other type, together with the full
	 * URL and the derived id, flagged as an activity page.
	 */
	private void openStageDetail(){
		String type = null;
		WebParams params = new WebParams();
		switch (shareType) {
		case 10:
			type = "10";
			break;
			
		case 12:
			type = "12";
			break;
		}
		params.url = stageUrl;
		params.id = stageId;
		params.type = type;
		params.isActivity = true;
		IntentNavigator.openWebPage(activity, params);
	}
	
	private View.OnClickListener shareClickListener = new View.OnClickListener() {			
		private String shareUrlBase;
		@Override
		public void onClick(View v) {
			// The guard covers every button, so with no derived id or no share type even the
			// detail and stage buttons do nothing.
			if (TextUtils.isEmpty(stageId) || shareType == 0)
		           return; 
			// The label sent with a share follows the type: activity details for 10, goods details
			// for 12, otherwise a fixed name.
			String extraInfo;
			if (10 == shareType){
				extraInfo = "活动详情";
			}else if (12 == shareType){
				extraInfo = "商品详情";
			}else {
				extraInfo = "才府";
			}
			switch (v.getId()) {
			case R.id.tv_look_detail:
				openStageDetail();
				break;
				
			case R.id.tv_into_stage:
				IntentNavigator.openStageHomeBySid(activity, sid);
				break;
				
			case R.id.v3_id_url:
				// A URL without "?" makes this button do nothing. The share here sends an empty
				// label with channel code 6; if that call throws, the full URL, query included, is
				// copied to the clipboard instead.
				if (!stageUrl.contains("?"))
					break;
				shareUrlBase = stageUrl.substring(0, stageUrl.lastIndexOf("?"));
				try {
					ShareHelper.shareForeignContent(activity, "", shareType, 6, 
							stageId);
				} catch (Exception e) {
					ShareHelper.copyToClipboard(activity, stageUrl); 
				}
				break;
				
			// Each remaining button differs only in the channel code passed to
			// shareForeignContent; label, type and id are the same for all of them.
			case R.id.v3_id_qz:
				ShareHelper.shareForeignContent(activity, extraInfo, shareType, 
		    			8, stageId);
				break;
				
			case R.id.v3_id_qq:
				ShareHelper.shareForeignContent(activity, extraInfo, shareType, 
		    			7, stageId);
				break;
				
			case R.id.v3_id_wb:
				ShareHelper.shareForeignContent(activity, extraInfo, shareType, 
		    			3, stageId);
				break;
				
			case R.id.v3_id_wx:
				ShareHelper.shareForeignContent(activity, extraInfo, shareType, 
		    			1, stageId);
				break;
				
			case R.id.v3_id_wxf:
				ShareHelper.shareForeignContent(activity, extraInfo, shareType, 
		    			2, stageId);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// activity has to be set before the presenter is built, because CommissionChecker receives
		// it.
		activity = this;
		parseIntent();
		presenter = new CommissionChecker(activity, this);
		setContentField(R.layout.activity_stage_publish_share);
		
		// The publish-success topic is posted to the main thread once per creation of this screen,
		// after the layout is set.
		TopicMessage topic = new TopicMessage();
		topic.setType(TopicType.NOTIFY_PUBLISH_SUCCESS_v3);
		TopicBus.getInstance().postToMainThread(topic);
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		
		// The back action in the title bar only closes this screen.
		setTitleAndLeftAction("发布成功", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lookDetailButton = (TextView)findViewById(R.id.tv_look_detail);
		intoStageButton = (TextView)findViewById(R.id.tv_into_stage);
		shareWxFriendButton = (TextView)findViewById(R.id.v3_id_wxf);
		shareWxButton = (TextView)findViewById(R.id.v3_id_wx);
		shareWeiboButton = (TextView)findViewById(R.id.v3_id_wb);
		shareQqButton = (TextView)findViewById(R.id.v3_id_qq);
		shareQzoneButton = (TextView)findViewById(R.id.v3_id_qz);
		shareUrlButton = (TextView)findViewById(R.id.v3_id_url);
		// All eight navigation and share views use one listener that branches on the view id.
		lookDetailButton.setOnClickListener(shareClickListener);
		intoStageButton.setOnClickListener(shareClickListener);
		shareWxFriendButton.setOnClickListener(shareClickListener);
		shareWxButton.setOnClickListener(shareClickListener);
		shareWeiboButton.setOnClickListener(shareClickListener);
		shareQqButton.setOnClickListener(shareClickListener);
		shareQzoneButton.setOnClickListener(shareClickListener);
		shareUrlButton.setOnClickListener(shareClickListener);
		
		goSetButton = (Button)findViewById(R.id.go_ti_set_bt);
		goSetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checker reports back through this activity's StageCallback methods, and
				// onCommissionStatus is the only one of them here that acts.
				presenter.execute();
			}
		});
	}
	

	private Button goSetButton;
	
	/**
	 * Left empty, like the image and error callbacks below, so loading, upload and error reports
	 * are ignored on this screen.
	 */
	@Override
	public void onStageLoaded(StageResourseBean response) {
		
	}
	
	@Override
	public void onImageUploaded(String serverImageUrl) {
	
	}
	
	@Override
	public void onStageError(String errorMess, int errorCode, String area) {
	}
	
	@Override
	public void onCommissionStatus(int status) {
		// Status 1 opens the prize manager, passing 1 for type 10 and 0 otherwise, then the add
		// goods or activity screen for the same type. Status 2 shows a notice that prize places
		// are opening gradually. Status 3 opens the agreement screen with flag 1. Any other status
		// does nothing.
		if (1 == status){
			if (shareType == 10){
				SharePrizeManagerActivity.start(this, 1);
			}else{
				SharePrizeManagerActivity.start(this, 0);
			}
			AddGoodsOrActiveActivity.start(activity, shareType);
		}else if (2 == status){
			ToastUtils.show(activity, "分享有奖，名额陆续开放中...");
		}else if (3 == status){
			PopularzeAgreementActivity.startWithFlag(this, 1, shareType);
		}
	}


}
