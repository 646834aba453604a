/*
 * Runs the first registration screen, where the user enters a phone number, password and SMS code,
 * picks a country and can open the service terms. Tapping the send-code button checks the phone
 * number and posts it to modifyUserName; a status of 1 opens a confirm dialog, and confirming
 * posts sendSmsCode, whose status-1 reply starts a 60-second countdown that locks the button.
 * Tapping Next checks every field, copies them into registerParams, shows a loading dialog and
 * posts verifyRegSmsCode; status 1 opens RegistrationCompleteActivity with registerParams. The
 * fields phone, smsCode and countryCode are written in onClick and read later by the request
 * methods, and a TopicBus message or a country-picker result can change registerParams or the
 * country between clicks.
 */
package com.sydetro.caifu.ui.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.country.MyCountry;
import com.sydetro.caifu.bean.country.RegisterParams;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.netstate.NetworkUtils;
import com.sydetro.caifu.ui.homepage.WebActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Serves as the click listener for the area row, the send-code button and the Next button, and as
 * a TopicBus subscriber for the whole life of the activity.
 */
public class Register_First_Activity extends BaseActivity implements View.OnClickListener, TopicListener {
    /**
     * Holds this activity so that the anonymous callbacks and inner classes have a Context for
     * toasts, dialogs and intents.
     */
    private Activity activity;

    private TextView countryNameView;
    private TextView countryCodeView;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText codeInput;
    private Button sendCodeButton;

    /**
     * smsCode and phone are refreshed from the inputs on every click, so the request methods send
     * whatever was typed at the most recent click.
     */
    private String smsCode;
    /**
     * The screen starts with China and +86, and these stay until the country picker returns a
     * complete name and code.
     */
    private String countryName = "中国";
    private String countryCode = "+86";
    private String phone;
    /**
     * Collects the registration data from two sources: avatar and nick_name come from TopicBus,
     * and the other fields are set when Next passes validation. The object is then passed on as
     * the "register_params" extra.
     */
    private RegisterParams registerParams = new RegisterParams();
    /**
     * Kept so that a new countdown can cancel the running one, and so onDestroy can stop ticks
     * from updating views after the activity is gone.
     */
    private CountDownTimer smsCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Paired with removeListener in onDestroy so the bus does not keep delivering to a
        // destroyed activity.
        TopicBus.getInstance().addListener(this);

        setContentField(R.layout.layout_register_first_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicBus.getInstance().removeListener(this);
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
        }
    }

    @Override
    public void onTopicTrigger(TopicMessage msg) {
        // On this topic, the message tag becomes the avatar and its label becomes the nick name.
        // The code box is also cleared, so the user must type the code again before Next passes
        // the type-3 check.
        if (msg.getType() == TopicType.SEND_PAHT_NAME) {
            registerParams.avatar = msg.getTag();
            registerParams.nick_name = msg.getLabel();
            codeInput.setText("");
        }
    }

    @Override
    protected void onViewAction(View rootView) {
        super.onViewAction(rootView);
        setTitle("注册");
        initViews(rootView);
    }

    private void initViews(View view) {
        // 区域选择
        RelativeLayout area_to_select = (RelativeLayout) view.findViewById(R.id.rl_area_choose);
        area_to_select.setOnClickListener(this);
        countryNameView = (TextView) view.findViewById(R.id.tv_id_country_name);
        countryCodeView = (TextView) view.findViewById(R.id.tv_id_county_code);

        // 输入界面
        phoneInput = (EditText) view.findViewById(R.id.et_id_phone_number);
        passwordInput = (EditText) view.findViewById(R.id.et_id_pass_word);
        codeInput = (EditText) view.findViewById(R.id.et_id_code);
        // These caps match the upper bounds in checkInput: 20 for a phone outside China (type 4),
        // 16 for the password (type 2) and 6 for the code (type 3).
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        // 获取验证码
        sendCodeButton = (Button) view.findViewById(R.id.btn_id_verification_code);

        // 下一步
        Button btn_id_next = (Button) view.findViewById(R.id.btn_id_next);
        btn_id_next.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // 用户服务条款
        TextView tv_id_terms = (TextView) view.findViewById(R.id.tv_id_terms);
        setTermsText(tv_id_terms);
    }

    private void setTermsText(TextView textView) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("注册表示同意");
        ssb.append("《用户服务条款》");
        // The span covers only the bracketed title. The prefix is 6 characters and the title is 8,
        // so the span runs from index 6 to 14 and the prefix is not clickable.
        ssb.setSpan(new AgreementSpan(), "注册表示同意".length(),
                "注册表示同意".length() + "《用户服务条款》".length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // A ClickableSpan gets no taps unless the TextView has LinkMovementMethod set.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb);
    }

    private class AgreementSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the link is drawn only in this colour and without the
            // default underline.
            ds.setColor(Color.parseColor("#105070"));
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(activity, WebActivity.class);
            // WebActivity receives the page type, its title and the terms URL as string extras.
            intent.putExtra("type", "1");
            intent.putExtra("web_title", "用户服务条款");
            intent.putExtra("web_url", "https://i.app.example/common/userServiceClause");
            startActivity(intent);
        }

    }

    /**
     * First request of the send-code chain. It posts the phone number with the selected country
     * code, or "+86" when that code is empty, and modifyNameCallback handles the reply.
     */
    private void modifyUserName(String userName) {
        RequestParams param = new RequestParams();
        HttpUtils httpUtils = new HttpUtils();

        param.addBodyParameter("user_name", userName);
        if (TextUtils.isEmpty(countryCode)) {
            param.addBodyParameter("reg_country_code", "+86");
        } else {
            param.addBodyParameter("reg_country_code", countryCode);
        }

        RequestSigner.signParams(param);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/reg/modifyUserName", param,
                modifyNameCallback);
    }

    /**
     * Returns true when the input is rejected (after a toast) and false when it is acceptable,
     * which is why callers return on true. Type 1 checks a phone in China, 2 a password, 3 an SMS
     * code and 4 a phone in another country; any other type returns false.
     */
    private boolean checkInput(int type, String input) {
        switch (type) {
            case 1:
                if (StringUtils.isEmpty(input)) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_phone));
                    return true;
                }
                // A 10-character entry such as "1380013800" fails here. Only an 11-character value
                // goes on to the AppUtils.isMobileNumber format check.
                if (input.length() != 11) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_phone_length));
                    return true;
                }
                if (!AppUtils.isMobileNumber(input)) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_phone_form));
                    return true;
                }
                break;
            case 2:
                if (StringUtils.isEmpty(input)) {
                    ToastUtils.show(activity, "请输入密码");
                    return true;
                }
                // The password length must be between 6 and 16, inclusive. For example, "abc12"
                // (length 5) is rejected, and "abc123" passes.
                if (input.length() > 16 || input.length() < 6) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_password_length));
                    return true;
                }
                break;
            case 3:
                if (StringUtils.isEmpty(input)) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_idcode));
                    return true;
                }
                if (input.length() != 6) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_idcode_length));
                    return true;
                }
                // A six-character code with any non-digit shows the same length message as a
                // wrongly sized code.
                if (!AppUtils.isDigitsOnly(input)) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_idcode_length));
                    return true;
                }
                break;
            case 4:
                if (StringUtils.isEmpty(input)) {
                    ToastUtils.show(activity, getResources().getString(R.string.register_text_phone));
                    return true;
                }
                // Phones outside China get only a length check (6 to 20 characters) and no format
                // check.
                if (input.length() < 6 || input.length() > 20) {
                    ToastUtils.show(activity, getResources().getString(R.string.input_phone_number_tip));
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Posts the phone, country code, entered code and password to the verify endpoint. The request
     * is sent only when smsCode is non-empty; onClick calls this only after the type-3 check has
     * passed.
     */
    private void verifyCode() {
        RequestParams param = new RequestParams();
        HttpUtils httpUtils = new HttpUtils();

        param.addBodyParameter("user_name", phone);
        if (TextUtils.isEmpty(countryCode)) {
            param.addBodyParameter("reg_country_code", "+86");
        } else {
            param.addBodyParameter("reg_country_code", countryCode);
        }
        if (!TextUtils.isEmpty(smsCode)) {
            param.addBodyParameter("check_code", smsCode);
            // The password is read from registerParams, which onClick fills just before calling
            // this method.
            param.addBodyParameter("pwd", "" + registerParams.pass_word);
            RequestSigner.signParams(param);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/reg/verifyRegSmsCode", param,
                    verifyCallback);
        }
    }

    private RequestCallBack<String> verifyCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            // Closes the loading dialog that onClick opened before verifyCode, on the failure path
            // as well as the success path.
            DialogUtils.dismissLoadingDialog();
            ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            // The BOM is removed before Gson parses the body, so a leading byte-order mark does
            // not cause a JsonSyntaxException.
            arg0.result = AppUtils.stripBom(arg0.result);
            String result = arg0.result;

            DialogUtils.dismissLoadingDialog();

            RespString regVerify = null;
            try {
                regVerify = new Gson().fromJson(result, RespString.class);
            } catch (JsonSyntaxException e) {
                ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
                return;
            }
            if (regVerify == null) {
                ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
                return;
            }

            // Status 1 moves on to RegistrationCompleteActivity with the collected registerParams;
            // any other status toasts the server's message.
            switch (regVerify.getStatus()) {
                case 1:
                    Intent intent = new Intent(activity, RegistrationCompleteActivity.class);
                    intent.putExtra("register_params", registerParams);
                    activity.startActivity(intent);
                    break;
                default:// 失败
                    ToastUtils.show(activity, "" + regVerify.getMessage());
                    break;
            }
        }
    };

    /**
     * Reached from the confirm dialog in showSendConfirm, which opens only after modifyUserName
     * replied with status 1.
     */
    private void sendSmsCode() {
        RequestParams param = new RequestParams();
        HttpUtils httpUtils = new HttpUtils();

        param.addBodyParameter("user_name", phone);
        if (TextUtils.isEmpty(countryCode)) {
            param.addBodyParameter("reg_country_code", "+86");
        } else {
            param.addBodyParameter("reg_country_code", countryCode);
        }

        RequestParams signParams = RequestSigner.signParams(param);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/reg/sendSmsCode", signParams,
                sendCodeCallback);
    }

    private RequestCallBack<String> sendCodeCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = AppUtils.stripBom(arg0.result);
            String result = arg0.result;
            // When LoginSessionHandler.handleResponseWithToast returns false, the response is
            // dropped without being parsed.
            if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                return;
            }

            RespString sendCodeReslt = null;
            try {
                sendCodeReslt = new Gson().fromJson(result, RespString.class);
            } catch (JsonSyntaxException e) {
                return;
            }

            // Only status 1 has a branch; other statuses produce no UI change here.
            switch (sendCodeReslt.getStatus()) {
                case 1:
                    // 计时器
                    if (smsCountDownTimer != null) {
                        smsCountDownTimer.cancel();
                    }
                    // Cancelling first stops two timers from driving the button at once. The timer
                    // runs 60000 ms with a tick every 1000 ms, so the button label counts down
                    // once per second.
                    smsCountDownTimer = new SmsCountDownTimer(60000, 1000).start();
                    ToastUtils.show(activity, "验证码已发送至" + phone);
                    break;
            }
        }
    };

    private RequestCallBack<String> modifyNameCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            ToastUtils.show(getApplicationContext(), getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = AppUtils.stripBom(arg0.result);
            String result = arg0.result;
            if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
                return;
            }

            RespString modifyNameReslt = null;
            try {
                modifyNameReslt = new Gson().fromJson(result, RespString.class);
            } catch (JsonSyntaxException e) {
                return;
            }

            // Status 1 moves to the confirm dialog. Any other parsed status shows the server
            // message, but only if it is non-empty.
            if (modifyNameReslt != null && modifyNameReslt.getStatus() == 1) {
                showSendConfirm();
            } else if (modifyNameReslt != null) {
                if (!TextUtils.isEmpty(modifyNameReslt.getMessage()))
                    ToastUtils.show(activity, modifyNameReslt.getMessage());
            }
        }
    };

    /**
     * Shows the target number as country code and phone joined by a space, for example "+86
     * 13800138000". Pressing confirm sends the SMS, and pressing cancel does nothing.
     */
    protected void showSendConfirm() {
        StringBuilder buf = new StringBuilder();
        buf.append("我们将发送验证码短信到这个号码:\n").append(countryCode + " " + phone);

        DialogUtils.showAttentionDialog(activity, buf.toString(), "确定", "取消");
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
     * While the timer runs, onTick keeps the send button, the phone input and the password input
     * non-clickable, and onFinish makes them clickable again.
     */
    private class SmsCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总时间
         * @param countDownInterval 间隔时间
         */
        private SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the idle look: 14sp text, the blue background and the original label.
            sendCodeButton.setTextSize(14f);
            sendCodeButton.setClickable(true);
            sendCodeButton.setBackgroundResource(R.drawable.login_btn_blue_trans_press);
            sendCodeButton.setText("获取验证码");

            phoneInput.setClickable(true);
            passwordInput.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds come from integer division; for example, 45300 ms left gives 45300 /
            // 1000 = 45 and the label "45s后重新发送".
            String content = millisUntilFinished / 1000 + "s后重新发送";

            sendCodeButton.setTextSize(12f);
            sendCodeButton.setBackgroundResource(R.drawable.act_btn_shape_radius_gray);
            sendCodeButton.setText(content);

            phoneInput.setClickable(false);
            passwordInput.setClickable(false);
            sendCodeButton.setClickable(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4096 is the request code onClick uses to open SelectCountryCodeActivity. A result is
        // applied only when both name and code are non-empty; otherwise the previous selection
        // stays.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 4096:
                    MyCountry sel = (MyCountry) data.getSerializableExtra("selected_country");
                    if (sel != null && !StringUtils.isEmpty(sel.name) && !StringUtils.isEmpty(sel.code)) {
                        countryName = sel.name;
                        countryCode = sel.code;

                        countryNameView.setText(countryName);
                        countryCodeView.setText(countryCode);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // All inputs are read on every click, including a click on the country row. countryName is
        // taken from the label text, and phone and code are trimmed.
        countryName = countryNameView.getText().toString();
        phone = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        smsCode = codeInput.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_id_next:
                // When AppUtils.isOperationTooFrequent returns true for the 2000 argument, the tap
                // is ignored.
                if (AppUtils.isOperationTooFrequent(activity, 2000, true))
                    return;

                // The China rule applies when either the name is 中国 or the code is +86, so a
                // selection with code +86 but another name still needs an 11-digit number.
                if ("中国".equals(countryName) || "+86".equals(countryCode)) {
                    if (checkInput(1, phone))
                        return;
                } else {
                    if (checkInput(4, phone))
                        return;
                }
                if (checkInput(2, password))
                    return;
                if (checkInput(3, smsCode))
                    return;

                // registerParams is written only after every check has passed, so a rejected tap
                // leaves the earlier values in place. An empty country code is again replaced by
                // "+86".
                registerParams.country_name = countryName;
                if (!TextUtils.isEmpty(countryCode)) {
                    registerParams.country_code = countryCode;
                } else {
                    registerParams.country_code = "+86";
                }
                registerParams.phone = phone;
                registerParams.pass_word = password;
                registerParams.sms_code = smsCode;

                // verifyCallback closes this dialog in every path except a failed JSON parse,
                // where it has already been closed before parsing.
                DialogUtils.showLoadingDialog(activity, "正在验证...");
                verifyCode();
                break;
            case R.id.rl_area_choose: {
                AppUtils.startActivityForResultWithExtras(activity, SelectCountryCodeActivity.class, null, 4096);
            }
            break;
            case R.id.btn_id_verification_code:
                if (!NetworkUtils.isNetworkConnected(Register_First_Activity.this)) {
                    ToastUtils.show(Register_First_Activity.this, "当前无网络连接");
                    return;
                }
                if (AppUtils.isOperationTooFrequent(activity, 2000, true))
                    return;
                // Rejects a phone that starts with '0' and repeats a single character, such as
                // "000000". The isEmpty test runs first so charAt(0) is never called on an empty
                // string.
                if (!TextUtils.isEmpty(phone) && '0' == phone.charAt(0) && AppUtils.isAllSameChar(phone)) {
                    ToastUtils.show(activity,
                            activity.getResources().getString(R.string.input_right_phone_number));
                    return;
                }
                if ("中国".equals(countryName) || "+86".equals(countryCode)) {
                    if (checkInput(1, phone))
                        return;
                } else {
                    if (checkInput(4, phone))
                        return;
                }
                if (TextUtils.isEmpty(phone))
                    return;

                // Starts the chain modifyNameCallback, then showSendConfirm, then sendSmsCode,
                // then sendCodeCallback, which starts the countdown.
                modifyUserName(phone);
                break;
        }
    }
}
