/*
 * Runs a seller-center screen for one stage, whose id arrives in the launching intent under "sid".
 * onCreate builds a StageManagerPresenter with this activity as its view, registers for TopicBus
 * events and shows a loading dialog. The screen is laid out only when showStage or showResult
 * runs: showStage stores the stage, derives isOwner and stageRole, inflates the manage layout and
 * runs setupViews, while showResult swaps in a status page with one action button. Clicks, menu
 * taps and activity results are forwarded to the presenter. Image picking goes through a
 * runtime-permission check keyed by permissionMode.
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
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.home.StageList;
import com.sydetro.caifu.bean.params.QrCodeParams;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.bean.stage_v3.StageResourseBean;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.common.imageselector.MultipleImgUtil;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.found.dynamiclist.DynamicSetBackGroundActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.personal.BindPhoneNumberActivity;
import com.sydetro.caifu.ui.popularize.PopularzeAgreementActivity;
import com.sydetro.caifu.ui.popularize.SharePrizeManagerActivity;
import com.sydetro.caifu.ui.stage_v3.MyStageV3Activity;
import com.sydetro.caifu.ui.stage_v3.ServeRelayActivity_V3;
import com.sydetro.caifu.ui.stage_v3.stagmanager.presenter.StageManagerPresenter;
import com.sydetro.caifu.ui.stage_v3.stagmanager.view.StageManagerView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.widget.BadgeView;
import com.sydetro.caifu.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Map;

public class MySellCenterActivity extends BaseActivity implements OnClickListener, TopicListener, StageManagerView {

	private ImageView coverView;

	private ImageView stageBgView;

	private TextView nameView;

	private TextView memberCountView;

	private TextView topicCountView;

	private ImageView qrCodeView;

	private ImageView entryView;
	private ImageView shareView;

	private ImageView serviceView;

	private RelativeLayout commodityLayout;

	private RelativeLayout paidActivityLayout;

	private RelativeLayout freeActivityLayout;

	private TextView waitPayView;

	private TextView waitSendView;

	private BadgeView waitPayBadge;

	private BadgeView waitSendBadge;

	private TextView receivedView;

	private BadgeView receivedBadge;

	private MyGridView menuGrid;

	/**
	 * Starts empty, is replaced by the intent extra in readIntentExtras and again by the loaded
	 * stage's sid in showStage; getStageId returns it.
	 */
	private String sid = "";

	/**
	 * True only when the loaded stage has type 2 (set in showStage); with stageRole it decides
	 * which views get badges and listeners.
	 */
	private boolean isOwner = false;

	// 驿站信息
	private StageResourseBean stageResource;

	/**
	 * Role string from the loaded stage: "1" enables order badges, order clicks and background
	 * changes, while "2" blocks commodity and share clicks and switches the add icon.
	 */
	private String stageRole;

	private StageMyParams stageParams;
	private ImageView addView;

	/**
	 * Temporary file path of the last picked photo; finish deletes the file if it still exists.
	 */
	private String coverTempPath;

	private SimpleAdapter menuAdapter;

	/**
	 * Set to this activity in onCreate, so dialogs and launches made through it use this screen.
	 */
	private Activity hostActivity;

	private StageManagerPresenter presenter;

	/**
	 * Created in onCreate and handed to the presenter through uploadPhoto and getHttpUtils.
	 */
	private HttpUtils httpUtils;


	/**
	 * Launches the image selector with the camera enabled and video off; callers pass mode 0, max
	 * 1 and request code 31, so the result reaches onActivityResult and then the presenter.
	 */
	private void openImagePicker(int mode, int max, int requestCode) {

		SelectImageParams params = new SelectImageParams();
		params.type = mode;
		params.max = max;
		params.isShow = false;
		params.isCarema = true;
		params.isGetVideo = false;
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		intent.putExtra("intent_selectimage", params);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The extra keys "sid" and "stage_params" must match the ones read back in readIntentExtras.
	 */
	public static void start(Activity activity, String sid, StageMyParams params) {
		Intent intent = new Intent();
		intent.putExtra("sid", sid);
		intent.putExtra("stage_params", params);
		intent.setClass(activity, MySellCenterActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 绑定布局的控件
	 */
	private void bindViews() {
		coverView = (ImageView) findViewById(R.id.manage_iv_cover_v3);
		stageBgView = (ImageView) findViewById(R.id.id_stage_bg_v3);
		nameView = (TextView) findViewById(R.id.manage_tv_name_v3);
		memberCountView = (TextView) findViewById(R.id.manage_tv_nem_num_v3);
		topicCountView = (TextView) findViewById(R.id.manage_tv_card_num_v3);
		qrCodeView = (ImageView) findViewById(R.id.id_iv_qrcode_v3);
		entryView = (ImageView) findViewById(R.id.entry_stage_id);
		serviceView = (ImageView) findViewById(R.id.manage_iv_service_v3);
		commodityLayout = (RelativeLayout) findViewById(R.id.rl_sell_commoidty);
		paidActivityLayout = (RelativeLayout) findViewById(R.id.rl_sell_paid_activity);
		freeActivityLayout = (RelativeLayout) findViewById(R.id.rl_sell_free_activity);
		// Badges are built only for an owner with role "1"; for anyone else the three order views
		// and badges stay null, which is why showStage returns early and onTopicTrigger checks
		// waitSendBadge before use.
		if (isOwner && stageRole != null && stageRole.equals("1")) {
			waitPayView = (TextView) findViewById(R.id.tv_sell_wait_pay);
			waitPayBadge = new BadgeView(hostActivity);
			waitPayBadge.setTargetView(waitPayView);
			waitPayBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
			waitPayBadge.setBadgeMargin(0, 0, 0, 0);
			// Badges start hidden; showStage reveals only those whose count is not "0".
			waitPayBadge.setVisibility(View.GONE);

			waitSendView = (TextView) findViewById(R.id.tv_sell_wait_send);
			waitSendBadge = new BadgeView(hostActivity);
			waitSendBadge.setTargetView(waitSendView);
			waitSendBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
			waitSendBadge.setBadgeMargin(0, 0, 0, 0);
			waitSendBadge.setVisibility(View.GONE);

			receivedView = (TextView) findViewById(R.id.tv_sell_already);
			receivedBadge = new BadgeView(hostActivity);
			receivedBadge.setTargetView(receivedView);
			receivedBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
			receivedBadge.setBadgeMargin(0, 0, 0, 0);
			receivedBadge.setVisibility(View.GONE);
		}

		menuGrid = (MyGridView) findViewById(R.id.manager_menu);

		addView = (ImageView) findViewById(R.id.iv_stage_home_add);

		shareView = (ImageView) findViewById(R.id.share_id);
	}

	/**
	 * Commodity and sharing clicks are bound only for owners whose role is not "2", and order clicks
	 * only for role "1". The matching views must already exist from bindViews.
	 */
	private void bindListeners() {
		// 给控件绑定监听事件
		stageBgView.setOnClickListener(this);
		qrCodeView.setOnClickListener(this);
		entryView.setOnClickListener(this);

		// A null role gets none of these listeners, even for an owner.
		if (isOwner && (stageRole != null && !stageRole.equals("2"))) {
			commodityLayout.setOnClickListener(this);
			paidActivityLayout.setOnClickListener(this);
			freeActivityLayout.setOnClickListener(this);
			if ("1".equals(stageRole)) {
				waitPayView.setOnClickListener(this);
				waitSendView.setOnClickListener(this);
				receivedView.setOnClickListener(this);
			}
			shareView.setOnClickListener(this);
		}

		// 点击菜单中的item
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The grid position is passed with the ownership and role so the presenter can
				// resolve which menu entry was tapped.
				presenter.handleSellAction(position,
						isOwner, stageRole);
			}
		});

		// The add button is caught by the first case in onClick rather than going to
		// presenter.handleClick.
		addView.setOnClickListener(this);
	}

	// 获取上一个activity传过来的参数
	private void readIntentExtras() {
		sid = getIntent().getStringExtra("sid");
		stageParams = (StageMyParams) getIntent().getSerializableExtra(
				"stage_params");
	}

	private void renderStage() {
		// Nothing is drawn until a stage has loaded; each field falls back to a default image or
		// keeps the layout's text when empty.
		if (stageResource != null) {
			if (stageResource.type == 2) {
				serviceView.setVisibility(View.VISIBLE);
				serviceView.setImageResource(R.drawable.myservice_stage_icon);
			} else {
				serviceView.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(stageResource.icon)) {
				// The icon is completed into a full image address before loading, unlike the cover
				// below, which is loaded as given.
				AppUtils.loadCoverImage(
						AppUtils.toFullImageUrl(stageResource.icon),
						coverView, mContext);
			} else {
				coverView.setImageResource(R.drawable.icon_default_cover);
			}
			if (!StringUtils.isEmpty(stageResource.cover)) {
				AppUtils.loadImage(stageResource.cover, stageBgView, mContext );
			} else {
				stageBgView.setImageResource(R.drawable.stage_default_cover01);
			}
			if (!StringUtils.isEmpty(stageResource.stage_name)) {
				nameView.setText(stageResource.stage_name);
			}
			if (!StringUtils.isEmpty(stageResource.user_num + "")) {
				memberCountView.setText("成员: " + stageResource.user_num);
			}
			if (!StringUtils.isEmpty(stageResource.topic_num)) {
				topicCountView.setText("帖子: " + stageResource.topic_num);
			}
			// Role "2" gets the publish-topic icon on the add button; every other role, including
			// null, gets the plus icon.
			if (stageRole != null && stageRole.equals("2")) {
				addView.setImageResource(R.drawable.icon_stage_pub_topic);
			} else {
				addView.setImageResource(R.drawable.icon_bottom_tab_plus);
			}

		}
	}

	/**
	 * Shared callback for the stage-condition request: it strips a byte-order mark, parses the
	 * body as RespString and branches on its status; an empty or unparsable body leaves response
	 * null and nothing happens.
	 */
	private RequestCallBack<String> requestCallback = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			RespString response = null;
			responseInfo.result = AppUtils
					.stripBom(responseInfo.result);
			String data = responseInfo.result;
			if (!StringUtils.isEmpty(data)) {
				try {
					Gson gson = new Gson();
					response = gson.fromJson(data, RespString.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
			if (response != null) {
				Intent intent = new Intent();
				switch (response.getStatus()) {
				// Status 1 opens the service relay screen and closes this one, so finish also
				// removes any temporary cover file.
				case 1: {
					intent.setClass(mContext,
							ServeRelayActivity_V3.class);
					startActivity(intent);
					finish();
				}
					break;

				case 2:
					ToastUtils.show(
							mContext,
							(response.getMessage() + "，"
									+ "请重新登录"));
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
					break;

				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
					ToastUtils.show(mContext, response.getMessage());
					break;

				case 26:
					ToastUtils.show(mContext, response.getMessage());
					break;
				// Status 40 asks the user to bind a phone number; on confirm, a user without a
				// token is sent to login first, otherwise straight to phone binding.
				case 40: {
					DialogUtils
							.showAttentionDialog(
									MySellCenterActivity.this,
									hostActivity
											.getResources()
											.getString(
													R.string.tip_bind_phone_number_to_operation),
									"去绑定", "");
					DialogUtils
							.setCallback(new DialogUtils.DialogCallback() {

								@Override
								public void onConfirmClick() {
									if (StringUtils
											.isEmpty(CaifuApp
													.getInstance()
													.getToken())) {

										startActivity(new Intent(
												MySellCenterActivity.this,
												LoginActivity.class));
									} else {
										Intent intent = new Intent();
										intent.setClass(
												MySellCenterActivity.this,
												BindPhoneNumberActivity.class);
										startActivity(intent);
									}
								}

								@Override
								public void onCancleClick() {
								}
							});
				}
					break;
				case 808:
					ToastUtils
							.show(mContext, response.getMessage());
					break;

				default:
					break;
				}
			}
		}

		// Network failures are ignored, so the status page stays as it was.
		@Override
		public void onFailure(HttpException error, String msg) {
		}
	};

	/**
	 * 请求当前驿站资质
	 */
	private void requestStageCondition() {
		// Parameters are signed before sending; a fresh local HttpUtils is used here, separate
		// from the field one.
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.shop.example/stage/getCondition", params, requestCallback);
	}
	
	/**
	 * Set by the chooser callback in openBackground: 3 opens the camera-enabled picker, 2 opens
	 * pickImage, and any other value picks nothing.
	 */
	private int permissionMode = 0;

	/**
	 * Matches case 100 in onRequestPermissionsResult, where the pick resumes after the user
	 * answers.
	 */
	private final int requestCode = 100;

	private void checkPermissionsAndPick() {

		// From API 23 the three permissions are checked at run time; if any is missing, all three
		// are requested and the pick waits for onRequestPermissionsResult. Below 23 the pick runs
		// at once.
		if (Build.VERSION.SDK_INT >= 23) {
			int Write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

			int Phone = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
			int Contacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (Write != PackageManager.PERMISSION_GRANTED
					|| Phone != PackageManager.PERMISSION_GRANTED
					|| Contacts != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.CAMERA,//获取相机权限
								Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
			} else {
				if (permissionMode == 3) {
					openImagePicker(0, 1, 31);
				} else if (permissionMode == 2) {
					pickImage();
				}
			}
		} else {
			if (permissionMode == 3) {
				openImagePicker(0, 1, 31);
			} else if (permissionMode == 2) {
				pickImage();
			}
		}
	}

	/**
	 * Confirm opens the general system settings screen, not this app's own page; cancel does
	 * nothing.
	 */
	private void showPermissionSettingsDialog() {
		DialogUtils.showAttentionDialog(hostActivity,
				"请您在设置中打开才府，开启拍摄和录像权限", "设置", "取消");

		DialogUtils.setCallback(new DialogUtils.DialogCallback() {

			@Override
			public void onConfirmClick() {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}

			@Override
			public void onCancleClick() {
			}
		});
	}

	/**
	 * Differs from openImagePicker in leaving isCarema unset; it still uses request code 31, so
	 * both paths return through the same onActivityResult handling.
	 */
	private void pickImage() {
		SelectImageParams params = new SelectImageParams();
		params.type = 0;
		params.max = 1;
		params.isShow = false;
		params.isGetVideo = false;
		Intent intent = new Intent(hostActivity,
				MultiImageSelectorActivity.class);
		intent.putExtra("intent_selectimage", params);
		hostActivity.startActivityForResult(intent, 31);
	}



	/**
	 * Order matters: fields must be bound before listeners are attached and the stage is drawn,
	 * and menuGrid must exist before the presenter's menu data reaches showMenu.
	 */
	protected void setupViews() {
		bindViews();
		bindListeners();
		renderStage();
		presenter.loadMenuItems(isOwner, stageRole);
	}

	@Override
	public void showStatus(int status) {
		// Ignored until a stage has loaded. Status 1 opens share-prize management, 2 shows a
		// "places opening gradually" toast, 3 opens the agreement page; other values do nothing.
		if (stageResource != null) {
			if (1 == status) {
				SharePrizeManagerActivity.start(this, 0);
			} else if (2 == status) {
				ToastUtils.show(hostActivity, "分享有奖，名额陆续开放中...");
			} else if (3 == status) {
				PopularzeAgreementActivity.start(this, 1);
			}
		}
	}

	@Override
	public void showResult(final int status, String message, final String sid) {
		// Replaces the whole content with the status layout, so the views bound by bindViews are
		// no longer shown.
		setContentField(R.layout.stagedefaultlayout);
		TextView view = (TextView)findViewById(R.id.share_default_tv);
		final Button addButton = (Button) findViewById(R.id.add_btn);
		DialogUtils.dismissLoadingDialog();
		view.setText(""+message);
		addButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click acts on the status captured when the page was built: 5 requests the
				// stage condition, 8 opens the relay screen with status "2" and the given sid, and
				// 9 or 10 open the user's stage page with the intent's stage params.
				switch (status) {
				case 5:
					addButton.setText("去创建");
					requestStageCondition();
					break;
				case 8:{
					addButton.setText("提交资料");
					Intent intent = new Intent();
					intent.setClass(hostActivity,ServeRelayActivity_V3.class);
					intent.putExtra("status", "2");
					// Uses the sid passed to showResult, not the field.
					intent.putExtra("sid", sid); 
					startActivity(intent);
					finish();
				}break;
				case 9:
					addButton.setText("查看驿站");
					Intent intent = new Intent(MySellCenterActivity.this,
							MyStageV3Activity.class);
					intent.putExtra("page_type", 0);
					intent.putExtra("stage_params", stageParams);
					startActivity(intent);
					finish();
					break;
				case 10:
					addButton.setText("查看驿站");
					Intent intent2 = new Intent(MySellCenterActivity.this,
							MyStageV3Activity.class);
					intent2.putExtra("page_type", 0);
					intent2.putExtra("stage_params", stageParams);
					startActivity(intent2);
					finish();
					break;
				default:
					break;
				}
			}
		});
		
		

		// Only statuses 5, 8, 9 and 10 get a label and are made visible; any other status leaves
		// the button as the layout defines it.
		switch (status) {
		case 5:
			addButton.setText("去创建");
			addButton.setVisibility(View.VISIBLE);
			break;
		case 8:
			addButton.setText("提交资料");
			addButton.setVisibility(View.VISIBLE);
			break;
		case 9:
			addButton.setText("查看驿站");
			addButton.setVisibility(View.VISIBLE);
			break;
		case 10:
			addButton.setText("查看驿站");
			addButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void showPhoto(Bitmap bitmap, String tempPath) {
		// A null bitmap is ignored, so the previous background and temporary path are kept.
		if (bitmap != null) {
			stageBgView.setImageBitmap(bitmap);
			coverTempPath = tempPath;
		}
	}

	@Override
	public void showStage(StageResourseBean sr) {
		// The loading dialog opened in onCreate is closed here or in showResult, whichever runs.
		DialogUtils.dismissLoadingDialog();
		if (sr != null) {
			stageResource = sr;
			sid = sr.sid;
			if (sr.type == 2) {
				isOwner = true;
			} else {
				isOwner = false;
			}
			stageRole = sr.stage_role.getRole();
			// The manage layout is inflated on every call, so setupViews rebinds all fields to the
			// fresh views.
			setContentField(R.layout.activity_stage_service_manage_v4);
			setupViews();
			
			// Only owners with role "1" have badges; for everyone else they are null and must not
			// be touched.
			if (!isOwner || !"1".equals(stageRole)) {
				return;
			}
			waitPayBadge.setVisibility(View.INVISIBLE);
			waitSendBadge.setVisibility(View.INVISIBLE);
			receivedBadge.setVisibility(View.INVISIBLE);
			
			// Counts arrive as numeric strings; for example, no_pay "3" shows a badge of 3, while
			// "0" or null keeps that badge invisible.
			if (sr.no_pay!=null&&!sr.no_pay.equals("0")) {
				waitPayBadge.setBadgeCount(Integer
						.parseInt(stageResource.no_pay));
				waitPayBadge.setVisibility(View.VISIBLE);
			}
			if (sr.no_send!=null&&!sr.no_send.equals("0")) {
				waitSendBadge.setBadgeCount(Integer
						.parseInt(stageResource.no_send));
				waitSendBadge.setVisibility(View.VISIBLE);
			}
			if (sr.is_send!=null&&!sr.is_send.equals("0")) {
				receivedBadge.setBadgeCount(Integer
						.parseInt(stageResource.is_send));
				receivedBadge.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A null cover leaves the current background unchanged. Any other value is an image address,
	 * completed with the image host only where it lacks one.
	 */
	@Override
	public void showCover(String cover) {
		if (cover != null) {
			AppUtils.loadImage(AppUtils.toFullImageUrl(cover),
					stageBgView, hostActivity);
		}
	}

	@Override
	public void showMenu(List<Map<String, Object>> data) {
		if (data != null) {
			// Each map's "image" and "name" values fill R.id.img and R.id.name in one menu cell; a
			// null list keeps the current adapter.
			menuAdapter = new SimpleAdapter(this, data,
					R.layout.item_stage_menu, new String[] { "image", "name" },
					new int[] { R.id.img, R.id.name });
			menuGrid.setAdapter(menuAdapter);
		}
	}

	@Override
	public void openBackground() {
		// Only role "1" may change the background; other roles get no response from this call.
		if ("1".equals(stageRole)) {
			AppUtils.hideKeyboardIfActive(hostActivity);

			Bundle bundle = new Bundle();
			bundle.putString("intent_setbg_type_bg", "2");
			bundle.putString("intent_sid", sid);

			// Request code 32 belongs to the recommended-cover chooser; if the user picks camera
			// or gallery instead, the callback stores the mode and runs the permission check.
			MultipleImgUtil.showMultipleAndRecommend(hostActivity, DynamicSetBackGroundActivity.class,
					"推荐驿站封面", 32, bundle, new MultipleImgUtil.OnPermissioin(){
						@Override
						public void setpemission(int mode) {
							permissionMode = mode;
							checkPermissionsAndPick();
						}
					});
		}
	}

	@Override
	public void showIcon(String icon) {
		// A null icon falls back to the default cover image rather than leaving the old one.
		if (icon != null) {
			AppUtils.loadCoverImage(
					AppUtils.toFullImageUrl(icon), coverView, mContext);
		} else {
			coverView.setImageResource(R.drawable.icon_default_cover);
		}
	}

	@Override
	public HttpUtils getHttpUtils() {
		return httpUtils;
	}

	@Override
	public String getStageId() {
		return sid;
	}

	@Override
	public void openQrCode() {
		// Does nothing before the stage loads; the QR page gets the stage id, trimmed name, icon
		// and QR image with type "2".
		if (stageResource != null) {
			QrCodeParams params = new QrCodeParams();
			params.id = stageResource.sid;
			params.name = stageResource.stage_name.trim();
			params.type = "2";
			params.headUrl = stageResource.icon;
			params.codeUrl = stageResource.qrcode_img;
			IntentNavigator.openMyCode(hostActivity, params);
		}
	}

	@Override
	public StageList getStageList() {
		// This screen has no stage list, so it always returns null.
		return null;
	}

	@Override
	public void finish() {
		super.finish();
		// Runs on every finish path, including the title back button and the status-page
		// navigation, so a picked temporary cover never outlives the screen.
		if (FileUtils.isFileExist(coverTempPath)) {
			FileUtil.deleteRecursively(coverTempPath);
		}
	}

	@Override
	public StageResourseBean getStageResource() {
		return this.stageResource;
	}

	@Override
	public boolean isStageOwner() {
		return this.isOwner;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results reach the presenter with their request code, for example 31 from
		// the image picker or 32 from the cover chooser; cancelled picks are dropped.
		if (resultCode == RESULT_OK) {
			presenter.handleActivityResult(requestCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_stage_home_add:
			// Publishing needs the loaded stage's name, so taps before loading are ignored.
			if (stageResource != null) {
				presenter.openPublish(stageRole,
						stageResource.stage_name);
			}
			break;
		default:
			// Every other registered view is resolved by its id in the presenter.
			presenter.handleClick(v.getId());
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hostActivity and httpUtils are set before the presenter is built, and the intent extras
		// are read before the presenter starts, so sid is available through getStageId.
		hostActivity = this;
		httpUtils = new HttpUtils();
		presenter = new StageManagerPresenter(this,
				this);
		readIntentExtras();
		// Paired with removeListener in onDestroy so the bus stops calling this screen once it is
		// gone.
		TopicBus.getInstance().addListener(this);
		DialogUtils.showLoadingDialog(this, "");
		presenter.uploadPhoto(httpUtils);
		// 设置标题和左边按钮
		setTitleAndLeftAction("卖家中心", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch ( requestCode ) {
			case 100:
				if(grantResults.length >= 1){
					// Results follow the order requested in checkPermissionsAndPick: write,
					// camera, read. Each maps to 0 if granted or 1 if not, so a zero sum means all
					// three were granted; for example, a denied camera gives 0+1+0 = 1 and opens
					// the settings dialog.
					int Write = grantResults[0]==PackageManager.PERMISSION_GRANTED?0:1;//读写内存权限
					int Phone = grantResults[1]==PackageManager.PERMISSION_GRANTED?0:1;
					int Contacts = grantResults[2]==PackageManager.PERMISSION_GRANTED?0:1;
					// 全部授权才继续选图，否则引导去设置
					if(Write+Phone+Contacts==0){
						if (permissionMode == 3) {
							openImagePicker(0, 1, 31);
						} else if (permissionMode == 2) {
							pickImage();
						}
					}else{
						showPermissionSettingsDialog();
					}
				}
				break;
		}
	}

	/**
	 * Lowers the stored no_send count by one and shows it; for example, "5" becomes 4, then 3.
	 * Until the stage has loaded the event is ignored.
	 */
	@Override
	public void onTopicTrigger(TopicMessage message) {
		if (message.getType() == TopicType.CHANGE_SELL_COMMOIDTY_NUM) {
			// The "0" check stops the count from going below zero; a count of 1 drops to 0 and
			// then stops changing.
			if(stageResource != null && waitSendBadge != null && stageResource.no_send != null
					&& !"0".equals(stageResource.no_send)){
				stageResource.no_send = String.valueOf(Integer.parseInt(stageResource.no_send)-1);
				waitSendBadge.setBadgeCount(
						Integer.parseInt(stageResource.no_send));
				waitSendBadge.setVisibility(View.VISIBLE);
			}
		}
	}
}
