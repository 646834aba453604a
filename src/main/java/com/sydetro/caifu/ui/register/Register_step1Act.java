/*
 * Runs the first registration screen: the user fills in nickname, phone, password and SMS code,
 * with an optional avatar, and each field is checked locally on focus loss and again on submit.
 * Submitting starts a chain of POST requests in which each StepCallback moves to the next step
 * only when the reply has status 1: nickname check, then SMS code check, then avatar upload when a
 * new image is pending, then registration. Any other reply ends the chain, hides the loading
 * layout and shows the server message. registerData carries the form values through the chain and
 * across rotation. Asking for an SMS code is a separate path: a confirmation dialog, the send
 * request, then a 60 s countdown on the button.
 */
package com.sydetro.caifu.ui.register;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.register.RepRegister;
import com.sydetro.caifu.common.CircleImageView;
import com.sydetro.caifu.common.atta.AttaUtil;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.util.DialogUtil;
import com.sydetro.caifu.util.FileUtil;
import com.gc.materialdesign.views.ButtonFlat;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.common.atta.Bimp;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.doc.ServiceTermActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import cn.trinea.android.common.util.PreferencesUtils;
import java.io.IOException;
import java.util.ArrayList;
import com.sydetro.caifu.util.ExitDialogListener;

public class Register_step1Act extends BaseActivity{
	private ButtonFlat nextButton;
	private TextView serviceText;
	String imageUrl = "";
	/**
	 * Local file path of the chosen avatar, set by the crop result or by ImageSelectedReceiver. A
	 * non-empty path with an empty registerData.avatar means an upload is still pending.
	 */
	String avatarPath; 			// 头像路径
	String nickName;
	/**
	 * Set by GetIdCodeClickListener before the send dialog opens; sendSmsCode and the dialog text
	 * read it from here, not from registerData.
	 */
	String phone; 				// 手机号
	String password;
	String idCode;
	/**
	 * Registered in onCreate for the image-selected broadcast action.
	 */
	BroadcastReceiver imageSelectedReceiver = new ImageSelectedReceiver(this);
	View.OnFocusChangeListener focusListener = new FocusChangeListener(this);
	/**
	 * Request fields shared by every step of the chain; onRestoreInstanceState replaces the
	 * instance with the saved copy.
	 */
	RepRegister registerData;
	/**
	 * Time of the last successful code send, set by SendSmsCallback.
	 */
	long sendTime;
	/**
	 * The running resend countdown, if any; SendSmsCallback cancels it before starting a new one.
	 */
	RegisterTask registerTask;
	/**
	 * Only modifyField uses this shared client; the other requests each build a new HttpUtils.
	 */
	private HttpUtils httpClient;
	// UI 控件
	CircleImageView avatarView;
	EditText nameInput, phoneInput, passwordInput, idCodeInput;
	TextView getIdCodeButton;
	LinearLayout progressWheelLayout;
	
	// 发送验证码监听事件
	private View.OnClickListener getIdCodeListener = new GetIdCodeClickListener(this);
	// 初始化标题
	private void initTitle(){
		// setExitConfirm comes from BaseActivity; exitConfirm below is the override that decides
		// whether to close at once or ask first.
		setTitle(new StringBuffer().append(getResources().getString(R.string.register)));
		setExitConfirm();
	}
	// 初始化界面控件及监听事件
	private void initViews(){
		progressWheelLayout = (LinearLayout)findViewById(R.id.rgt_layout_progresswheel);
		// The loading layout takes clicks itself (see ProgressClickListener), so the form under it
		// can't be tapped while a request runs.
		progressWheelLayout.setOnClickListener(new ProgressClickListener(this));
		
		// 头像
		avatarView = (CircleImageView)findViewById(R.id.rgt_iv_heads);
		avatarView.setOnClickListener(avatarClickListener);
		// 昵称
		nameInput = (EditText)findViewById(R.id.rgt_et_name);
		nameInput.setOnFocusChangeListener(focusListener);
		nameInput.addTextChangedListener(nameWatcher);
		// 手机号
		phoneInput = (EditText)findViewById(R.id.rgt_et_phone);
		phoneInput.setOnFocusChangeListener(focusListener);
		phoneInput.addTextChangedListener(phoneWatcher);
		// 密码
		passwordInput = (EditText)findViewById(R.id.rgt_et_pwd);
		passwordInput.setOnFocusChangeListener(focusListener);
		// Masks the password as typed.
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 验证码
		idCodeInput = (EditText)findViewById(R.id.rgt_et_idcode);
		// Numeric keyboard for the 6-digit code.
		idCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		idCodeInput.setOnFocusChangeListener(focusListener);
		// 获取验证码
		getIdCodeButton = (TextView)findViewById(R.id.rgt_tv_getidcode);
		getIdCodeButton.setOnClickListener(getIdCodeListener);
		// 阅读服务协议
		serviceText = (TextView)findViewById(R.id.rgt_tv_service);
		setServiceAgreementText(serviceText);	
		// 下一步
		nextButton = (ButtonFlat)findViewById(R.id.rgt_btn_next);
		// The button is labelled with the finish text, since this screen completes the
		// registration.
		nextButton.setText(getResources().getString(R.string.register_btn_finish));
		nextButton.setTextColor(getResources().getColor(R.color.white));
		nextButton.setOnClickListener(nextClickListener);
	}
	// 检查昵称是否存在
	public void checkNickNameExists(){
		// Needs registerData filled by NextClickListener; sends nickname, phone as user_name, and
		// password. On status 1 NickNameExistsCallback moves on to verifySmsCode.
		RequestParams params = new RequestParams();
		params.addBodyParameter("nick_name", registerData.nickName);
		params.addBodyParameter("user_name", registerData.userName);
		params.addBodyParameter("pwd", registerData.pwd);
		new HttpUtils().send(HttpMethod.POST, "http://i.app.example/reg/nickNameIsExist", params, nickNameExistsCallback);		
	}
	/**
	 * Same request as checkNickNameExists, but its callback goes straight to
	 * uploadAvatarOrRegister and skips SMS verification; ModifyFieldCallback reaches it after a
	 * nickname or phone change.
	 */
	public void checkNickNameExistsRetry(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("nick_name", registerData.nickName);
		params.addBodyParameter("user_name", registerData.userName);
		params.addBodyParameter("pwd", registerData.pwd);
		new HttpUtils().send(HttpMethod.POST, "http://i.app.example/reg/nickNameIsExist", params, nickNameExistsRetryCallback);
	} 
	// 返回键
	@Override
	public void exitConfirm() {
		// Back also lands here through onKeyDown. With all four inputs empty the screen finishes
		// at once; otherwise the user must confirm.
		super.exitConfirm();
		ActivityUtil.hideSoftInput(this);
		if(StringUtils.isEmpty(nameInput.getText()) && StringUtils.isEmpty(phoneInput.getText()) &&
				StringUtils.isEmpty(passwordInput.getText()) && StringUtils.isEmpty(idCodeInput.getText())) {
			finish();
		} else {
			DialogUtil.showConfirmDialog(	this, "温馨提示",
							"您有未完成内容，确定退出？",
							"确定",
							"重新编辑",
							new ExitConfirmListener(this),
							new ExitCancelListener(this), false);			
		}
	}
	// 上传头像
	private void uploadAvatar(File file) {
		// Sends the file as a multipart part named "Filedata"; UploadCallback stores the returned
		// key and then submits the registration.
		RequestParams params = new RequestParams();
        params.addBodyParameter("Filedata", file);
		new HttpUtils().send(HttpMethod.POST, "http://i.app.example/common/upload", params, uploadCallback);
	}
	// 数据校验处理
	final boolean validateField(int field, String value) {
		// Returns true when the value fails, after showing the matching toast, so callers stop on
		// true. Field 1 is the nickname, 2 the phone, 3 the password, 4 the code; any other number
		// returns false. Example: the code "12345a" passes the length test (6) but fails isNumeric
		// and gets the length message.
		switch(field) {
		// 昵称
		case 1: 
			if(StringUtils.isEmpty(value)) {
				ToastUtils.show(this, getResources().getString(R.string.register_text_name_warning));
				return true;
			} else if((value.length() > 8) || (value.length() < 2)) {
				ToastUtils.show(this, getResources().getString(R.string.register_text_name_warning_illegal));
				return true;
			} else if(!ActivityUtil.isLegalNickName(value)) {
				ToastUtils.show(this, getResources().getString(R.string.register_text_name_warning_illegal));
				return true;
			}
			break;
		// 手机号
		case 2:
			if(StringUtils.isEmpty(value)) {
				ToastUtils.show(this, getResources().getString(R.string.register_text_phone));
				return true;
			} else if(value.length() != 11) {
				ToastUtils.show(this, getResources().getString(R.string.register_text_phone_length));
				return true;
			} else if(!ActivityUtil.isPhoneNumber(value)) {
				ToastUtils.show(this, getResources().getString(R.string.register_text_phone_form));
				return true;
			}
			break;
		// 密码
		case 3:
			if(StringUtils.isEmpty(value)) {
				ToastUtils.show(this, getResources().getString(R.string.register_text_password));
				return true;
			} else if( (value.length() > 16) || (value.length() < 6) ) {
				ToastUtils.show(this, getResources().getString(R.string.register_text_password_length));
				return true;
			}
			break;
		// 短信验证码
		case 4:
			if(StringUtils.isEmpty(value)) {
				ToastUtils.show(this, getResources().getString(R.string.register_text_idcode));
				return true;
			} else if( value.length() != 6 ) {
				ToastUtils.show(this, getResources().getString(R.string.register_text_idcode_length));
				return true;
			} else if(!ActivityUtil.isNumeric(value)) {
				ToastUtils.show(this, getResources().getString(R.string.register_text_idcode_length));
				return true;
			}
			break;
		}
		return false;
	}
		
	final void modifyField(int fieldType, String value) {
		// Type 1 posts nick_name to the nickname endpoint and type 2 posts user_name to the phone
		// endpoint. On status 1 ModifyFieldCallback reruns the nickname check through the retry
		// path.
		String url = null;
		RequestParams params = new RequestParams();
		switch(fieldType) {
		case 1: //昵称
			url = "http://i.app.example/reg/modifyNickName";
			params.addBodyParameter("nick_name", value);
			break;
		case 2: //手机号
			url = "http://i.app.example/reg/modifyUserName";
			params.addBodyParameter("user_name", value);
			break;
		}
		httpClient.send(HttpMethod.POST, url, params, modifyFieldCallback);
	}
	// 验证手机验证码
	final void verifySmsCode() {
		// Phone and code come from registerData, so NextClickListener must have run first. On
		// status 1 the chain goes on to uploadAvatarOrRegister.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", registerData.userName);
		params.addBodyParameter("check_code", registerData.code);
		new HttpUtils().send(HttpMethod.POST, "http://i.app.example/reg/verifyRegSmsCode", params, verifySmsCallback);
	}
	// 发送短信验证码 
	final void sendSmsCode() {
		// Uses host.phone, which GetIdCodeClickListener validated and stored. On status 1
		// SendSmsCallback starts the countdown.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", phone);
		new HttpUtils().send(HttpMethod.POST, "http://i.app.example/reg/sendSmsCode", params, sendSmsCallback);
	}
	// 提交用户注册
	final void submitRegister() {
		// The avatar key is sent only when an upload produced one. origin is whatever RepRegister
		// holds by default, since nothing here sets it.
		RequestParams params = new RequestParams();
		params.addBodyParameter("origin", registerData.origin);
		params.addBodyParameter("user_name", registerData.userName);
		params.addBodyParameter("nick_name", registerData.nickName);
		params.addBodyParameter("pwd", registerData.pwd);
		if(!StringUtils.isEmpty(registerData.avatar)){
			params.addBodyParameter("avatar", registerData.avatar);
		}
		new HttpUtils().send(HttpMethod.POST, "http://i.app.example/reg/mobile", params, registerCallback);
	}
	// 发短信验证弹框
	final void showSendCodeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setTitle("温馨提示");
		String message = "确定给" + phone + "发送验证信息？";
    	SpannableStringBuilder style = new SpannableStringBuilder(message);
    	// The prefix "确定给" is 3 characters, so the colour covers indices 3 to phone.length()+3.
    	// For an 11-digit phone that is 3..14: exactly the number.
    	style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.navigationbar_bg)), 3, phone.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setMessage(style);
		// Confirm sends the code; the neutral button returns focus to the phone field.
		builder.setPositiveButton("确定", new ConfirmPositiveListener(this));
		builder.setNeutralButton("重新编辑", new ConfirmNeutralListener(this));
		builder.create().show();
	}
	// 选择头像的监听事件
	private View.OnClickListener avatarClickListener = new AvatarClickListener(this);
	// 下一步
	private View.OnClickListener nextClickListener = new NextClickListener(this);
	// 昵称是否已存在监听
	private RequestCallBack<String> nickNameExistsCallback = new NickNameExistsCallback(this);
	private RequestCallBack<String> nickNameExistsRetryCallback = new NickNameExistsRetryCallback(this);
	// 注册用户返回
	private RequestCallBack<String> registerCallback = new RegisterCallback(this);
	// 修改昵称/手机号
	private RequestCallBack<String> modifyFieldCallback = new ModifyFieldCallback(this);
	// 验证手机验证码回调
	private RequestCallBack<String> verifySmsCallback = new VerifySmsCallback(this);
	private RequestCallBack<String> uploadCallback = new UploadCallback(this);
	private RequestCallBack<String> sendSmsCallback = new SendSmsCallback(this);
	// 服务条款和隐私策略
	private void setServiceAgreementText(TextView view){
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// The prefix is 9 characters and "《服务条款》" is 6, so the first link spans 9..15 and opens
		// ServiceTermActivity with type 0.
		builder.append("点击下一步表示同意");
		builder.append("《服务条款》");
		builder.setSpan(new AgreementSpanListener(this, 0), "点击下一步表示同意".length(),
				"点击下一步表示同意".length() + "《服务条款》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.append(" 和");
		builder.append("《隐私策略》");
		// 跳过 " 和" 两个字符
		builder.setSpan(new AgreementSpanListener(this, 1),
				"点击下一步表示同意".length() + "《服务条款》".length() + 2, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
		view.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击
		view.setText(builder);
	}
	// 昵称输入框监听
	private TextWatcher nameWatcher = new NameWatcher(this);
	// 手机号输入框监听
	private TextWatcher phoneWatcher = new PhoneWatcher(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_step1);
		// From API 33 (TIRAMISU) the export flag is passed; RECEIVER_NOT_EXPORTED stops other apps
		// from delivering this action.
		IntentFilter filterSelected = new IntentFilter("lNc_imageSelectedAction");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(imageSelectedReceiver, filterSelected, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(imageSelectedReceiver, filterSelected);
		}
		initTitle();
		initViews();
		// Created after initViews, but clicks only arrive once onCreate has returned, so the
		// handlers always see both objects.
		httpClient = new HttpUtils();
		registerData = new RepRegister();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// super is skipped for Back, so whether the screen closes is decided only by exitConfirm.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitConfirm();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the saved copy replaces the empty RepRegister made there.
		registerData = (RepRegister)savedInstanceState.getSerializable("_rgt_onsave");//换屏时取出注册信息
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
		// Nickname, phone and code are read from the inputs. The password input is not read here;
		// pwd keeps the value stored at the last Next tap.
		registerData.nickName = nameInput.getText().toString().trim(); // 用户昵称
		registerData.userName = phoneInput.getText().toString().trim(); // 手机号码
		registerData.code = idCodeInput.getText().toString().trim(); // 短信验证码		
		outState.putSerializable("_rgt_onsave", registerData);//换屏时保存注册信息		
	}
	// 处理图片选择
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Only RESULT_OK results are handled, and request codes other than 0 and 2 are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0: 
				// Request 0 passes the image at AttaUtil.imageUri on to AttaUtil.resizeImage;
				// nothing happens when that URI is null.
				if (AttaUtil.imageUri != null) { 
					AttaUtil.resizeImage(this, AttaUtil.imageUri); //开始对图片进行裁剪处理
				}
				break;
			case 2: 
				// Request 2 carries a Bitmap in the "data" extra. It is saved as "user_icon" in
				// the image dir, shown, and the temp file is deleted.
				Bitmap photo = (Bitmap) data.getParcelableExtra("data");
				avatarPath = FileUtil.saveBitmap(photo, FileUtil.getImageDir(), "user_icon");
				avatarView.setImageBitmap(photo);
				FileUtil.deleteFile(FileUtil.getTempFile());
				break;
			}
		}		
	}

	/** Parses a registration reply; null when the session check or the parse fails. */
	final RespString parseReply(String result) {
		// The BOM is stripped before both the session check and the Gson parse. A rejected session
		// or malformed JSON both give null, which StepCallback treats as failure.
		String json = AppUtils.stripBom(result);
		if (!LoginSessionHandler.handleResponse(this, json, false)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, RespString.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/** Hides the loading layout and shows the server's message. */
	final void stopWithMessage(RespString resp) {
		// Always hides the loading layout; the toast appears only when the reply has a non-empty
		// message, so a null reply just stops silently.
		progressWheelLayout.setVisibility(View.GONE);
		if (resp != null && !StringUtils.isEmpty(resp.getMessage())) {
			ToastUtils.show(this, resp.getMessage());
		}
	}

	/** Uploads the chosen avatar first, if any, then registers. */
	final void uploadAvatarOrRegister() {
		// Uploads only when a path exists and no key has been stored yet. After a successful
		// upload, a rerun of the chain goes straight to submitRegister, until a new image clears
		// the key.
		if (!StringUtils.isEmpty(avatarPath) && StringUtils.isEmpty(registerData.avatar)) {
			uploadAvatar(new File(avatarPath));
		} else {
			submitRegister();
		}
	}

	/** The 60 s wait before another SMS code may be asked for. */
	class RegisterTask extends CountDownTimer {
		RegisterTask() {
			// 60000 ms in total with a tick every 1000 ms; a tick with 59000 ms left shows
			// "59s后重新发送".
			super(60000, 1000);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is separate from the enabled state that PhoneWatcher sets, so the
			// countdown blocks taps even while an 11-digit phone keeps the button enabled.
			getIdCodeButton.setClickable(false);
			getIdCodeButton.setText(millisUntilFinished / 1000 + "s后重新发送");
		}
		@Override
		public void onFinish() {
			getIdCodeButton.setClickable(true);
			getIdCodeButton.setText("获取验证码");
		}
	}

	/**
	 * type 0 opens the terms and type 1 the privacy text, as set in setServiceAgreementText; the
	 * link is drawn in the navigation bar colour without underline.
	 */
	static class AgreementSpanListener extends ClickableSpan {
		final Register_step1Act host;
		final int type;
		AgreementSpanListener(Register_step1Act host, int type) {
			this.host = host;
			this.type = type;
		}
		@Override
		public void onClick(View widget) {
			Intent intent = new Intent(host, ServiceTermActivity.class);
			intent.putExtra("type", type);
			host.startActivity(intent);
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(host.getResources().getColor(R.color.navigationbar_bg));
			ds.setUnderlineText(false);
		}
	}

	static class AvatarClickListener implements View.OnClickListener {
		final Register_step1Act host;
		AvatarClickListener(Register_step1Act host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Hides the keyboard first so the AttaUtil popup anchored on the avatar isn't covered.
			ActivityUtil.hideSoftInput(host);
			AttaUtil.showPopClip(host, v);
		}
	}

	/** "确定" on the send-code prompt. */
	static class ConfirmPositiveListener implements DialogInterface.OnClickListener {
		final Register_step1Act host;
		ConfirmPositiveListener(Register_step1Act host) { this.host = host; }
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Shows the loading layout before the request; SendSmsCallback or
			// StepCallback.onFailure hides it again.
			host.progressWheelLayout.setVisibility(View.VISIBLE);
			host.sendSmsCode();
		}
	}

	/** "重新编辑" on the send-code prompt: back to the phone field. */
	static class ConfirmNeutralListener implements DialogInterface.OnClickListener {
		final Register_step1Act host;
		ConfirmNeutralListener(Register_step1Act host) { this.host = host; }
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			host.phoneInput.requestFocus();
		}
	}

	static class ExitConfirmListener extends ExitDialogListener {
		ExitConfirmListener(Register_step1Act host) { super(host, true); }
	}

	static class ExitCancelListener extends ExitDialogListener {
		ExitCancelListener(Register_step1Act host) { super(host, false); }
	}

	/** A field that loses focus is checked at once. */
	static class FocusChangeListener implements View.OnFocusChangeListener {
		final Register_step1Act host;
		FocusChangeListener(Register_step1Act host) { this.host = host; }
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Runs only on focus loss, and empty values are skipped, so moving through untouched
			// fields raises no toast.
			if (hasFocus) {
				return;
			}
			String value = ((EditText) v).getText().toString().trim();
			if (StringUtils.isEmpty(value)) {
				return;
			}
			// The view is matched by identity to choose the field code passed to validateField.
			if (v == host.nameInput) {
				host.validateField(1, value);
			} else if (v == host.phoneInput) {
				host.validateField(2, value);
			} else if (v == host.passwordInput) {
				host.validateField(3, value);
			} else if (v == host.idCodeInput) {
				host.validateField(4, value);
			}
		}
	}

	static class GetIdCodeClickListener implements View.OnClickListener {
		final Register_step1Act host;
		GetIdCodeClickListener(Register_step1Act host) { this.host = host; }
		@Override
		public void onClick(View v) {
			String value = host.phoneInput.getText().toString().trim();
			// An invalid phone has already produced its toast, and host.phone is left unchanged.
			if (host.validateField(2, value)) {
				return;
			}
			host.phone = value;
			host.showSendCodeDialog();
		}
	}

	/** The cropped avatar chosen in the gallery. */
	static class ImageSelectedReceiver extends BroadcastReceiver {
		final Register_step1Act host;
		ImageSelectedReceiver(Register_step1Act host) { this.host = host; }
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the first path in the "list" extra is used; a missing or empty list is ignored.
			ArrayList<String> list = intent.getStringArrayListExtra("list");
			if (list == null || list.isEmpty()) {
				return;
			}
			try {
				host.avatarPath = list.get(0);
				// Clears the stored upload key so that the next chain uploads the new picture.
				host.registerData.avatar = null;
				// Bimp.revitionThumbSize can throw IOException; a toast is shown then, but
				// avatarPath has already been replaced.
				host.avatarView.setImageBitmap(Bimp.revitionThumbSize(host.avatarPath));
			} catch (IOException e) {
				ToastUtils.show(host, "获取图片失败");
			}
		}
	}

	/** A step of the registration chain: on success the next step, else the loading layout goes and the message shows. */
	abstract static class StepCallback extends RequestCallBack<String> {
		final Register_step1Act host;
		StepCallback(Register_step1Act host) { this.host = host; }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.progressWheelLayout.setVisibility(View.GONE);
			ToastUtils.show(host, host.getResources().getString(R.string.string_info_timeout));
		}
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			RespString resp = host.parseReply(info.result);
			// Only status 1 advances. Any other status, or a null from parseReply, ends in
			// stopWithMessage.
			if (resp != null && resp.getStatus() == 1) {
				next(resp);
			} else {
				host.stopWithMessage(resp);
			}
		}
		/**
		 * Steps that end the chain (RegisterCallback, SendSmsCallback) hide the loading layout
		 * themselves; the others leave it visible for the next request.
		 */
		abstract void next(RespString resp);
	}

	static class ModifyFieldCallback extends StepCallback {
		ModifyFieldCallback(Register_step1Act host) { super(host); }
		@Override
		void next(RespString resp) {
			host.checkNickNameExistsRetry();
		}
	}

	/** The nickname: at most 8 characters. */
	static class NameWatcher implements TextWatcher {
		final Register_step1Act host;
		NameWatcher(Register_step1Act host) { this.host = host; }
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Cuts anything past 8 characters: pasting 10 removes the last 2. The delete re-enters
			// this method with length 8, which changes nothing.
			if (s.length() > 8) {
				s.delete(8, s.length());
				ToastUtils.show(host, host.getResources().getString(R.string.register_text_name_warning_illegal));
			}
		}
	}

	/** The phone: at most 11 digits; the code can be asked for once it is complete. */
	static class PhoneWatcher implements TextWatcher {
		final Register_step1Act host;
		PhoneWatcher(Register_step1Act host) { this.host = host; }
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Keeps at most 11 characters; the button is enabled only at exactly 11, so a 10-digit
			// entry leaves it disabled.
			if (s.length() > 11) {
				s.delete(11, s.length());
			}
			host.getIdCodeButton.setEnabled(s.length() == 11);
		}
	}

	/** Checks all four fields, then starts the chain: nickname, SMS code, avatar, registration. */
	static class NextClickListener implements View.OnClickListener {
		final Register_step1Act host;
		NextClickListener(Register_step1Act host) { this.host = host; }
		@Override
		public void onClick(View v) {
			ActivityUtil.hideSoftInput(host);
			String name = host.nameInput.getText().toString().trim();
			String phone = host.phoneInput.getText().toString().trim();
			String pwd = host.passwordInput.getText().toString().trim();
			String code = host.idCodeInput.getText().toString().trim();
			// || short-circuits, so only the first failing field shows a toast and the rest are
			// not checked.
			if (host.validateField(1, name) || host.validateField(2, phone)
					|| host.validateField(3, pwd) || host.validateField(4, code)) {
				return;
			}
			// The trimmed values go both to the activity fields and to registerData, which the
			// chain's requests read.
			host.nickName = name;
			host.phone = phone;
			host.password = pwd;
			host.idCode = code;
			host.registerData.nickName = name;
			host.registerData.userName = phone;
			host.registerData.pwd = pwd;
			host.registerData.code = code;
			host.progressWheelLayout.setVisibility(View.VISIBLE);
			// The loading layout is shown before the first request; it stays until a step fails or
			// the chain ends.
			host.checkNickNameExists();
		}
	}

	static class NickNameExistsCallback extends StepCallback {
		NickNameExistsCallback(Register_step1Act host) { super(host); }
		@Override
		void next(RespString resp) {
			// The nickname passed; next the SMS code is verified.
			host.verifySmsCode();
		}
	}

	static class NickNameExistsRetryCallback extends StepCallback {
		NickNameExistsRetryCallback(Register_step1Act host) { super(host); }
		@Override
		void next(RespString resp) {
			host.uploadAvatarOrRegister();
		}
	}

	/** Swallows taps while the loading layout covers the form. */
	static class ProgressClickListener implements View.OnClickListener {
		final Register_step1Act host;
		ProgressClickListener(Register_step1Act host) { this.host = host; }
		/**
		 * Empty on purpose: it only consumes taps that would otherwise reach the form underneath.
		 */
		@Override
		public void onClick(View v) {
		}
	}

	/** Reply of reg/mobile: the new account's token; the user is signed in. */
	static class RegisterCallback extends StepCallback {
		RegisterCallback(Register_step1Act host) { super(host); }
		@Override
		void next(RespString resp) {
			host.progressWheelLayout.setVisibility(View.GONE);
			// The reply's data is stored as the token along with the current time, and the phone
			// is kept as the last login name.
			PreferencesUtils.putString(host, "preferences/token", resp.getData());
			PreferencesUtils.putLong(host, "preferences/time", System.currentTimeMillis());
			PreferencesUtils.putString(host, "login_input_last_name", host.registerData.userName);
			ToastUtils.show(host, host.getResources().getString(R.string.string_info_registersuccess));
			// Broadcasts the login action with userlogin=1, then opens the home page and closes
			// this screen.
			Intent intent = new Intent("com.sydetro.caifu.action.userlogin");
			intent.putExtra("userlogin", 1);
			host.sendBroadcast(intent);
			host.startActivity(new Intent(host, HomepageActivity.class));
			host.finish();
		}
	}

	static class SendSmsCallback extends StepCallback {
		SendSmsCallback(Register_step1Act host) { super(host); }
		@Override
		void next(RespString resp) {
			host.progressWheelLayout.setVisibility(View.GONE);
			ToastUtils.show(host, "验证码已发送");
			host.sendTime = System.currentTimeMillis();
			// The old timer is cancelled first so two countdowns never write to the same button;
			// host.new is needed because RegisterTask is an inner class.
			if (host.registerTask != null) {
				host.registerTask.cancel();
			}
			host.registerTask = host.new RegisterTask();
			host.registerTask.start();
		}
	}

	/** Reply of common/upload: the avatar's key, sent with the registration. */
	static class UploadCallback extends StepCallback {
		UploadCallback(Register_step1Act host) { super(host); }
		@Override
		public void onFailure(HttpException error, String msg) {
			host.progressWheelLayout.setVisibility(View.GONE);
			ToastUtils.show(host, "头像上传失败，请检查网络后重试!");
		}
		@Override
		void next(RespString resp) {
			// Storing the key lets submitRegister send it and keeps uploadAvatarOrRegister from
			// uploading again on a rerun.
			host.registerData.avatar = resp.getData();
			host.imageUrl = resp.getData();
			host.submitRegister();
		}
	}

	static class VerifySmsCallback extends StepCallback {
		VerifySmsCallback(Register_step1Act host) { super(host); }
		@Override
		void next(RespString resp) {
			// The SMS code is valid, so the flow goes on to the avatar upload or straight to
			// registration.
			host.uploadAvatarOrRegister();
		}
	}
}
