/*
 * Collects a nickname and, when needed, an avatar to finish registering a third-party account
 * bound to a phone number, then posts the registration. Intent extras supply the bind type, the
 * third-party account data, and the phone number, country code and password. Tapping the icon area
 * checks permissions, opens the image picker, then the cropper. The cropped image is saved to a
 * file and uploaded through a handler message, and the upload stores the returned value in
 * registerInfo.avatar, which the submit check and the registration request then read. A successful
 * registration stores the token and login inputs in preferences, broadcasts a login, and opens the
 * homepage.
 */
package com.sydetro.caifu.ui.register;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.params.SelectImageParams;
import com.sydetro.caifu.bean.register.RepRegister;
import com.sydetro.caifu.common.imagecrop.ImageCropActivity;
import com.sydetro.caifu.common.imageselector.MultiImageSelectorActivity;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.BitmapUtil;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DialogUtils.DialogCallback;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.actcard.RadiusImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.List;

public class BindRegisterActivity extends BaseActivity implements OnClickListener {
	private EditText nameInput;
	private RadiusImageView iconView;
	private LinearLayout iconLayout;
	private HttpUtils httpUtils;
	private String avatarPath;
	private Button submitButton;
	/**
	 * Third-party account data read from the intent; the submit and back paths write nickName into
	 * it, and a successful avatar upload overwrites avatar.
	 */
	private RepRegister registerInfo;

	private Activity activity;
	/**
	 * Read from the "bindtype" extra and sent as the "type" parameter of the registration request.
	 */
	private int bindType;
	private String phoneNumber;
	private String countryCode;
	private String password;
	private String nickName;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 uploads the saved cropped avatar when a path is set; message 2 redraws the
			// icon and reloads it from registerInfo.avatar.
			switch (msg.what) {
			case 1:
				if (!TextUtils.isEmpty(avatarPath)) {
					uploadAvatar(avatarPath);
				}
				break;
			case 2:
				iconView.invalidate();
				com.sydetro.caifu.util.AppUtils.loadImage(registerInfo.avatar, iconView, activity);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentField(R.layout.activity_bindregister);
	}

	@Override
	protected void onViewAction(View actionView) {
		super.onViewAction(actionView);
		// Must run before initViews and before any click, because the back dialog, submit listener
		// and register all read registerInfo and the credential fields.
		loadIntentData();
		setTitle("填写资料");
		setTitleAndLeftAction("注册", new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showAttentionDialog(activity, "返回后将要重新获取验证码，确定返回？", "确定", "取消");
				DialogUtils.setCallback(new DialogCallback() {

					@Override
					public void onConfirmClick() {
						// The trimmed nickname is copied into registerInfo before the TopicBus
						// message is posted to the main thread and the screen closes; cancelling
						// the dialog does nothing.
						registerInfo.nickName = nameInput.getText().toString().trim();

						TopicMessage message = new TopicMessage();
						message.setType(TopicType.SEND_PAHT_NAME);
						TopicBus.getInstance().postToMainThread(message);
						finish();
					}

					@Override
					public void onCancleClick() {

					}
				});
			}
		});
		initViews(actionView);
	}

	private void loadIntentData() {
		// All five values come from getExtras(), so this screen expects to be started with an
		// extras bundle.
		this.bindType = getIntent().getExtras().getInt("bindtype");
		this.registerInfo = (RepRegister) getIntent().getExtras().getSerializable("bindRegister");
		this.phoneNumber = getIntent().getExtras().getString("phone_number");
		this.countryCode = getIntent().getExtras().getString("phone_code");
		this.password = getIntent().getExtras().getString("pwd");
	}

	private void initViews(View view) {
		httpUtils = new HttpUtils();
		iconLayout = (LinearLayout) view.findViewById(R.id.rgt_layout_icon);
		iconLayout.setOnClickListener(this);
		nameInput = (EditText) view.findViewById(R.id.bindrgt_et_name);
		iconView = (RadiusImageView) view.findViewById(R.id.bindrgt_iv_icon);
		iconView.setType(RadiusImageView.TYPE_ELLIPSE);
		iconView.setRoundRadius(45);

		submitButton = (Button) view.findViewById(R.id.button_bottom_material_design);
		submitButton.setOnClickListener(submitListener);
	}

	private OnClickListener submitListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Unlike the back path, this text is not trimmed, so leading or trailing spaces count
			// toward the 2 to 8 length limit.
			nickName = nameInput.getText().toString();
			// The avatar is only required when the third-party account has none
			if (TextUtils.isEmpty(registerInfo.avatar) && validateInput(AVATAR, registerInfo.avatar)) {
				return;
			}
			if (validateInput(NICKNAME, nickName))
				return;
			registerInfo.nickName = nickName;
			register(bindType);
		}
	};

	/**
	 * These tags match cases 0 and 1 in validateInput.
	 */
	private static final int AVATAR = 0;
	private static final int NICKNAME = 1;

	// 第三方登录注册
	private void register(final int type) {
		// The avatar sent is whatever registerInfo.avatar holds now: the third-party value or the
		// last successful upload result.
		DialogUtils.showLoadingDialog(mContext, "正在登录...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", phoneNumber);
		params.addBodyParameter("country_code", countryCode);
		params.addBodyParameter("nick_name", nickName);
		params.addBodyParameter("pwd", password);
		params.addBodyParameter("avatar", registerInfo.avatar);
		params.addBodyParameter("open_id", registerInfo.OpenID); // 第三方id
		params.addBodyParameter("access_token", registerInfo.Accesstoken);
		params.addBodyParameter("type", String.valueOf(type));

		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/open/addUserForOpen", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity, getResources().getString(R.string.string_info_timeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The result passes through AppUtils.stripBom and is written back before the empty
				// check and the JSON parse.
				responseInfo.result = AppUtils.stripBom(responseInfo.result);
				String resultString = responseInfo.result;
				if (!StringUtils.isEmpty(resultString)) {
					RespString respString = null;
					try {
						respString = new Gson().fromJson(resultString, RespString.class);
					} catch (JsonSyntaxException e) {
						DialogUtils.dismissLoadingDialog();
						ToastUtils.show(activity, getResources().getString(R.string.string_info_timeout));
					}
					// Status 1 means success, and the response data is stored as the token.
					if (respString != null && respString.getStatus() == 1) {
						PreferencesUtils.putString(activity, "preferences/token", respString.getData());
						PreferencesUtils.putLong(activity, "preferences/time", System.currentTimeMillis());

						// Stores the mobile login mode, country code, phone number and password,
						// and clears "login_by_did_or_mail" only when it holds a value.
						PreferencesUtils.putString(activity, "login_by_mobile", "login_by_mobile");
						PreferencesUtils.putString(activity, "login_mobile_country_code", countryCode);
						PreferencesUtils.putString(activity, "login_input_last_name", phoneNumber);
						PreferencesUtils.putString(activity, "login_input_last_pwd", password);
						if (!StringUtils.isEmpty(PreferencesUtils.getString(activity, "login_by_did_or_mail"))) {
							PreferencesUtils.putString(activity, "login_by_did_or_mail", "");
						}
						// 隐藏loadingdialog
						DialogUtils.dismissLoadingDialog();
						ToastUtils.show(activity, getResources().getString(R.string.string_info_registersuccess));
						// The login broadcast carries userlogin=1, then the homepage opens and
						// this screen finishes.
						Intent intent = new Intent("com.sydetro.caifu.action.userlogin");
						intent.putExtra("userlogin", 1);
						sendBroadcast(intent);
						startActivity(new Intent(activity, HomepageActivity.class));
						finish();
					} else {
						if (respString != null) {
							ToastUtils.show(activity, respString.getMessage());
						}
						DialogUtils.dismissLoadingDialog();
					}
				} else {
					DialogUtils.dismissLoadingDialog();
					ToastUtils.show(activity, getResources().getString(R.string.string_info_timeout));
				}
			}
		});
	}

	/**
	 * Returns true when the value is rejected and a toast was shown, false when it is accepted.
	 * For a nickname, an empty value, a length outside 2 to 8 (for example, nine characters), or a
	 * value for which AppUtils.isLettersOnly returns true is rejected.
	 */
	private boolean validateInput(int type, String value) {
		boolean isExist = true;
		switch (type) {
		case 0:
			if (StringUtils.isEmpty(value)) {
				ToastUtils.show(activity, "请上传头像");
				break;
			}
			isExist = false;
			break;
		case 1:
			if (StringUtils.isEmpty(value)) {
				ToastUtils.show(activity, getResources().getString(R.string.register_text_name_warning));
				break;
			}
			if (value.length() > 8 || value.length() < 2) {
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_right_nick_name), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
			if (AppUtils.isLettersOnly(value)) {
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_right_nick_name), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			}
		// A nickname that passes all three checks in case 1 falls through to here and is accepted.
		default:
			isExist = false;
			break;
		}
		return isExist;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the icon area is routed here; the submit button has its own listener.
		case R.id.rgt_layout_icon:
			checkPermissions();
			break;
		default:
			break;
		}
	}

    private void openImageSelector() {
        SelectImageParams selectImageParams = new SelectImageParams();
		selectImageParams.type = 0;
		selectImageParams.isShow = true;
		selectImageParams.isGetVideo = false;

		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra("intent_selectimage", selectImageParams);
		// Request code 0 is handled in onActivityResult, which passes the first selected image on
		// to the cropper.
		startActivityForResult(intent, 0);
    }

    /**
     * Compared in onRequestPermissionsResult to recognise this screen's permission request.
     */
    private final int requestCode = 100;
    private void checkPermissions(){
        // Below Android M these permissions are granted at install time, so the picker opens
        // directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED) {
                openImageSelector();
            } else {
                // The order write, camera, read matters: the result handler reads grantResults at
                // indices 0, 1 and 2 in this order.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            }
        } else {
            openImageSelector();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            if(grantResults.length >= 1) {
                // Each denied permission adds 1, so the sum is 0 only when all three are granted;
                // for example, a denied camera gives 0+1+0=1 and shows the settings dialog.
                int grantResultWriteCount = grantResults[0] == PackageManager.PERMISSION_GRANTED ? 0 : 1;
                int grantResultCameraCount = grantResults[1] == PackageManager.PERMISSION_GRANTED ? 0 : 1;
                int grantResultReadCount = grantResults[2] == PackageManager.PERMISSION_GRANTED ? 0 : 1;
                if (grantResultWriteCount + grantResultCameraCount + grantResultReadCount == 0) {
                    openImageSelector();
                } else {
                    showPermissionDialog();
                }
            }
        }
    }

	private void showPermissionDialog(){
		DialogUtils.showAttentionDialog(activity, "请您在设置中打开示例应用，开启拍摄和录像权限", "设置", "取消");
		DialogUtils.setCallback(new DialogCallback() {
			@Override
			public void onCancleClick() {

			}

			@Override
			public void onConfirmClick() {
				// Opens the general system Settings screen, not this app's detail page; cancel
				// does nothing.
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or crop leaves the current avatar unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (data.hasExtra("selectimage_result")) {
					List<String> selectedImages = data.getStringArrayListExtra("selectimage_result");
					if (selectedImages != null && selectedImages.size() > 0) {
						Intent intent = new Intent(activity, ImageCropActivity.class);
						intent.putExtra("image_original_path", selectedImages.get(0));
						// Request code 2 brings the cropped path back into case 2 below.
						startActivityForResult(intent, 2);
					}
				}
				break;
			case 2:
				if (data != null && data.hasExtra("image_crop_path")) {
					String path = data.getStringExtra("image_crop_path");
					// The cropped image is shown at once, then saved to the user directory under
					// the current time in milliseconds, and message 1 uploads that saved copy.
					Bitmap bm = BitmapUtil.loadLocalBitmap(path);
					com.sydetro.caifu.util.AppUtils.loadImage(path, iconView, this);
					avatarPath = FileUtil.saveBitmapToFile(bm, FileUtil.getUserDir(),
							String.valueOf(System.currentTimeMillis()));

					handler.sendEmptyMessage(1);
				}
				break;
			}
		}
	}

	/**
	 * Shared by every avatar upload; only a status 1 response changes registerInfo.avatar, and any
	 * failure keeps the previous value.
	 */
	private RequestCallBack<String> uploadCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			ToastUtils.show(activity, getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> result) {
			result.result = com.sydetro.caifu.util.AppUtils.stripBom(result.result);
			String resultString = result.result;
	        // When LoginSessionHandler.handleResponseWithToast returns false, the callback stops
	        // without parsing or changing the avatar.
	        if (!(LoginSessionHandler.handleResponseWithToast(activity, resultString, true))) return;
			RespString respString = null;
			try {
				respString = new Gson().fromJson(resultString, RespString.class);
			} catch (JsonSyntaxException e) {
				ToastUtils.show(activity, "头像上传失败，请重新选择");
				return;
			}
			if (respString == null || respString.getStatus() != 1) {
				ToastUtils.show(activity, "头像上传失败，请重新选择");
				return;
			}
			registerInfo.avatar = respString.getData();
		}
	};

	/**
	 * Each call uses a new HttpUtils and shows no loading dialog, so a submit pressed before the
	 * callback succeeds still sends the earlier avatar value.
	 */
	private void uploadAvatar(String path) {

		RequestParams params = new RequestParams();
		// The file is sent under the "Filedata" body parameter and the request is signed before
		// sending.
		params.addBodyParameter("Filedata", new File(path));

		HttpUtils http = new HttpUtils();
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/common/upload", params, uploadCallback);
	}
}
