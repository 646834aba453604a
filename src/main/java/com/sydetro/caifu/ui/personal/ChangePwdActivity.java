/*
 * Lets the user change an existing password or set one for the first time. When the "isbind"
 * preference is true, onCreate posts a signed bind-status query. Its reply either opens the
 * bind-mobile screen under request code 2 or hides the old-password field because no password has
 * been set yet. The Save action in the title bar validates the fields with checkInput, then calls
 * submitPassword. Both use the same isBound/setPwdValue test to decide whether the old password is
 * needed, and the screen closes once LoginSessionHandler accepts the response.
 */
package com.sydetro.caifu.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.register.RespBindBean;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.ui.register.BindMobileActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 
 * @description:修改密码界面
 * 
 */
public class ChangePwdActivity extends BaseActivity {

	private HttpUtils httpUtils;
	private LinearLayout progressLayout;
	private ClearEditText oldPwdEdit;
	private ClearEditText newPwdEdit;
	private ClearEditText surePwdEdit;
	/** 旧密码，新密码，确认新密码 */
	private String oldPwd, newPwd, surePwd;
	/**
	 * Read once in onCreate. When false, no status query is sent, and the old password is always
	 * validated and sent.
	 */
	private boolean isBound = false;
	/**
	 * Raw bind and set_pwd strings from the status reply, parsed into the int fields below.
	 */
	private String bindState, setPwdState;
	/**
	 * setPwdValue 1 means a password already exists. Any other value, including the initial 0,
	 * makes the old password optional when isBound is true.
	 */
	private int bindValue, setPwdValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.fragment_personal_setting_changepwd);
		httpUtils = new HttpUtils();
		isBound = PreferencesUtils.getBoolean(this, "isbind", false);
		if (isBound) {
			// Stays visible until bindCallBack hides it on success or failure.
			progressLayout.setVisibility(View.VISIBLE);
			requestBindStatus();
		}
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		// Fields and the Save action are wired from the view passed to onViewAction.
		initViews(view);
	}

	private void requestBindStatus() {
		RequestParams params = new RequestParams();
		// The signing parameters alone form the request body.
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/user/isBind", params, bindCallBack);
	}

	private void handleBindResult(int isBind, int isSetPwd) {
		// A 0 here means no bound mobile. isSetPwd is forwarded as "bindPwd", and the reply comes
		// back through onActivityResult under request code 2.
		if (isBind == 0) {
			Intent intent = new Intent();
			intent.setClass(this, BindMobileActivity.class);
			intent.putExtra("bindPwd", isSetPwd);
			startActivityForResult(intent, 2);
		} else if (isSetPwd == 0) {
			// 未设置过密码，不需要输入旧密码
			oldPwdEdit.setVisibility(View.GONE);
		}
	}

	// 初始化界面
	private void initViews(View view) {
		setTitleAndRightAction("修改密码", -1, "保存", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppUtils.hideKeyboardIfActive(ChangePwdActivity.this);
						// Empty branch: a bound account without a password skips reading and
						// checking the old password. This must match the test in submitPassword.
						if (isBound && (setPwdValue != 1)) {

						} else {
							oldPwd = oldPwdEdit.getEditText().getText().toString().trim();
							if (checkInput(1, oldPwd))
								return;
						}
						newPwd = newPwdEdit.getEditText().getText().toString().trim();
						if (checkInput(2, newPwd))
							return;
						surePwd = surePwdEdit.getEditText().getText().toString().trim();
						if (checkInput(3, surePwd))
							return;
						// Both values were trimmed above, so trailing spaces never cause a
						// mismatch.
						if (!newPwd.equals(surePwd)) {
							ToastUtils.show(getApplicationContext(), "新密码与确认密码不一致");
							return;
						}
						// Hidden again in either request callback.
						progressLayout.setVisibility(View.VISIBLE);
						submitPassword();
					}
				});
		progressLayout = (LinearLayout) view.findViewById(R.id.change_layout_progresswheel);
		oldPwdEdit = (ClearEditText) view.findViewById(R.id.clearEditText_oldpwd);
		newPwdEdit = (ClearEditText) view.findViewById(R.id.clearEditText_newpwd);
		surePwdEdit = (ClearEditText) findViewById(R.id.clearEditText_surepwd);
		oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		surePwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	// 设置密码或修改密码
	private void submitPassword() {
		RequestParams params = new RequestParams();
		// Same test as the Save handler, so old_pwd is sent only when it was validated.
		if (isBound && (setPwdValue != 1)) {

		} else {
			params.addBodyParameter("old_pwd", oldPwd);
		}
		params.addBodyParameter("pwd", newPwd);
		params.addBodyParameter("confirm_pwd", surePwd);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/user/modifyPwd", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						progressLayout.setVisibility(View.GONE);
						ToastUtils.show(ChangePwdActivity.this,
								getString(R.string.string_info_exception));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						responseInfo.result = AppUtils.stripBom(responseInfo.result);
						progressLayout.setVisibility(View.GONE);
						String respStr = responseInfo.result;
						// An empty body just hides the progress layout and shows nothing.
						if (!StringUtils.isEmpty(respStr)) {
							// The helper decides success and shows its own toast. The screen stays
							// open when it returns false.
							boolean checkSuccess =LoginSessionHandler.handleResponseWithToast(
									ChangePwdActivity.this, respStr, true);
							if (checkSuccess) {
								ToastUtils.show(getApplicationContext(), "修改密码成功");
								ChangePwdActivity.this.finish();
							}
						}
					}
				});
	}

	/**
	 * Returns true after showing a toast when the input is rejected, and callers return on true.
	 * checkType 1, 2 or 3 picks the empty-field message; any other type skips the empty check.
	 * Length must be 6 to 16 characters inclusive, so 5 is rejected and 16 is accepted. An
	 * all-Chinese string is rejected with the same length message.
	 */
	public boolean checkInput(int checkType, String inputStr) {
		switch (checkType) {
		case 1:
			if (StringUtils.isEmpty(inputStr)) {
				ToastUtils.show(this, "请输入旧密码");
				return true;
			}
			break;
		case 2:
			if (StringUtils.isEmpty(inputStr)) {
				ToastUtils.show(this, "请输入新密码");
				return true;
			}
			break;
		case 3:
			if (StringUtils.isEmpty(inputStr)) {
				ToastUtils.show(this, "请确认新密码");
				return true;
			}
			break;
		}
		if ((inputStr.length() > 16) || (inputStr.length() < 6)) {
			ToastUtils.show(this, getResources().getString(R.string.register_text_password_length));
			return true;
		} else if (AppUtils.isAllChinese(inputStr)) {
			ToastUtils.show(this, getString(R.string.register_text_password_length));
			return true;
		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as leaving the bind screen with back, also closes this screen.
		if (resultCode != Activity.RESULT_OK) {
			// 如果返回不是RESULT_OK就退出本流程
			this.finish();
			return;
		}
		switch (requestCode) {
		case 2:
			if (data != null) {
				// A missing extra yields -1, which closes the screen. isBound is already true on
				// this path, so storing 0 makes the Save checks skip the old password.
				setPwdValue = data.getIntExtra("bindPwd", -1);
				if (setPwdValue == 0) {
					oldPwdEdit.setVisibility(View.GONE);
				} else {
					this.finish();
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Handles the bind-status reply that onCreate requested.
	 */
	private RequestCallBack<String> bindCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			progressLayout.setVisibility(View.GONE);
			ToastUtils.show(getApplicationContext(),
					getString(R.string.string_info_timeout));

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			progressLayout.setVisibility(View.GONE);
			String respStr = responseInfo.result;
			Log.i("ChangePwdActivity", "bindCallBack---->" + respStr);
			if (!StringUtils.isEmpty(respStr)) {
				RespBindBean bindBean = null;
				try {
					// On a parse failure the toast is shown and bindBean stays null, so nothing
					// further happens.
					bindBean = new Gson().fromJson(respStr, RespBindBean.class);
				} catch (JsonSyntaxException e) {
					ToastUtils.show(getApplicationContext(),
							getString(R.string.string_info_exception));
				}
				// Only status 1 is acted on. Both fields must be non-empty before Integer.parseInt
				// runs on them.
				if ((bindBean != null) && (bindBean.getStatus() == 1)) {
					bindState = bindBean.getData().getBind();
					setPwdState = bindBean.getData().getSet_pwd();
					if (!StringUtils.isEmpty(bindState)
							&& !StringUtils.isEmpty(setPwdState)) {
						bindValue = Integer.parseInt(bindState);
						setPwdValue = Integer.parseInt(setPwdState);
						handleBindResult(bindValue, setPwdValue);
					}
				}
			}
		}

	};

}
