/*
 * Builds an order for one goods item and spec, submits it, then takes payment through Alipay or
 * WeChat. onViewAction reads the intent extras, binds the views and sends loadOrderInfo. Its
 * callback fills in the address, unit price, unit score, stock, the user's score balance and
 * goodsType, which the count handler, the submit click and submitOrder read later. A successful
 * addOrder opens the pay dialog for goods types 1 and 2, where choosing a method sets payType and
 * requests a signature; type 3 goes straight to PaySuccessActivity_V3. Alipay results return to
 * messageHandler as what 4, and address changes and finish requests arrive through TopicBus.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.goods.GoodsSpecInfo;
import com.sydetro.caifu.bean.mallbean.ActAddressBean;
import com.sydetro.caifu.bean.mallbean.DefaultShipping;
import com.sydetro.caifu.bean.mallbean.GoodsInfo;
import com.sydetro.caifu.bean.mallbean.Order;
import com.sydetro.caifu.bean.mallbean.OrderInfo;
import com.sydetro.caifu.bean.mallbean.OrderInfoMessage;
import com.sydetro.caifu.bean.orderbean.WxPay;
import com.sydetro.caifu.bean.orderbean.WxPayBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.PriceViewUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.XmlCharValidator;
import com.sydetro.caifu.ui.actmall.ActCommoidtyDetail;
import com.sydetro.caifu.ui.actmall.ActShipping;
import com.sydetro.caifu.ui.actpay.alipay.AlipayResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Class Description 专题商品，创建订单 和 付款
 * 
 */
public class FillOrderActivity_V3 extends BaseActivity implements
		OnClickListener, TopicListener {
	/**
	 * These are the what codes 0 and 1 that messageHandler switches on. Codes 2, 3 and 4 are
	 * written as literals elsewhere, so changing these values would send the count buttons into
	 * another branch.
	 */
	private static int INCREASE_WHAT = 0;
	private static int DECREASE_WHAT = 1;

	/**
	 * Mirrors messageEdit's full text after every change. submitOrder reads the edit box directly
	 * rather than this field.
	 */
	public String buyerMessage = "";
	/**
	 * Server values kept as strings. stockNum, unitScore, unitPrice and userScore are parsed as
	 * numbers at the point of use. They start empty, and the count and submit logic is skipped
	 * while unitScore is still empty.
	 */
	private String stockNum = "";
	private String unitScore = "";
	private String unitPrice = "";
	/**
	 * The buyer's score balance from user_info. The increase path and the submit click compare
	 * unitScore × count against it.
	 */
	private String userScore = "";
	/**
	 * Holds "1", "2" or "3" from the goods info type. It selects which price views show, which
	 * totals submitOrder sends and whether a pay dialog follows order creation.
	 */
	private String goodsType = "";
	/**
	 * Filled from the default shipping, replaced by a SEND_ADDRESS_DATA topic, and cleared by
	 * SET_COMMOIDTY_DATA when that topic's id matches. Submit refuses while it is empty.
	 */
	private String addressId = "";
	/**
	 * The goods id returned in the server info. addOrder sends this value as "id", while
	 * loadOrderInfo sends goodsId from the intent.
	 */
	private String goodsInfoId = "";
	/**
	 * Set to "1" (Alipay) or "2" (WeChat) by the dialog clicks just before requestPaySign.
	 * updateOrderPayment sends it as well.
	 */
	private String payType = "";
	/**
	 * specId and specPrice come from the spec_info extra and stay null without it. specPrice feeds
	 * only the first total shown in initViews.
	 */
	private String specId;
	private String specPrice;
	private GoodsSpecInfo goodsSpec;
	private String goodsId;
	private String specParam;
	/**
	 * The starting count from the "buy_num" extra. It seeds countEdit and the "X" label.
	 */
	private String buyNum;

	private LinearLayout shippingLayout;
	private LinearLayout defaultShippingLayout;
	private TextView noAddressText;
	private TextView shippingNameText;
	private TextView shippingPhoneText;
	private TextView shippingAddressText;
	private ImageView reduceButton;
	private ImageView increaseButton;
	private EditText countEdit;
	private EditText messageEdit;
	private ImageView commodityImage;
	private TextView messageCountText;
	private LinearLayout submitOrderLayout;
	private TextView brandsNameText;
	/**
	 * Left price row: reward icon, unit score, plus sign, currency symbol and unit money.
	 * orderInfoCallback and PriceViewUtils choose which of these are visible.
	 */
	ImageView rewardIcon;
	TextView rewardNumText;
	TextView addText;
	TextView symbolText;
	TextView moneyText;

	/**
	 * Right totals row: score total and money total. It stays hidden until the goods type is
	 * known.
	 */
	ImageView rewardImage;
	TextView rewardScoreText;
	TextView plusText;
	TextView rmbText;
	TextView totalMoneyText;

	/**
	 * Created fresh in each showPayDialog call, and null until an order has been created. The
	 * dialog* views below belong to it and are bound only after it is shown.
	 */
	private Dialog payDialog;
	private LinearLayout closeLayout;
	private LinearLayout aliPayLayout;
	private LinearLayout wxPayLayout;
	private ImageView dialogRewardIcon;
	private TextView dialogRewardNumText;
	private TextView dialogPlusText;
	private TextView dialogSymbolText;
	private TextView dialogMoneyText;

	private Activity activity;
	private HttpUtils httpUtils;
	private TextView specStockText;
	private TextView specNameText;
	private TextView buyNumText;
	/**
	 * goodsOrderId is the created order's id, passed to the detail page. orderNo is the order_id
	 * sent to the sign and update endpoints.
	 */
	private String goodsOrderId;
	private String orderNo;

	/**
	 * Created again on every startWxPay call.
	 */
	IWXAPI wxApi;
	/**
	 * 是否更换了输入 为了屏蔽其他表情才了
	 */
	private boolean ignoreTextChange;

	/**
	 * 更改之前的文字
	 */
	private String previousText;

	/**
	 * handler到消息处理
	 */
	private Handler messageHandler = new Handler() {
		// Runs on the main thread. Codes 0–3 recompute the count-dependent views; 4 takes the
		// Alipay result string posted from the pay thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 增加
				// Does nothing while the box is empty or goods info is still unloaded. Example:
				// count 3 with stock 3 gives buyCount 4, which is over 3, so it toasts and the box
				// stays at 3.
				if (!"".equals(countEdit.getText().toString().trim())
						&& !TextUtils.isEmpty(unitScore)) {
					int buyCount = Integer.parseInt(countEdit.getText()
							.toString().trim()) + 1;
					int stockCount = Integer.parseInt(stockNum);

					// Type 1 is bounded only by stock. Other types also need unitScore × buyCount
					// within userScore. Example: unitScore 50 and userScore 120, going from 2 to 3
					// gives 150 > 120, so the step is refused.
					if (!TextUtils.isEmpty(goodsType)) {
						// 只付真金
						if ("1".equals(goodsType)) {
							if (buyCount > stockCount) {
								ToastUtils.show(activity, "对不起，该商品库存不足");
								return;
							} else {
								countEdit.setText(buyCount + "");
								buyNumText.setText("x" + buyCount);
							}
						} else {
							if (buyCount <= stockCount
									&& Integer.parseInt(unitScore) * buyCount <= Integer
											.parseInt(userScore)) {

								countEdit.setText(buyCount + "");
								buyNumText.setText("x" + buyCount);
							} else {

								// The stock check runs first, so when both limits fail only the
								// stock toast is shown.
								if (buyCount > stockCount) {
									ToastUtils.show(activity, "对不起，该商品库存不足");
									return;
								}

								if (Integer.parseInt(unitScore) * buyCount > Integer
										.parseInt(userScore)) {
									ToastUtils.show(activity, "福报值不足");
									return;
								}
							}
						}
					}

					// Moves the cursor to the end so further typing appends to the number.
					countEdit.setSelection(countEdit.getText().toString()
							.trim().length());

					// countEdit.setText above fires countWatcher, which posts what 2 and
					// recomputes the score total. This line sets the money total directly as
					// buyCount × unitPrice, e.g. 3 × 12.5 = 37.5 before formatting.
					float price = Float.parseFloat(unitPrice);
					totalMoneyText.setText(AppUtils.formatDecimal(buyCount
							* price + ""));
				}
				break;
			case 1: // 减少
				if (!"".equals(countEdit.getText().toString().trim())
						&& !TextUtils.isEmpty(unitScore)) {
					int buyCount = Integer.parseInt(countEdit.getText()
							.toString().trim()) - 1;
					// A count below 1 is reset to "1". The watcher's what 2 then recomputes the
					// totals for one item.
					if (buyCount < 1) {
						countEdit.setText("1");
						return;
					}

					countEdit.setText("" + buyCount);
					buyNumText.setText("x" + buyCount);
					// 设置光标移动到末端位置
					countEdit.setSelection(countEdit.getText().toString()
							.trim().length());

					// The lower count has already been written above, so it stays even when this
					// toast shows.
					if (Integer.parseInt(unitScore) * buyCount > Integer
							.parseInt(userScore)) {
						ToastUtils.show(activity, "福报值不足");
						return;
					}

					float price = Float.parseFloat(unitPrice);
					totalMoneyText.setText(AppUtils.formatDecimal(buyCount
							* price + ""));
				}

				break;
			case 2: // 设置输入框之后，购买应付真金和福报值
				// Posted after every non-empty edit and once after goods info loads. The score
				// total is unitScore × count, e.g. 40 × 3 = 120, and the money total is count ×
				// unitPrice.
				if (!TextUtils.isEmpty(unitScore)) {
					int buyCount = Integer.parseInt(countEdit.getText()
							.toString().trim());

					buyNumText.setText("x" + buyCount);
					rewardScoreText.setText((Integer.parseInt(unitScore)
							* buyCount) + "");

					float price = Float.parseFloat(unitPrice);
					totalMoneyText.setText(AppUtils.formatDecimal(buyCount
							* price + ""));
				}
				break;
			case 3: // 设置输入框之前，购买应付真金和福报值
				if (!TextUtils.isEmpty(unitScore)) {
					// Only an empty box zeroes the totals; the label is set to "0" whenever goods
					// info is present.
					if ("".equals(countEdit.getText().toString().trim())) {
						rewardScoreText.setText("0");
						totalMoneyText.setText("0.00");
					}
					buyNumText.setText("0");
				}
				break;
			case 4:
				// 支付宝支付
				String resultInfo = (String) msg.obj;
				// 同步返回需要验证的信息
				AlipayResult payResult = new AlipayResult(resultInfo);
				// The status is parsed by AlipayResult from the raw string that PayTask.pay
				// returned.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(FillOrderActivity_V3.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// 修改订单状态.
					updateOrderPayment();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(FillOrderActivity_V3.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(FillOrderActivity_V3.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化 控件
	 * 
	 */
	private void initViews(View rootView) {
		// httpUtils is created here, so loadOrderInfo must run after initViews; onViewAction keeps
		// that order.
		httpUtils = new HttpUtils();
		shippingLayout = (LinearLayout) rootView.findViewById(R.id.ll_shipping);
		// Opens ActShipping. The chosen address comes back through the SEND_ADDRESS_DATA topic,
		// not through an activity result.
		shippingLayout.setOnClickListener((OnClickListener) this);
		defaultShippingLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_default_shipping);
		shippingNameText = (TextView) rootView
				.findViewById(R.id.tv_shipping_name);
		shippingPhoneText = (TextView) rootView
				.findViewById(R.id.tv_shipping_num);
		shippingAddressText = (TextView) rootView
				.findViewById(R.id.tv_shipping_address);

		countEdit = (EditText) rootView.findViewById(R.id.et_count);
		// The watcher is attached before countEdit.setText(buyNum) below, so that call already
		// posts what 2. With unitScore still empty, that message changes nothing.
		countEdit.addTextChangedListener(countWatcher);
		commodityImage = (ImageView) rootView.findViewById(R.id.iv_commodity);
		brandsNameText = (TextView) rootView.findViewById(R.id.tv_brands_name);

		rewardIcon = (ImageView) rootView.findViewById(R.id.iv_reward);
		addText = (TextView) rootView.findViewById(R.id.tv_add);
		symbolText = (TextView) rootView.findViewById(R.id.tv_symbol);
		moneyText = (TextView) rootView.findViewById(R.id.tv_money);
		rewardNumText = (TextView) rootView.findViewById(R.id.tv_reward_num);

		rewardImage = (ImageView) rootView.findViewById(R.id.iv_reward_icon);
		rewardScoreText = (TextView) rootView.findViewById(R.id.tv_reward_score);
		plusText = (TextView) rootView.findViewById(R.id.tv_plus);
		rmbText = (TextView) rootView.findViewById(R.id.tv_rmb);
		totalMoneyText = (TextView) rootView.findViewById(R.id.tv_all_money);

		// 默认右边不显示
		rewardImage.setVisibility(View.GONE);
		rewardScoreText.setVisibility(View.GONE);
		plusText.setVisibility(View.GONE);
		rmbText.setVisibility(View.GONE);
		totalMoneyText.setVisibility(View.GONE);

		messageCountText = (TextView) rootView.findViewById(R.id.tv_size);
		noAddressText = (TextView) rootView.findViewById(R.id.tv_defalt_text);
		messageEdit = (EditText) rootView
				.findViewById(R.id.et_leave_a_message);
		messageEdit.addTextChangedListener(messageWatcher);

		increaseButton = (ImageView) rootView.findViewById(R.id.iv_increase);
		reduceButton = (ImageView) rootView.findViewById(R.id.iv_reduce);
		increaseButton.setOnClickListener(FillOrderActivity_V3.this);
		reduceButton.setOnClickListener(FillOrderActivity_V3.this);

		// 提交订单
		submitOrderLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_submit_order);
		submitOrderLayout.setOnClickListener(FillOrderActivity_V3.this);

		specNameText = (TextView) rootView.findViewById(R.id.tv_spec_name);
		specStockText = (TextView) rootView.findViewById(R.id.tv_spec_num);
		buyNumText = (TextView) rootView.findViewById(R.id.tv_buy_num);

		if (!TextUtils.isEmpty(buyNum)) {
			// This label uses an uppercase "X", while the handler writes a lowercase "x".
			buyNumText.setText("X" + buyNum);
			countEdit.setText(buyNum);
		}

		// 初始化显示应付的金额
		if (!TextUtils.isEmpty(buyNum) && !TextUtils.isEmpty(specPrice)
				&& (Integer.parseInt(buyNum) > 0)) {
			float price = Float.parseFloat(specPrice);
			totalMoneyText.setText(AppUtils.formatDecimal(Integer
					.parseInt(buyNum) * price + ""));
		}
	}

	/**
	 * Returns true only when PackageManager finds the package. NameNotFoundException is logged and
	 * yields false.
	 */
	public static boolean isPackageInstalled(Context context, String pkgName) {
		boolean isInstalled = false;

		PackageManager pm = context.getPackageManager();

		try {
			PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);

			if (packageInfo != null) {
				isInstalled = true; // found the package
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return isInstalled;
	}

	/**
	 * 获取购物车数量edit的监听实例
	 */
	private TextWatcher countWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Warns when the typed count exceeds stock but keeps the text; the submit click
			// rejects it later. Parse failures from empty or non-numeric text, or from stockNum
			// still being empty, are swallowed.
			try {
				int buyCount = Integer.parseInt(countEdit.getText().toString()
						.trim());

				int stockCount = Integer.parseInt(stockNum);
				if (buyCount >= 1 && (buyCount > stockCount)) {
					ToastUtils.show(activity, "对不起，该商品库存不足");
				}
			} catch (Exception e) {

			}
			// Trimmed text is either empty or not, so each edit posts exactly one of what 2 or
			// what 3.
			if (!StringUtils
					.isEmpty(countEdit.getText().toString().trim())) {
				messageHandler.sendEmptyMessage(2);
			} else if ("".equals(countEdit.getText().toString().trim())) {
				messageHandler.sendEmptyMessage(3);
			}

		}
	};

	/**
	 * 留言的监听实例
	 */
	private TextWatcher messageWatcher = new TextWatcher() {

		// A two-character insert such as a surrogate pair is passed to XmlCharValidator. If it is
		// rejected, the text before the insert is put back.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!ignoreTextChange) {
				// 两个字符的输入（表情）不被支持时，恢复之前的文字
				if (count == 2
						&& !XmlCharValidator.isValid(s.toString().substring(
								start, start + 2))) {
					// Raised before setText because setText re-enters this watcher. With the flag
					// up, that nested call skips the check and lowers the flag again.
					ignoreTextChange = true;
					messageEdit.setText(previousText);
					messageEdit.invalidate();
					// Puts the cursor at the end of the restored text when it has more than one
					// character.
					if (messageEdit.getText().length() > 1) {
						Selection.setSelection(messageEdit.getText(),
								messageEdit.getText().length());
					}
					ToastUtils.show(mContext, "不支持键盘表情输入");
				}
			} else {
				ignoreTextChange = false;
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Skipped during a restore, so previousText still holds the text from before the
			// rejected insert.
			if (!ignoreTextChange) {
				// save the string for the case if it's necessary to restore it
				previousText = s.toString();
			}
		}

		public void afterTextChanged(Editable s) {
			// the full string in the edit after changing
			buyerMessage = s.toString();
			// Shows the characters left out of 100, e.g. 37 characters give 63. Above 100 the
			// number goes negative; the submit click refuses any message over 100.
			messageCountText.setText((100 - buyerMessage.length()) + "");
			if (buyerMessage.length() >= 100) {
				ToastUtils.show(mContext, "买家留言不能超过100字");
				messageCountText
						.setTextColor(getResources().getColor(R.color.red));
			} else {
				messageCountText.setTextColor(getResources().getColor(
						R.color.dynamic_text_color_blue));
			}
		}
	};

	/**
	 * 加载订单和用户信息
	 * 
	 */
	private void loadOrderInfo() {
		// Sends the intent's goods id and spec id, signed by RequestSigner. orderInfoCallback
		// fills in all server-derived state.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", goodsId);
		params.addBodyParameter("spec_id", specId);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST,
				"https://i.mall.example/stagegoods/getInfoForAddOrder", params,
				orderInfoCallback);
	}

	/**
	 * 请求创建订单
	 * 
	 */
	private void submitOrder(int num, String shippingId, String price_totals,
			String score_totals, String goodsId) {
		// The totals are the strings shown in the total views. goodsType decides which total is
		// forced to "0", and any other type sends neither total.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", goodsId);
		params.addBodyParameter("address_id", shippingId);
		params.addBodyParameter("num", num + "");
		if ("1".equals(goodsType)) {
			params.addBodyParameter("price_totals", price_totals);
			// 只传真金，score_totals为0
			params.addBodyParameter("score_totals", "0");
		} else if ("2".equals(goodsType)) {
			params.addBodyParameter("price_totals", price_totals);
			params.addBodyParameter("score_totals", score_totals);
		} else if ("3".equals(goodsType)) {
			params.addBodyParameter("price_totals", "0");
			params.addBodyParameter("score_totals", score_totals);
		}
		params.addBodyParameter("message", messageEdit.getText().toString()
				.trim());
		// Passes the intent's "sp" value and the spec id through unchanged.
		params.addBodyParameter("sp", specParam);
		params.addBodyParameter("spec_id", specId);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST,
				"https://i.mall.example/stagegoods/addOrder", params,
				addOrderCallback);
	}

	/**
	 * 读取activity传过来的值
	 */
	private void readIntentExtras() {
		// The only place the intent is read; onViewAction calls it before initViews, which uses
		// buyNum and specPrice.
		goodsId = getIntent().getStringExtra("id");
		specParam = getIntent().getStringExtra("sp");
		goodsSpec = (GoodsSpecInfo) getIntent().getSerializableExtra(
				"spec_info");
		buyNum = getIntent().getStringExtra("buy_num");

		if (null != goodsSpec) {
			specId = goodsSpec.getId();
			specPrice = goodsSpec.getPrice();
		}

	}

	/**
	 * 请求支付签名
	 * 
	 */
	private void requestPaySign() {
		// orderNo must already be set by a successful addOrder. PayCallback captures payType when
		// the request is sent, so a later tap on the other method does not change how this reply
		// is parsed.
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_id", orderNo);
		// 1=》支付宝 2=》微信
		if (!StringUtils.isEmpty(payType)) {
			params.addBodyParameter("pay_type", payType);
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST,
				"https://i.mall.example/pay/getSignForGoods", params,
				new PayCallback(payType));
	}

	private void initPayDialog() {
		// Works only after setContentView and show, which is why showPayDialog calls this last.
		closeLayout = (LinearLayout) payDialog.findViewById(R.id.ll_close);
		aliPayLayout = (LinearLayout) payDialog.findViewById(R.id.ll_ali_pay);
		wxPayLayout = (LinearLayout) payDialog.findViewById(R.id.ll_wx_pay);
		dialogRewardIcon = (ImageView) payDialog
				.findViewById(R.id.iv_commidty_reward);
		dialogRewardNumText = (TextView) payDialog
				.findViewById(R.id.tv_commidty_reward_num);
		dialogPlusText = (TextView) payDialog.findViewById(R.id.tv_add);
		dialogSymbolText = (TextView) payDialog.findViewById(R.id.tv_symbol);
		dialogMoneyText = (TextView) payDialog
				.findViewById(R.id.tv_commidty_money);
		closeLayout.setOnClickListener(FillOrderActivity_V3.this);
		aliPayLayout.setOnClickListener(FillOrderActivity_V3.this);
		wxPayLayout.setOnClickListener(FillOrderActivity_V3.this);
	}

	/**
	 * 支付成功; 请求修改订单状态
	 * 
	 */
	private void updateOrderPayment() {
		// Called only after Alipay returns "9000". The WeChat path stores the order ids in
		// preferences instead.
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_id", orderNo);
		params.addBodyParameter("pay_type", payType);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST,
				"https://i.mall.example/pay/updateGoodsOrders", params,
				updateOrderCallback);
	}

	/**
	 * 初始化dialog
	 * 
	 */
	protected void showPayDialog() {
		// A new dialog is built for each created order; onDestroy and the close click dismiss it.
		payDialog = new Dialog(this, R.style.pop_dialog);
		payDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The repeat count check ignores auto-repeat. Back closes the dialog, opens the
				// order detail page and finishes this activity. Returning false leaves the key
				// unconsumed.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();

					// 跳转到详情页
					Intent intent = new Intent(activity,
							ActCommoidtyDetail.class);
					intent.putExtra(AppConstants.commodityKey, goodsOrderId);
					intent.putExtra(AppConstants.commodityTypeKey, "1");
					startActivity(intent);
					finish();

				}
				return false;
			}
		});

		payDialog.setContentView(R.layout.pay_dialog);
		Window window = payDialog.getWindow();
		if (window != null) {
			window.setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.my_dialog_style);
		}

		// Outside touches cannot close the dialog, so leaving it goes through the close button or
		// back.
		payDialog.setCanceledOnTouchOutside(false);
		payDialog.show();
		initPayDialog();
	}

	protected void startAliPay(final RespString respString) {
		// PayTask.pay runs off the main thread in a new thread. Its result string is posted as
		// what 4 so the UI work happens on the main thread.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(respString.getData(), true);

				Message msg = new Message();
				msg.what = 4;
				msg.obj = result;
				messageHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 微信支付
	 */
	protected void startWxPay(WxPay bean) {
		// Checks for the WeChat package first. isWXAppInstalled is checked again below before
		// sending.
		if (!isPackageInstalled(activity, "com.tencent.mm")) {
			ToastUtils.show(activity, "请安装微信客户端");
		} else {
			WxPayBean vo = bean.getData();
			wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID",
					false);
			wxApi.registerApp("YOUR_WX_APP_ID");

			if (wxApi != null && wxApi.isWXAppInstalled()) {
				PayReq req = new PayReq();
				req.appId = vo.appid;
				req.partnerId = vo.partnerid;
				req.prepayId = vo.prepayid;
				// packageValue is a fixed string; every other field is copied from the server's
				// sign response.
				req.packageValue = "Sign=WXPay";
				req.nonceStr = vo.noncestr;
				req.timeStamp = vo.timestamp;
				req.sign = vo.sign;
				wxApi.sendReq(req);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_increase: // 增加
			// Counting is routed through messageHandler so clicks and watcher updates share one
			// code path.
			messageHandler.sendEmptyMessage(INCREASE_WHAT);
			break;
		case R.id.iv_reduce: // 减少
			messageHandler.sendEmptyMessage(DECREASE_WHAT);
			break;
		case R.id.ll_shipping: // 地址
			Intent intent = new Intent(activity, ActShipping.class);
			startActivity(intent);
			break;
		case R.id.ll_submit_order: // 点击“选购” 创建订单
			// Ignored until goods info has loaded. The checks run in order: empty, below 1, stock,
			// score, message length, address. The first failure toasts and stops, e.g. count 5
			// with stock 4 shows the stock toast even when no address is set.
			if (!TextUtils.isEmpty(unitScore)) {
				if ("".equals(countEdit.getText().toString().trim())) {
					ToastUtils.show(activity, "请输入购买数量");
					return;
				}

				int buyCount = Integer.parseInt(countEdit.getText().toString()
						.trim());

				if (buyCount < 1) {
					ToastUtils.show(activity, "请输入购买数量");
					return;
				}

				if (buyCount > Integer.parseInt(stockNum)) {
					ToastUtils.show(activity, "对不起，该商品库存不足");
					return;
				}

				countEdit.setSelection(countEdit.getText().toString().trim()
						.length());

				if (Integer.parseInt(unitScore) * buyCount > Integer
						.parseInt(userScore)) {
					ToastUtils.show(activity, "福报值不足");
					return;
				}

				if (messageEdit.getText().toString().length() > 100) { // 留言不能超过100字
					ToastUtils.show(activity, "买家留言不能超过100字");
					return;
				}

				if (TextUtils.isEmpty(addressId)) {
					ToastUtils.show(activity, "收货地址不能为空");
					return;
				}

				// The totals are taken from the views as the handler last formatted them.
				String price_totals = totalMoneyText.getText().toString();
				String score_totals = rewardScoreText.getText().toString();

				// The loading dialog is closed by addOrderCallback on every outcome.
				DialogUtils.showLoadingDialog(activity, "订单处理中...");
				submitOrder(buyCount, addressId, price_totals, score_totals,
						goodsInfoId);

			}
			break;
		case R.id.ll_close: // 关闭弹窗
			// Only reachable from the pay dialog, so payDialog exists here. The detail page gets
			// the created order id.
			if (payDialog.isShowing() && (null != payDialog)) {
				payDialog.dismiss();
			}
			// 跳转到详情页
			Intent orderDetailIntent = new Intent(activity,
					ActCommoidtyDetail.class);
			orderDetailIntent.putExtra(AppConstants.commodityTypeKey, "1");
			orderDetailIntent
					.putExtra(AppConstants.commodityKey, goodsOrderId);
			startActivity(orderDetailIntent);
			finish();
			break;
		case R.id.ll_ali_pay: // 支付宝 1=》支付宝 2=》微信
			// payType is assigned before requestPaySign because that method reads the field.
			payType = "1";
			requestPaySign();
			break;
		case R.id.ll_wx_pay: // 微信
			payType = "2";
			requestPaySign();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求检查和创建订单的回调接口
	 */
	private RequestCallBack<String> addOrderCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			// 下单成功 返回提交的数据
			response.result = AppUtils.stripBom(response.result);
			String json = response.result;
			Gson gson = new Gson();
			// A false result ends here: the loading dialog closes and any message in the response
			// is shown.
			boolean isResultHandled = LoginSessionHandler
					.handleResponse(mContext, json, false);
			if (!isResultHandled) {
				DialogUtils.dismissLoadingDialog();
				try {
					RespString respStr = gson
							.fromJson(json, RespString.class);
					if (respStr != null
							&& !TextUtils.isEmpty(respStr.getMessage()))
						ToastUtils.show(activity, respStr.getMessage());
				} catch (JsonSyntaxException e) {
				}

				return;
			}

			Order info;
			try {
				info = gson.fromJson(json, Order.class);
			} catch (JsonSyntaxException e1) {
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(activity, getString(R.string.string_info_exception));
				return;
			}

			// A status of 1 records both order ids before branching on type. Any other status
			// shows the server message when one is present.
			if (info != null && info.getStatus() == 1) {
				orderNo = info.getData().order_id;
				goodsOrderId = info.getData().id;

				// 只付真金
				if ("1".equals(goodsType)) {
					showPayDialog();
				}

				// 福报值或者现金+福报值
				else if ("2".equals(goodsType)) {
					showPayDialog();
				}
				// 全部福报值兑换
				else if ("3".equals(goodsType)) {
					// 全部是福报值兑换的话 下单成功 弹出支付成功的页面
					PreferencesUtils.putString(activity,
							AppConstants.commodityStatusKey, "3");
					Intent successIntent = new Intent(activity,
							PaySuccessActivity_V3.class);
					if (!StringUtils.isEmpty(orderNo)) {
						successIntent.putExtra("orderId", orderNo);
					}
					startActivity(successIntent);
					finish();
				}

				// 向支付dialog设置数据
				if ("1".equals(goodsType) || "2".equals(goodsType)) {
					// 设置显示的福报值和真金 全部福报值时
					if (!TextUtils.isEmpty(info.getData().score_totals)
							&& !TextUtils.isEmpty(info.getData().price_totals)
							&& ("0".equals(info.getData().price_totals))) {

						dialogRewardNumText
								.setText(info.getData().score_totals);
						dialogPlusText.setVisibility(View.GONE);
						dialogSymbolText.setVisibility(View.GONE);
					}

					// 设置显示的福报值和真金 全部真金时
					else if (!TextUtils.isEmpty(info.getData().score_totals)
							&& !TextUtils.isEmpty(info.getData().price_totals)
							&& ("0".equals(info.getData().score_totals))) {
						dialogRewardIcon.setVisibility(View.GONE);
						dialogPlusText.setVisibility(View.GONE);
						dialogMoneyText.setText(info.getData().price_totals);
					}
					// 设置显示的福报值和真金 福报值加上真金
					else {
						dialogRewardNumText
								.setText(info.getData().score_totals);
						dialogMoneyText.setText(info.getData().price_totals);
					}
				}

			} else if (info != null && !TextUtils.isEmpty(info.getMessage())) {
				ToastUtils.show(activity, info.getMessage());
			}

			// Reached on every parsed outcome, so the loading dialog closes even after a type 3
			// redirect.
			DialogUtils.dismissLoadingDialog();

		}
	};

	/**
	 * 加载订单和用户信息回调接口
	 */
	private RequestCallBack<String> orderInfoCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			response.result = AppUtils.stripBom(response.result);
			String json = response.result;
			boolean isResultHandled = LoginSessionHandler
					.handleResponse(mContext, json, true);
			// A false result disables submit, closes the loading dialog and finishes the screen.
			if (!isResultHandled) {
				submitOrderLayout.setClickable(false);
				DialogUtils.dismissLoadingDialog();
				finish();
				return;
			}
			DialogUtils.dismissLoadingDialog();
			submitOrderLayout.setClickable(true);
			// 配送地址和用户福报值保存在info
			OrderInfo info;
			try {
				// Catching JsonParseException also covers JsonSyntaxException.
				info = new Gson().fromJson(json, OrderInfo.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
				return;
			}

			OrderInfoMessage orderInfo = info.getData();
			if (info.getStatus() == 1) {
				// The default address counts only when it has a consignee name; otherwise the
				// no-address hint shows and addressId keeps its previous value.
				if (null != orderInfo.default_shipping
						&& !TextUtils
								.isEmpty(orderInfo.default_shipping.consignee_name)) {
					DefaultShipping defaultShipping = orderInfo.default_shipping;
					addressId = defaultShipping.address_id;

					noAddressText.setVisibility(View.GONE);
					defaultShippingLayout.setVisibility(View.VISIBLE);
					shippingNameText.setText("收货人："
							+ orderInfo.default_shipping.consignee_name);
					shippingPhoneText.setText(orderInfo.default_shipping.phone);
					shippingAddressText
							.setText(AppUtils.nullToEmpty(defaultShipping.province_name)
									+ AppUtils.nullToEmpty(defaultShipping.city_name)
									+ AppUtils.nullToEmpty(defaultShipping.town_name)
									+ AppUtils.nullToEmpty(defaultShipping.detail_address));

				} else {
					noAddressText.setVisibility(View.VISIBLE);
					defaultShippingLayout.setVisibility(View.GONE);
				}

				if (null != orderInfo.info) {
					GoodsInfo goodsInfo = orderInfo.info;
					goodsInfoId = goodsInfo.id;
					brandsNameText.setText(goodsInfo.name);
					rewardNumText.setText(orderInfo.info.score);
					moneyText.setText(goodsInfo.price);

					// Stock and unit price come from the goods info. The spec stock below is only
					// displayed.
					stockNum = goodsInfo.stock_num;
					unitPrice = goodsInfo.price;

					// 商品类型
					if (!TextUtils.isEmpty(goodsInfo.type)) {
						goodsType = goodsInfo.type;

						// 只付真金
						if ("1".equals(goodsInfo.type)) {
							rewardIcon.setVisibility(View.GONE);
							rewardNumText.setVisibility(View.GONE);
							addText.setVisibility(View.GONE);
							symbolText.setVisibility(View.VISIBLE);
							moneyText.setVisibility(View.VISIBLE);
							rewardImage.setVisibility(View.GONE);
							rewardScoreText.setVisibility(View.GONE);
							plusText.setVisibility(View.GONE);
							rmbText.setVisibility(View.VISIBLE);
							totalMoneyText.setVisibility(View.VISIBLE);
						}

						// 福报值 或者现金加上福报值
						else if ("2".equals(goodsInfo.type)) {
							rewardIcon.setVisibility(View.VISIBLE);
							rewardNumText.setVisibility(View.VISIBLE);
							addText.setVisibility(View.VISIBLE);
							symbolText.setVisibility(View.VISIBLE);
							moneyText.setVisibility(View.VISIBLE);
							rewardImage.setVisibility(View.VISIBLE);
							rewardScoreText.setVisibility(View.VISIBLE);
							plusText.setVisibility(View.VISIBLE);
							rmbText.setVisibility(View.VISIBLE);
							totalMoneyText.setVisibility(View.VISIBLE);
						}
						// 全部福报值兑换
						else if ("3".equals(goodsInfo.type)) {
							rewardIcon.setVisibility(View.VISIBLE);
							rewardNumText.setVisibility(View.VISIBLE);
							addText.setVisibility(View.GONE);
							symbolText.setVisibility(View.GONE);
							moneyText.setVisibility(View.GONE);
							rewardImage.setVisibility(View.VISIBLE);
							rewardScoreText.setVisibility(View.VISIBLE);
							plusText.setVisibility(View.GONE);
							rmbText.setVisibility(View.GONE);
							totalMoneyText.setVisibility(View.GONE);
						}
					}

					// Setting unitScore enables handler codes 0–3. If a count is already typed,
					// what 2 recomputes the totals for it.
					rewardScoreText.setText(info.getData().info.score);
					unitScore = info.getData().info.score;
					if (!TextUtils.isEmpty(countEdit.getText().toString().trim())) {
						messageHandler.sendEmptyMessage(2);
					}
				}

				if (null != orderInfo.spec_info) {
					GoodsSpecInfo specInfo = orderInfo.spec_info;
					String specName = specInfo.getSpec_name();
					String specImg = specInfo.getSpec_img();
					String specPrice = specInfo.getPrice();
					String specScore = specInfo.getScore();
					String specNum = specInfo.getStock_num();
					if (!TextUtils.isEmpty(specImg))
						AppUtils.loadImage(specImg, commodityImage,
								FillOrderActivity_V3.this);
					if (!TextUtils.isEmpty(specName))
						specNameText.setText("规格：" + specName);
					if (!TextUtils.isEmpty(specNum))
						specStockText.setText("(库存" + specNum + ")");

					// PriceViewUtils sets the left price row from the spec's score and price after
					// the type-based visibility above.
					PriceViewUtils.showPrice(specScore, specPrice, rewardIcon,
							rewardNumText, addText, symbolText, moneyText);

				}

				// Without a user score, userScore keeps its earlier value, empty on first load.
				if (null != orderInfo.user_info
						&& !TextUtils.isEmpty(orderInfo.user_info.score)) {
					userScore = orderInfo.user_info.score;
				}

			}
		}
	};

	/**
	 * 请求签名的回调
	 * The answer is handled by the pay type that its request was sent with.
	 */
	private class PayCallback extends RequestCallBack<String> {
		/**
		 * The pay type captured when the request was sent. It picks which bean the reply is parsed
		 * into.
		 */
		private final String signPayType;

		PayCallback(String signPayType) {
			this.signPayType = signPayType;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, "支付请求失败");
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			response.result = AppUtils.stripBom(response.result);
			String json = response.result;
			boolean isResultHandled = LoginSessionHandler
					.handleResponse(mContext, json, true);
			if (!isResultHandled) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			// Written for any handled reply, before the signature is parsed or checked.
			PreferencesUtils.putString(activity,
					AppConstants.commodityStatusKey, "3");
			// 1=》支付宝
			if ("1".equals(signPayType)) {
				RespString signInfo;
				try {
					signInfo = new Gson().fromJson(json, RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}

				// A status of 1 passes the response to startAliPay, which hands its data to
				// PayTask.
				if (signInfo != null && signInfo.getStatus() == 1) {
					startAliPay(signInfo);

				} else if (signInfo != null) {
					ToastUtils.show(activity, signInfo.getMessage() + "");
				} else {
					ToastUtils.show(
							activity,
							activity.getResources().getString(
									R.string.string_info_timeout));
				}
			}
			// 微信
			else if ("2".equals(signPayType)) {
				WxPay signInfo;
				try {
					signInfo = new Gson().fromJson(json, WxPay.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}

				if (signInfo != null && signInfo.getStatus() == 1) {
					// orderNo is stored under two keys before WeChat is launched.
					// updateOrderPayment is not called from this class for WeChat.
					PreferencesUtils.putString(activity,
							AppConstants.commodityWxKey, "2");
					PreferencesUtils.putString(activity,
							AppConstants.orderIdKey, orderNo);
					PreferencesUtils.putString(activity,
							AppConstants.myOrderIdKey, orderNo);

					startWxPay(signInfo);
				} else if (signInfo != null) {
					ToastUtils.show(activity, signInfo.getMessage() + "");
				} else {
					ToastUtils.show(
							activity,
							activity.getResources().getString(
									R.string.string_info_timeout));
				}

			}
		}
	}

	/**
	 * 请求修改订单状态.
	 */
	private RequestCallBack<String> updateOrderCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			response.result = AppUtils.stripBom(response.result);
			String json = response.result;
			boolean isResultHandled = LoginSessionHandler
					.handleResponse(activity, json, true);
			// Unlike the other callbacks, no loading dialog is closed on this path.
			if (!isResultHandled) {
				return;
			}

			RespString data;
			try {
				data = new Gson().fromJson(json, RespString.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
				return;
			}

			// Only status 1 leaves for the success page, carrying orderNo when it is non-empty.
			// Other statuses stay silent.
			if (data != null && data.getStatus() == 1) {
				Intent successIntent = new Intent(activity,
						PaySuccessActivity_V3.class);
				if (!StringUtils.isEmpty(orderNo)) {
					successIntent.putExtra("orderId", orderNo);
				}
				startActivity(successIntent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Registers for TopicBus before the layout is set; onDestroy removes it.
		TopicBus.getInstance().addListener(this);
		activity = this;
		setContentField(R.layout.fill_order_activity_v3);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destruction keeps the dialog from outliving its activity window.
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		if (message.getType() == TopicType.SEND_ADDRESS_DATA) {
			// An address chosen on ActShipping replaces the current one; a null payload changes
			// nothing.
			ActAddressBean addressBean = (ActAddressBean) message.getPayload();
			if (null != addressBean) {
				noAddressText.setVisibility(View.GONE);
				defaultShippingLayout.setVisibility(View.VISIBLE);
				addressId = addressBean.address_id;
				shippingNameText.setText("收货人：" + addressBean.consignee_name);
				shippingPhoneText.setText(addressBean.phone);
				// This text adds an address prefix that the default-address display in
				// orderInfoCallback does not use.
				shippingAddressText.setText("收货地址：" + AppUtils.nullToEmpty(addressBean.province_name)
						+ AppUtils.nullToEmpty(addressBean.city_name) + AppUtils.nullToEmpty(addressBean.town_name)
						+ AppUtils.nullToEmpty(addressBean.detail_address));
			}
		} else if (message.getType() == TopicType.FINISH_DETAIL) {
			if ((null != payDialog) && payDialog.isShowing()) {
				payDialog.dismiss();
			}
			// Closes the dialog first, then finishes this screen.
			finish();
		} else if (message.getType() == TopicType.SET_COMMOIDTY_DATA) { // 设置默认地址
			// The tag carries an address id. The selection is cleared only when it equals the
			// current addressId.
			String address_id = message.getTag();
			if (!TextUtils.isEmpty(address_id) && !TextUtils.isEmpty(address_id)
					&& address_id.equals(addressId)) {

				noAddressText.setVisibility(View.VISIBLE);
				defaultShippingLayout.setVisibility(View.GONE);
				addressId = "";
			}
		}
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		// Reads the extras, binds the views, then loads order info behind a loading dialog that
		// orderInfoCallback closes.
		setTitle("填写订单");
		// 1.读取Intent数据
		readIntentExtras();
		// 2.初始化控件
		initViews(view);
		// 3.加载用户与订单数据
		DialogUtils.showLoadingDialog(activity, "正在加载...");
		loadOrderInfo();
	}
}
