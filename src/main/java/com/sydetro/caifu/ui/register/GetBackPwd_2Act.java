/*
 * Second step of password recovery: the user types a new password twice and submits it with the
 * uid handed over by step one. The click listener validates both fields and calls resetPassword,
 * which posts the password and uid; resetCallback shows the server's message and finishes with
 * RESULT_OK, which makes step one close as well. The checkbox listener switches both fields
 * between hidden and visible text, keeping track in the passwordVisible flag.
 */
package com.sydetro.caifu.ui.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 找回密码第二步
 * 
 */
public class GetBackPwd_2Act extends BaseActivity {

    private Activity activity;
    private HttpUtils httpUtils;

    private ClearEditText passwordEditText;
	private ClearEditText confirmEditText;
	private Button submitButton;
    private CheckBox showPasswordCheckBox;

	/**
	 * Read from the "uid" extra in onViewAction, so this screen expects to be started with that
	 * extra, as step one does.
	 */
	private String uid;
	private String password;
	private String confirmPassword;
    /**
     * Mirrors what the fields currently show; the checkbox listener toggles on this flag rather
     * than on isChecked.
     */
    private boolean passwordVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        activity = this;
		setContentField(R.layout.activity_getbackpwd2);
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);

		httpUtils = new HttpUtils();

		uid = getIntent().getExtras().getString("uid");

		initViews(view);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A tap that AppUtils judges too soon after the previous one, with 1000 passed as the
			// interval, is ignored before any validation.
			if (AppUtils.isOperationTooFrequent(GetBackPwd_2Act.this, 1000, true)) {
				return;
			}

			AppUtils.hideKeyboardIfActive(GetBackPwd_2Act.this);

            password = passwordEditText.getText().toString().trim();
            confirmPassword = confirmEditText.getText().toString().trim();

			// The check order decides which tip appears: empty password, empty confirmation, then
			// length, then mismatch.
			if (StringUtils.isEmpty(password)) {
                ToastUtils.show(GetBackPwd_2Act.this,
                        getResources().getString(R.string.register_text_password));
				return;
			}

			if (StringUtils.isEmpty(confirmPassword)) {
                ToastUtils.show(GetBackPwd_2Act.this, getResources().getString(R.string.register_text_confirm_password));
				return;
			}
			// Lengths are measured after trimming, e.g. "  abc12 " trims to 5 characters and is
			// rejected.
			if ((password.length() > 16) || (password.length() < 6)
					|| (confirmPassword.length() > 16)
					|| (confirmPassword.length() < 6)) {
                ToastUtils.show(GetBackPwd_2Act.this,
                        getResources().getString(R.string.register_text_password_length));
				return;
			}
			// After the earlier returns both values are already non-empty and 6 to 16 long, so
			// this condition always holds and only the equality test decides.
			if (!StringUtils.isEmpty(password)
					&& !StringUtils.isEmpty(confirmPassword)
					&& (password.length() <= 16) && (password.length() >= 6)
					&& (confirmPassword.length() <= 16)
					&& (confirmPassword.length() >= 6)) {
				if (!confirmPassword.equals(password)) {
					ToastUtils.show(GetBackPwd_2Act.this,
							getResources().getString(R.string.register_text_password_error_tip));
					return;
				}
			}

			resetPassword();
		}
	};

	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Calling setChecked with the state the box already has does not fire this listener
            // again, so the flip happens once per user tap.
            if (passwordVisible) {
                // 当前显示密码，则隐藏密码
                passwordEditText.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmEditText.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPasswordCheckBox.setChecked(false);
                passwordVisible = false;
            } else {
                // 否则显示密码
                passwordEditText.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmEditText.getEditText().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPasswordCheckBox.setChecked(true);
                passwordVisible = true;
            }
        }
    };

    void resetPassword() {
		RequestParams params = new RequestParams();
		// Only the trimmed password is sent; the confirmation serves just the local equality
		// check.
		params.addBodyParameter("pwd", password);
		params.addBodyParameter("uid", uid);
		RequestSigner.signParams(params);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.app.example/login/resetPwd", params, resetCallback);
	}

    private RequestCallBack<String> resetCallback = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            ToastUtils.show(activity, getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            arg0.result = AppUtils.stripBom(arg0.result);

            String result = arg0.result;
            // An empty body shows nothing and leaves the user on this screen.
            if (StringUtils.isEmpty(result)) {
                return;
            }
            Gson gson = new Gson();
            RespString respString = null;
            try {
                respString = gson.fromJson(result, RespString.class);
            } catch (JsonSyntaxException e) {
                ToastUtils.show(activity, getString(R.string.string_info_exception));
            }
            if (respString == null) {
                return;
            }
            // Any reply that parses, whatever its status, shows its message and ends with
            // RESULT_OK, which step one answers by finishing too.
            ToastUtils.show(activity, respString.getMessage());

            setResult(RESULT_OK);
            finish();
        }
    };

	void initViews(View view) {

		setTitle("重置密码");

		passwordEditText = (ClearEditText) view.findViewById(R.id.clearEditText_cellphonenum);
        // Both fields start as masked password input, matching passwordVisible starting as false.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmEditText = (ClearEditText) view.findViewById(R.id.clearEditText_confirm_cellphonenum);
        confirmEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        showPasswordCheckBox = (CheckBox) view.findViewById(R.id.cb_vispwd);
        showPasswordCheckBox.setOnCheckedChangeListener(checkedListener);

		submitButton = (Button) view.findViewById(R.id.button_bottom_material_design);
        submitButton.setText(getResources().getString(R.string.login_getpwd_finish));
        submitButton.setTextColor(getResources().getColor(R.color.white));
        submitButton.setOnClickListener(clickListener);
    }
}
