/*
 * Runs the second step of changing the phone number: it collects a new number and country code,
 * gets an SMS code for it, and binds it to the account. The old number and code arrive as extras
 * from the first step and serve only to refuse the same number under the same area code. The area
 * code defaults to +86 and is replaced by the result of SelectCountryCodeActivity. Both the send
 * and the confirm taps validate the number before any request; a successful send starts a
 * one-minute ResendTimer, and status 1 from the bind request records is_bind_phone, publishes a
 * TopicMessage and closes the screen.
 */
package com.sydetro.caifu.ui.personal;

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
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.netstate.NetworkUtils;
import com.sydetro.caifu.ui.register.SelectCountryCodeActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UnboundPhoneNumberSecondActivity extends BaseActivity implements
		View.OnClickListener {
	private Activity activity;
	/**
	 * Extras old_phone and old_phone_code from the first step; onClick compares against them on
	 * the send path only.
	 */
	private String oldPhone;
	private String oldPhoneCode;
	private HttpUtils http;
	// 更换手机号界面
	private LinearLayout areaCodeLayout;
	private TextView areaCodeText;
	private EditText newPhoneInput;
	private EditText codeInput;
	private Button sendCodeButton, okButton;
	/**
	 * Refreshed from the inputs at the top of every onClick; requestSmsCode and bindMobile read
	 * these fields, not the views.
	 */
	private String newPhone, code;
	/**
	 * Default country code; only a successful 4102 result from the country picker changes it, and
	 * it decides which length rule applies.
	 */
	private String areaCode = "+86";

	private ResendTimer resendTimer; // 重新发送验证码
	private long countdownMillis;

	/**
	 * Handles the bindMobile reply; an empty body or one Gson cannot parse leaves result null and
	 * nothing is shown.
	 */
	private RequestCallBack<String> bindMobileCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(UnboundPhoneNumberSecondActivity.this
					.getApplicationContext(), getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String str = responseInfo.result;
			RespString result = null;
			Gson gson = new Gson();
			try {
				result = gson.fromJson(str, RespString.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			if (!StringUtils.isEmpty(str) && result != null) {
				// Status 1 toasts the server message, posts a TopicMessage to the main thread
				// through TopicBus, stores is_bind_phone as true and closes the screen; any other
				// status stores false and shows the message.
				if (result.getStatus() == 1) {
					ToastUtils.show(activity, result.getMessage());
					TopicMessage topicMessage = new TopicMessage();
					TopicBus.getInstance().postToMainThread(topicMessage);
					topicMessage.setType(TopicType.NOTICE_DISPLAY_PHONE_NO);
					PreferencesUtils.putBoolean(
							UnboundPhoneNumberSecondActivity.this, "is_bind_phone",
							true);
					finish();
				} else {
					PreferencesUtils.putBoolean(
							UnboundPhoneNumberSecondActivity.this, "is_bind_phone",
							false);
					ToastUtils.show(activity, result.getMessage());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentField(R.layout.activity_unbound_phone_no_second_layout);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it no longer writes to sendCodeButton after the activity is
		// destroyed.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		setTitle("设置");
		// Read before initViews; both stay null if the first step's intent did not carry them.
		oldPhone = getIntent().getStringExtra("old_phone");
		oldPhoneCode = getIntent().getStringExtra("old_phone_code");
		initViews(view);
	}

	/**
	 * 发送验证码
	 */
	private void requestSmsCode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", newPhone);
		// bind_type 1 here, against 2 in the first step's request for the current number; number
		// and area code are the values captured at the last click.
		params.addBodyParameter("bind_type", "1");
		params.addBodyParameter("country_code", areaCode);
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://i.app.example/user/sendSmsCode", params,
				sendCodeCallback);
	}

	private RequestCallBack<String> sendCodeCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(UnboundPhoneNumberSecondActivity.this
					.getApplicationContext(), getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String str = responseInfo.result;
			// The countdown starts only for a non-empty body that
			// LoginSessionHandler.handleResponseWithToast accepts; otherwise the button stays
			// usable.
			if (!StringUtils.isEmpty(str)
					&& LoginSessionHandler.handleResponseWithToast(activity,
							str, true)) {
				// Locked until ResendTimer.onFinish re-enables it after 60000 ms, with ticks every
				// 1000 ms.
				sendCodeButton.setClickable(false);
				countdownMillis = 60000;
				resendTimer = new ResendTimer(countdownMillis, 1000);
				resendTimer.start();
				ToastUtils.show(activity, "验证码已发送至" + newPhone);
			}
		}
	};

	private void initViews(View view) {
		http = new HttpUtils();
		areaCodeLayout = (LinearLayout) view
				.findViewById(R.id.ll_bind_new_phone_area_code);
		areaCodeLayout.setOnClickListener(this);
		areaCodeText = (TextView) view
				.findViewById(R.id.tv_bind_new_phone_area_code);
		newPhoneInput = (EditText) view.findViewById(R.id.et_new_phone);
		// The 20-character cap matches the upper bound of the non-+86 length rule in onClick.
		newPhoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });//输入手机号码限制为20个字符
		codeInput = (EditText) view.findViewById(R.id.et_code);
		// The 6-character cap matches the code length required before bindMobile runs.
		codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });//输入验证码限制为6个字符
		sendCodeButton = (Button) view.findViewById(R.id.btn_code);
		okButton = (Button) view.findViewById(R.id.btn_ok);

		sendCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	/**
	 * 绑定手机号码
	 */
	private void bindMobile() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", newPhone);
		params.addBodyParameter("code", code);
		params.addBodyParameter("country_code", areaCode);
		RequestSigner.signParams(params);
		// The reply goes to bindMobileCallback; code, newPhone and areaCode are the values
		// captured at the last onClick.
		http.send(HttpRequest.HttpMethod.POST, "https://i.app.example/user/bindMobile", params,
				bindMobileCallback);
	}

	/**
	 * 选择区号所在结果回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the 4102 request from the area-code tap is handled; a missing
		// country or empty code leaves areaCode and its label unchanged.
		if (resultCode == RESULT_OK && requestCode == 4102) {
			MyCountry myCountry = (MyCountry) data
					.getSerializableExtra("selected_country");
			if (myCountry != null && !StringUtils.isEmpty(myCountry.code)) {
				areaCode = myCountry.code;
				areaCodeText.setText(areaCode);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both inputs are read on every click, including the area-code tap, so the fields always
		// hold the latest text.
		newPhone = newPhoneInput.getText().toString().trim();
		code = codeInput.getText().toString().trim();
		switch (v.getId()) {
		case R.id.ll_bind_new_phone_area_code:
			// 4102 must match the requestCode checked in onActivityResult.
			AppUtils.startActivityForResultWithExtras(activity,
					SelectCountryCodeActivity.class, null,
					4102);
			break;
		case R.id.btn_code:
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.show(this, "当前无网络连接");
			} else {
				if(!AppUtils.isOperationTooFrequent(activity, 1000 ,true)) {
					// Rejects only when both number and area code equal the old ones, so the same
					// digits under +852 instead of +86 are allowed; this runs before the empty
					// check.
					if (oldPhone.equals(newPhone) && areaCode.equals(oldPhoneCode)) {
						ToastUtils.show(activity, "绑定手机号不可与之前相同");
						return;
					}
					AppUtils.hideKeyboardIfActive(activity);
					if (StringUtils.isEmpty(newPhone)) {
						ToastUtils.show(
								activity,
								activity.getResources().getString(R.string.input_phone));
						return;
					}

					// With +86 the number must be exactly 11 characters; any other area code
					// accepts 6 to 20, so a 5-character number fails under +852 and a 12-character
					// one fails under +86.
					if ("+86".equals(areaCode)) {
						if (newPhone.length() != 11) {
							ToastUtils.show(
									activity,
									activity.getResources().getString(
											R.string.input_phone_number_86_tip));
							return;
						}
					} else {
						if (newPhone.length() < 6 || newPhone.length() > 20) {
							ToastUtils.show(
									activity,
									activity.getResources().getString(
											R.string.input_phone_number_tip));
							return;
						}
					}
					
					requestSmsCode();
				}

			}
			break;
		case R.id.btn_ok:
			if (StringUtils.isEmpty(newPhone)) {
				ToastUtils.show(activity,
						activity.getResources().getString(R.string.input_phone));
				return;
			}
			// A number starting with '0' for which AppUtils.isAllSameChar returns true is refused
			// before the length checks.
			if ('0' == newPhone.charAt(0) && AppUtils.isAllSameChar(newPhone)) {
				ToastUtils.show(activity, activity.getResources().getString(R.string.input_right_phone_number));//手机号重复字符判断
				return;
			}
			
			// The send path's length rule is applied again, since confirm can be tapped without
			// sending first or after editing the number.
			if ("+86".equals(areaCode)) {
				if (newPhone.length() != 11) {
					ToastUtils.show(
							activity,
							activity.getResources().getString(
									R.string.input_phone_number_86_tip));
					return;
				}
			} else {
				if (newPhone.length() < 6 || newPhone.length() > 20) {
					ToastUtils.show(
							activity,
							activity.getResources().getString(
									R.string.input_phone_number_tip));
					return;
				}
			}
			
			// Code checks run in order: empty, not 6 long, not all digits; the last two share one
			// message.
			if(StringUtils.isEmpty(code)){
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity, activity.getResources().getString(R.string.register_text_idcode));
				return; 
			}
			
			if(code.length() != 6){
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity, activity.getResources().getString(R.string.register_text_idcode_length));
				return;
			}
			
			if (!AppUtils.isDigitsOnly(code)) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity, activity.getResources().getString(R.string.register_text_idcode_length));
				return;
			}
			
			bindMobile();
			break;
		}
	}

	class ResendTimer extends CountDownTimer {
		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendCodeButton.setClickable(true);
			sendCodeButton
					.setBackgroundResource(R.drawable.login_btn_blue_trans_press);
			sendCodeButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Greys the button and shows the whole seconds left, e.g. 12800 ms remaining shows 12.
			sendCodeButton.setBackgroundResource(R.drawable.shape_gray_small_corner);
			sendCodeButton.setText((millisUntilFinished / 1000)
					+ "秒后重新获取");
		}
	}

}
