/*
 * Lets the user withdraw wallet balance to either an Alipay account or a bank card. start() puts a
 * WithdrawalsBean in the Intent, and onCreate builds one HttpUtils and the WithdrawApiImpl
 * presenter before setting the layout. onViewAction, the BaseActivity hook, reads the bean, binds
 * views and listeners, and fills in the balance, masked phone number and tip text. payMode,
 * switched by the radio group, decides in onClick which submit method validates the form and calls
 * presenter.withdraw. This activity is handed to the presenter as its ProgressView: hideProgress
 * starts the 60-second SMS resend countdown, and showProgress either closes the screen or
 * re-enables submission.
 */
package com.sydetro.caifu.ui.purse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.mypures.BankBean;
import com.sydetro.caifu.bean.mypures.WithdrawalsBean;
import com.sydetro.caifu.netstate.NetworkUtils;
import com.sydetro.caifu.ui.purse.presenter.WithdrawApi;
import com.sydetro.caifu.ui.purse.presenter.WithdrawApiImpl;
import com.sydetro.caifu.ui.purse.view.ProgressView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.widget.AddSpaceTextWatcher;
import com.lidroid.xutils.HttpUtils;

public class WithdrawalsActivity extends BaseActivity implements
		View.OnClickListener, ProgressView {

	private TextView moneyBagView;
	private RadioGroup payTypeGroup;
	private RadioButton bankRadio;
	private RadioButton payRadio;
	private EditText amountInput;
	// 银行卡账户
	private LinearLayout bankLayout;
	private EditText bankAccountNameInput;
	private EditText bankNameInput;
	private EditText bankCardInput;
	private ImageView bankCardImage;
	// 支付宝账户
	private LinearLayout replayLayout;
	private EditText replayNameInput;
	private EditText alipayAccountInput;

	private TextView mobileText;
	private EditText verifyCodeInput;
	private Button sendCodeButton;
	private TextView tellPersonView;
	private TextView tipText;
	private Button submitButton;
	private TextView feeText;

	// 提现方式 支付宝：1 银行卡：2
	private int payMode = 1;

	private HttpUtils httpUtils;
	private WithdrawalsBean withdrawalsInfo;
	private WithdrawApi presenter;

	/**
	 * A new timer is created each time hideProgress runs; onDestroy cancels the current one so its
	 * callbacks stop updating the send button once the screen is gone.
	 */
	private CodeCountDownTimer codeTimer;
	private long countDownMillis;

	// 提示文字
	private String aliPayText;
	/**
	 * Both tip texts are built once in fillWithdrawalInfo and stay null if the bean or either of
	 * its tip arrays was missing.
	 */
	private String bankPayText;

	/**
	 * The bean is stored under key "withd", which readIntentBean reads back; without it
	 * withdrawalsInfo stays null and both submit methods stop after the empty-amount check.
	 */
	public static void start(Activity activity, WithdrawalsBean withdrawInfo) {
		Intent intent = new Intent(activity, WithdrawalsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("withd", withdrawInfo);
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

	/**
	 * 获得提现 基本信息
	 */
	private void readIntentBean() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			withdrawalsInfo = (WithdrawalsBean) bundle.getSerializable("withd");
		}
	}

	/**
	 * 设置发送中
	 */
	private void setSubmitting(boolean isSubmit) {
		// While the loading dialog is up, the submit button ignores clicks so a second withdraw
		// request cannot be started; showProgress(false) turns it back on.
		if (isSubmit) {
			submitButton.setClickable(false);
			DialogUtils.showLoadingDialog(WithdrawalsActivity.this,
					"正在努力申请中...");
		} else {
			submitButton.setClickable(true);
			DialogUtils.dismissLoadingDialog();
		}
	}

	/*
	 * @see com.sydetro.caifu.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("提现");

		// Every presenter call in this class passes this single httpUtils instance.
		httpUtils = new HttpUtils();
		presenter = new WithdrawApiImpl(this, this);

		setContentField(R.layout.activity_withdra_layout);
	}

	@Override
	protected void onDestroy() {
		if (codeTimer != null) {
			codeTimer.cancel();
		}
		super.onDestroy();
	}

	/*
	 * @see com.sydetro.caifu.BaseActivity#onViewAction(android.view.View)
	 */
	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);
		// readIntentBean has to run before fillWithdrawalInfo, which reads withdrawalsInfo.
		readIntentBean();
		moneyBagView = (TextView) findViewById(R.id.money_bag);

		payTypeGroup = (RadioGroup) findViewById(R.id.radiogroup_id);
		bankRadio = (RadioButton) findViewById(R.id.radiobuttonbank);
		payRadio = (RadioButton) findViewById(R.id.radiobuttonpay);
		amountInput = (EditText) findViewById(R.id.income_money_id);

		feeText = (TextView) findViewById(R.id.shouxufei);
		// Alipay is the starting mode, matching payMode = 1 and the layout visibilities below; the
		// group listener is bound later, so these calls fire no mode-change callback.
		payRadio.setChecked(true);
		bankRadio.setChecked(false);

		bankLayout = (LinearLayout) findViewById(R.id.bank_ll_id);
		bankLayout.setVisibility(View.GONE);
		bankAccountNameInput = (EditText) findViewById(R.id.income_bank_user_name);
		bankNameInput = (EditText) findViewById(R.id.income_bank_name);
		bankCardInput = (EditText) findViewById(R.id.income_bank_card);
		bankCardImage = (ImageView) findViewById(R.id.income_bank_img);

		replayLayout = (LinearLayout) findViewById(R.id.pures_replay_ll);
		replayLayout.setVisibility(View.VISIBLE);
		replayNameInput = (EditText) findViewById(R.id.income_replay_name);
		alipayAccountInput = (EditText) findViewById(R.id.income_replay_ression);

		mobileText = (TextView) findViewById(R.id.photo_number);
		verifyCodeInput = (EditText) findViewById(R.id.et_code);
		sendCodeButton = (Button) findViewById(R.id.btn_code);
		tellPersonView = (TextView) findViewById(R.id.tell_to_person);

		tipText = (TextView) findViewById(R.id.wenixn_tishi_tv);

		submitButton = (Button) findViewById(R.id.btn_add_income);
		// Listeners go on before the form is filled, and the amount watcher only reacts to later
		// edits.
		bindListeners();
		fillWithdrawalInfo();
	}

	/**
	 * 填充界面信息
	 */
	private void fillWithdrawalInfo() {
		if (withdrawalsInfo != null) {
			moneyBagView.setText("¥" + withdrawalsInfo.getMoney_bag());
			// getMobile() is trimmed with no null check, so the bean must carry a mobile number
			// here.
			String phone = withdrawalsInfo.getMobile().trim();
			String hidePhone = AppUtils.maskPhoneNumber(phone);
			mobileText.setText(hidePhone + "");

			int i;
			StringBuffer bankBuffer = new StringBuffer();
			final String[] bankPayArray = withdrawalsInfo.getBank_pay();
			final String[] aliPayArray = withdrawalsInfo.getAli_pay();

			// 1.银行账户的提示文字
			if (bankPayArray != null && aliPayArray != null) {
				// Each entry ends with ";" and a newline, the last with "。" and a newline:
				// ["A","B"] gives "A;\nB。\n".
				for (i = 0; i < bankPayArray.length; i++) {
					if (i == bankPayArray.length - 1) {
						bankBuffer.append(bankPayArray[i] + "。\n");
					} else {
						bankBuffer.append(bankPayArray[i] + ";\n");
					}
				}

				// 2.支付宝账户的提示类容
				StringBuffer aliPayBuffer = new StringBuffer();
				for (i = 0; i < aliPayArray.length; i++) {
					if (i == aliPayArray.length - 1) {
						aliPayBuffer.append(aliPayArray[i] + "。\n");
					} else {
						aliPayBuffer.append(aliPayArray[i] + ";\n");
					}
				}

				aliPayText = aliPayBuffer.toString();
				bankPayText = bankBuffer.toString();

				// Alipay tips are shown first because Alipay is the starting mode.
				this.tipText.setText(aliPayText + "");
			}
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		bankCardImage.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		tellPersonView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// No reference to the watcher is kept; setSpaceType selects bank-card spacing for
		// bankCardInput.
		new AddSpaceTextWatcher(bankCardInput, 39)
				.setSpaceType(AddSpaceTextWatcher.SpaceType.bankCardNumberType);
		payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching mode clears the amount and the other mode's account fields, so the
				// hidden form is empty the next time it is shown; the verification code is kept.
				if (checkedId == R.id.radiobuttonbank) {
					payMode = 2;
					amountInput.setText("");
					replayNameInput.setText("");
					alipayAccountInput.setText("");
					bankLayout.setVisibility(View.VISIBLE);
					replayLayout.setVisibility(View.GONE);
					tipText.setText(bankPayText);
				} else if (checkedId == R.id.radiobuttonpay) {
					payMode = 1;
					amountInput.setText("");
					bankAccountNameInput.setText("");
					bankNameInput.setText("");
					bankCardInput.setText("");
					bankLayout.setVisibility(View.GONE);
					replayLayout.setVisibility(View.VISIBLE);
					tipText.setText(aliPayText);
				}
			}
		});
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String amountStr = editable.toString();
				if (amountStr != null && amountStr.length() > 0
						&& bankLayout.getVisibility() == View.VISIBLE) {
					try {
						int amount = Integer.parseInt(amountStr);
						if (amount <= 1000) {
							feeText.setText("额外扣除¥1.00手续费");
						} else {
							feeText.setText("额外扣除¥3.00手续费");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				} else {
					feeText.setText("额外扣除¥0.00手续费");
				}
			}
		});
	}

	/**
	 * 提交银行卡提现申请
	 */
	private void submitBankWithdrawal() {
		String amountStr = amountInput.getText().toString().trim();
		if (StringUtils.isEmpty(amountStr)) {
			ToastUtils.show(this, "请输入提现金额");
			return;
		}
		if (withdrawalsInfo != null) {
			double withdrawAmount;
			try {
				withdrawAmount = Double.parseDouble(amountStr);
			} catch (NumberFormatException e) {
				ToastUtils.show(this, "请输入正确的提现金额");
				return;
			}
			// Checks run in a fixed order: minimum, balance, the 20000 single-withdrawal cap, then
			// the account fields, then the code; the first failure shows a toast and returns.
			double balance = Double.parseDouble(withdrawalsInfo.getMoney_bag());
			// As on the Alipay path, an empty min_money falls back to a minimum of 100.
			double leastAmount = StringUtils.isBlank(withdrawalsInfo.getMin_money()) ? 100
					: Double.parseDouble(withdrawalsInfo.getMin_money());
			// With min_money "100" and balance 500: 50 fails the minimum, 600 fails the balance
			// check, and 300 passes on to the account fields.
			if (withdrawAmount < leastAmount) {
				ToastUtils.show(this, "提现金额必须大于" + withdrawalsInfo.getMin_money()
						+ "元");
				return;
			}

			if (withdrawAmount > balance) {
				ToastUtils.show(this, "提现金额不可超过"
						+ withdrawalsInfo.getMoney_bag() + "元");
				return;
			}

			if (withdrawAmount > 20000) {
				ToastUtils.show(this, "单笔最多可提现20000元");
				return;
			}

			String bankAccountNumber = bankCardInput.getText().toString()
					.trim();

			String bankAccountName = bankAccountNameInput.getText().toString()
					.trim();

			String bankName = bankNameInput.getText().toString().trim();

			if (StringUtils.isEmpty(bankAccountName)) {
				ToastUtils.show(this, "请输入开户名");
				return;
			}
			// The account name must be 2 to 50 characters after trimming.
			if (bankAccountName.length() > 50 || bankAccountName.length() < 2) {
				ToastUtils.show(this, "开户名为2~50个中文字");
				return;
			}
			if (AppUtils.containsLetter(bankName)) {
				ToastUtils.show(this, "开户行不能包含英文字符");
				return;
			}
			if (StringUtils.isEmpty(bankName)) {
				ToastUtils.show(this, "请填写开户行");
				return;
			}

			if (bankName.length() > 20 || bankName.length() < 2) {
				ToastUtils.show(this, "请输入20个中文字内的开户行");
				return;
			}

			if (StringUtils.isEmpty(bankAccountNumber)) {
				ToastUtils.show(this, "请输入银行卡号");
				return;
			}

			// Only a lower bound of 16 characters is checked for the card number.
			if (bankAccountNumber.length() < 16) {
				ToastUtils.show(this, "请输入正确的银行卡号");
				return;
			}

			String verifyCode = verifyCodeInput.getText().toString().trim();
			if (StringUtils.isEmpty(verifyCode)) {
				ToastUtils.show(this, "请输入验证码");
				return;
			} else {
				// The bank request fills the three account slots with account name, card number
				// and bank name; the Alipay path uses the same slots for real name, account and an
				// empty string.
				setSubmitting(true);
				presenter.withdraw(httpUtils, amountStr, payMode,
						bankAccountName, bankAccountNumber, bankName,
						withdrawalsInfo.getMobile(),
						withdrawalsInfo.getCountry_code(), verifyCode);
			}
		}
	}

	/**
	 * 提交支付宝提现申请
	 */
	private void submitAlipayWithdrawal() {
		String amountStr = amountInput.getText().toString().trim();
		if (StringUtils.isEmpty(amountStr)) {
			ToastUtils.show(this, "请输入提现金额");
			return;
		}
		if (withdrawalsInfo != null) {
			double withdrawAmount;
			try {
				withdrawAmount = Double.parseDouble(amountStr);
			} catch (NumberFormatException e) {
				ToastUtils.show(this, "请输入正确的提现金额");
				return;
			}
			// Same order of amount checks as the bank path: minimum, balance, then the 20000 cap.
			double balance = Double.parseDouble(withdrawalsInfo.getMoney_bag());

			final String minMoney = withdrawalsInfo.getMin_money();
			// An empty min_money falls back to a minimum of 100.
			double leastAmount = 100;
			if (minMoney != null && minMoney.trim().length() != 0) {
				leastAmount = Double.parseDouble(minMoney);
			}

			if (withdrawAmount < leastAmount) {
				ToastUtils.show(this, "提现金额必须大于" + withdrawalsInfo.getMin_money()
						+ "元");
				return;
			}
			if (withdrawAmount > balance) {
				ToastUtils.show(this, "提现金额不可超过"
						+ withdrawalsInfo.getMoney_bag() + "元");
				return;
			}

			if (withdrawAmount > 20000) {
				ToastUtils.show(this, "单笔最多可提现20000元");
				return;
			}

			String realName = replayNameInput.getText().toString().trim();
			if (StringUtils.isEmpty(realName)) {
				ToastUtils.show(this, "请输入姓名");
				return;
			}

			// A name is rejected if AppUtils.containsLetter finds a letter in it or if it is
			// longer than 10 characters.
			if (AppUtils.containsLetter(realName) || realName.length() > 10) {
				ToastUtils.show(this, "姓名必须为10个字以内的中文字符");
				return;
			}

			String paySign = alipayAccountInput.getText().toString().trim();
			if (StringUtils.isEmpty(paySign)) {
				ToastUtils.show(this, "请填写支付宝账户");
				return;
			}
			// The account is limited to 40 characters; it has no lower bound beyond being
			// non-empty.
			if (paySign.length() > 40) {
				ToastUtils.show(this, "请输入正确的支付宝帐户");
				return;
			}

			// The code is only checked for presence; the presenter receives it together with the
			// bean's mobile number and country code.
			String verifyCode = verifyCodeInput.getText().toString().trim();
			if (StringUtils.isEmpty(verifyCode)) {
				ToastUtils.show(this, "请输入验证码");
				return;
			} else {
				setSubmitting(true);
				presenter.withdraw(httpUtils, amountStr, payMode, realName,
						paySign, "", withdrawalsInfo.getMobile(),
						withdrawalsInfo.getCountry_code(), verifyCode);
			}
		}
	}

	/*
	 * @see com.sydetro.caifu.ui.purse.view.ProgressView#hideProgress()
	 */
	@Override
	public void hideProgress() {
		// This callback starts the resend cooldown: the send button is disabled, and a 60 s timer
		// ticking once a second drives its label until onFinish re-enables it.
		sendCodeButton.setClickable(false);
		countDownMillis = 60 * 1000;
		codeTimer = new CodeCountDownTimer(countDownMillis, 1000);
		codeTimer.start();
		ToastUtils.show(this, "验证码已发送至" + withdrawalsInfo.getMobile());
	}

	/*
	 * @see com.sydetro.caifu.ui.purse.view.ProgressView#showProgress(boolean)
	 */
	@Override
	public void showProgress(boolean finish) {
		// true dismisses the dialog, shows the review notice and closes the screen without
		// re-enabling the button; false calls setSubmitting(false) so the user can correct the
		// form and retry.
		if (finish) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(this, "提交成功，我们将在1-3个工作日内进行审核");
			finish();
		} else {
			setSubmitting(false);
		}
	}

	/*
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 18 is the one passed to MyBankCardActivity.start in onClick; the returned
		// BankBean under key "bank" fills the three bank fields.
		if (requestCode == 18
				&& resultCode == 274
				&& data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				BankBean bank = (BankBean) bundle.getSerializable("bank");
				if (bank != null) {
					// Appending "" turns a null getter result into the text "null" rather than
					// passing null to setText.
					bankAccountNameInput.setText(bank.getName() + "");
					// Hiding the cursor and removing focusability keeps the chosen card from being
					// edited by typing.
					bankAccountNameInput.setCursorVisible(false);
					bankAccountNameInput.setFocusable(false);

					bankNameInput.setText(bank.getBank() + "");
					bankNameInput.setCursorVisible(false);
					bankNameInput.setFocusable(false);

					bankCardInput.setText(bank.getBank_no() + "");
					bankCardInput.setCursorVisible(false);
					bankCardInput.setFocusable(false);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			// Network and 1000 ms repeat checks come before any request, and the keyboard is
			// hidden before the SMS code is requested.
			if (!NetworkUtils.isNetworkConnected(this)) {
				ToastUtils.show(this, "当前无网络连接");
				return;
			}
			if (AppUtils.isOperationTooFrequent(this, 1000, true)) {
				return;
			}
			// 收起键盘
			AppUtils.hideKeyboardIfActive(this);
			presenter.sendSmsCode(httpUtils, withdrawalsInfo.getMobile(),
					withdrawalsInfo.getCountry_code());
			break;
		case R.id.tell_to_person:
			presenter.getBasicInfo(httpUtils, "8931");
			break;
		case R.id.btn_add_income: // 确认提交
			// A missing login token blocks submission before any validation; payMode then picks
			// the validator, and each validator sends the request itself.
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				ToastUtils.show(this, "你的登录已过期，不能提现");
				return;
			}
			if (payMode == 1) {
				submitAlipayWithdrawal();
			} else {
				submitBankWithdrawal();
			}
			break;
		case R.id.income_bank_img:
			// The 18 passed here is the request code that onActivityResult checks.
			MyBankCardActivity.start(this, 18);
			break;
		}
	}

	/**
	 * 验证码发送倒计时
	 */
	class CodeCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            未来时间
		 * @param countDownInterval
		 *            倒计时间隔
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 倒计时完成后，重置按钮状态
			sendCodeButton.setClickable(true);
			// onTick switches to the gray background, so onFinish restores the pressable
			// background along with clickability.
			sendCodeButton.setBackgroundResource(R.drawable.login_btn_blue_trans_press);
			sendCodeButton.setText("重新获取");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 毫秒换算为秒
			sendCodeButton.setBackgroundResource(R.drawable.shape_gray_small_corner);
			// Integer division truncates: 59999 ms left shows "59秒后重新获取".
			sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}
}
