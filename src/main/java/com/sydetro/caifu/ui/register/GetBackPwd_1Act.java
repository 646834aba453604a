/*
 * First step of password recovery: the user picks a country dial code, enters a phone number,
 * requests an SMS code and then submits that code for checking. Clicks reach onClick, which
 * validates input and either posts the send-code request or shows the progress overlay and posts
 * the verify request; replies arrive in the two RequestCallBack fields. A successful send stores
 * the returned uid and starts a 60-second timer that locks the resend button, and a successful
 * verify opens step two with that uid. When step two returns RESULT_OK this screen finishes as
 * well.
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

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.country.MyCountry;
import com.sydetro.caifu.netstate.NetworkUtils;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 找回密码第1步
 *
 */
public class GetBackPwd_1Act extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate; the anonymous callbacks and the timer use it as the Activity for toasts and
     * intents.
     */
    private Activity activity = null;

    private ResendCountDownTimer sendTimer;
    private HttpUtils httpUtils;
    /**
     * Defaults to "+86" until the country picker returns another choice; "+86" also switches phone
     * validation to the exact 11-character rule.
     */
    private String countryCode = "+86";
    private String countryName = "中国";
    private LinearLayout countrySelectLayout;
    private TextView countryCodeTextView;
    private TextView countryNameTextView;
    private EditText phoneEditText;
	private EditText idCodeEditText;
	private Button getCodeButton;
	private TextView infoTextView;
	private Button nextButton;

    private LinearLayout progressLayout;

    private String phone;
	private String idCode;

	/**
	 * Filled from the data field of a successful send-code reply and forwarded unchanged to step
	 * two; it stays null until a send has succeeded.
	 */
	private String uid;

	// 发送验证码时间计数
	private long countdownMillis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        activity = this;
		setContentField(R.layout.activity_getbackpwd1);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from updating the button after the screen has been
		// destroyed.
		if (sendTimer != null) {
			sendTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);

		// Both request methods use this instance, so no request can be sent before onViewAction
		// has run.
		httpUtils = new HttpUtils();

		setTitle(new StringBuffer().append(getResources().getString(R.string.login_getpwd_title)).toString());
		initViews(view);
	}

	void initViews(View view) {

        progressLayout = (LinearLayout) view.findViewById(R.id.get_layout_progresswheel);
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止progressLayout点击事件穿透到下层View，勿删除
            }
        });

        countrySelectLayout = (LinearLayout) view.findViewById(R.id.ll_select_country);
        countryCodeTextView = (TextView) view.findViewById(R.id.tv_country_code);
        countryNameTextView = (TextView) view.findViewById(R.id.tv_country_name);
        countrySelectLayout.setOnClickListener(this);

		phoneEditText = (EditText) view.findViewById(R.id.get_et_phone);
		// Caps typing at 20 characters, the same upper bound onClick checks for numbers outside
		// "+86".
		phoneEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

		idCodeEditText = (EditText) view.findViewById(R.id.get_et_idcode);
		// Six characters, the exact length the next button requires.
		idCodeEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

		getCodeButton = (Button) view.findViewById(R.id.get_tv_getidcode);
		getCodeButton.setOnClickListener(this);

		infoTextView = (TextView) view.findViewById(R.id.get_tv_info);
		infoTextView.setText("找回密码需要验证您的手机号码，该号码不会对其他人公开，如有疑问，请联系客服13000000000");

		nextButton = (Button) view.findViewById(R.id.get_btn_next);
		nextButton.setOnClickListener(this);
	}

	private void sendSmsCode() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_name", phone);
        params.addBodyParameter("country_code", countryCode);
        // Signed only after both body parameters are added; the POST is asynchronous and is
        // answered in sendCodeCallback.
        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/login/sendResetPwdSmsCode", params, sendCodeCallback);
    }

    private RequestCallBack<String> sendCodeCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            progressLayout.setVisibility(View.GONE);
            ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            // The byte-order mark is stripped before the empty check and the JSON parse, so the
            // text handed to Gson starts with the JSON itself.
            arg0.result = AppUtils.stripBom(arg0.result);

            String result = arg0.result;
            // An empty body is dropped silently: no toast, and the resend button stays clickable.
            if (StringUtils.isEmpty(result)) {
                return;
            }

            Gson gson = new Gson();
            RespString respString = gson.fromJson(result, RespString.class);
            // Status 1 counts as success; any other status shows the server message and leaves the
            // button usable, and a null parse result shows nothing.
            if (respString != null && respString.getStatus() == 1) {
                uid = respString.getData();

                // ResendCountDownTimer.onFinish is the only place that makes the button clickable
                // again, so it stays locked for the whole countdown.
                getCodeButton.setClickable(false);
                countdownMillis = 60 * 1000;
                // Ticks every 1,000 ms over 60,000 ms, so the label counts down the remaining
                // seconds until onFinish.
                sendTimer = new ResendCountDownTimer(countdownMillis, 1000);
                sendTimer.start();

                ToastUtils.show(activity, "验证码已发送至" + phone);
            } else if (respString != null) {
                ToastUtils.show(activity, respString.getMessage());
            }
        }
    };


    //验证用户名与验证码
	void verifySmsCode() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("user_name", phone);
        params.addBodyParameter("check_code", idCode);
        params.addBodyParameter("country_code", countryCode);
        RequestSigner.signParams(params);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/login/resetPwdVerifySmsCode", params, verifyCallback);
    }

    private RequestCallBack<String> verifyCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            progressLayout.setVisibility(View.GONE);
            ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = AppUtils.stripBom(arg0.result);

            // The overlay is hidden before any other check, so an empty or rejected reply still
            // releases the screen.
            progressLayout.setVisibility(View.GONE);

            String result = arg0.result;
            if (StringUtils.isEmpty(result)) {
                return;
            }

            // LoginSessionHandler, called with its toast flag set to true, decides whether the
            // reply counts as success; on false the user stays on step one.
            if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(activity, GetBackPwd_2Act.class);
            intent.putExtra("uid", uid);
            // Request code 2 lets onActivityResult recognise step two's return and close this
            // screen.
            startActivityForResult(intent, 2);
        }
    };

	/**
	 * Drives the resend button: each tick greys it and shows the seconds left, and the finish
	 * restores the blue background and a retry label.
	 */
	class ResendCountDownTimer extends CountDownTimer {

		public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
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
            getCodeButton.setBackgroundResource(R.drawable.shape_gray_small_corner);
            // Integer division truncates, e.g. 59,600 ms left shows "59秒后重新获取".
            getCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }

	//第2步，返回，则finish。
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	  super.onActivityResult(requestCode, resultCode, data); 
	  // Only RESULT_OK is acted on, so a cancelled step two or country picker leaves this screen
	  // as it was.
	  if(resultCode==RESULT_OK){ 
	    if(requestCode==2){ 
	      finish();
	    } else if (requestCode == 4099) {
            MyCountry selectedCountry = (MyCountry) data
                    .getSerializableExtra("selected_country");
            // A missing selection or an empty code keeps the previous country, so countryCode is
            // never replaced by an empty value.
            if (selectedCountry == null || StringUtils.isEmpty(selectedCountry.code)) {
                return;
            }
            countryCode = selectedCountry.code;
            countryName = selectedCountry.name;
            countryCodeTextView.setText(countryCode);
            countryNameTextView.setText(countryName);
		  }
	  } 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_country:
			// Started with request code 0x1003; the choice comes back through onActivityResult.
			AppUtils.startActivityForResultWithExtras(activity, SelectCountryCodeActivity.class, null, 0x1003);
			break;
		case R.id.get_tv_getidcode:
			// Only the send branch checks connectivity up front; the next button relies on
			// verifyCallback.onFailure instead.
			if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.show(this, "当前无网络连接");
				return;
			}
			// The tap is ignored when AppUtils judges it too soon after the previous one, with
			// 2000 passed as the interval.
			if (AppUtils.isOperationTooFrequent(activity, 2000, true)) {
				return;
			}
			AppUtils.hideKeyboardIfActive(activity);
			phone = phoneEditText.getText().toString().trim();
            // For "+86" the number must be exactly 11 characters, so a 10-character entry is
            // rejected; any other code accepts 6 to 20 characters.
            if ("+86".equals(countryCode)) {
                if (phone.length() != 11) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_86_tip));
                    return;
                }
            } else {
                if ((phone.length() < 6) || (phone.length() > 20)) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_tip));
                    return;
                }
            }
			sendSmsCode();
			break;
		case R.id.get_btn_next:
			if (AppUtils.isOperationTooFrequent(activity, 2000, true)) {
				return;
			}
			AppUtils.hideKeyboardIfActive(activity);
			// phone is read again here, so verification uses whatever the field holds now, not
			// necessarily the number the code was sent to.
			phone = phoneEditText.getText().toString().trim();
			idCode = idCodeEditText.getText().toString().trim();
            if (StringUtils.isEmpty(phone)) {
                ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone));
                return;
            }
            if ("+86".equals(countryCode)) {
                if (phone.length() != 11) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_86_tip));
                    return;
                }
            } else {
                if ((phone.length() < 6) || (phone.length() > 20)) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_tip));
                    return;
                }
            }
			if (StringUtils.isEmpty(idCode)) {
                ToastUtils.show(activity, getResources().getString(R.string.register_text_idcode));
				return;
			}
			// The code must be exactly six characters and all digits; both failures show the same
			// length tip.
			if (idCode.length() != 6) {
                ToastUtils.show(activity,
                        getResources().getString(R.string.register_text_idcode_length));
				return;
			}
			if (!AppUtils.isDigitsOnly(idCode)) {
                ToastUtils.show(activity,
                        getResources().getString(R.string.register_text_idcode_length));
				return;
			}
			// The overlay blocks the screen during the request; both verifyCallback paths hide it
			// again.
			progressLayout.setVisibility(View.VISIBLE);
            verifySmsCode();
			break;
		}
	}

}
