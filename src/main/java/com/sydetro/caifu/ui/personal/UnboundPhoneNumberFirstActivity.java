/*
 * Runs the first step of changing the account's phone number: it proves the user still controls
 * the current number before handing over to UnboundPhoneNumberSecondActivity. The current number
 * and country code arrive as intent extras, are shown masked, and are posted with a request for an
 * SMS code. A successful send starts a one-minute ResendTimer that locks the send button. The
 * typed code is checked locally, then sent for server verification, and status 1 opens the second
 * step with the old number and finishes this screen. A separate tap opens a support chat, or the
 * login screen when no token is stored.
 */
package com.sydetro.caifu.ui.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.CaifuGuanjiaBean;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.netstate.NetworkUtils;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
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

import io.rong.imlib.model.Conversation;

public class UnboundPhoneNumberFirstActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Same object as this, kept so the anonymous callbacks can pass the activity without the
	 * qualified outer this.
	 */
	private Activity activity;
	/**
	 * Read from the phone_number and phone_code extras in onViewAction; either is null when the
	 * starting intent lacks it, and both are sent unchanged in the send and verify requests.
	 */
	private String phoneNumber, countryCode;
	// 更换手机号界面
	private TextView oldNumberText;
	private LinearLayout contactCustomerLayout;
	private Button sendCodeButton;
	private Button nextButton;
	private EditText codeInput;
	/**
	 * Created in initViews, so no request method may run before onViewAction has called it.
	 */
	private HttpUtils http;
	/**
	 * Refreshed from the input on every click in onClick; verifyCode reads this field rather than
	 * the view.
	 */
	private String code;
	/**
	 * Replaced on each successful send; only the instance held here is cancelled in onDestroy.
	 */
	private ResendTimer resendTimer; // 重新发送验证码

	private long countdownMillis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentField(R.layout.activity_unbound_phone_no_first_layout);
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its ticks stop updating sendCodeButton once the activity is
		// gone.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		// Extras are read before initViews because it needs them to fill the old-number label.
		phoneNumber = getIntent().getStringExtra("phone_number");
		countryCode = getIntent().getStringExtra("phone_code");
		setTitle("设置");
		initViews(view);
	}

	/**
	 * 发送验证码
	 */
	private void requestSmsCode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phoneNumber);
		params.addBodyParameter("country_code", countryCode);
		// bind_type 2 is sent for the current number; the second step sends 1 for the new number.
		params.addBodyParameter("bind_type", "2");
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://i.app.example/user/sendSmsCode", params,
				sendCodeCallback);
	}

	private void initViews(View view) {
		http = new HttpUtils();
		oldNumberText = (TextView) view.findViewById(R.id.tv_old_number);
		codeInput = (EditText) view.findViewById(R.id.et_code);
		sendCodeButton = (Button) view.findViewById(R.id.btn_code);
		nextButton = (Button) view.findViewById(R.id.btn_next);
		contactCustomerLayout = (LinearLayout) view
				.findViewById(R.id.ll_contact_to_customer);
		// With no number passed the label keeps its layout text; otherwise it shows the country
		// code directly followed by the masked number.
		if (!StringUtils.isEmpty(phoneNumber)) {
			String num = AppUtils.maskPhoneNumber(phoneNumber);
			oldNumberText.setText(countryCode + num);
		}
		sendCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		contactCustomerLayout.setOnClickListener(this);
	}

	/**
	 * 请求获取彩富管家信息
	 * 
	 * @param uid
	 *            管家UID
	 */
	private void requestBasicInfo(String uid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		RequestSigner.signParams(params);
		// The reply goes to basicInfoCallback, which opens a private chat with the returned uid on
		// status 1.
		http.send(HttpRequest.HttpMethod.POST, "https://i.app.example/user/getBasicInfo", params,
				basicInfoCallback);
	}

	/**
	 * 返回结果回调
	 */
	private RequestCallBack<String> sendCodeCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(UnboundPhoneNumberFirstActivity.this
					.getApplicationContext(), getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The body is replaced by the output of AppUtils.stripBom before anything reads it, so
			// the emptiness check and the handler both see that value.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String str = responseInfo.result;
			// The countdown starts only for a non-empty body that
			// LoginSessionHandler.handleResponseWithToast accepts; any other reply leaves the
			// button clickable for another try.
			if (!StringUtils.isEmpty(str)
					&& LoginSessionHandler.handleResponseWithToast(activity,
							str, true)) {
				// The button is locked here rather than in the timer; only ResendTimer.onFinish
				// makes it clickable again.
				sendCodeButton.setClickable(false);
				countdownMillis = 60000;
				resendTimer = new ResendTimer(countdownMillis, 1000);
				resendTimer.start();
				ToastUtils.show(activity, "验证码已发送至" + phoneNumber);
			}
		}
	};

	/**
	 * 校验验证码
	 */
	private void verifyCode() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phoneNumber);
		params.addBodyParameter("code", code);
		params.addBodyParameter("country_code", countryCode);
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://i.app.example/user/modifySmsCode", params,
				verifyCodeCallback);
	}

	private RequestCallBack<String> verifyCodeCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			ToastUtils.show(UnboundPhoneNumberFirstActivity.this
					.getApplicationContext(), getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String str = responseInfo.result;
			RespString data = null;
			Gson gson = new Gson();
			// A malformed body leaves data null and an empty body gives no result from Gson, so in
			// both cases the check below shows nothing.
			try {
				data = gson.fromJson(str, RespString.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (!StringUtils.isEmpty(str) && data != null) {
				// Status 1 passes the old number and code under old_phone and old_phone_code, and
				// finish removes this screen so Back from step two does not return here.
				if (data.getStatus() == 1) {
					Intent intent = new Intent();
					intent.putExtra("old_phone", phoneNumber);
					intent.putExtra("old_phone_code", countryCode);
					intent.setClass(activity,
							UnboundPhoneNumberSecondActivity.class);
					startActivity(intent);
					finish();
				} else {
					ToastUtils.show(activity, data.getMessage());
				}
			}
		}
	};

	/**
	 * 请求基本信息
	 */
	private RequestCallBack<String> basicInfoCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			if (!StringUtils.isEmpty(responseInfo.result)) {
				RespUser respUser = null;
				Gson gson = new Gson();
				// A parse error returns silently, so neither a toast nor a chat follows.
				try {
					respUser = gson.fromJson(responseInfo.result,
							RespUser.class);
				} catch (JsonSyntaxException e) {
					return;
				}

				if (respUser != null) {
					if (respUser.getStatus() == 1) {
						// The uid is stored under serviceuid and saved as a CaifuGuanjiaBean
						// before the chat opens.
						PreferencesUtils.putString(UnboundPhoneNumberFirstActivity.this,
								"serviceuid", respUser.getData().getUid());
						// 存客服数据库
						CaifuGuanjiaBean bean = new CaifuGuanjiaBean();
						bean.uid = respUser.getData().getUid();
						// The database save and the chat launch share one try, so if the save
						// throws the chat is not opened and the error is dropped without notice.
						try {
							CaifuApp.getDbUtils().saveOrUpdate(bean);
							ChatActivity.goChat(activity, respUser.getData().getUid(),
									respUser.getData().getNick_name(),
									Conversation.ConversationType.PRIVATE);
						} catch (Exception e) {
						}
					} else {
						DialogUtils.showToast(
								activity, respUser.getMessage());
					}
				}
			}
		}
	};


	@Override
	public void onClick(View v) {
		// Read on every click, including the send and contact taps, so code always reflects the
		// input at the last click.
		code = codeInput.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_next:// 更换手机号第一步的下一步按钮
			// Three checks run in order: empty, length not 6, then non-digits; e.g. "12a456"
			// passes the length check but fails the digit check and gets the same message as
			// "12345".
			if (StringUtils.isEmpty(code)) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity, activity.getResources().getString(R.string.register_text_idcode));
				return; 
			}

			if (code.length() != 6) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity,
						activity.getResources().getString(R.string.register_text_idcode_length));
				return;
			}
			
			if (!AppUtils.isDigitsOnly(code)) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity,
						activity.getResources().getString(R.string.register_text_idcode_length));
				return;
			}

			verifyCode();
			break;
		case R.id.btn_code:// 重新发送验证码
			// A send request goes out only when the network is available and
			// AppUtils.isOperationTooFrequent returns false; the keyboard is hidden first.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.show(this, "当前无网络连接");
			} else {
				if(!AppUtils.isOperationTooFrequent(activity, 1000 ,true)) {
					AppUtils.hideKeyboardIfActive(activity);
					requestSmsCode();
				}
			}
			break;
		case R.id.ll_contact_to_customer:
			// Without a stored token the user goes to LoginActivity; otherwise basic info is
			// requested for the fixed uid "8931".
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				startActivity(new Intent(activity, LoginActivity.class));

			} else {
				requestBasicInfo("8931");
			}
			break;

		}
	}

	/**
	 * 重新发送验证码按钮的计时器
	 */
	class ResendTimer extends CountDownTimer {
		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Runs once the countdown ends: makes the button clickable again, restores its blue
			// background and sets the retry label.
			sendCodeButton.setClickable(true);
			sendCodeButton
					.setBackgroundResource(R.drawable.login_btn_blue_trans_press);
			sendCodeButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick greys the button and shows whole seconds left by integer division, e.g.
			// millisUntilFinished 59400 gives 59.
			sendCodeButton.setBackgroundResource(R.drawable.shape_gray_small_corner);
			sendCodeButton.setText((millisUntilFinished / 1000)
					+ "秒后重新获取");
		}
	}

}
