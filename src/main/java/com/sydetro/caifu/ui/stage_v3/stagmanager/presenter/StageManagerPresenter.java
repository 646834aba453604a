/*
 * Drives the stage management screen by turning menu taps, button clicks and activity results into
 * screen launches, image crop and upload, and stage requests, then pushing results back to a
 * StageManagerView. Network work goes through a StageRequests instance and navigation through a
 * StageNavigator, both built in the constructor. The requester and the commission checker are
 * given this presenter as their callback. Stage and error callbacks are funnelled through one
 * Handler, so the view is updated on the thread that built the presenter. The index order of the
 * menu built by loadMenuItems matches the action numbers that handleManageAction and
 * handleSellAction switch on.
 */
package com.sydetro.caifu.ui.stage_v3.stagmanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.stage_v3.StageResourseBean;
import com.sydetro.caifu.common.imagecrop.ImageCropActivity;
import com.sydetro.caifu.ui.actmall_v3.FreeSellActivity;
import com.sydetro.caifu.ui.actmall_v3.MySellCommoidtyActivity;
import com.sydetro.caifu.ui.actmall_v3.MySellServerActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.stage_v3.PublishPostActivity;
import com.sydetro.caifu.ui.stage_v3.StageHomeAddActivity;
import com.sydetro.caifu.ui.stage_v3.StageHomeV3HActivity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.callback.StageCallback;
import com.sydetro.caifu.ui.stage_v3.stagmanager.model.CommissionChecker;
import com.sydetro.caifu.ui.stage_v3.stagmanager.model.StageAction;
import com.sydetro.caifu.ui.stage_v3.stagmanager.model.StageNavigator;
import com.sydetro.caifu.ui.stage_v3.stagmanager.model.StageNavigatorImpl;
import com.sydetro.caifu.ui.stage_v3.stagmanager.model.StageRequester;
import com.sydetro.caifu.ui.stage_v3.stagmanager.model.StageRequests;
import com.sydetro.caifu.ui.stage_v3.stagmanager.view.StageManagerView;
import com.sydetro.caifu.util.BitmapUtil;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StageManagerPresenter implements StageCallback,StageManagerListener{
	/**
	 * Requester used for the stage fetch, the image upload and setCover; built with this presenter
	 * as its callback.
	 */
	private StageRequests uploader;
	/**
	 * Navigator that opens the member, settings, post, commodity and published screens for the
	 * menu actions; it gets only the activity.
	 */
	private StageNavigator memberLoader;
	/**
	 * Run on the share click; built with this presenter as its callback.
	 */
	private StageAction shareDialog;
	/**
	 * Last stage passed to onStageLoaded, read by the handler when message 1 is handled; null
	 * until the first non-null load.
	 */
	private StageResourseBean stageResource;
	private Activity activity;
	private StageManagerView view;
	// what 1: stage resource loaded, what 2: request result to show
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Result messages carry their own values. The stage message reads stageResource only
			// when handled, so a later load before delivery replaces what is shown.
			if (msg.what == 1) {
				if(view != null){
					view.showStage(stageResource);
				}
			} else if(msg.what == 2){
				// onStageError puts the tag first and the message second, with the error code in
				// arg1.
				String[] result = (String[]) msg.obj;
				view.showResult(msg.arg1, result[0], result[1]);
			}
		}
	};

	/**
	 * The view is bound before the collaborators are built, and all three collaborators get the
	 * same activity.
	 */
	public StageManagerPresenter(Activity activity, StageManagerView stageView) {
		this.activity = activity;
		this.bindView(stageView);
		uploader = new StageRequester(activity, this);
		memberLoader = new StageNavigatorImpl(activity);
		shareDialog = new CommissionChecker(activity, this);
	}

	public void bindView(StageManagerView stageView) {
		this.view = stageView;
	}

	@Override
	public void uploadPhoto(HttpUtils httpUtils) {
		if (uploader != null && view != null) {
			uploader.fetchStageManager(httpUtils, view.getStageId());
		}
	}

	@Override
	public void handleManageAction(int action, boolean isBelongTeam, String source) {
		if (null != memberLoader && null != view) {
			switch (action) {
			case 0:
				if (null != source && source.equals("2")) {
					memberLoader.openMemberManage(view.getStageId(), view.getStageList(), source);
				} else {
					memberLoader.openSettings(view.getStageId(), isBelongTeam);
				}
				break;
			case 1:
				if (null != source && source.equals("2")) {
					memberLoader.openPosts(view.getStageId(), source);
				} else {
					memberLoader.openMemberManage(view.getStageId(), view.getStageList(), source);
				}
				break;
			case 2:
				memberLoader.openPosts(view.getStageId(), source);
				break;
			case 3:
				memberLoader.openCommodities(view.getStageId());
				break;
			case 4:
				memberLoader.openPublished(view.getStageId());
				break;
			}
		}
	}

	@Override
	public void handleActivityResult(int requestCode, Intent data) {
		switch (requestCode) {
		// background image picked: crop it
		case 31:
			if (data!=null && data.hasExtra("selectimage_result")) {
	            List<String> imgPathList = data.getStringArrayListExtra("selectimage_result");
	            // Only the first selected path is cropped; an empty or missing list starts
	            // nothing.
	            if (imgPathList!= null && imgPathList.size()>0) {
	            	
	            	Intent intent =new Intent(activity,ImageCropActivity.class);
	            	intent.putExtra("image_original_path", imgPathList.get(0));
	        		intent.putExtra("image_crop_x", 5);
	        		intent.putExtra("image_crop_y", 4);
	        		// Request code 2 brings the cropped result back into the case 2 branch below.
	        		activity.startActivityForResult(intent, 2);		            	
	            }
			}
			break;
		// stage icon chosen
		case 33:
			if (data != null && data.hasExtra("stageicon")) {
				Bundle bundle = data.getExtras();
				String picName = bundle.getString("stageicon");
				if (view != null) {
					view.showIcon(picName);
				}
			}
			break;
		// stage cover chosen
		case 32:
			if (data != null) {
				if (data.getStringExtra("stage_cover_picName") != null) {
					String picName = data.getStringExtra("stage_cover_picName");
					if (view != null) {
						view.showCover(picName);
					}
				}
			}
			break;
		// cropped image ready: show and upload it
		case 2:
			if (data!=null && data.hasExtra("image_crop_path")) {
                String path = data.getStringExtra("image_crop_path");
                // An empty crop path is skipped, so no bitmap is loaded and nothing is uploaded.
                if (path!=null && path.length()>0){
                	Bitmap bitmap = BitmapUtil.loadLocalBitmap(path);
                	if(view != null){
                		view.showPhoto(bitmap, path);
                	}
            		// The upload uses the view's HttpUtils, so it is skipped without a view, just
            		// like the preview.
            		if(uploader != null && view != null){
            			uploader.uploadImage(path, view.getHttpUtils());
            			}
                }
            }
			break;
		default:
			break;
		}
	}

	@Override
	public void onCommissionStatus(int status) {
		view.showStatus(status);
	}

	@Override
	public void onImageUploaded(String picName) {
		if(uploader != null && view != null){
			uploader.setCover(picName, view.getStageId(), view.getHttpUtils());
		}
	}

	@Override
	public void onStageError(String tag, int errorCode, String message) {
		handler.sendMessage(handler.obtainMessage(2, errorCode, 0, new String[]{tag, message}));
	}

	@Override
	public void onStageLoaded(StageResourseBean streamItem) {
		if (null != streamItem) {
			stageResource = streamItem;
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void openPublish(String isPost, String stageName) {
		if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
		} else {
			if (view != null) {
				String stageId = view.getStageId();
				Intent intent = new Intent();
				if (!StringUtils.isEmpty(stageId))
					intent.putExtra("sid", stageId);
				if (!StringUtils.isEmpty(stageName))
					intent.putExtra("stage_name", stageName);
				if (isPost != null && isPost.equals("2")) {
					intent.setClass(activity, PublishPostActivity.class);
				} else if (view.isStageOwner()) {
					intent.setClass(activity, StageHomeAddActivity.class);
				} else {
					intent.setClass(activity, PublishPostActivity.class);
				}
				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void loadMenuItems(boolean isOwner, String source) {
		List<Map<String, Object>> menuList = new ArrayList<Map<String, Object>>();
		if (isOwner) {
			if(source != null && "2".equals(source)){
				int[] menuIconList = new int[]{
						R.drawable.stage_user_manager, 
						R.drawable.stage_posts
				};
				String[] menuNameList = new String[]{
						"成员管理", 
						"帖子管理"
				};
				for (int i = 0; i < menuIconList.length; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("image", menuIconList[i]);
					map.put("name", menuNameList[i]);
					menuList.add(map);
				}
			}else{
				int[] menuIconList = new int[]{
						R.drawable.stage_setting, 
						R.drawable.stage_user_manager, 
						R.drawable.stage_posts, 
						R.drawable.stage_manage_goods, 
						R.drawable.stage_server_manager
				};
				String[] menuNameList = new String[]{
						"驿站设置", 
						"成员管理", 
						"帖子管理", 
						"商品管理", 
						"活动管理"
				};
				for (int i = 0; i < menuIconList.length; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("image", menuIconList[i]);
					map.put("name", menuNameList[i]);
					menuList.add(map);
				}
			}
		} else {
			if(source != null && "2".equals(source)){
				int[] menuIconList = new int[]{
						R.drawable.stage_user_manager, 
						R.drawable.stage_posts
				};
				String[] menuNameList = new String[]{
						"成员管理", 
						"帖子管理"
				};
				for (int i = 0; i < menuIconList.length; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("image", menuIconList[i]);
					map.put("name", menuNameList[i]);
					menuList.add(map);
				}
			}else{
				int[] menuIconList = new int[]{
						R.drawable.stage_setting, 
						R.drawable.stage_user_manager, 
						R.drawable.stage_posts
				};
				String[] menuNameList = new String[]{
						"驿站设置", 
						"成员管理", 
						"帖子管理"
				};
				for (int i = 0; i < menuIconList.length; i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("image", menuIconList[i]);
					map.put("name", menuNameList[i]);
					menuList.add(map);
				}
			}
		}
		view.showMenu(menuList);
	}

	@Override
	public void handleClick(int id) {
		switch (id) {
		case R.id.rl_sell_commoidty:
			Intent intent = new Intent(activity, MySellCommoidtyActivity.class);
			intent.putExtra("type", "0");
			activity.startActivity(intent);
			break;
		case R.id.tv_sell_wait_pay:
			Intent waitPayIntent = new Intent(activity, MySellCommoidtyActivity.class);
			waitPayIntent.putExtra("type", "1");
			activity.startActivity(waitPayIntent);
			break;
		case R.id.tv_sell_wait_send:
			Intent waitSendIntent = new Intent(activity, MySellCommoidtyActivity.class);
			waitSendIntent.putExtra("type", "2");
			activity.startActivity(waitSendIntent);
			break;
		case R.id.tv_sell_already:
			Intent soldIntent = new Intent(activity, MySellCommoidtyActivity.class);
			soldIntent.putExtra("type", "3");
			activity.startActivity(soldIntent);
			break;
		case R.id.rl_sell_paid_activity:
			Intent paidActivityIntent = new Intent(activity, MySellServerActivity.class);
			activity.startActivity(paidActivityIntent);
			break;
		case R.id.rl_sell_free_activity:
			Intent freeActivityIntent = new Intent(activity, FreeSellActivity.class);
			activity.startActivity(freeActivityIntent);
			break;
		case R.id.id_stage_bg_v3:
			view.openBackground();
			break;
		case R.id.id_iv_qrcode_v3:
			view.openQrCode();
			break;
		case R.id.share_id:
			shareDialog.execute();
			break;
		case R.id.entry_stage_id:
			if (view != null) {
				Intent stageHomeIntent = new Intent();
				stageHomeIntent.putExtra("intent_sid", view.getStageId());
				stageHomeIntent.setClass(activity, StageHomeV3HActivity.class);
				// CLEAR_TOP means that if a stage home is already in the task, the activities
				// above it are finished rather than a second copy being stacked.
				stageHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(stageHomeIntent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleSellAction(int action, boolean isBelongTeam, String source) {
		if (null != memberLoader && null != view) {
			switch (action) {
			case 0:
				if (null != source && source.equals("2")) {
					memberLoader.openMemberManage(view.getStageId(), view.getStageResource(), source);
				} else {
					memberLoader.openSettings(view.getStageId(), isBelongTeam);
				}
				break;
			case 1:
				if (null != source && source.equals("2")) {
					memberLoader.openPosts(view.getStageId(), source);
				} else {
					memberLoader.openMemberManage(view.getStageId(), view.getStageResource(), source);
				}
				break;
			case 2:
				memberLoader.openPosts(view.getStageId(), source);
				break;
			case 3:
				memberLoader.openCommodities(view.getStageId());
				break;
			case 4:
				memberLoader.openPublished(view.getStageId());
				break;
			}
		}
	}
}
