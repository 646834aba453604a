/*
 * Signs in with an account name and password: the login button checks both fields, then posts the
 * Base64-encoded password with a fixed country code and login type, signed by RequestSigner.
 * loginCallback handles the reply; on success it stores the token, session time, push flag and the
 * entered credentials in preferences, broadcasts a login action, posts FINISH_THIS_ACITVITY so
 * LoginActivity closes, and finishes this screen. Other taps open password recovery, two other
 * login screens or registration. The fields are prefilled from the previous successful login here,
 * and the screen closes on NOTICE_FINISH_LOGIN_INPUT_ACTIVITY.
 */
package com.sydetro.caifu.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.register.GetBackPwd_1Act;
import com.sydetro.caifu.ui.register.Register_First_Activity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Function: 登录页面<br/>
 */
public class LoginByIdAndMailActivity extends BaseActivity implements
        View.OnClickListener, TopicListener {

    private ClearEditText accountInput;
    private ClearEditText passwordInput;
    private String account;
    private String password;
    /**
     * Set to this in onCreate and used as the Context throughout; it is null until then.
     */
    private Activity activity;

    /**
     * Created in bindViews, so login() is only safe after the views have been bound, which is when
     * the button can first be tapped.
     */
    private HttpUtils httpUtils;

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so the keyboard is hidden on every path that closes this
        // screen, including a successful login.
        AppUtils.hideKeyboardIfActive(this.activity);
    }

    /**
     * 登陆
     */
    private void login() {
        // The dialog stays up until a callback dismisses it. Base64.DEFAULT wraps lines and adds a
        // trailing newline, so "abc" is sent as "YWJj\n"; getBytes() uses the platform's default
        // charset.
        DialogUtils.showLoadingDialog(this.activity, "正在登录...");
        String pwd = Base64.encodeToString(this.password.getBytes(),
                Base64.DEFAULT);
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_name", this.account);
        params.addBodyParameter("country_code", "+86");
        params.addBodyParameter("pwd", pwd);
        params.addBodyParameter("login_type", "1");
        // RequestSigner receives the full parameter set, so it runs after the last
        // addBodyParameter.
        RequestSigner.signParams(params);
        // The send is asynchronous; the result comes only through loginCallback on success or
        // failure.
        this.httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/login/appLogin",
                params,
                this.loginCallback);
    }

    /**
     * 初始化控件和HttpUtils
     * @param view
     */
    private void bindViews(View view) {
        this.httpUtils = new HttpUtils();
        LinearLayout ll_login_phone = (LinearLayout) view.findViewById(R.id.ll_login_phone);
        LinearLayout ll_login_sms = (LinearLayout) view.findViewById(R.id.ll_login_sms);
        TextView tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
        ll_login_phone.setOnClickListener(this);
        ll_login_sms.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);

        accountInput = (ClearEditText) view
                .findViewById(R.id.clearEditText_account);
        passwordInput = (ClearEditText) view
                .findViewById(R.id.clearEditText_password);
        // The password variation masks the typed characters while keeping plain-text input.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button loginButton = (Button) view.findViewById(R.id.button_login);
        loginButton.setOnClickListener(this);
        // 自动填写密码和用户名
        if (!StringUtils.isEmpty(PreferencesUtils.getString(this.activity,
                "login_by_did_or_mail"))) {
            String name = PreferencesUtils.getString(this.activity,
                    "login_input_last_name");
            String pwd = PreferencesUtils.getString(this.activity,
                    "login_input_last_pwd");
            this.accountInput.getEditText().setText(name);
            this.passwordInput.getEditText().setText(pwd);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.button_login: {
                // Both values are trimmed, so input made only of spaces counts as empty in the
                // checks below.
                this.account = this.accountInput.getText().trim();
                this.password = this.passwordInput.getText().trim();

                // The throttle runs before validation, so a second tap within 1000 ms does
                // nothing, not even a warning toast.
                boolean flag = AppUtils.isOperationTooFrequent(this.activity,
                        1000, true);
                if (flag) {
                    return;
                }
                AppUtils.hideKeyboardIfActive(this.activity);

                // The account is checked before the password, so only one warning shows at a time
                // and no request is sent.
                if (StringUtils.isEmpty(this.account)) {

                    ToastUtils.show(
                            this.activity,
                            this.getResources().getString(
                                    R.string.login_hint_account_warning));
                } else if (StringUtils.isEmpty(this.password)) {
                    ToastUtils.show(this.activity, this.getResources()
                            .getString(R.string.login_hint_password_warning));
                } else {
                    this.login();
                }
                break;
            }
            case R.id.tv_forget_pwd:
                intent = new Intent(this.activity, GetBackPwd_1Act.class);
                startActivity(intent);
                break;
            case R.id.ll_login_phone:
                intent = new Intent(this.activity, LoginInputActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_login_sms:
                intent = new Intent(this.activity, LoginBySmsVerification.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Every path through both methods dismisses the loading dialog that login() opened, except
     * when onSuccess finds getApplicationContext() null.
     */
    private RequestCallBack<String> loginCallback = new RequestCallBack<String>() {
        /* (non-Javadoc)
         * @see com.lidroid.xutils.http.callback.RequestCallBack#onFailure(com.lidroid.xutils.exception.HttpException, java.lang.String)
         */
        @Override
        public void onFailure(HttpException error, String msg) {
            // Every transport failure shows the same timeout text, whatever the actual cause.
            DialogUtils.dismissLoadingDialog();
            DialogUtils.showToast(LoginByIdAndMailActivity.this.activity, LoginByIdAndMailActivity.this.getResources().getString(R.string.string_info_timeout));
        }

        /* (non-Javadoc)
         * @see com.lidroid.xutils.http.callback.RequestCallBack#onSuccess(com.lidroid.xutils.http.ResponseInfo)
         */
        @Override
        public void onSuccess(ResponseInfo<String> response) {
            // The byte order mark is stripped in place, so both the session check and Gson see the
            // cleaned text.
            response.result = AppUtils.stripBom(response.result);
            String content = response.result;
            // When the session handler returns false, only the dialog is dismissed here; any
            // message comes from the handler, called with true.
            if (!LoginSessionHandler
                    .handleResponseWithToast(
                            LoginByIdAndMailActivity.this.activity,
                            content, true)) {
                DialogUtils.dismissLoadingDialog();
                return;
            }

            Gson gson = new Gson();
            RespString loginBack = null;
            try {
                loginBack = gson.fromJson(response.result, RespString.class);
            } catch (JsonSyntaxException e) {
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showToast(
                        LoginByIdAndMailActivity.this.activity,
                        LoginByIdAndMailActivity.this.getResources().getString(
                                R.string.string_info_exception));
                return;
            }
            // Gson returns null for an empty body, and that null takes this success branch the
            // same way a status of 1 does; any other status goes to the else branch.
            if ((null == loginBack) || (1 == loginBack.getStatus())) {
                if (null != getApplicationContext()) {

                    String user_icon = PreferencesUtils.getString(
                            getApplicationContext(), "user_icon", "");
                    if (FileUtil.isExistingFile(user_icon)) {
                        FileUtil.deleteFile2(user_icon);
                    }
                    // The token is written only when data is non-empty; otherwise the token
                    // already stored stays in place.
                    if ((loginBack != null)
                            && (!TextUtils.isEmpty(loginBack.getData()))) {
                        PreferencesUtils.putString(
                                getApplicationContext(),
                                "preferences/token",
                                loginBack.getData());
                    }

                    /*** 用户登陆成功后,记录与服务器端session的时间(毫秒) ***/
                    PreferencesUtils.putLong(getApplicationContext(),
                            "preferences/time",
                            System.currentTimeMillis());

                    // 登录成功后开启推送配置
                    PreferencesUtils.putBoolean(getApplicationContext(), "conifg_ispush", true);

                    /* sendBroadcast，通知登陆状态改变了 */
                    Intent intent = new Intent(
                            "com.sydetro.caifu.action.userlogin");
                    /*** 登陆成功,通知关闭登录界面 *****/
                    TopicMessage msg = new TopicMessage();
                    // Posted to the main thread so LoginActivity's listener can call finish() from
                    // its callback.
                    msg.setType(TopicType.FINISH_THIS_ACITVITY);
                    TopicBus.getInstance().postToMainThread(msg);

                    // Receivers of the userlogin action get the extra userlogin = 1.
                    intent.putExtra("userlogin", 1);

                    LoginByIdAndMailActivity.this.activity
                            .sendBroadcast(intent);

                    // These three values feed the prefill in bindViews the next time this screen
                    // opens.
                    PreferencesUtils.putString(
                            LoginByIdAndMailActivity.this.activity,
                            "login_by_did_or_mail", "login_by_did_or_mail");
                    PreferencesUtils.putString(
                            LoginByIdAndMailActivity.this.activity,
                            "login_input_last_name",
                            LoginByIdAndMailActivity.this.account);
                    PreferencesUtils.putString(
                            LoginByIdAndMailActivity.this.activity,
                            "login_input_last_pwd",
                            LoginByIdAndMailActivity.this.password);

                    // Clears the mobile-login marker, so after this login only the account login
                    // marker is set.
                    if (!StringUtils.isEmpty(PreferencesUtils.getString(
                            LoginByIdAndMailActivity.this.activity,
                            "login_by_mobile"))) {
                        PreferencesUtils.putString(
                                LoginByIdAndMailActivity.this.activity,
                                "login_by_mobile", "");
                    }

                    DialogUtils.dismissLoadingDialog();
                    // finish() here also hides the keyboard, as the override above does.
                    LoginByIdAndMailActivity.this.finish();
                }

            } else {
                // On a status other than 1 the server's message is shown and the screen stays
                // open.
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(LoginByIdAndMailActivity.this.activity,
                        loginBack.getMessage());
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first, because later code and the callbacks use activity as their Context.
        this.activity = this;
        TopicBus.getInstance().addListener(this);
        this.setContentField(R.layout.activity_login_by_id_and_mail_layout);
        // The right-hand title action opens registration, the same target as in LoginActivity.
        this.setTitleAndRightAction(R.string.login, -1, R.string.register,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(LoginByIdAndMailActivity.this.activity,
                                Register_First_Activity.class);
                        LoginByIdAndMailActivity.this.startActivity(intent);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicBus.getInstance().removeListener(this);
    }

    @Override
    public void onTopicTrigger(TopicMessage message) {

        // Only this topic type closes the screen; all others are ignored.
        if (message.getType() == TopicType.NOTICE_FINISH_LOGIN_INPUT_ACTIVITY) {
            this.finish();
        }
    }

    @Override
    protected void onViewAction(View view) {
        super.onViewAction(view);
        this.bindViews(view);
    }
}
