/*
 * Binds a phone number to the account through three signed POSTs made with one HttpUtils instance.
 * Get code validates the number, asks whether it is already bound, and only on status 1 requests
 * an SMS code. The SMS request then disables the button for a 60-second countdown. Bind validates
 * the number and a six-digit code, submits them, and on status 1 posts a TopicMessage, stores
 * is_bind_phone and closes. The country code defaults to +86, can be replaced through a picker
 * launched with request code 4101, and decides which length rule applies.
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
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.netstate.NetworkUtils;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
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

import java.util.HashMap;

/**
 * 绑定手机号
 */
public class BindPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned to this in onCreate and used as the context for toasts and launches from the
     * callbacks.
     */
    private Activity hostActivity;
    private LinearLayout areaCodeLayout; //区域代码
    private TextView areaCodeText;
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button getCodeButton;
    private Button bindButton;
    private HttpUtils httpUtils;
    /**
     * Starts as +86 and is replaced only through onActivityResult; exactly "+86" selects the
     * 11-character rule, and any other value selects 6 to 20.
     */
    private String countryCode = "+86";
    /**
     * Both inputs are re-read and trimmed from their fields on every click, before any branch uses
     * them.
     */
    private String phoneNumber;
    private String verificationCode;
    // 验证码重新获取倒计时时长
    private long countdownMillis;
    private ResendCountDownTimer countDownTimer;
    /**
     * Posted to TopicBus after a successful bind.
     */
    private TopicMessage userProfile = new TopicMessage();
    // 检测手机是否已经是绑定状态-回调
    private RequestCallBack<String> checkBindCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String msg) {
            DialogUtils.showToast(hostActivity, getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            info.result = AppUtils.stripBom(info.result);
            String result = info.result;
            Gson gson = new Gson();
            RespString reg = null;
            try {
                reg = gson.fromJson(result, RespString.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // An empty body or one that fails to parse returns silently, with no toast.
            if (StringUtils.isEmpty(result) || reg == null) {
                return;
            }
            if (reg.getStatus() == 1) {
                sendVerificationCode();
            } else {
                ToastUtils.show(hostActivity, reg.getMessage());
            }
        }
    };
    /**
     * 发送验证码回调
     */
    private RequestCallBack<String> sendCodeCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String msg) {
            ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            info.result = AppUtils.stripBom(info.result);
            String result = info.result;
            if (!StringUtils.isEmpty(result)) {
                // The countdown starts only when LoginSessionHandler accepts the response;
                // otherwise the button stays usable.
                if (LoginSessionHandler.handleResponseWithToast(hostActivity, result, true)) {
                    // The button stays unclickable until ResendCountDownTimer.onFinish restores
                    // it.
                    getCodeButton.setClickable(false);
                    countdownMillis = 60 * 1000;
                    // 60,000 ms in 1,000 ms steps, so onTick runs about once a second until
                    // onFinish.
                    countDownTimer = new ResendCountDownTimer(countdownMillis, 1000);
                    countDownTimer.start();
                    ToastUtils.show(hostActivity, "验证码已发送至：" + phoneNumber);
                }
            }
        }
    };
    /**
     * 绑定手机号码回调
     */
    private RequestCallBack<String> bindCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException e, String msg) {
            ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> info) {
            info.result = AppUtils.stripBom(info.result);
            String result = info.result;

            Gson gson = new Gson();
            RespString reg = null;
            try {
                reg = gson.fromJson(result, RespString.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (StringUtils.isEmpty(result) || reg == null) {
                return;
            }
            // On status 1, this posts userProfile to the main thread, records is_bind_phone as
            // true and finishes; any other status records false and shows the message.
            if (reg.getStatus() == 1) {
                ToastUtils.show(hostActivity, reg.getMessage());
                TopicBus.getInstance().postToMainThread(userProfile);
                userProfile.setType(TopicType.NOTICE_DISPLAY_PHONE_NO); //通知回调
                PreferencesUtils.putBoolean(BindPhoneNumberActivity.this, "is_bind_phone", true);
                finish();
            } else {
                PreferencesUtils.putBoolean(BindPhoneNumberActivity.this, "is_bind_phone", false);
                ToastUtils.show(hostActivity, reg.getMessage());
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        setContentField(R.layout.activity_bind_phone_number_layout);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks and onFinish from touching the button after the
        // activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onViewAction(View contentView) {
        super.onViewAction(contentView);
        setTitle("绑定手机号");
        initViews(contentView);
    }

    /**
     * 检测手机号绑定
     */
    private void checkMobileBound() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNumber);
        params.addBodyParameter("country_code", countryCode);
        // Signing is done last, after all body parameters have been added.
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/user/mobileIsBind", params, checkBindCallback);
    }

    private void initViews(View contentView) {
        httpUtils = new HttpUtils();
        areaCodeLayout = (LinearLayout) contentView.findViewById(R.id.ll_bind_phone_area_code); //区域代码布局
        areaCodeLayout.setOnClickListener(this);
        areaCodeText = (TextView) contentView.findViewById(R.id.tv_bind_phone_area_code); //区域代码
        phoneEditText = (EditText) contentView.findViewById(R.id.et_bind_tel_number);
        // The 20-character limit matches the upper bound of the non-+86 length rule; the
        // 6-character limit below matches the code length check.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        codeEditText = (EditText) contentView.findViewById(R.id.et_get_verification_code);
        codeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        getCodeButton = (Button) contentView.findViewById(R.id.btn_get_verification_code);
        bindButton = (Button) contentView.findViewById(R.id.btn_bind_tel_finish);
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
    }


    /**
     * 发送验证码
     */
    private void sendVerificationCode() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNumber);
        params.addBodyParameter("country_code", countryCode);
        params.addBodyParameter("bind_type", "1");
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", phoneNumber);
        // 添加签名
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/user/sendSmsCode", params, sendCodeCallback);
    }

    /**
     * 绑定手机号
     */
    private void submitBinding() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNumber);
        params.addBodyParameter("code", verificationCode);
        params.addBodyParameter("country_code", countryCode);
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/user/bindMobile", params, bindCallback);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 4101 is the request code that onClick passes when it opens
            // SelectCountryCodeActivity.
            if (requestCode == 4101) {
                MyCountry mc = (MyCountry) data.getSerializableExtra("selected_country");
                // A missing country or an empty code keeps the previous country code and label.
                if (mc != null && !StringUtils.isEmpty(mc.code)) {
                    countryCode = mc.code;
                    areaCodeText.setText(countryCode);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        phoneNumber = phoneEditText.getText().toString().trim();
        verificationCode = codeEditText.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ll_bind_phone_area_code://区域代码选择
                AppUtils.startActivityForResultWithExtras(hostActivity, SelectCountryCodeActivity.class, null, 4101);
                break;
            case R.id.btn_get_verification_code://获取验证码
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(this, "当前无网络连接");
                    return;
                }
                // Repeated taps are dropped while AppUtils.isOperationTooFrequent reports true, so
                // a fast double tap doesn't send two checks.
                if (!AppUtils.isOperationTooFrequent(hostActivity, 1000, true)) {
                    AppUtils.hideKeyboardIfActive(hostActivity);
                    if (StringUtils.isEmpty(phoneNumber)) {
                        ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.input_phone));
                        return;
                    }
                    // With +86 the number must be exactly 11 characters; otherwise 6 to 20
                    // inclusive, so 5 characters is rejected and 20 is accepted.
                    if ("+86".equals(countryCode)) {
                        if (phoneNumber.length() != 11) {
                            ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.input_phone_number_86_tip));
                            return;
                        }
                    } else {
                        if (phoneNumber.length() < 6 || phoneNumber.length() > 20) {
                            ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.input_phone_number_tip));
                            return;
                        }
                    }
                    // The SMS code isn't requested here; checkBindCallback requests it only after
                    // the bound check returns status 1.
                    checkMobileBound();
                }
                break;
            case R.id.btn_bind_tel_finish://绑定手机号
                if (StringUtils.isEmpty(phoneNumber)) {
                    ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.input_phone));
                    return;
                }
                // This repeats the number validation, so binding can't be submitted with a number
                // that the get-code path would reject.
                if ("+86".equals(countryCode)) {
                    if (phoneNumber.length() != 11) {
                        ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.input_phone_number_86_tip));
                        return;
                    }
                } else {
                    if (phoneNumber.length() < 6 || phoneNumber.length() > 20) {
                        ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.input_phone_number_tip));
                        return;
                    }
                }
                // The code must be non-empty, exactly 6 characters and all digits. For example,
                // "12a456" passes the length check but fails the digit check, and shows the same
                // message as the length check.
                if (StringUtils.isEmpty(verificationCode)) {
                    DialogUtils.dismissLoadingDialog();
                    ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.register_text_idcode));
                    return;
                }
                if (verificationCode.length() != 6) {
                    DialogUtils.dismissLoadingDialog();
                    ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.register_text_idcode_length));
                    return;
                }
                if (!AppUtils.isDigitsOnly(verificationCode)) {
                    DialogUtils.dismissLoadingDialog();
                    ToastUtils.show(hostActivity, hostActivity.getResources().getString(R.string.register_text_idcode_length));
                    return;
                }
                submitBinding();
                break;
        }
    }

    /**
     * Drives the resend button: a grey background with the remaining seconds while running, then
     * clickable again with a blue background when finished.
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
            // Whole seconds are shown by integer division; for example, 45,300 ms left shows
            // "45秒后重新获取".
            getCodeButton.setText((millisUntilFinished / 1000) + "秒后重新获取");
        }
    }
}
