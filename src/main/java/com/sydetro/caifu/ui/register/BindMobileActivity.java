/*
 * Lets the user bind a phone number with an SMS code. The area-code row opens
 * SelectCountryCodeActivity with request 4100, and onActivityResult stores the picked code. The
 * get-code button validates the number and calls sendSmsCode; on success, a 60-second ResendTimer
 * keeps the button unclickable. The bind button validates the number and six-digit code, shows the
 * progress layout and calls bindMobile. A passing reply saves is_bind_phone as true, returns
 * RESULT_OK with bindPwd and finishes. onCreate must run first, since it creates http and sets
 * activity, which every click and callback uses.
 */
package com.sydetro.caifu.ui.register;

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
import com.sydetro.caifu.bean.country.MyCountry;
import com.sydetro.caifu.netstate.NetworkUtils;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Alias of this activity, set in onCreate and used by the callbacks for toasts and session
	 * checks.
	 */
	private Activity activity;
	/**
	 * phone and code are reread from the inputs on every click, so the requests and the sent-to
	 * toast use the values from the last click.
	 */
	private String phone;
	private String code;
	/**
	 * Read from the launching intent, -1 when absent, and passed back unchanged after a successful
	 * bind.
	 */
	private int bindPwd;

	private Button getCodeButton;
	private EditText codeInput;
	private EditText phoneInput;
	private Button bindButton;
	private LinearLayout progressLayout;
	private HttpUtils http;
	private ResendTimer timer;
	private long countdownMillis;

	/**
	 * Starts as +86, which selects the 11-character rule in onClick; any other code uses the
	 * 6-to-20 rule.
	 */
	private String areaCode = "+86";
	private TextView areaCodeText;
	private LinearLayout areaCodeLayout;

	/**
	 * 初始化View
	 */
	private void bindViews(View view) {
		// Needs the inflated content view; the view fields stay null until this runs from
		// onViewAction.
		areaCodeLayout = (LinearLayout) view
				.findViewById(R.id.ll_bind_phone_area_code);
		areaCodeLayout.setOnClickListener(this);
		areaCodeText = (TextView) view
				.findViewById(R.id.tv_bind_phone_area_code);
		phoneInput = (EditText) view.findViewById(R.id.set_et_phone);
		// Twenty characters matches the upper bound of the non-+86 length check, and six matches
		// the required code length.
		phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		codeInput = (EditText) view.findViewById(R.id.set_et_idcode);
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		getCodeButton = (Button) view.findViewById(R.id.btn_getidcode);
		getCodeButton.setOnClickListener(this);
		bindButton = (Button) view.findViewById(R.id.btn_bind_phone);
		bindButton.setOnClickListener(this);
		progressLayout = (LinearLayout) view
				.findViewById(R.id.set_layout_progresswheel);
	}

	/**
	 * 绑定手机号请求
	 */
	private void bindMobile() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("code", code);
		params.addBodyParameter("country_code", areaCode);
		RequestSigner.signParams(params);
		// 发送请求
		http.send(HttpRequest.HttpMethod.POST,
				"https://i.app.example/user/bindMobile",
				params,
				bindCallback);
	}

	private RequestCallBack<String> bindCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Hides the progress layout that was shown before the bind request.
			ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
			progressLayout.setVisibility(View.GONE);
		}

		@Override
		public void onSuccess(ResponseInfo<String> rsp) {
			rsp.result = AppUtils.stripBom(rsp.result);
			String result = rsp.result;
			// Hidden before the empty check, so an empty reply also clears the progress layout.
			progressLayout.setVisibility(View.GONE);
			if (StringUtils.isEmpty(result)) {
				return;
			}
			boolean ok = LoginSessionHandler.handleResponseWithToast(activity,
					result, true);
			if (ok) {
				Intent i = new Intent();
				i.putExtra("bindPwd", bindPwd);
				setResult(Activity.RESULT_OK, i);
				PreferencesUtils.putBoolean(BindMobileActivity.this, "is_bind_phone", true);
				finish();
			}else{
				// A reply that fails the session check records the number as unbound and leaves
				// the screen open.
				PreferencesUtils.putBoolean(BindMobileActivity.this, "is_bind_phone", false);
			}
		}

	};

	private RequestCallBack<String> sendCodeCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> rsp) {
			rsp.result = AppUtils.stripBom(rsp.result);
			String result = rsp.result;
			if (StringUtils.isEmpty(result)) {
				return;
			}
			boolean ok = LoginSessionHandler.handleResponseWithToast(activity,
					result, true);
			if (ok) {
				// Stays unclickable until ResendTimer.onFinish, so no new code can be requested
				// during the countdown.
				getCodeButton.setClickable(false);
				// 1 * 60 * 1000 is 60000 ms; with a 1000 ms interval, onTick fires about once a
				// second.
				countdownMillis = (long) (1 * 60 * 1000);
				timer = new ResendTimer(countdownMillis, 1000);
				timer.start();
				ToastUtils.show(activity,
						"验证码已发送至" + phone);
			}
		}

	};

	/**
	 * Drives the resend countdown on getCodeButton: onTick relabels it and onFinish makes it
	 * clickable again.
	 */
	class ResendTimer extends CountDownTimer {
		public ResendTimer(long millisInFuture, long countDownInterval) {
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
			getCodeButton
					.setBackgroundResource(R.drawable.shape_gray_small_corner);
			// Integer division drops the fraction, so 59400 ms remaining shows 59.
			getCodeButton.setText((millisUntilFinished / 1000) + "秒后重新获取");
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendSmsCode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("bind_type", "1");
		params.addBodyParameter("country_code", areaCode);
		RequestSigner.signParams(params);
		// 发送请求
		http.send(HttpRequest.HttpMethod.POST,
				"https://i.app.example/user/sendSmsCode",
				params,
				sendCodeCallback);
	}

	@Override
	public void finish() {
		super.finish();
		setResult(Activity.RESULT_CANCELED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 4100 is the request code passed when the area-code row starts SelectCountryCodeActivity.
		if (resultCode == RESULT_OK
				&& requestCode == 4100) {
			MyCountry country = (MyCountry) intent
					.getSerializableExtra("selected_country");
			// A missing country or an empty code keeps the previous areaCode.
			if (country == null || StringUtils.isEmpty(country.code)) {
				// 不处理
			} else {
				areaCode = country.code;
				areaCodeText.setText(areaCode);
			}
		}
	}

	@Override
	public void onClick(View view) {
		phone = phoneInput.getText().toString().trim();
		code = codeInput.getText().toString().trim();
		switch (view.getId()) {
		case R.id.ll_bind_phone_area_code: {
			AppUtils.startActivityForResultWithExtras(activity,
					SelectCountryCodeActivity.class, null,
					4100);
		}
			break;
		case R.id.btn_getidcode:
			// Only the code request checks the network first; the bind path goes straight to
			// validation.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.show(this, "当前无网络连接");
				return;
			}

			if (AppUtils.isOperationTooFrequent(activity, 1000, true)) {
				return;
			}
			AppUtils.hideKeyboardIfActive(activity);
			if (StringUtils.isEmpty(phone)) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone));
				return;
			}
			
			// With +86 the number must be exactly 11 characters, otherwise 6 to 20, so a 10-digit
			// number passes under +44 but fails under +86.
			if ("+86".equals(areaCode)) {
				if (phone.length() != 11) {
					ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_86_tip));
					return;
				}
			} else {
				if (phone.length() < 6 || phone.length() > 20) {
					ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_tip));
					return;
				}
			}

			sendSmsCode();

			break;
		case R.id.btn_bind_phone:
			if (AppUtils.isOperationTooFrequent(activity, 2000, true)) {
				return;
			}
			AppUtils.hideKeyboardIfActive(activity);
			if (StringUtils.isEmpty(phone)) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone));
				return;
			}
			
			if ("+86".equals(areaCode)) {
				if (phone.length() != 11) {
					ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_86_tip));
					return;
				}
			} else {
				if (phone.length() < 6 || phone.length() > 20) {
					ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_tip));
					return;
				}
			}

			// The code must be non-empty, exactly six characters and all digits; the last two
			// checks share one message.
			if (StringUtils.isEmpty(code)) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity, activity.getResources().getString(R.string.register_text_idcode));
				return;
			}

			if (code.length() != 6) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity,activity.getResources().getString(R.string.register_text_idcode_length));
				return;
			}

			if (!AppUtils.isDigitsOnly(code)) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity,activity.getResources().getString(R.string.register_text_idcode_length));
				return;
			}
			// Shown only after every check has passed; bindCallback hides it on both success and
			// failure.
			progressLayout.setVisibility(View.VISIBLE);
			bindMobile();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else, because the click handlers and callbacks pass it to toasts,
		// dialogs and session checks.
		this.activity = this;
		setContentField(R.layout.activity_bindmobile);
		bindPwd = getIntent().getIntExtra("bindPwd", -1);
		// Created here, so no request can be sent before onCreate has run.
		http = new HttpUtils();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish calls from touching getCodeButton after the
		// activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		setTitle(getResources().getString(R.string.activity_setting_tv_bind));
		bindViews(view);
	}

}
