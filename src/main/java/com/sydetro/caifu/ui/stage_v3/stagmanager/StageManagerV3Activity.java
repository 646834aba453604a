/*
 * Stage management and seller-center screen. It shows the stage header and a menu grid, and for
 * service stages whose identity is not "2" it also shows order-count badges and seller shortcuts.
 * It acts as the view for StageManagerPresenter: menu clicks, most view clicks and successful
 * activity results go to the presenter, which calls back the show and open methods and reads the
 * stage id, list and HttpUtils from here. onCreate reads the StageList extra and picks a layout
 * from isService and identity, and onViewAction then finds the views, binds listeners, sets the
 * title, fills the header and asks for menu items. The screen registers with TopicBus in onCreate
 * and unregisters in onDestroy; a CHANGE_SELL_COMMOIDTY_NUM message lowers the pending-shipment
 * badge.
 */
package com.sydetro.caifu.ui.stage_v3.stagmanager;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.home.StageList;
import com.sydetro.caifu.bean.params.QrCodeParams;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.stage_v3.StageResourseBean;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.common.imageselector.MultipleImgUtil;
import com.sydetro.caifu.common.imageselector.MultipleImgUtil.OnPermissioin;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.found.dynamiclist.DynamicSetBackGroundActivity;
import com.sydetro.caifu.ui.popularize.PopularzeAgreementActivity;
import com.sydetro.caifu.ui.popularize.SharePrizeManagerActivity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.presenter.StageManagerListener;
import com.sydetro.caifu.ui.stage_v3.stagmanager.presenter.StageManagerPresenter;
import com.sydetro.caifu.ui.stage_v3.stagmanager.view.StageManagerView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DialogUtils.DialogCallback;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.widget.BadgeView;
import com.sydetro.caifu.widget.MyGridView;
import com.lidroid.xutils.HttpUtils;

import java.util.List;
import java.util.Map;

/**
 * 驿站管理 / 卖家中心界面
 */
public class StageManagerV3Activity extends BaseActivity implements
		OnClickListener, TopicListener, StageManagerView {
	private MyGridView menuGrid;
	private SimpleAdapter menuAdapter;
	private StageList stageList;
	private ImageView coverImage; // 驿站头像
	private ImageView addImage; // 右下角的 "+"
	private ImageView bgImage; // 背景图
	private ImageView qrCodeImage; // 二维码
	private TextView nameText;
	private TextView memberNumText;
	private TextView cardNumText;
	private ImageView serviceIcon; // 标示驿站是否为服务商的标识
	/**
	 * Both are copied from stageList in readIntentExtras. identity "2" gives the plain user layout
	 * without seller features, even for a service stage.
	 */
	private String stageId;
	private String identity;
	/**
	 * Created in onCreate before any views exist, so it must not touch views in its constructor
	 * path from here.
	 */
	private StageManagerListener presenter;
	private Activity activity;
	private HttpUtils httpUtils;

	private StageResourseBean resourceBean;
	private TextView changeBgText;
	private ImageView entryImage, shareImage;
	private boolean isService = false; // 判断是否是服务商
	private BadgeView finishedBadge, waitSendBadge, waitPayBadge; // 已完成 待发货 待支付
	private TextView waitPayText, waitSendText, alreadyText; // 待支付 待发货 已完成
	private RelativeLayout sellCommodityLayout, paidActivityLayout,
			freeActivityLayout;
	/**
	 * Local path of the last background bitmap given to showPhoto; finish deletes this file.
	 */
	private String imagePath;
	/**
	 * Set by the picker callback in openBackground. 3 opens the picker with the camera flag, 2
	 * opens the gallery selector, and any other value opens nothing.
	 */
	private int pendingAction = 0; // 用户请求哪种操作

	/**
	 * The three badges and their target texts are only created for service stages whose identity
	 * is not "2"; for any other stage those fields stay null.
	 */
	private void initViews() {
		coverImage = (ImageView) findViewById(R.id.manage_iv_cover_v3);
		bgImage = (ImageView) findViewById(R.id.id_stage_bg_v3);// 点击区域
		nameText = (TextView) findViewById(R.id.manage_tv_name_v3);
		memberNumText = (TextView) findViewById(R.id.manage_tv_nem_num_v3);
		cardNumText = (TextView) findViewById(R.id.manage_tv_card_num_v3);
		changeBgText = (TextView) findViewById(R.id.id_tv_changebg);
		qrCodeImage = (ImageView) findViewById(R.id.id_iv_qrcode_v3);
		entryImage = (ImageView) findViewById(R.id.entry_stage_id);
		serviceIcon = (ImageView) findViewById(R.id.manage_iv_service_v3);
		sellCommodityLayout = (RelativeLayout) findViewById(R.id.rl_sell_commoidty);
		paidActivityLayout = (RelativeLayout) findViewById(R.id.rl_sell_paid_activity);
		freeActivityLayout = (RelativeLayout) findViewById(R.id.rl_sell_free_activity);
		// Same condition as in bindListeners and showStage. Those methods use the three texts and
		// badges, which are only assigned inside this block.
		if (isService && identity != null && !identity.equals("2")) {// 显示企业的红点
			// 待支付badge
			waitPayText = (TextView) findViewById(R.id.tv_sell_wait_pay);
			// Each badge attaches to its text view, pinned to the top right with no margin, and
			// stays GONE until showStage supplies a non-zero count.
			waitPayBadge = new BadgeView(activity);
			waitPayBadge.setTargetView(waitPayText);
			waitPayBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
			waitPayBadge.setBadgeMargin(0, 0, 0, 0);
			waitPayBadge.setVisibility(View.GONE);
			// 待发货badge
			waitSendText = (TextView) findViewById(R.id.tv_sell_wait_send);
			waitSendBadge = new BadgeView(activity);
			waitSendBadge.setTargetView(waitSendText);
			waitSendBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
			waitSendBadge.setBadgeMargin(0, 0, 0, 0);
			waitSendBadge.setVisibility(View.GONE);
			// 已完成badge
			alreadyText = (TextView) findViewById(R.id.tv_sell_already);
			finishedBadge = new BadgeView(activity);
			finishedBadge.setTargetView(alreadyText);
			finishedBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
			finishedBadge.setBadgeMargin(0, 0, 0, 0);
			finishedBadge.setVisibility(View.GONE);
		}
		menuGrid = (MyGridView) findViewById(R.id.manager_menu);
		addImage = (ImageView) findViewById(R.id.iv_stage_home_add);
		shareImage = (ImageView) findViewById(R.id.share_id);
	}
	
	// 打开图片选择(可拍照)
	private void openImagePicker(int form, int maxCount, int code) {
		// type, max and the request code come from the caller. The camera flag is set here and
		// video is excluded; the result comes back through onActivityResult to the presenter.
		SelectImageParams imageParams = new SelectImageParams();
		imageParams.type = form;
		imageParams.max = maxCount;
		imageParams.isShow = false;
		imageParams.isCarema = true;
		imageParams.isGetVideo = false;
		Intent imageIntent = new Intent(this, MultiImageSelectorActivity.class);
		imageIntent.putExtra("intent_selectimage", imageParams);
		startActivityForResult(imageIntent, code);
	}
	
	public static void startWithStage(Activity activity,
			StageList stageList) {
		// Passes the list under the same "stagelist" key that readIntentExtras reads.
		Intent intent = new Intent();
		intent.putExtra("stagelist", stageList);
		intent.setClass(activity, StageManagerV3Activity.class);
		activity.startActivity(intent);
	}
	
	// 绑定点击事件
	private void bindListeners() {
		bgImage.setOnClickListener(this);
		qrCodeImage.setOnClickListener(this);
		entryImage.setOnClickListener(this);
		// Seller shortcuts and badge texts get click listeners only in the seller-center variant;
		// their ids then reach presenter.handleClick through onClick.
		if (isService && identity != null && !identity.equals("2")) {
			sellCommodityLayout.setOnClickListener(this);
			paidActivityLayout.setOnClickListener(this);
			freeActivityLayout.setOnClickListener(this);
			waitPayText.setOnClickListener(this);
			waitSendText.setOnClickListener(this);
			alreadyText.setOnClickListener(this);
			shareImage.setOnClickListener(this);
		}
		menuGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The raw grid position is passed with the mode and identity, so the meaning of
				// each position depends on the menu list the presenter built in loadMenuItems.
				presenter.handleManageAction(position, isService, identity);
			}
		});
		addImage.setOnClickListener(this);
	}
	
	private void readIntentExtras() {
		// Only the "stagelist" extra is read. Without it, stageList, identity and stageId stay
		// null and isService stays false, which selects the user layout.
		if (this.getIntent().hasExtra("stagelist")) {
			stageList = (StageList) this.getIntent().getSerializableExtra(
					"stagelist");
			if (stageList != null) {
				isService = stageList.isService;
				identity = stageList.identity;
				stageId = stageList.sid;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void bindStageInfo() {
		if (stageList != null) {
			// 驿站标签
			if (stageList.isService) {
				serviceIcon.setVisibility(View.VISIBLE);
				serviceIcon.setImageResource(R.drawable.myservice_stage_icon);
			} else {
				serviceIcon.setVisibility(View.GONE);
			}
			// 驿站头像
			if (!StringUtils.isEmpty(stageList.icon)) {
				AppUtils.loadCoverImage(
						AppUtils.toFullImageUrl(stageList.icon), coverImage,
						this);
			} else {
				coverImage.setImageResource(R.drawable.icon_default_cover);
			}
			// 驿站背景
			if (!StringUtils.isEmpty(stageList.cover)) {
				AppUtils.loadImage(stageList.cover, bgImage, this);
			} else {
				bgImage.setImageResource(R.drawable.stage_default_cover01);
			}
			// 驿站名
			if (!StringUtils.isEmpty(stageList.name)) {
				nameText.setText(stageList.name);
			}
			// 成员会员数量
			if (!StringUtils.isEmpty(stageList.user_num)) {
				memberNumText.setText("成员: " + stageList.user_num);
			}
			// 帖子数量
			if (!StringUtils.isEmpty(stageList.topic_num)) {
				cardNumText.setText("帖子: " + stageList.topic_num);
			}
			// identity "2" gets the publish-topic icon and hides the change-background text. Other
			// identities see that text, and among them only service stages get the plus icon.
			if (identity != null && identity.equals("2")) {// 其他用户,不需要修改背景,直接发送帖子
				addImage.setImageResource(R.drawable.icon_stage_pub_topic);
				changeBgText.setVisibility(View.INVISIBLE);
			} else {
				changeBgText.setVisibility(View.VISIBLE);
				if (isService) {
					addImage.setImageResource(R.drawable.icon_bottom_tab_plus);
				} else {
					addImage.setImageResource(R.drawable.icon_stage_pub_topic);
				}
			}
		}
	}
	
	private void checkPermissionsAndPick() {
			// From Android 6.0 (API 23) all three permissions must already be granted. If any one
			// is missing, all three are requested together with code 100, and the pending action
			// resumes in onRequestPermissionsResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 解决安卓6.0问题
				if(ContextCompat.checkSelfPermission(StageManagerV3Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(StageManagerV3Activity.this,Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED
						&& ContextCompat.checkSelfPermission(StageManagerV3Activity.this,Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
					if(pendingAction==3){
						openImagePicker(0, 1, 31);
					}else if (pendingAction==2) {
						openGallerySelector();
					}
				}else {
					 // 请求权限
			        ActivityCompat.requestPermissions(StageManagerV3Activity.this,
			        		new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			        				Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE },
			        		permissionRequestCode);
				}
			} else {
				// Below API 23 the permissions come with installation, so the pending action runs
				// at once.
				if (pendingAction == 3) { // 6.0以前
					openImagePicker(0, 1, 31);
				} else if (pendingAction == 2) {
					openGallerySelector();
				}
			}
	}
	
	private void showPermissionSettingDialog() {
		// Confirm opens the system Settings screen and Cancel does nothing; the callback is set on
		// DialogUtils right after the dialog is shown.
		DialogUtils
				.showAttentionDialog(activity,
						"请您在设置中打开云驿，开启拍摄和录像权限", "设置", "取消");
		DialogUtils.setCallback(new DialogCallback() {
			@Override
			public void onCancleClick() {
			}

			@Override
			public void onConfirmClick() {
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});
	}

	private void openGallerySelector() {
		// Unlike openImagePicker, this leaves the camera flag unset and starts through the
		// activity field. It uses the same request code 31, so both results take the same path in
		// onActivityResult.
		SelectImageParams imageParams = new SelectImageParams();
		imageParams.type = 0;
		imageParams.max = 1;
		imageParams.isShow = false;
		imageParams.isGetVideo = false;
		Intent imageIntent = new Intent(activity,
				MultiImageSelectorActivity.class);
		imageIntent.putExtra("intent_selectimage", imageParams);
		activity.startActivityForResult(imageIntent, 31);
	}

	/**
	 * Request code shared by requestPermissions and onRequestPermissionsResult; results with other
	 * codes are ignored there.
	 */
	private final int permissionRequestCode = 100;

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		if (requestCode == permissionRequestCode) {
			if (grantResults.length >= 1) {
			int cameraResult =	grantResults[0]==PackageManager.PERMISSION_GRANTED?0:1;
			int externalResult =	grantResults[1]==PackageManager.PERMISSION_GRANTED?0:1;
			int externalReadResult =	grantResults[2]==PackageManager.PERMISSION_GRANTED?0:1;
			// Each flag is 0 when granted and 1 otherwise, so the sum is 0 only when all three are
			// granted. For example, one denial gives 1 and shows the settings dialog instead of
			// opening a picker.
			int denyResult=cameraResult+externalResult+externalReadResult;
				if (denyResult != 0) {
					// 弹出dialog提示用户拒绝
					showPermissionSettingDialog();
				} else if (pendingAction == 3) {
					openImagePicker(0, 1, 31);
				} else if (pendingAction == 2) {
					openGallerySelector();
}
			}
		}
	}

	@Override
	public void showStatus(int code) {
		// Codes are handled only after showStage has stored a bean: 1 opens the share-prize
		// manager, 2 shows a toast, 3 opens the agreement screen, and other codes do nothing.
		if (resourceBean != null) {
			if (1 == code) {
				SharePrizeManagerActivity.start(this, 0);
			} else if (2 == code) {
				ToastUtils.show(activity, "分享有奖，名额陆续开放中...");
			} else if (3 == code) {
				PopularzeAgreementActivity.start(this, 1);
			}
		}
	}

	@Override
	public void showResult(int code, String type, String message) {
	}

	@Override
	public void showPhoto(Bitmap bitmap, String url) {
		// A null bitmap leaves both the background and the remembered path unchanged.
		if (bitmap != null) {
			bgImage.setImageBitmap(bitmap);
			imagePath = url;
		}
	}

	@Override
	public void showStage(StageResourseBean bean) {
		if (bean != null) {
			resourceBean = bean;
			// 先将badge隐藏起来
			waitPayBadge.setVisibility(View.INVISIBLE);
			waitSendBadge.setVisibility(View.INVISIBLE);
			finishedBadge.setVisibility(View.INVISIBLE);
			if (resourceBean.no_pay != null && !resourceBean.no_pay.equals("0")) {// 待付款
				waitPayBadge.setBadgeCount(Integer
						.parseInt(resourceBean.no_pay));
				waitPayBadge.setVisibility(View.VISIBLE);
			}
			if (resourceBean.no_send != null
					&& !resourceBean.no_send.equals("0")) {// 待发货/待提货
				waitSendBadge.setBadgeCount(Integer
						.parseInt(resourceBean.no_send));
				waitSendBadge.setVisibility(View.VISIBLE);
			}
			if (resourceBean.is_send != null
					&& !resourceBean.is_send.equals("0")) {// 已完成数量
				finishedBadge.setBadgeCount(Integer
						.parseInt(resourceBean.is_send));
				finishedBadge.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void showCover(String url) {
		if (url != null) {
			// This local variable shadows the field, so a cover loaded here never becomes the file
			// that finish deletes.
			String imagePath = AppUtils.toFullImageUrl(url);
			AppUtils.loadImage(imagePath, bgImage, activity);// 展示背景图
		}
	}

	@Override
	public void showMenu(List<Map<String, Object>> menuList) {
		if (menuList != null) {
			// The keys "image" and "name" map to R.id.img and R.id.name in the item layout, so
			// each map in menuList must carry those two keys.
			menuAdapter = new SimpleAdapter(this, menuList,
			R.layout.item_stage_menu, new String[] { "image", "name" },
			new int[] { R.id.img, R.id.name });
	menuGrid.setAdapter(menuAdapter);
		}
	}

	@Override
	public void openBackground() {
		// Only identity "1" can change the background; the call does nothing for other identities.
		// The recommended-cover screen uses request code 32, and the permission callback stores
		// the chosen action before checking permissions.
		if ("1".equals(identity)) { // 结束输入状态
			AppUtils.hideKeyboardIfActive(activity);
			Bundle bundle = new Bundle();
			bundle.putString("intent_setbg_type_bg", "2"); // 判断类型,
			bundle.putString("intent_sid", stageId);
			MultipleImgUtil.showMultipleAndRecommend(activity,
					DynamicSetBackGroundActivity.class, "推荐驿站封面", 32, bundle,
					new OnPermissioin() {
						@Override
						public void setpemission(int permisssion) {
							pendingAction = permisssion;
							checkPermissionsAndPick();
						}
					});
		}
	}

	@Override
	public void showIcon(String url) {
		if (url != null) {
			AppUtils.loadCoverImage(AppUtils.toFullImageUrl(url), coverImage,
					this);
		}
	}

	@Override
	public HttpUtils getHttpUtils() {
		return httpUtils;
	}

	@Override
	public String getStageId() {
		return stageId;
	}
	
	@Override
	public void openQrCode() {
		if (stageList != null) {
			// type "2" is sent with the stage's id, trimmed name, icon and code URL; nothing opens
			// when no stageList was passed.
			QrCodeParams params = new QrCodeParams();
			params.id = stageList.sid;
			params.name = stageList.name.trim();
			params.type = "2";
			params.headUrl = stageList.icon;
			params.codeUrl = stageList.codeUrl;
			IntentNavigator.openMyCode(activity, params);
		}
	}

	@Override
	public StageList getStageList() {
		return stageList;
	}

	@Override
	public void finish() {
		super.finish();
		// The cropped file is removed after super.finish() whenever a screen path calls finish,
		// including the title's back action.
		if (FileUtils.isFileExist(imagePath)) { // 退出时候，删除多余的裁剪图片
			FileUtil.deleteRecursively(imagePath);
		}
	}

	@Override
	public StageResourseBean getStageResource() {
		return null;
	}

	@Override
	public boolean isStageOwner() {
		// Ownership is reported straight from the service flag and does not consider identity.
		return isService;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped. The request code is passed on so the presenter
		// can tell picker results (31) from recommended-cover results (32).
		if (resultCode == RESULT_OK) {
			presenter.handleActivityResult(requestCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add button is handled here because publishing needs identity and the stage name;
		// without a stageList the click does nothing. Every other view id is forwarded to
		// handleClick.
		case R.id.iv_stage_home_add:
			if (stageList != null) {
				presenter.openPublish(identity, stageList.name);
			}
			break;
		default:
			presenter.handleClick(v.getId());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity is assigned before the presenter is built, so the badges and dialogs created
		// later use this instance.
		this.activity = this;
		this.httpUtils = new HttpUtils();
		this.presenter = new StageManagerPresenter(this, this);
		readIntentExtras(); // 获取数据
		TopicBus.getInstance().addListener(this);
		// Service stages get the seller layout unless identity is "2". Non-service stages, and
		// launches without a list, always get the user layout.
		if (isService) { // 服务商模式
			if (identity != null && identity.equals("2")) {
				setContentField(R.layout.activity_stage_user_managerv4);
			} else {
				setContentField(R.layout.activity_stage_service_manage_v4);
			}
		} else { // 非服务商模式
			setContentField(R.layout.activity_stage_user_managerv4);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onTopicTrigger(TopicMessage topicMessage) {
		// Other topic types are ignored. Before the first showStage, resourceBean is null and the
		// message changes nothing.
		if (topicMessage.getType() == TopicType.CHANGE_SELL_COMMOIDTY_NUM) {
			if (resourceBean != null && resourceBean.no_send != null && !"0".equals(resourceBean.no_send)) {// 发货成功红点显示
				// The stored count is lowered by one and shown, so no_send "4" shows 3, then 2.
				resourceBean.no_send = String.valueOf(Integer.parseInt(resourceBean.no_send) - 1);
				waitSendBadge.setBadgeCount(Integer.parseInt(resourceBean.no_send));
				waitSendBadge.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);
		initViews();

		bindListeners();
		if (isService) { // 服务商模式
			if (identity != null && !identity.equals("2")) {
				// Only the seller-center variant calls uploadPhoto, passing the shared HttpUtils.
				presenter.uploadPhoto(httpUtils);
				setTitleAndLeftAction("卖家中心", new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} else {
				setTitleAndLeftAction("驿站管理", new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		} else {
			setTitleAndLeftAction("驿站管理", new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// Runs after initViews because it writes into the views found there.
		bindStageInfo();
		// Runs after bindListeners, so the grid's click listener is already set when showMenu
		// installs the adapter.
		presenter.loadMenuItems(isService, identity);
	}
}
