/*
 * Lets a user log in with a phone number and a one-time SMS code. The country row opens a picker,
 * and its result (request code 4098) changes the dial code that both requests send and that picks
 * which length rule the number must meet. The code button checks the number and posts it to the
 * send-code endpoint; a status of 1 in the reply starts a 60-second ResendCodeTimer that keeps the
 * button unclickable until it finishes. The login button reads the phone and code, checks them,
 * and posts them. A status-1 reply stores the returned data as the token, opens the home screen,
 * broadcasts the login action, finishes and posts a bus notice. onDestroy cancels the latest timer
 * so its callbacks stop with the screen.
 */
package com.sydetro.caifu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.country.MyCountry;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.netstate.NetworkUtils;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.HomepageActivity;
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
* ClassName: LoginBySmsVerification
 * @Description: 短信验证码登录
 *
 */
public class LoginBySmsVerification extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this in onCreate; the anonymous callbacks use it as the Context for toasts, dialogs
	 * and the broadcast.
	 */
	private Activity activity;
	private Button getCodeButton, loginButton;
	private EditText enter_phone, enter_code;
	/**
	 * Trimmed input text; requestSmsCode and the login click both refresh phone, and the send-code
	 * success toast shows whatever phone holds when the reply arrives.
	 */
	private String phone , code;
	private HttpUtils httpUtils;
	/**
	 * Set to 60000 ms on each status-1 send reply and handed to the timer; it is not decremented
	 * while the timer runs.
	 */
	private long countdownMillis;//还剩余多少毫秒时间重发验证码
	/**
	 * A new timer is created for each successful send, and onDestroy cancels only the latest one.
	 */
	private ResendCodeTimer countdownTimer;//重发验证码计时器

	private LinearLayout ll_select_country;
	private TextView tv_country_code, tv_country_name;
	/**
	 * Chooses the validation branch: "+86" needs exactly 11 characters, and any other code needs 6
	 * to 20; only a picker result with a non-empty code replaces it.
	 */
	private String mobile_country_code = "+86";
	private String mobile_country_name = "中国";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Views are not looked up here; initViews runs from onViewAction.
		setContentField(R.layout.activity_login_by_check_code_layout);
	}

	@Override
	protected void onDestroy() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		setTitle("短信验证码登录");
		initViews(view);
	}

	private void initViews(View view) {
		// One HttpUtils instance serves both the send-code and the login request.
		httpUtils = new HttpUtils();
		ll_select_country = (LinearLayout)view.findViewById(R.id.ll_select_country);
		tv_country_code = (TextView)view.findViewById(R.id.tv_country_code);
		tv_country_name = (TextView)view.findViewById(R.id.tv_country_name);
		enter_phone = (EditText) view.findViewById(R.id.et_phone);
		// Matches the upper bound of the non-"+86" rule, so a number longer than the checks allow
		// cannot be typed.
		enter_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		enter_code = (EditText) view.findViewById(R.id.enter_code);
		// Matches the exact six-character check in validateAndLogin.
		enter_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		getCodeButton = (Button) view.findViewById(R.id.btn_code);
		loginButton = (Button) view.findViewById(R.id.btn_login);

		ll_select_country.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	/**
	 * Handles the send-code reply: it strips a BOM, parses a RespString and acts on its status.
	 */
	private RequestCallBack<String> sendCodeCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failure only shows a toast; unlike loginCallback, it does not dismiss the loading
			// dialog.
			ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The BOM is removed before the empty check and the Gson parse, so the JSON text
			// starts at its first real character.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String respone = responseInfo.result;
			// An empty body returns here, leaving the button state and the loading dialog
			// untouched.
			if (StringUtils.isEmpty(respone)) {
				return;
			}
			Gson gson = new Gson();
			RespString rStatus = null;
			// A parse error shows a toast and leaves rStatus null, so the switch is skipped but
			// the dialog is still dismissed below.
			try {
				rStatus = gson.fromJson(responseInfo.result, RespString.class);
			} catch (JsonSyntaxException e) {
				DialogUtils.showToast(LoginBySmsVerification.this, activity.getResources().getString(R.string.string_info_exception));
			}
			if (rStatus != null) {
				// Only status 1 changes state; the other listed statuses show the server message
				// (3 shows fixed text), and unlisted statuses do nothing.
				switch (rStatus.getStatus()) {
				case 1:
					// Blocks resends during the countdown; ResendCodeTimer.onFinish makes the
					// button clickable again. With 60000 ms and a 1000 ms interval, onTick fires
					// about once a second until onFinish.
					getCodeButton.setClickable(false);
					countdownMillis = 60000;// 1分钟
					countdownTimer = new ResendCodeTimer(countdownMillis, 1000);//每间格一秒
					countdownTimer.start();
					ToastUtils.show(activity, "验证码已发送至"+phone);
					break;
				case 8:
					ToastUtils.show(activity, rStatus.getMessage());
					break;
				case 6:
					ToastUtils.show(activity, rStatus.getMessage());
					break;
				case 3:
					ToastUtils.show(activity, "您还不是才府用户，请先注册...");
					break;
				case 5:
					ToastUtils.show(activity, rStatus.getMessage());
					break;
				case 4:
					ToastUtils.show(activity, rStatus.getMessage());
					break;
				case 7:
					ToastUtils.show(activity, rStatus.getMessage());
					break;
				}
			}
			DialogUtils.dismissLoadingDialog();
		}
	};


	/**
	 * Acts only on RESULT_OK with 4098, the request code onClick uses to open the picker; a null
	 * country or an empty code leaves the dial code and its length rule unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 4098) {
			MyCountry country = (MyCountry) data.getSerializableExtra("selected_country");
			if (country != null && !StringUtils.isEmpty(country.code)) {
				mobile_country_code = country.code;
				mobile_country_name = country.name;
				tv_country_code.setText(mobile_country_code);
				tv_country_name.setText(mobile_country_name);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_country:
			// No extras are passed; 4098 is the request code that onActivityResult checks for.
			AppUtils.startActivityForResultWithExtras(activity, SelectCountryCodeActivity.class, null, 4098);
			break;
		case R.id.btn_code:
			// The connectivity check guards only the send-code path; the login path has no such
			// check.
			if (NetworkUtils.isConnected(LoginBySmsVerification.this)) {
				requestSmsCode();
			} else {
				ToastUtils.show(LoginBySmsVerification.this, "当前无网络连接");
			}
			break;
		case R.id.btn_login:
			// Both fields are re-read on every login click, so validateAndLogin checks the current
			// text.
			phone = enter_phone.getText().toString().trim();
			code = enter_code.getText().toString().trim();
			validateAndLogin();
			break;
		}
	}

	//获取验证码
	private void requestSmsCode() {
		// Uses the same number rules as validateAndLogin. For example, "+86" with 10 digits is
		// rejected, and "+44" with 5 characters is rejected while 6 passes.
		phone = enter_phone.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone));
			return;
		}
		if ("+86".equals(mobile_country_code)) {
			if (phone.length() != 11) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_86_tip));
				return;
			}
		} else if (phone.length()<6 || phone.length()>20) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_tip));
			return;
		}

		//发送请求：
		sendSmsCode();
	}

	/**
	 * Posts user_name and country_code; RequestSigner.signParams runs after both are added, so it
	 * sees the complete body.
	 */
	private void sendSmsCode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", phone);
		params.addBodyParameter("country_code", mobile_country_code);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/login/sendLoginSmsCode",
				params, sendCodeCallback);

	}


	/**
	 * Handles the login reply; every exit path dismisses the loading dialog that submitLogin
	 * showed.
	 */
	private RequestCallBack<String> loginCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String respone = responseInfo.result;
			if (StringUtils.isEmpty(respone)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			
			Gson gson = new Gson();
			RespString rStatus = null;
			try {
				rStatus = gson.fromJson(responseInfo.result, RespString.class);
			} catch (JsonSyntaxException e) {
				DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_exception));
				DialogUtils.dismissLoadingDialog();
				return;
			}
			// A non-1 status shows the server message; a null rStatus skips this branch and
			// proceeds to the success path without writing a token.
			if (rStatus != null && rStatus.getStatus() != 1) {
				ToastUtils.show(activity, rStatus.getMessage());
				DialogUtils.dismissLoadingDialog();
			} else if (getApplicationContext() == null) {
				DialogUtils.dismissLoadingDialog();
			} else {
				if (rStatus != null) {
					// The returned data is saved as the session token under "preferences/token".
					PreferencesUtils.putString(getApplicationContext(), "preferences/token", rStatus.getData());
				}
				// 然后跳转
				Intent intent = new Intent();
				intent.setClass(activity, HomepageActivity.class);
				startActivity(intent);
				intent = new Intent("com.sydetro.caifu.action.userlogin");
				intent.putExtra("userlogin", 1);
				activity.sendBroadcast(intent);
				DialogUtils.dismissLoadingDialog();

				ToastUtils.show(activity, "登录成功");
				finish();
				TopicMessage message = new TopicMessage();
				message.setType(TopicType.NOTICE_FINISH_LOGIN_INPUT_ACTIVITY);
				TopicBus.getInstance().postToMainThread(message);
			}
		}
	};

	/**
	 * Applies the phone rules first, then requires the code to be non-empty, exactly 6 characters
	 * and all digits. For example, "12a456" passes the length check but fails the digit check and
	 * shows the same length message.
	 */
	private void validateAndLogin() {
		if (StringUtils.isEmpty(phone)) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone));
			return;
		}
		if ("+86".equals(mobile_country_code)) {
			if (phone.length() != 11) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_86_tip));
				return;
			}
		} else if (phone.length()<6 || phone.length()>20) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_tip));
			return;
		}
		if (StringUtils.isEmpty(code)) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, activity.getResources().getString(R.string.register_text_idcode));
			return;
		}
		if (code.length() != 6) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, activity.getResources().getString(R.string.register_text_idcode_length));
			return;
		}
		if (!AppUtils.isDigitsOnly(code)) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, activity.getResources().getString(R.string.register_text_idcode_length));
			return;
		}
		submitLogin();
	}

	/**
	 * Shows the loading dialog before the request; loginCallback is responsible for dismissing it.
	 */
	private void submitLogin() {
		DialogUtils.showLoadingDialog(activity, "正在登录...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", phone);
		params.addBodyParameter("check_code", code);
		params.addBodyParameter("country_code", mobile_country_code);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.app.example/login/smsCodeLogin", params, loginCallback);
	}

	/**
	 * Inner class, so it can reach the outer getCodeButton directly.
	 */
	class ResendCodeTimer extends CountDownTimer {

		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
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
			// Each tick re-applies the gray background and shows whole seconds left by integer
			// division, so 45500 ms left shows 45.
			getCodeButton.setBackgroundResource(R.drawable.shape_gray_small_corner);
			getCodeButton.setText(millisUntilFinished/1000 + "秒后重新获取");
			
		}

	}

}
