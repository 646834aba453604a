/*
 * Logs in with a phone number and a password. initViews prefills the country, number and password
 * from preferences when the "login_by_mobile" marker is set. One shared click listener handles the
 * country picker (request 4097), forgotten password and login. Login checks the input,
 * Base64-encodes the password and posts it with login_type "2". loginCallback lets
 * LoginSessionHandler check the reply first. On status 1 it deletes any cached user icon file,
 * stores the token, login time and push flag, broadcasts the login action, saves the credentials
 * and country for the next prefill, and finishes, posting two TopicBus messages along the way.
 */
package com.sydetro.caifu.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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
import com.sydetro.caifu.bean.country.MyCountry;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FileUtil;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.register.GetBackPwd_1Act;
import com.sydetro.caifu.ui.register.Register_First_Activity;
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
 * ClassName: LoginInputActivity
 * @Description: 输入账户密码登录界面
 *
 */
@SuppressLint("InflateParams")
public class LoginInputActivity extends BaseActivity {

	/**
	 * Set in onCreate; the listeners and loginCallback use it as their Context.
	 */
	private Activity activity;
	private ClearEditText accountEditText , passwordEditText;
	private Button loginButton; //登录按钮
	private TextView forgotTextView;
	private HttpUtils httpUtils;
	/**
	 * Refreshed from both fields at the start of every click, whichever view was tapped.
	 */
	private String account,password;

	private LinearLayout ll_select_country;
	private TextView tv_country_code, tv_country_name;
	/**
	 * Picks the validation branch: "+86" needs exactly 11 characters, and any other code needs 6
	 * to 20.
	 */
	private String mobile_country_code = "+86";
	private String mobile_country_name = "中国";
	
	/**
	 * @Title: onCreate
	 * @Description: 创建
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = LoginInputActivity.this;
		setContentField(R.layout.activity_login_input);
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);

		// The right-hand title action opens the registration screen.
		setTitleAndRightAction(R.string.login, -1, R.string.register, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, Register_First_Activity.class);
				startActivity(intent);
			}
		});
		initViews(view);
	}
	
	private void initViews(View view) {
		httpUtils = new HttpUtils();
		accountEditText = (ClearEditText) view.findViewById(R.id.clearEditText_account);
		accountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		passwordEditText = (ClearEditText) view.findViewById(R.id.clearEditText_password);
		
		accountEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		loginButton = (Button) view.findViewById(R.id.button_login);
		loginButton.setOnClickListener(clickListener);
		
		forgotTextView = (TextView) view.findViewById(R.id.textView_forgot);
		forgotTextView.setOnClickListener(clickListener);
		
		accountEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		// setFilters replaces any earlier filter array. The 16-character password limit also
		// bounds what submitLogin encodes.
		passwordEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });

		ll_select_country = (LinearLayout)view.findViewById(R.id.ll_select_country);
		tv_country_code = (TextView)view.findViewById(R.id.tv_country_code);
		tv_country_name = (TextView)view.findViewById(R.id.tv_country_name);
		ll_select_country.setOnClickListener(clickListener);

		//如果是手机登录，则填上之前记录的：
		String hint = PreferencesUtils.getString(activity, "login_by_mobile");
		if (!StringUtils.isEmpty(hint)) {
			String m_country_name = PreferencesUtils.getString(activity, "login_mobile_country_name");
			String m_country_code = PreferencesUtils.getString(activity, "login_mobile_country_code");
			String m_user_name = PreferencesUtils.getString(activity, "login_input_last_name");
			String m_password = PreferencesUtils.getString(activity, "login_input_last_pwd");
			mobile_country_code = m_country_code;
			mobile_country_name = m_country_name;
			tv_country_name.setText(m_country_name);
			tv_country_code.setText(m_country_code);
			accountEditText.getEditText().setText(m_user_name);
			passwordEditText.getEditText().setText(m_password);
		}
	}


	/**
	 * Hides the soft keyboard after the base finish runs.
	 */
	public void finish() {
		super.finish();
		AppUtils.hideKeyboardIfActive(activity);
	}

	// -----------------------------------------------------------网络访问部分


	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Read before the switch so every branch, including forgot-password, sees the current
			// text.
			password = passwordEditText.getText().trim();
			account = accountEditText.getText().trim();

			AppUtils.hideKeyboardIfActive(activity);
			switch (v.getId()) {
				case R.id.ll_select_country:
					AppUtils.startActivityForResultWithExtras(activity, SelectCountryCodeActivity.class, null, 4097);
					break;
				case R.id.button_login:
					// The tap is dropped before validation when AppUtils.isOperationTooFrequent
					// returns true for the 1000 argument.
					if (AppUtils.isOperationTooFrequent(activity, 1000, true))
						return;
					if (StringUtils.isEmpty(account)) {
						ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone));
						return;
					}
					// Same number rules as the SMS screen. For example, "+86" with 12 digits is
					// rejected, while "+1" with 10 characters passes.
					if ("+86".equals(mobile_country_code)) {
						if (account.length() != 11) {
							ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_86_tip));
							return;
						}
					} else if (account.length()<6 || account.length()>20) {
						ToastUtils.show(activity, activity.getResources().getString(R.string.input_phone_number_tip));
						return;
					}
					if (StringUtils.isEmpty(password)) {
						ToastUtils.show(activity, activity.getResources().getString(R.string.login_hint_password_warning));
						return;
					}
					
					submitLogin();
					break;
				case R.id.textView_forgot:
					Intent intent = new Intent();
					// Passes the current dial code to the password recovery screen.
					intent.putExtra("country_code", mobile_country_code);
					intent.setClass(activity, GetBackPwd_1Act.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Handles only RESULT_OK with 4097, the request code the listener uses to open the picker; a
	 * null country or an empty code is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 4097) {
			MyCountry cisc = (MyCountry) data.getSerializableExtra("selected_country");
			if (cisc != null && !StringUtils.isEmpty(cisc.code)) {
				mobile_country_code = cisc.code;
				mobile_country_name = cisc.name;
				tv_country_code.setText(mobile_country_code);
				tv_country_name.setText(mobile_country_name);
			}
		}
	}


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
			
			// 判断登录情况
			boolean ready = LoginSessionHandler.handleResponseWithToast(activity, respone, true);
			if (!ready) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			Gson gson = new Gson();
			RespString rStatus = null;
			try {
				rStatus = gson.fromJson(responseInfo.result, RespString.class);
			} catch (JsonSyntaxException e) {
				DialogUtils.dismissLoadingDialog();
				DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_exception));
				return;
			}
			// A non-1 status shows the server message; a null rStatus falls through to the success
			// branch without writing a token.
			if (rStatus != null && rStatus.getStatus() != 1) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity, rStatus.getMessage());
			} else if (activity != null) {
				// The file at the stored user_icon path, if it exists, is deleted before the new
				// session data is written.
				String user_icon = PreferencesUtils.getString(getApplicationContext(),"user_icon", "");
				if(FileUtil.isExistingFile(user_icon)) {
					FileUtil.deleteFile2(user_icon);
				}

				if (rStatus != null) {
					PreferencesUtils.putString(activity, "preferences/token", rStatus.getData());
				}
				
				// 储存登录时间，当前时间
				PreferencesUtils.putLong(activity, "preferences/time", System.currentTimeMillis());
				
				PreferencesUtils.putBoolean(activity, "conifg_ispush", true);
				Intent intent = new Intent("com.sydetro.caifu.action.userlogin");
				
				// FINISH_THIS_ACITVITY is posted before the broadcast and before this screen
				// finishes.
				TopicMessage message = new TopicMessage(); 
				message.setType(TopicType.FINISH_THIS_ACITVITY);
				TopicBus.getInstance().postToMainThread(message);
				
				intent.putExtra("userlogin", 1);
				activity.sendBroadcast(intent);
				DialogUtils.dismissLoadingDialog();

				// Saves the marker and the values that initViews reads back for prefill. The
				// "login_by_did_or_mail" marker is cleared only when it is non-empty.
				PreferencesUtils.putString(activity, "login_by_mobile", "login_by_mobile");
				PreferencesUtils.putString(activity, "login_mobile_country_code", mobile_country_code);
				PreferencesUtils.putString(activity, "login_mobile_country_name", mobile_country_name);
				PreferencesUtils.putString(activity, "login_input_last_name", account);
				PreferencesUtils.putString(activity, "login_input_last_pwd", password);
				String hint = PreferencesUtils.getString(activity, "login_by_did_or_mail");
				if (!StringUtils.isEmpty(hint)) {
					PreferencesUtils.putString(activity, "login_by_did_or_mail", "");
				}
				// Finishes first, then posts NOTICE_FINISH_LOGIN_INPUT_ACTIVITY for other
				// listeners.
				finish();
				TopicMessage message2 = new TopicMessage();
				message2.setType(TopicType.NOTICE_FINISH_LOGIN_INPUT_ACTIVITY);
				TopicBus.getInstance().postToMainThread(message2);
			}
		}
	};

	
	
	/**
	 * @Title: submitLogin
	 * @Description: 为login结果添加监听器
	 */
	private void submitLogin() {
		DialogUtils.showLoadingDialog(activity, "正在登录...");
		// Encodes the platform-default bytes with Base64.DEFAULT, which adds a trailing newline,
		// so "abc" becomes "YWJj\n".
		String pwd = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);

		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", account);
		params.addBodyParameter("country_code", mobile_country_code);
		params.addBodyParameter("pwd", pwd);
		// The login_type value "2" is sent as a fixed string.
		params.addBodyParameter("login_type", "2");
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/login/appLogin",
				params, loginCallback);
	}

}
