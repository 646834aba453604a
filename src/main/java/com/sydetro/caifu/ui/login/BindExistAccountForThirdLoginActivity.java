/*
 * Lets a user who signed in through a third-party account attach it to an existing phone-number
 * account. readIntentExtras takes the bind type and the RepRegister with the third-party open id
 * and access token from the launching intent. onClick checks the phone number against the chosen
 * country's rules and checks the password, then submitBind posts everything as a signed request.
 * On status 1 the returned token and login details go into preferences, a login broadcast is sent,
 * and topic messages tell the login and phone-binding screens to finish.
 */
package com.sydetro.caifu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.country.MyCountry;
import com.sydetro.caifu.bean.register.RepRegister;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.register.SelectCountryCodeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 绑定已存在手机号第三方登陆帐号
 * 
 */
public class BindExistAccountForThirdLoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Reference to this activity, used as the context inside the asynchronous request callback.
	 */
	private Activity activity;
	private String phoneNumber; // 注册手机号
	private String password; // 注册密码
	private String countryName;
	/**
	 * Defaults to "+86", which selects the exact 11-character phone rule; it is replaced only when
	 * the country picker returns a non-empty code.
	 */
	private String countryCode = "+86";
	private HttpUtils httpUtils;
	/**
	 * Bind type and third-party credentials come from the launching intent and are forwarded
	 * unchanged in the bind request; bindRegister must be set before submitBind reads its OpenID
	 * and Accesstoken.
	 */
	private int bindType;
	private RepRegister bindRegister;

	private LinearLayout countryLayout;
	private TextView countryCodeView, countryNameView;
	private EditText phoneInput, pwdInput;
	private Button bindButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = BindExistAccountForThirdLoginActivity.this;
		setContentField(R.layout.activity_bind_exist_account_for_third_login_layout);
	}

	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);
		// Extras are read before the views are set up; getExtras returns null when the intent
		// carries no extras, and the getInt call would then throw.
		readIntentExtras();
		setTitle("绑定已有账号");
		initViews();
	}

	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		// 接收绑定参数
		bindType = bundle.getInt("bindtype");
		bindRegister = (RepRegister) bundle.getSerializable("bindRegister");

	}

	private void initViews() {
		httpUtils = new HttpUtils();
		countryLayout = (LinearLayout) findViewById(R.id.ll_select_country);
		countryNameView = (TextView) findViewById(R.id.tv_country_name);
		countryCodeView = (TextView) findViewById(R.id.tv_country_code);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		pwdInput = (EditText) findViewById(R.id.et_pwd);
		bindButton = (Button) findViewById(R.id.btn_bind);

		// The phone cap of 20 characters matches the upper bound used for non-+86 numbers in
		// onClick; the password is capped at 16.
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		pwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

		countryLayout.setOnClickListener(this);
		bindButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 4104 is the request code passed when the country picker is started from onClick, so
			// only that picker's result is handled here.
			if (requestCode == 4104) {
				MyCountry myCountry = (MyCountry) data.getSerializableExtra("selected_country");
				// A missing country or an empty code leaves the previous selection and its
				// validation rule in place.
				if (myCountry != null && !StringUtils.isEmpty(myCountry.code)) {
					this.countryCode = myCountry.code;
					this.countryName = myCountry.name;
					countryCodeView.setText(countryCode);
					countryNameView.setText(countryName);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_country:
			AppUtils.startActivityForResultWithExtras(activity, SelectCountryCodeActivity.class, null, 4104);
			break;

		case R.id.btn_bind:
			// Both fields are trimmed, so input made only of spaces counts as empty below.
			phoneNumber = phoneInput.getText().toString().trim();
			password = pwdInput.getText().toString().trim();
			if (StringUtils.isEmpty(phoneNumber)) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone));
				return;
			}
			// Rejects numbers that start with '0' and that AppUtils.isAllSameChar accepts; the
			// first character can be read safely because the empty case has already returned.
			if (phoneNumber.charAt(0) == '0' && AppUtils.isAllSameChar(phoneNumber)) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.input_right_phone_number));
				return;
			}
			// For "+86" the number must be exactly 11 characters, so "1380013800" (10) is
			// rejected; any other country code accepts 6 to 20 characters.
			if ("+86".equals(countryCode)) {
				if (phoneNumber.length() != 11) {
					ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_86_tip));
					return;
				}
			} else {
				if (phoneNumber.length() < 6 || phoneNumber.length() > 20) {
					ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_tip));
					return;
				}

			}
			// Only emptiness is checked for the password here, with no length rule.
			if (StringUtils.isEmpty(password)) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.login_hint_password_warning));
				return;
			}

			submitBind();
			break;

		default:
			break;
		}
	}

	private void submitBind() {
		DialogUtils.showLoadingDialog(activity, "正在绑定登录...");
		// The password's bytes in the platform default charset are Base64-encoded with flag 0
		// (Base64.DEFAULT) before sending; the raw value stays in the password field.
		String input_pwd = Base64.encodeToString(password.getBytes(), 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", phoneNumber);
		params.addBodyParameter("country_code", countryCode);
		params.addBodyParameter("pwd", input_pwd);
		params.addBodyParameter("open_id", bindRegister.OpenID);
		params.addBodyParameter("access_token", bindRegister.Accesstoken);
		params.addBodyParameter("type", String.valueOf(bindType));
		// Signing runs once all six body parameters are in place.
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/open/bindUserForOpen", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The byte-order mark is stripped and written back into the result before
						// the session check and the JSON parse read it.
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						String s = responseInfo.result;
						// When LoginSessionHandler rejects the response, only the loading dialog
						// is closed here before returning.
						if (!LoginSessionHandler.handleResponseWithToast(activity, s, true)) {
							DialogUtils.dismissLoadingDialog();
							return;
						}

						Gson gson = new Gson();
						RespString respString = null;
						try {
							// Malformed JSON and a null parse result both end with the same
							// info-exception toast after the dialog is closed.
							respString = gson.fromJson(responseInfo.result, RespString.class);
						} catch (JsonSyntaxException e) {
							DialogUtils.dismissLoadingDialog();
							DialogUtils.showToast(activity,
									activity.getResources().getString(R.string.string_info_exception));
							return;
						}
						if (respString == null) {
							DialogUtils.dismissLoadingDialog();
							DialogUtils.showToast(activity,
									activity.getResources().getString(R.string.string_info_exception));
							return;
						}
						// Status 1 means the bind succeeded and the data field carries the session
						// token.
						if (respString.getStatus() == 1) {
							if (activity == null) {
								return;
							}
							// A cached avatar file whose path is stored under "user_icon" is
							// deleted if it exists on disk.
							String tempAvatar = PreferencesUtils.getString(CaifuApp.getInstance(), "user_icon", "");
							if (FileUtil.isExistingFile(tempAvatar)) {
								FileUtil.deleteFile2(tempAvatar);
							}
							// The token and the current time are saved as the new session.
							PreferencesUtils.putString(activity, "preferences/token", respString.getData());
							PreferencesUtils.putLong(activity, "preferences/time",
									System.currentTimeMillis()); // 保存上次登陆的时间
							PreferencesUtils.putBoolean(activity, "conifg_ispush", true);

							// 发通知，登录后关闭和登录相关的页面
							TopicMessage topicMessage = new TopicMessage();
							// Listeners on the topic bus are told to finish, and the userlogin
							// broadcast with extra 1 reports the login.
							topicMessage.setType(TopicType.FINISH_THIS_ACITVITY);
							TopicBus.getInstance().postToMainThread(topicMessage);
							Intent sendIntent = new Intent("com.sydetro.caifu.action.userlogin");
							sendIntent.putExtra("userlogin", 1);
							activity.sendBroadcast(sendIntent);

							DialogUtils.dismissLoadingDialog();
							// Records a mobile login with its country code, number and plain
							// password for the login screen, and blanks any stored
							// "login_by_did_or_mail" value so that mobile is the only remembered
							// method.
							PreferencesUtils.putString(activity, "login_by_mobile",
									"login_by_mobile"); // 是用手机登陆
							PreferencesUtils
									.putString(activity, "login_mobile_country_code", countryCode); // 国家代码
							PreferencesUtils.putString(activity, "login_input_last_name", phoneNumber);
							PreferencesUtils.putString(activity, "login_input_last_pwd", password);
							if (!StringUtils.isEmpty(PreferencesUtils.getString(activity,
									"login_by_did_or_mail"))) {
								// 清除邮箱帐号
								PreferencesUtils.putString(activity, "login_by_did_or_mail", "");
							}
							// After this screen closes, two more topics are posted;
							// BindPhoneForThirdLoginActivity finishes itself when it receives
							// NOTIFY_FINISH_THIRD_LOGIN_BING_PHONE.
							finish();
							// 通知登陆页面finish
							TopicMessage noticeTopicMessage = new TopicMessage();
							noticeTopicMessage.setType(TopicType.NOTICE_FINISH_LOGIN_INPUT_ACTIVITY);
							TopicBus.getInstance().postToMainThread(noticeTopicMessage);

							// 通知绑定手机号页面finish
							TopicMessage bindTopicMessage = new TopicMessage();
							bindTopicMessage.setType(TopicType.NOTIFY_FINISH_THIRD_LOGIN_BING_PHONE);
							TopicBus.getInstance().postToMainThread(bindTopicMessage);

						} else {
							DialogUtils.dismissLoadingDialog();
							// Any other status closes the dialog and shows the server's message.
							ToastUtils.show(activity, respString.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// Transport failures close the dialog and show the timeout text.
						DialogUtils.dismissLoadingDialog();
						DialogUtils.showToast(activity,
								activity.getResources().getString(R.string.string_info_timeout));
					}
				});
	}

	@Override
	public void finish() {
		super.finish();
		AppUtils.hideKeyboardIfActive(activity);
	}
}
