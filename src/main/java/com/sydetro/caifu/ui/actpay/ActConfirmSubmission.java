/*
 * Shows an order passed in the launching Intent, lets the user choose Alipay or WeChat, and pays
 * it. onViewAction reads the order and starts the countdown before binding fields, because
 * bindOrderInfo reads orderDetail. Pressing submit posts order_id and payType to the sign
 * endpoint, and paySignCallback sends the reply to startAlipayPay or startWxPay according to
 * payType at the moment the reply arrives. The Alipay result comes back through handler on the
 * main thread, and a success status calls updateOrderPaid, whose reply in refundCallback opens the
 * sign-up success screen. TopicBus messages can close the screen or mark the order invalid.
 */
package com.sydetro.caifu.ui.actpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.orderbean.OrderDetail;
import com.sydetro.caifu.bean.orderbean.WxPay;
import com.sydetro.caifu.bean.orderbean.WxPayBean;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.actpay.alipay.AlipayResult;
import com.sydetro.caifu.ui.stage_v3.CountDownTimerView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Desc: 确认订单并提交
 */
public class ActConfirmSubmission extends BaseActivity implements View.OnClickListener, TopicListener {

	private CountDownTimerView countDownView; // 订单过期时间
	private ImageView alipayIcon, wxIcon; // 支付宝、微信
	private TextView orderTitleView, numView, priceView, agioPriceView; // 标题、活动数量、价格、优惠金额
	private RelativeLayout agioPriceLayout; // 优惠金额布局
	private Button submitButton; // 确认订单按钮

	private OrderDetail orderDetail;
	/**
	 * Holds "1" for Alipay or "2" for WeChat and is set by onClick. Both submitPayRequest and
	 * paySignCallback read it, so switching method while a sign request is pending changes how its
	 * reply is parsed.
	 */
	private String payType = "1"; // 支付的类型
	private HttpUtils http;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so topic messages reach this screen only while
		// it exists.
		TopicBus.getInstance().addListener(this);
		http = new HttpUtils();
		activity = this;
		// 页面初始化
		setContentField(R.layout.act_cpmfirm_submit);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onTopicTrigger(TopicMessage topicMessage) {
		// NOTICE_WX_FINISH closes the screen, while THIS_ORDER_INVALID greys the submit button,
		// relabels it and stops it taking clicks.
		if (topicMessage.getType() == TopicType.NOTICE_WX_FINISH) {
			finish();
		} else if (topicMessage.getType() == TopicType.THIS_ORDER_INVALID) {
			ToastUtils.show(activity, "该订单已失效，请重新购买");
			submitButton.setText("订单已失效");
            submitButton.setBackgroundColor(ContextCompat.getColor(mContext,
                    R.color.font_little_grey));
			submitButton.setClickable(false);
		}
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		setTitleAndLeftAction("提交订单", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Order matters here: the views must exist before loadOrderAndCountDown starts the timer,
		// and orderDetail must be read from the Intent before bindOrderInfo reads its fields.
		initViews(view);
		// 加载倒计时和订单数据
		loadOrderAndCountDown();
		// 绑定订单数据
		bindOrderInfo();
	}

	/**
	 * 绑定订单数据 
	 */
	private void bindOrderInfo() {
		// Each field is set only when it is non-empty, so the layout's default text stays in place
		// for missing values.
		if (!StringUtils.isEmpty(orderDetail.title)) {
			orderTitleView.setText(orderDetail.title);
		}
		if (!StringUtils.isEmpty(orderDetail.num)) {
			numView.setText(orderDetail.num);
		}
		// For totals "99" the price reads "¥99" and the button reads "确定支付( ¥99 )".
		if (!StringUtils.isEmpty(orderDetail.totals)) {
			priceView.setText("¥" + orderDetail.totals);
			submitButton.setText("确定支付" + "( ¥"+orderDetail.totals+" )");
		}
		// The discount row shows only for a non-empty value other than the exact string "0". An
		// empty value and "0" both hide the text and its layout, but "0.00" does not equal "0" and
		// is still shown.
		if (!StringUtils.isEmpty(orderDetail.agio_price)) {
			if("0".equals(orderDetail.agio_price)){
				agioPriceView.setVisibility(View.GONE);
				agioPriceLayout.setVisibility(View.GONE);
			}else{
				agioPriceLayout.setVisibility(View.VISIBLE);
				agioPriceView.setVisibility(View.VISIBLE);
				agioPriceView.setText("已优惠" + AppUtils.formatDecimal(orderDetail.agio_price) + "元");
			}
		} else {
			agioPriceView.setVisibility(View.GONE);
			agioPriceLayout.setVisibility(View.GONE);
		}
	}

	private void initViews(View view) {
		countDownView = (CountDownTimerView) view
				.findViewById(R.id.count_down_view);
		alipayIcon = (ImageView) view.findViewById(R.id.iv_alipay);
		wxIcon = (ImageView) view.findViewById(R.id.iv_wx);
		orderTitleView = (TextView) view.findViewById(R.id.tv_order_title);
		numView = (TextView) view.findViewById(R.id.tv_num);
		priceView = (TextView) view.findViewById(R.id.tv_price);
		agioPriceView = (TextView) view.findViewById(R.id.tv_agio_price);
		agioPriceLayout = (RelativeLayout) view.findViewById(R.id.rl_agio_price);
		
		submitButton = (Button) view.findViewById(R.id.btn_submit_order);
		submitButton.setOnClickListener(this);
		alipayIcon.setOnClickListener(this);
		wxIcon.setOnClickListener(this);

	}

	/**
	 * 判断是否安装了某个软件
	 * 
	 * @param context
	 * @param packageName
	 *            包名
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		// Returns true when the package manager knows the package. An unknown name throws
		// NameNotFoundException, which is printed and turned into false.
		final PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);
			return pInfo == null ? false : true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 加载订单信息和倒计时的默认时间
	 */

	private void loadOrderAndCountDown() {
		orderDetail = (OrderDetail) getIntent().getSerializableExtra(
				AppConstants.orderDataKey);
		// CountDownTime is read as minutes followed by 分 and seconds followed by 秒. For "14分59秒",
		// minutes is "14", taken from before the last 分, and seconds is "59", taken between the
		// first 分 and the last 秒, so the timer is set to 0 h 14 m 59 s.
		if (!TextUtils.isEmpty(orderDetail.CountDownTime)) {
			String time = orderDetail.CountDownTime;
			try {
				String minutes = time.substring(0, time.lastIndexOf("分"));
				String seconds = time.substring(time.indexOf("分") + 1,
						time.lastIndexOf("秒"));
				countDownView.setTime(0, Integer.parseInt(minutes),
						Integer.parseInt(seconds));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
			}

		} else {
			// With no time supplied, the countdown defaults to 14 minutes 59 seconds.
			countDownView.setTime(0, 14, 59);
		}

		countDownView.start();
	}
	
	/**
	 * 获取支付签名
	 */
	private void submitPayRequest() {
		RequestParams params = new RequestParams();
		// An empty order_id or payType is left out of the body rather than sent blank, and
		// signParams runs only after every parameter has been added.
		if (!StringUtils.isEmpty(orderDetail.order_id)) {
			params.addBodyParameter("order_id", orderDetail.order_id);
		}
		if (!StringUtils.isEmpty(payType)) {
			params.addBodyParameter("pay_type", payType);
		}
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/pay/getSign", params,
				paySignCallback);
	}

	/**
	 * 获取支付签名返回数据回调
	 */
	private RequestCallBack<String> paySignCallback = new RequestCallBack<String>() {

		// A network failure closes the loading dialog and shows a retry toast, and no payment
		// starts.
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, "网络异常，请稍后重试");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String jsonStr = responseInfo.result;
			
			// When the session handler returns false, processing stops here after the loading
			// dialog is closed.
			if (!LoginSessionHandler.handleResponseWithToast(mContext, jsonStr,
					true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			
			// The reply is parsed as RespString for Alipay or as WxPay for WeChat. A parse error
			// is logged and the method returns without paying, and a payType other than "1" or "2"
			// does nothing.
			if ("1".equals(payType)) {
				RespString respString;
				try {
					respString = new Gson().fromJson(jsonStr, RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}
				// 支付宝
				startAlipayPay(respString);
			} else if ("2".equals(payType)) { // 微信

				WxPay wxPay;
				try {
					wxPay = new Gson().fromJson(jsonStr, WxPay.class);
				} catch (JsonParseException e1) {
					e1.printStackTrace();
					return;
				}
				startWxPay(wxPay);
			}

		}

	};
	
	IWXAPI wxApi;

	/**
	 * Shows an install prompt when the WeChat package is absent. Otherwise it creates and
	 * registers the API object and sends a PayReq built from the signed fields in data, with
	 * packageValue fixed to "Sign=WXPay".
	 */
	protected void startWxPay(WxPay data) {
		if (!isAppInstalled(activity, "com.tencent.mm")) {
			ToastUtils.show(activity, "请安装微信客户端");
		} else {
			WxPayBean payBean = data.getData();
			wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID",
					false);
			// 将该app注册到微信
			wxApi.registerApp("YOUR_WX_APP_ID");

			if (wxApi != null && wxApi.isWXAppInstalled()) {

				PayReq request = new PayReq();
				request.appId = payBean.appid;
				request.partnerId = payBean.partnerid;
				request.prepayId = payBean.prepayid;
				request.packageValue = "Sign=WXPay";
				request.nonceStr = payBean.noncestr;
				request.timeStamp = payBean.timestamp;
				request.sign = payBean.sign;
				wxApi.sendReq(request);
			}
		}

	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result string
	 * goes back through handler tagged SDK_PAY_FLAG, so the toasts and the follow-up request run
	 * on the main thread.
	 */
	protected void startAlipayPay(final RespString respString) {
		Runnable alipayRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				// 调用支付接口
				String result = alipay.pay(respString.getData(), true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		// 在子线程中调用支付接口
		new Thread(alipayRunnable).start();
	}

	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Created during field initialisation on the main thread with the no-argument constructor, so
	 * its messages are handled on the main looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				AlipayResult payResult = new AlipayResult((String) msg.obj);

				// 支付宝返回此次支付结果及签名
				String resultStatus = payResult.getResultStatus();
				// Status "9000" is treated as paid and calls updateOrderPaid. "8000" only shows a
				// pending toast, and any other status, null included, shows failure without a
				// server call.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ActConfirmSubmission.this, "支付成功",
							Toast.LENGTH_SHORT).show();

					updateOrderPaid();

				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ActConfirmSubmission.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ActConfirmSubmission.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Handles the reply to updateOrderPaid. When the session check passes and the server status is
	 * 1, it posts a reload topic, opens ActSignUpSuccessfulActivity with type "2" plus key_id and
	 * f_id when they are present, and closes this screen. Any other status does nothing.
	 */
	private RequestCallBack<String> refundCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String jsonStr = responseInfo.result;

			if (LoginSessionHandler.handleResponseWithToast(activity, jsonStr,
					true)) {
				RespString bean;
				try {
					bean = new Gson().fromJson(jsonStr, RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}
				if (bean != null) {

					if (bean.getStatus() == 1) {
						
						// 给H5发送报名成功的消息
						TopicMessage topicMessage = new TopicMessage();
						topicMessage
								.setType(TopicType.NOTIFY_H5_RELOAD_WHEN_ACT_SIGN_UP_SUCCESS);
						TopicBus.getInstance().postToMainThread(topicMessage);
						
						Intent intent = new Intent(activity,
								ActSignUpSuccessfulActivity.class);
						intent.putExtra("type", "2");
						if (orderDetail != null
								&& !StringUtils.isEmpty(orderDetail.id)) {
							intent.putExtra("key_id", orderDetail.id);
						}
						if (orderDetail != null
								&& !StringUtils
										.isEmpty(orderDetail.fieldId)) {
							intent.putExtra("f_id", orderDetail.fieldId);
							// NOTICE_ACT_FINISH is posted only when a fieldId exists and isServe
							// is false.
							if (!orderDetail.isServe) {
								TopicMessage message = new TopicMessage();
								message.setType(TopicType.NOTICE_ACT_FINISH);
								TopicBus.getInstance().postToMainThread(
										message);
							}
						}
						startActivity(intent);
						finish();
					}
				}
			}
		}

	};

	/**
	 * 支付成功后更新订单状态
	 */
	private void updateOrderPaid() {
		// Runs only after Alipay reports success, so pay_type is hard-coded to "1" here.
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(orderDetail.order_id)) {
			params.addBodyParameter("order_id", orderDetail.order_id);
		}
		params.addBodyParameter("pay_type", "1");
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/pay/updateOrders", params,
				refundCallback);
	}

	@Override
	public void onClick(View v) {
		// Choosing a method swaps the chose and no_chose backgrounds and sets payType. Submit
		// stores the order ids and a commodityWxKey value of "1" in preferences only when
		// orderDetail.id is non-empty, then requests a signature in either case.
		switch (v.getId()) {
		case R.id.iv_alipay:
			alipayIcon.setBackgroundResource(R.drawable.chose);
			wxIcon.setBackgroundResource(R.drawable.no_chose);
			payType = "1";
			break;
		case R.id.iv_wx:
			alipayIcon.setBackgroundResource(R.drawable.no_chose);
			wxIcon.setBackgroundResource(R.drawable.chose);
			payType = "2";
			break;
		case R.id.btn_submit_order:
			if (!StringUtils.isEmpty(orderDetail.id)) {
				PreferencesUtils.putString(activity, AppConstants.orderIdKey,
						orderDetail.id);
				PreferencesUtils.putString(activity,
						AppConstants.myOrderIdKey, orderDetail.order_id);
				PreferencesUtils.putString(activity, AppConstants.commodityWxKey, "1");
			}
			submitPayRequest();
			break;
		}
	}
}
