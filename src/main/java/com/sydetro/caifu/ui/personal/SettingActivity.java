/*
 * Settings screen: login-state label, cache size and clearing, phone-binding status, and links to
 * password, notice, about, address and guide screens. onCreate stores the activity, creates the
 * shared HttpUtils, registers with TopicBus, computes the cache size and, when a token exists,
 * asks the server for the binding type. bindTypeCallback writes bindType, bindPhoneNumber,
 * countryCode and bindErrorMessage. onClick reads these fields to choose the bind or unbind
 * screen. A NOTICE_DISPLAY_PHONE_NO topic repeats the query, and onDestroy removes the listener.
 * Screens that need login send the user to LoginActivity while no token is stored.
 */
package com.sydetro.caifu.ui.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.baselibs.glide.GlideCacheUtils;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.bindphone.BindPhoneBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.CommonEditText;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.CacheUtils;
import com.sydetro.caifu.util.DataCache;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.rong.manager.ConversationManager;
import com.sydetro.caifu.ui.actmall.ActAddressManager;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.videoedite.media.VideoFileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		TopicListener {
	private TextView quitText;
	private CommonEditText bindPhoneItem;
	private TextView cacheSizeText;
	private Activity activity;
	/**
	 * These three permissions are requested together, with request code 1, when the clear-cache
	 * row is tapped without WRITE_EXTERNAL_STORAGE.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.WRITE_SETTINGS", };
	/**
	 * Stays 0 until a status 1 or 3 reply arrives. At 0 a tap on the phone row can only show
	 * bindErrorMessage.
	 */
	private int bindType;
	private String bindErrorMessage;
	private String bindPhoneNumber;
	private String countryCode;
	private TextView newUserGuideRedPoint;
	private HttpUtils httpUtils;
	private DataCache userManager;

	/**
	 * The request is asynchronous, so CaifuApp.logout runs at once whatever the server answers.
	 * The callback only updates the label, clears local chat messages and posts the hide-red-point
	 * topic.
	 */
	private void logout() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/login/logout", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {
						// A failed logout request only shows the timeout toast. Local logout has
						// already been started by the call after send.
						DialogUtils
								.showToast(activity, activity.getResources()
										.getString(R.string.string_info_timeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						resp.result = AppUtils.stripBom(resp.result);
						quitText.setText("立即登录");
						//清空本地聊天的消息缓存
						ConversationManager.getInstance(CaifuApp.getInstance())
									.clearLocalMessage();
						
						//通知文化圈隐藏红点
						TopicMessage message = new TopicMessage();
						message.setType(TopicType.EXIT_LOGIN_NOTIFY_CULTURE_HIDE_RED_POINT);
						TopicBus.getInstance().postToMainThread(message);
					}

				});
		CaifuApp.logout(this);
	}
    //查询用户的绑定类型
	private void requestBindType() {
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/user/getUserBindType", params, bindTypeCallback);
	}
	/**
	 * The same body is parsed twice, as BindPhoneBean and as RespString. A parse error in either
	 * is only logged, and that block is skipped. Both switches run on the status, so when both
	 * parses succeed the BindPhoneBean block writes the label and fields last. Status 1 means
	 * unbound, 3 bound, 4 shows the server message at once, 2 does nothing, and any other status
	 * stores the message to be shown on the next phone-row tap.
	 */
	private RequestCallBack<String> bindTypeCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException e, String message) {
			DialogUtils.showToast(activity, getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> resp) {
			resp.result = AppUtils.stripBom(resp.result);
			String result = resp.result;
			Gson gson = new Gson();
			BindPhoneBean bindPhoneBean=null;
			RespString bindTypeBean = null;
			try {
				bindPhoneBean = gson.fromJson(result, BindPhoneBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			
			try {
				bindTypeBean = gson.fromJson(result,RespString.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			
			if(bindTypeBean != null){
				switch (bindTypeBean.getStatus()) {
				case 1:
					bindPhoneItem.setVisibility(View.VISIBLE);
					bindPhoneItem.getmTextViewContent().setText("未绑定");
					bindType = 1;
					bindPhoneNumber = "";
					break;
				case 2:
					break;
				case 3:
					bindPhoneItem.setVisibility(View.VISIBLE);
					bindType = 3;
					// Keeps the first three and last four characters. For example, "12345678901"
					// is shown as "123****8901".
					if (!StringUtils.isEmpty(bindTypeBean.getData())) {
						bindPhoneNumber = bindTypeBean.getData();
						String head = bindPhoneNumber.substring(0, 3);
						String end = bindPhoneNumber.substring(bindPhoneNumber
								.length() - 4, bindPhoneNumber.length());
						bindPhoneItem.getmTextViewContent().setText(
								head + "****" + end);
					}
					break;
				case 4:
					ToastUtils.show(activity, bindTypeBean.getMessage());
					break;
				default:
					bindErrorMessage = bindTypeBean.getMessage();
					break;
				}
			}
			if(bindPhoneBean != null){
				switch (bindPhoneBean.getStatus()) {
				case 1:
					bindPhoneItem.setVisibility(View.VISIBLE);
					bindPhoneItem.getmTextViewContent().setText("未绑定");
					bindType = 1;
					bindPhoneNumber = "";
					break;
				case 2:
					break;
				case 3:
					bindPhoneItem.setVisibility(View.VISIBLE);
					bindType = 3;
					// Shows the country code placed before the masked number, and keeps
					// countryCode for the unbind screen's "phone_code" extra.
					if (!StringUtils.isEmpty(bindPhoneBean.getData().bind_name)) {
						bindPhoneNumber = bindPhoneBean.getData().bind_name;
						countryCode = bindPhoneBean.getData().country_code;
						String number = AppUtils.maskPhoneNumber(bindPhoneNumber);
						bindPhoneItem.getmTextViewContent().setText(countryCode+number);
					}
					break;
				case 4:
					ToastUtils.show(activity,bindPhoneBean.getMessage());
					break;
				default:
					bindErrorMessage = bindPhoneBean.getMessage();
					break;
				}
			}

		}
	};

	/**
	 * Uses the external cache directory only when external storage is mounted, otherwise the
	 * internal cache directory.
	 */
	public File getCacheDirectory(Context context) {
		return isExternalStorageMounted() ? context.getExternalCacheDir() : context.getCacheDir();
	}

	/**
	 * Adds up the video directory, the cache directory from getCacheDirectory and the Glide cache,
	 * then formats the sum. Any exception is only logged, and an empty formatted string also
	 * leaves the label as it was.
	 */
	void updateCacheSize() {
		try {
			long videoSize = CacheUtils.calculateDirSize(new File(VideoFileUtils.getCaifuVideoDir(activity)));
			long volleySize = CacheUtils.calculateDirSize(getCacheDirectory(activity));
			long glideSize = GlideCacheUtils.getCacheSize(CaifuApp.getInstance());
			long totalSize = videoSize + volleySize + glideSize;

			String fileSize = CacheUtils.formatFileSize((double) totalSize);
			if (!StringUtils.isEmpty(fileSize)) {
				cacheSizeText.setText(fileSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void bindViews(View rootView) {
		quitText = (TextView) rootView.findViewById(R.id.activity_setting_tv_quit);
		// Chooses the label from whether a token is stored. onResume repeats this on each return
		// to the screen.
		if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
			quitText.setText("立即登录");
		else
			quitText.setText("退出账号");
		LinearLayout newUserGuideLayout = (LinearLayout) rootView.findViewById(R.id.activity_setting_rl_guide);
		newUserGuideRedPoint = (TextView) rootView.findViewById(R.id.tv_red_point_new_user_guide);
		cacheSizeText = (TextView) rootView.findViewById(R.id.tv_cacheSize);
		CommonEditText changepwdItem = (CommonEditText) rootView.findViewById(R.id.activity_setting_rl_changepassword);
		CommonEditText noticeItem = (CommonEditText) rootView.findViewById(R.id.activity_setting_rl_notice);
		RelativeLayout clearItem = (RelativeLayout) rootView.findViewById(R.id.activity_setting_rl_clear);
		RelativeLayout quitItem = (RelativeLayout) rootView.findViewById(R.id.activity_setting_rl_quit);
		CommonEditText aboutItem = (CommonEditText) rootView.findViewById(R.id.activity_setting_rl_about);
		CommonEditText addressItem = (CommonEditText) rootView.findViewById(R.id.activity_setting_rl_address_management);
		addressItem.setOnClickListener(this);
		bindPhoneItem = (CommonEditText) rootView.findViewById(R.id.activity_setting_bind_phone_number);
		// Shows the masked number again only when a bind-type reply with status 3 has already set
		// these fields.
		if (!StringUtils.isEmpty(bindPhoneNumber) && bindType == 3) {
			String head = bindPhoneNumber.substring(0, 3);
			String end = bindPhoneNumber.substring(bindPhoneNumber.length() - 4,
					bindPhoneNumber.length());
			bindPhoneItem.getmTextViewContent().setText(head + "****" + end);
		}
		bindPhoneItem.setOnClickListener(this);
		// 修改标题的颜色
		changepwdItem.getmTextViewTitle().setTextColor(ContextCompat.getColor(mContext, R.color.dynamic_text_color_more_black));
		noticeItem.getmTextViewTitle().setTextColor(ContextCompat.getColor(mContext, R.color.dynamic_text_color_more_black));
		aboutItem.getmTextViewTitle().setTextColor(ContextCompat.getColor(mContext, R.color.dynamic_text_color_more_black));
		addressItem.getmTextViewTitle().setTextColor(ContextCompat.getColor(mContext, R.color.dynamic_text_color_more_black));
		bindPhoneItem.getmTextViewTitle().setTextColor(ContextCompat.getColor(mContext, R.color.dynamic_text_color_more_black));
		// 设置content的对齐方式和字体颜色
		bindPhoneItem.getmTextViewContent().setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		bindPhoneItem.getmTextViewContent().setTextColor(ContextCompat.getColor(mContext, R.color.stage_service_publish_hint_color));
		changepwdItem.setOnClickListener(this);
		noticeItem.setOnClickListener(this);
		clearItem.setOnClickListener(this);
		quitItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
		newUserGuideLayout.setOnClickListener(this);
	}

	// 判断外部存储是否已挂载
	public boolean isExternalStorageMounted() {
		boolean mExternalStorageAvailable;
		// 得到当前外部存储设备的状态
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 外部存储可用
			mExternalStorageAvailable = true;
		} else {
			// 外部存储不可用
			mExternalStorageAvailable = false;
		}
		return mExternalStorageAvailable;

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Branches that need login open LoginActivity and return early, so they skip the slide
		// transition at the end. Every other path, including an unhandled id, runs it.
		switch (v.getId()) {
		case R.id.activity_setting_rl_changepassword:
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
				return;
			} else {
				intent = new Intent(this, ChangePwdActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.activity_setting_rl_notice:
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
				return;
			} else {
				intent = new Intent(activity, NoticeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.activity_setting_rl_clear:
			try {
				int permission = ActivityCompat.checkSelfPermission(
						SettingActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				// Without the write permission this tap only asks for it and clears nothing; the
				// user has to tap again once it is granted.
				if (permission != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(SettingActivity.this,
							PERMISSIONS_STORAGE, 1);
				} else {

					// 清除glide缓存
					GlideCacheUtils.clearCache(activity);
					CacheUtils.clearExternalCache(activity);

					// The video and JCamera directories are cleared asynchronously and may still
					// be shrinking when the size below is read.
					CacheUtils.clearCacheAsync(VideoFileUtils
							.getCaifuVideoDir(activity));

					CacheUtils.clearCacheAsync(Environment.getExternalStorageDirectory().getPath() + File.separator  +"JCamera");

					try {
						// The label now shows only the external cache directory, unlike the
						// three-part sum from updateCacheSize. The success toast appears only when
						// that text is exactly "0.00KB".
						String volleyCacheSizeText = CacheUtils.getCacheSizeText(getExternalCacheDir());
						cacheSizeText.setText(volleyCacheSizeText);
						if (volleyCacheSizeText.equals("0.00KB")) {
							ToastUtils.show(activity,"清除成功");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
			}
			break;
		case R.id.activity_setting_rl_about:
			intent = new Intent(activity, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_setting_rl_guide:
			// Stores the flag as true, so onViewAction hides this red point from now on. The topic
			// lets other listeners hide their guide red point too.
			newUserGuideRedPoint.setVisibility(View.GONE);
			PreferencesUtils.putBoolean(activity, AppConstants.newUserGuideKey, true);
			TopicMessage message = new TopicMessage();
			message.setType(TopicType.NOTIFY_HIDE_PERSON_GUIDE_RED_POINT);
			TopicBus.getInstance().postToMainThread(message);
			intent = new Intent();
			intent.setClass(activity, NewUserGuideActivity.class);
			intent.putExtra("webview_url", "https://i.app.example/center/guide?origin=4");
			startActivity(intent);
			break;
		case R.id.activity_setting_rl_quit:
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
				return;
			} else {
				//退出时清除PlazaFragment的缓存数据
				userManager.remove(CaifuApp.getInstance().getToken()+"PlazaFragment");
				DialogUtils.showAttentionDialog(this, "确定退出登录？",
						"确定", "");
				// The callback is set right after showing the dialog. Confirm first posts
				// SET_NEW_FANS_NUM_GONE and then calls logout.
				DialogUtils.setCallback(new DialogUtils.DialogCallback() {

					@Override
					public void onCancleClick() {
					}

					@Override
					public void onConfirmClick() {
						//退出时数据清空
						TopicMessage message = new TopicMessage();
						message.setType(TopicType.SET_NEW_FANS_NUM_GONE);
						TopicBus.getInstance().postToMainThread(message);

						logout();
					}
				});
			}
			break;
		case R.id.activity_setting_rl_address_management:
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				Intent intent1 = new Intent(activity, LoginActivity.class);
				startActivity(intent1);
				return;
			} else {
				Intent intent1 = new Intent(this, ActAddressManager.class);
				startActivity(intent1);
			}
			break;
		case R.id.activity_setting_bind_phone_number:
			intent = new Intent();
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				intent = new Intent(activity, LoginActivity.class);
				startActivity(intent);
				return;
			}
			// bindType 1 opens the binding screen. bindType 3 passes the stored number and country
			// code to the unbind screen. Otherwise a stored error message, if any, is shown as a
			// toast.
			if (bindType == 1) {
				intent.setClass(activity, BindPhoneNumberActivity.class);
				startActivity(intent);
			} else if (bindType == 3) {
				intent.putExtra("phone_number", bindPhoneNumber);
				intent.putExtra("phone_code", countryCode);
				intent.setClass(activity, UnboundPhoneNumberFirstActivity.class);
				startActivity(intent);
			} else if (!StringUtils.isEmpty(bindErrorMessage)) {
				ToastUtils.show(activity, bindErrorMessage);
			}
			break;
		}
		super.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because the click handler and request callbacks pass activity as their
		// Context.
		activity = this;
		httpUtils = new HttpUtils();
		userManager = DataCache.getInstance(activity);
		// Registration is paired with the removal in onDestroy.
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.fragment_personal_setting);
		updateCacheSize();
		if(!StringUtils.isEmpty(CaifuApp.getInstance().getToken())){
			// 查询用户绑定类型
			requestBindType();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (StringUtils.isEmpty(CaifuApp.getInstance().getToken()))
			quitText.setText("立即登录");
		else
			quitText.setText("退出账号");
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		// Only NOTICE_DISPLAY_PHONE_NO is handled: it repeats the bind-type query so the phone row
		// shows the new state.
		if (message.getType() == TopicType.NOTICE_DISPLAY_PHONE_NO) {
			// 查询用户绑定类型
			requestBindType();
		}
	}

	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);
		setTitle(getResources().getString(R.string.actionbar_set));
		bindViews(rootView);

		// The red point shows until the guide flag has been stored as true by a tap on the guide
		// row.
		if (PreferencesUtils.getBoolean(activity, AppConstants.newUserGuideKey)) {
			newUserGuideRedPoint.setVisibility(View.GONE);
		} else {
			newUserGuideRedPoint.setVisibility(View.VISIBLE);
		}
	}

}
