/*
 * Drives the phone step of a third-party login: the user either registers a new phone account with
 * a password and SMS code, or switches to BindExistAccountForThirdLoginActivity. Get-code runs
 * validation, then modifyUserName with isThirdBind=1; on status 1 a confirmation dialog leads to
 * sendSmsCode, and a successful send starts a 60-second countdown on the button. Next validates
 * phone, password and code, then verifySmsCode; on status 1 BindRegisterActivity opens with the
 * entered values and the bind extras. The activity listens on TopicBus from onCreate to onDestroy
 * and finishes on NOTIFY_FINISH_THIRD_LOGIN_BING_PHONE.
 */
package com.sydetro.caifu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.country.MyCountry;
import com.sydetro.caifu.bean.register.RepRegister;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.netstate.NetworkUtils;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.ui.register.BindRegisterActivity;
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
 * 绑定手机号或者重新注册第三方登录账号（把手机当做一个账号绑定）
 * 
 */
public class BindPhoneForThirdLoginActivity extends BaseActivity implements View.OnClickListener, TopicListener {
	private Activity activity;
	/**
	 * Both defaults select the China rules; either one alone is enough, because the checks in
	 * onClick join them with OR.
	 */
	private String countryCode = "+86";
	private String countryName = "中国";
	private String phoneNumber;
	private String smsCode;
	private String password;

	private TextView countryCodeView, countryNameView;
	private EditText phoneInput, pwdInput, codeInput;
	private Button nextButton, bindAccountButton, getCodeButton;
	private HttpUtils httpUtils;
	private int bindType;
	private RepRegister bindRegister;
	/**
	 * Created only after a code has been sent; onDestroy cancels it so that no ticks reach the
	 * button after the activity is gone.
	 */
	private CountDownCodeTimer codeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = BindPhoneForThirdLoginActivity.this;
		// Registration is paired with removeListener in onDestroy so that the bus stops calling
		// this activity once it is destroyed.
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.activity_bind_phone_for_third_login_layout);
	}

	@Override
	protected void onDestroy() {
		TopicBus.getInstance().removeListener(this);
		if (codeTimer != null) {
			codeTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);
		// The title bar's left action hides the keyboard before finishing.
		setTitleAndLeftAction("第三方登录绑定手机号", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.hideKeyboardAndFinish(activity);
			}
		});

		readIntentExtras();
		initViews();
	}

	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		// 接收绑定参数
		bindType = bundle.getInt("bindtype");
		bindRegister = (RepRegister) bundle.getSerializable("bindRegister");

	}

	@Override
	public void onTopicTrigger(TopicMessage msg) {
		// The finish topic is posted by the bind-existing screen after a successful bind;
		// SEND_PAHT_NAME only clears the code field.
		if (msg.getType() == TopicType.NOTIFY_FINISH_THIRD_LOGIN_BING_PHONE) {
			finish();
		} else if (msg.getType() == TopicType.SEND_PAHT_NAME) {
			codeInput.setText("");
		}
	}

	private void initViews() {
		httpUtils = new HttpUtils();
		LinearLayout countryLayout = (LinearLayout) findViewById(R.id.ll_select_country);
		countryCodeView = (TextView) findViewById(R.id.tv_country_code);
		countryNameView = (TextView) findViewById(R.id.tv_country_name);
		phoneInput = (EditText) findViewById(R.id.et_phone);
		pwdInput = (EditText) findViewById(R.id.et_pwd);
		codeInput = (EditText) findViewById(R.id.et_code);
		nextButton = (Button) findViewById(R.id.btn_next);
		bindAccountButton = (Button) findViewById(R.id.btn_bind_account);
		getCodeButton = (Button) findViewById(R.id.btn_get_code);

		countryLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		bindAccountButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		pwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		// The six-character cap on the code matches the exact length that validateField case 3
		// requires.
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 4103 is the request code passed when the country picker is started from onClick.
			if (requestCode == 4103) {
				MyCountry myCountry = (MyCountry) data.getSerializableExtra("selected_country");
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
		// All three fields are read on every click, so the request callbacks later use the values
		// from the most recent click.
		phoneNumber = phoneInput.getText().toString().trim();
		smsCode = codeInput.getText().toString().trim();
		password = pwdInput.getText().toString().trim();
		switch (v.getId()) {
		case R.id.ll_select_country:
			AppUtils.startActivityForResultWithExtras(activity, SelectCountryCodeActivity.class, null, 4103);
			break;
		case R.id.btn_get_code:
			if (!NetworkUtils.isNetworkAvailable(BindPhoneForThirdLoginActivity.this)) {
				ToastUtils.show(BindPhoneForThirdLoginActivity.this, "当前无网络连接");
				return;
			}
			// Clicks that AppUtils.isOperationTooFrequent flags are dropped without sending
			// anything.
			if (AppUtils.isOperationTooFrequent(activity, 2000, true)) {
				return;
			}

			// Same rule as on the bind-existing screen, with an emptiness guard added so that
			// charAt(0) cannot throw.
			if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.charAt(0) == '0'
					&& AppUtils.isAllSameChar(phoneNumber)) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.input_right_phone_number));
				return;
			}

			// validateField returns true on failure after showing its own toast, so each true
			// result simply aborts the click.
			if ("中国".equals(countryName) || "+86".equals(countryCode)) {
				if (validateField(1, phoneNumber)) {
					return;
				}
			} else {
				if (validateField(4, phoneNumber)) {
					return;
				}
			}

			if (!TextUtils.isEmpty(phoneNumber)) {
				modifyUserName(phoneNumber);
			}
			break;
		case R.id.btn_next:
			if ("中国".equals(countryName) || "+86".equals(countryCode)) {
				if (validateField(1, phoneNumber)) {
					return;
				}
			} else {
				if (validateField(4, phoneNumber)) {
					return;
				}
			}
			// Checks run in the order phone, password, code, and only the first failure is
			// reported.
			if (validateField(2, password)) {
				return;
			}
			if (validateField(3, smsCode)) {
				return;
			}

			// verifyCodeCallback closes this dialog on every response path.
			DialogUtils.showLoadingDialog(activity, "正在验证...");
			verifySmsCode();
			break;
		case R.id.btn_bind_account:
			Intent intent = new Intent();
			intent.setClass(activity, BindExistAccountForThirdLoginActivity.class);
			// Hands the same bind extras to the bind-existing screen; this screen stays open until
			// that screen's success topic arrives.
			intent.putExtra("bindRegister", bindRegister);
			intent.putExtra("bindtype", bindType);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改用户名请求回调
	 */
	private RequestCallBack<String> modifyNameCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException exception, String msg) {
			ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
		}

		// Status 1 opens the confirmation dialog that leads to sending the SMS; other statuses
		// toast the server message only when it is non-empty, and malformed JSON is just logged.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String s = responseInfo.result;
			if (!LoginSessionHandler.handleResponseWithToast(activity, s, true)) {
				return;
			}
			Gson gson = new Gson();
			RespString respString = null;
			try {
				respString = gson.fromJson(s, RespString.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				return;
			}
			if (respString != null && respString.getStatus() == 1) {
				showSendCodeDialog();
			} else if (respString != null && !TextUtils.isEmpty(respString.getMessage())) {
				ToastUtils.show(activity, respString.getMessage());
			}
		}
	};

	/**
	 * Posts the phone number with its country code, falling back to "+86" when the code is empty,
	 * and marks the request with isThirdBind "1".
	 */
	private void modifyUserName(String user_name) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", user_name);
		if (TextUtils.isEmpty(countryCode)) {
			params.addBodyParameter("reg_country_code", "+86");
		} else {
			params.addBodyParameter("reg_country_code", countryCode);
		}
		params.addBodyParameter("isThirdBind", "1");
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/reg/modifyUserName", params,
				modifyNameCallback);
	}

	/**
	 * Returns true when the text fails the rule for the given type, after showing a toast: 1 is a
	 * China phone (exactly 11 characters and AppUtils.isMobileNumber), 2 is a password of 6 to 16
	 * characters, 3 is a 6-digit code, and 4 is a foreign phone of 6 to 20 characters. An unknown
	 * type passes; for example, password "abc12" has length 5, so type 2 returns true.
	 */
	private boolean validateField(int type, String text) {
		switch (type) {
		case 1: // 手机号
			if (StringUtils.isEmpty(text)) {
				ToastUtils.show(activity, getResources().getString(R.string.register_text_phone));
				return true;
			} else if (text.length() != 11) {
				ToastUtils.show(activity, getResources().getString(R.string.register_text_phone_length));
				return true;
			} else if (!AppUtils.isMobileNumber(text)) {
				ToastUtils.show(activity, getResources().getString(R.string.register_text_phone_form));
				return true;
			}
			break;
		case 2: // 密码
			if (StringUtils.isEmpty(text)) {
				ToastUtils.show(activity, "请输入密码");
				return true;
			} else if (text.length() > 16 || text.length() < 6) {
				ToastUtils.show(activity, getResources().getString(R.string.register_text_password_length));
				return true;
			}
			break;
		case 3: // 验证码
			if (StringUtils.isEmpty(text)) {
				ToastUtils.show(activity, getResources().getString(R.string.register_text_idcode));
				return true;
			} else if (text.length() != 6) {
				ToastUtils.show(activity, getResources().getString(R.string.register_text_idcode_length));
				return true;
			} else if (!AppUtils.isDigitsOnly(text)) {
				ToastUtils.show(activity, getResources().getString(R.string.register_text_idcode_length));
				return true;
			}
			break;
		case 4: // 非中国手机号，只限制长度
			if (StringUtils.isEmpty(text)) {
				ToastUtils.show(activity, getResources().getString(R.string.register_text_phone));
				return true;
			} else if (text.length() < 6 || text.length() > 20) {
				ToastUtils.show(activity, getResources().getString(R.string.input_phone_number_tip));
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 验证验证码
	 */
	private RequestCallBack<String> verifyCodeCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException exception, String msg) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String s = responseInfo.result;
			// The dialog is closed before parsing, so the silent returns on null or malformed JSON
			// also leave no spinner behind.
			DialogUtils.dismissLoadingDialog();
			RespString respString = null;
			try {
				respString = new Gson().fromJson(s, RespString.class);
				if (respString == null) {
					return;
				}
			} catch (JsonSyntaxException e) {
				return;
			}
			if (respString.getStatus() == 1) {
				DialogUtils.dismissLoadingDialog();
				Intent intent = new Intent();
				// Blanking the avatar changes the shared bindRegister, so a later bind-existing
				// click also forwards an empty avatar.
				bindRegister.avatar = "";
				intent.putExtra("bindRegister", bindRegister);
				intent.putExtra("bindtype", bindType);
				intent.putExtra("phone_number", phoneNumber);
				intent.putExtra("phone_code", countryCode);
				intent.putExtra("pwd", password);
				intent.setClass(activity, BindRegisterActivity.class);
				startActivity(intent);
			} else {
				// Prefixing the message with an empty string turns a null message into the text
				// "null" instead of passing null to the toast.
				ToastUtils.show(activity, "" + respString.getMessage());
			}
		}
	};

	/**
	 * 发送短信验证码
	 */
	private RequestCallBack<String> sendCodeCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException exception, String msg) {
			ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String s = responseInfo.result;
			if (!LoginSessionHandler.handleResponseWithToast(activity, s, true)) {
				return;
			}
			Gson gson = new Gson();
			RespString respString = null;
			try {
				respString = gson.fromJson(s, RespString.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			// Only status 1 starts a countdown, lasting 60 seconds with 1-second ticks; other
			// statuses show nothing.
			if (respString.getStatus() == 1) {
				codeTimer = new CountDownCodeTimer(60000, 1000);
				codeTimer.start();
				ToastUtils.show(activity, "验证码已发送至" + phoneNumber);
			}
		}
	};

	/**
	 * Shows the country code and number the code will go to; confirming calls sendSmsCode, and
	 * cancelling does nothing.
	 */
	protected void showSendCodeDialog() {
		String content = "我们将发送验证码短信到这个号码:\n" + countryCode + " " + phoneNumber;
		DialogUtils.showAttentionDialog(activity, content, "确定", "取消");

		DialogUtils.setCallback(new DialogUtils.DialogCallback() {

			@Override
			public void onConfirmClick() {
				sendSmsCode();
			}

			@Override
			public void onCancleClick() {

			}
		});
	}

	/**
	 * Locks the get-code button while the countdown runs and re-enables it with retry text when it
	 * ends.
	 */
	class CountDownCodeTimer extends CountDownTimer {

		public CountDownCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setClickable(true);
			getCodeButton.setBackgroundResource(R.drawable.login_btn_blue_trans_press);
			getCodeButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setClickable(false);
			getCodeButton.setBackgroundResource(R.drawable.shape_gray_small_corner);
			// Integer division truncates the remaining time, so 42500 ms shows as "42秒后重新获取".
			getCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");

		}
	}

	/**
	 * Sends the phone number, country code (defaulting to "+86"), code and password; the code is
	 * always non-empty at the Next call site because validateField case 3 has already passed.
	 */
	private void verifySmsCode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", phoneNumber);
		if (!TextUtils.isEmpty(countryCode)) {
			params.addBodyParameter("reg_country_code", countryCode);
		} else {
			params.addBodyParameter("reg_country_code", "+86");
		}
		if (!TextUtils.isEmpty(smsCode)) {
			params.addBodyParameter("check_code", smsCode);
			params.addBodyParameter("pwd", password);
			RequestSigner.signParams(params);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/reg/verifyRegSmsCode", params,
					verifyCodeCallback);
		}
	}

	/**
	 * Uses the phone number and country code from the click that opened the confirmation dialog.
	 */
	private void sendSmsCode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", phoneNumber);
		if (TextUtils.isEmpty(countryCode)) {
			params.addBodyParameter("reg_country_code", "+86");
		} else {
			params.addBodyParameter("reg_country_code", countryCode);
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/reg/sendSmsCode", params, sendCodeCallback);
	}

}
