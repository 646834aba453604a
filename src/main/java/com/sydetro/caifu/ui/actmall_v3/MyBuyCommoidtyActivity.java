/*
 * Shows commodity orders in four ViewPager tabs and takes the user through paying for one order.
 * The "type" extra picks the starting tab. A SEND_COMMOIDTY_DATA topic message supplies the order
 * id, reward text and money text and opens a payment dialog. Choosing Alipay or WeChat sets
 * payType and posts a signed request for a pay sign, and PayCallback parses the answer by the type
 * it was sent with. The Alipay result comes back through payHandler, where status "9000" calls
 * updateOrder; that callback closes the dialog, posts REMOVE_WAIT_POISITION and opens the success
 * screen.
 */
package com.sydetro.caifu.ui.actmall_v3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;
import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.orderbean.WxPay;
import com.sydetro.caifu.bean.orderbean.WxPayBean;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.actpay.alipay.AlipayResult;
import com.sydetro.caifu.ui.actpay.myorder.DeletableOrderListFragment;
import com.sydetro.caifu.ui.actpay.myorder.WaitSendOrderFragment;
import com.sydetro.caifu.ui.actpay.myorder.OrderListFragment;
import com.sydetro.caifu.ui.actpay.myorder.MyOrderListFragment;
import com.sydetro.caifu.ui.stage_v3.PaySuccessActivity_V3;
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

//商品订单
public class MyBuyCommoidtyActivity extends BaseFragmentActivity implements View.OnClickListener, TopicListener {

	private ViewPager viewPager;
	private BGAFixedIndicator tabIndicator;
	private OrderPagerAdapter pagerAdapter;

	private Activity activity;
	
	/**
	 * Overwritten in onCreate by the "type" extra; if that extra is missing or unmatched, no tab
	 * branch runs and the pager stays on page 0.
	 */
	private String tabType = "1";

	// 支付相关
	private Dialog payDialog;
	/**
	 * Set by the topic message and used by the sign request, the WeChat preferences and
	 * updateOrder.
	 */
	private String orderId;
	/**
	 * "1" means Alipay and "2" means WeChat; onClick sets it before requestPaySign, and
	 * updateOrder sends the same value afterwards.
	 */
	private String payType = "1";
	private LinearLayout closeLayout;
	private LinearLayout aliPayLayout;
	private LinearLayout wxPayLayout;

	private HttpUtils httpUtils;
	
	//支付对话框内容
	private ImageView rewardImage;
	private TextView rewardNumView;
	private TextView addView;
	private TextView symbolView;
	private TextView moneyView;
	
	/**
	 * Taken from the topic message's tag and label and read only when the dialog views are set up.
	 */
	private String rewardNumText;
	private String moneyText;
	
	// 判断应用是否安装
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			if (pi != null) {
				installed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			installed = false;
		}
		return installed;
	}

	/**
	 * Picks which price parts to show: when both texts are present, a reward of "0" shows money
	 * only and money of "0" shows reward only; otherwise reward, plus sign and money all show. For
	 * example, reward "100" with money "9.9" shows all five views.
	 */
	private void initPayDialogViews() {
		closeLayout = (LinearLayout) payDialog.findViewById(R.id.ll_close);
		aliPayLayout = (LinearLayout) payDialog.findViewById(R.id.ll_ali_pay);// 支付宝支付
		wxPayLayout = (LinearLayout) payDialog.findViewById(R.id.ll_wx_pay);// 微信支付
		
		rewardImage = (ImageView) payDialog.findViewById(R.id.iv_commidty_reward);
		rewardNumView = (TextView) payDialog.findViewById(R.id.tv_commidty_reward_num);
		addView = (TextView) payDialog.findViewById(R.id.tv_add);
		symbolView = (TextView) payDialog.findViewById(R.id.tv_symbol);
		moneyView = (TextView) payDialog.findViewById(R.id.tv_commidty_money);
		
		if(!TextUtils.isEmpty(rewardNumText) && !TextUtils.isEmpty(moneyText)) { //两者都有
			if("0".equals(rewardNumText)) {
				rewardImage.setVisibility(View.GONE);
				rewardNumView.setVisibility(View.GONE);
				addView.setVisibility(View.GONE);
				symbolView.setVisibility(View.VISIBLE);
				moneyView.setVisibility(View.VISIBLE);
			}else {
				if("0".equals(moneyText)) { //全是金币
					rewardImage.setVisibility(View.VISIBLE);
					rewardNumView.setVisibility(View.VISIBLE);
					addView.setVisibility(View.GONE);
					symbolView.setVisibility(View.GONE);
					moneyView.setVisibility(View.GONE);
				}else {
					rewardImage.setVisibility(View.VISIBLE);
					rewardNumView.setVisibility(View.VISIBLE);
					addView.setVisibility(View.VISIBLE);
					symbolView.setVisibility(View.VISIBLE);
					moneyView.setVisibility(View.VISIBLE);
				}
			}
			rewardNumView.setText(rewardNumText);
			moneyView.setText(moneyText);
			
		}else if(!TextUtils.isEmpty(rewardNumText) && TextUtils.isEmpty(moneyText)) { //全部是金币
			rewardNumView.setText(rewardNumText);
			addView.setVisibility(View.GONE);
			symbolView.setVisibility(View.GONE);
		}else if(TextUtils.isEmpty(rewardNumText) && !TextUtils.isEmpty(moneyText)){ //全部是钱
			rewardImage.setVisibility(View.GONE);
			addView.setVisibility(View.GONE);
			moneyView.setText(moneyText);
		}
		
		// Dialog clicks go to this activity's onClick, which tells them apart by view id.
		closeLayout.setOnClickListener(this);
		aliPayLayout.setOnClickListener(this);
		wxPayLayout.setOnClickListener(this);
	}

	// 获得支付参数
	private void requestPaySign() {
		// 加载基本参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_id", orderId);// 订单编号
		// onClick always sets payType before calling this method, so pay_type is normally sent.
		if (!StringUtils.isEmpty(payType)) {
			params.addBodyParameter("pay_type", payType);// 支付类型
		}
		RequestSigner.signParams(params);
		// PayCallback keeps the payType in force at send time, so a later tap on the other method
		// does not change how this answer is parsed.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.mall.example/pay/getSignForGoods", params,
				new PayCallback(payType));
	}
	
	protected void showPayDialog() {
		// A new dialog is built on each call and replaces the field, so onClick and onDestroy only
		// reach the most recent one.
		payDialog = new Dialog(this, R.style.pop_dialog);
		payDialog.setContentView(R.layout.pay_dialog);
		Window dialogWindow = payDialog.getWindow();
		if (dialogWindow != null) {
			dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			dialogWindow.setWindowAnimations(R.style.my_dialog_style);
		}
		payDialog.setCanceledOnTouchOutside(true);
		payDialog.show();
		initPayDialogViews();
	}

	IWXAPI wxApi;

	// 启动支付宝支付
	protected void startAliPay(final RespString resp) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and its
		// result string is handed to payHandler as message what 0.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				final String result = alipay.pay(resp.getData(), true);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	// 启动微信支付
	protected void startWxPay(WxPay wxPay) {
		// The package check comes first so a missing WeChat client produces a toast rather than a
		// request.
		boolean wechatInstalled = isAppInstalled(activity, "com.tencent.mm");// 判断微信是否安装
		if (!wechatInstalled) {
			ToastUtils.show(activity, "请安装微信客户端");
		} else {
			final WxPayBean wxPayBean = wxPay.getData();
			wxApi = WXAPIFactory.createWXAPI(activity,
					"YOUR_WX_APP_ID", false);
			wxApi.registerApp("YOUR_WX_APP_ID");
			// A second check through the WeChat SDK; if it fails, no request is sent and no
			// message is shown.
			if (wxApi != null && wxApi.isWXAppInstalled()) {
				PayReq request = new PayReq();
				request.appId = wxPayBean.appid;
				request.partnerId = wxPayBean.partnerid;
				request.prepayId = wxPayBean.prepayid;
				// The package value is fixed, and every other field is copied from the server's
				// pay-sign data.
				request.packageValue = "Sign=WXPay";
				request.nonceStr = wxPayBean.noncestr;
				request.timeStamp = wxPayBean.timestamp;
				request.sign = wxPayBean.sign;
				wxApi.sendReq(request);
			}
		}
	}
	//付款参数
	/** Handles a pay-sign answer by the pay type that its request was sent with. */
	private class PayCallback extends RequestCallBack<String> {
		private final String signPayType;

		PayCallback(String signPayType) {
			this.signPayType = signPayType;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The loading dialog is dismissed on request failure and on a failed login check, but
			// not on either payment path.
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, "支付请求失败");
		}

		@Override
		public void onSuccess(final ResponseInfo<String> response) {
			response.result = AppUtils.stripBom(response.result);
			String result = response.result;
			boolean success = LoginSessionHandler.handleResponseWithToast(
					activity, result, true);
			if (!success) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			// Gson reports malformed JSON as a JsonParseException subclass, so a bad answer is
			// only logged and no payment starts; any type other than "1" or "2" does nothing.
			if ("1".equals(signPayType)) { // 支付宝支付
				try {
					RespString resp = null;
					resp = new Gson().fromJson(result, RespString.class);
					startAliPay(resp);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
			} else if ("2".equals(signPayType)) {// 微信支付
				try {
					WxPay wxPay = null;
					wxPay = new Gson().fromJson(result, WxPay.class);
					// The flag and order id are written before startWxPay, so they are already
					// stored when the WeChat app takes over.
					PreferencesUtils.putString(activity,
							AppConstants.commodityWxKey, "2");
					PreferencesUtils.putString(activity,
							AppConstants.orderIdKey, orderId);
					PreferencesUtils.putString(activity,
							AppConstants.myOrderIdKey, orderId);
					startWxPay(wxPay);
				} catch (JsonParseException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * The handler is created during activity construction, so it runs handleMessage on the main
	 * thread, where the toasts and updateOrder belong.
	 */
	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: 
				AlipayResult payResult = new AlipayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MyBuyCommoidtyActivity.this, "支付成功" , Toast.LENGTH_SHORT).show();
					// Only "9000" leads to the server update; "8000" and every other status only
					// show a toast.
					updateOrder();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MyBuyCommoidtyActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(MyBuyCommoidtyActivity.this, "支付失败" , Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		};
	};
	
	//更新支付成功后数据
	RequestCallBack<String> payUpdateCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed update leaves the pay dialog open and opens no success screen.
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(final ResponseInfo<String> response) {
			response.result = AppUtils.stripBom(response.result);
			String result = response.result;
			boolean success = LoginSessionHandler.handleResponseWithToast(
					activity, result, true);
			if (!success) {
				return;
			}
			RespString resp = null;
			try {
				resp = new Gson().fromJson(result,
						RespString.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
				return;
			}
			// On status 1 the dialog closes, list pages are told through the topic bus to refresh,
			// and the success screen opens, carrying orderId when it is non-empty.
			if (resp.getStatus() == 1) {
				if (payDialog != null && payDialog.isShowing()) {
					payDialog.dismiss();
				}
				//主题处理，刷新列表页
				TopicMessage topicMessage = new TopicMessage();
				topicMessage.setType(TopicType.REMOVE_WAIT_POISITION);
				TopicBus.getInstance().postToMainThread(topicMessage);
				Intent paySuccess = new Intent(activity,
						PaySuccessActivity_V3.class);
				if (!StringUtils.isEmpty(orderId)) {
					paySuccess.putExtra("orderId", orderId);
				}
				startActivity(paySuccess);
			}
		};
	};

	/**
	 * The page count comes from the length of orderStatusLabels, but getItem builds fragments only
	 * for positions 0 to 3 and returns null for any other.
	 */
	private class OrderPagerAdapter extends FragmentPagerAdapter {

		private String[] titles = AppConstants.orderStatusLabels;

		private OrderPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment = new DeletableOrderListFragment(1);
				break;
			case 1:
				fragment = new WaitSendOrderFragment(2);
				break;
			case 2:
				fragment = new OrderListFragment(6);
				break;
			case 3:
				fragment = new MyOrderListFragment(7);
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.activity_my_buy_layout);
		activity = this;
		httpUtils = new HttpUtils();
		// The tab mapping is "0" to page 3, "1" to 0, "2" to 1 and "3" to 2; for example, the
		// wait-send label in MyBuyActivityV3 passes "2" and opens page 1.
		tabType = getIntent().getStringExtra("type");
		tabIndicator = (BGAFixedIndicator) findViewById(R.id.tab_goods_order);
		viewPager = (ViewPager) findViewById(R.id.pager_goods_order);
		// A limit of 3 with four pages keeps every page alive, whichever one is current.
		viewPager.setOffscreenPageLimit(3);
		pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		if("0".equals(tabType)) {
			viewPager.setCurrentItem(3);
			tabIndicator.initData(3, viewPager);
		}else if("1".equals(tabType)) {
			viewPager.setCurrentItem(0);
			tabIndicator.initData(0, viewPager);
		}else if("2".equals(tabType)) {
			viewPager.setCurrentItem(1);
			tabIndicator.initData(1, viewPager);
		}else if("3".equals(tabType)) {
			viewPager.setCurrentItem(2);
			tabIndicator.initData(2, viewPager);
		}
		// Converts 4 dp to pixels for the current screen; at density 2.0 this gives 8 px between
		// pages.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it does not stay attached to a window
		// that is going away.
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}
	
	@Override
	public void onTopicTrigger(TopicMessage message) {
		// Each message opens a new dialog built from the payload order id, the tag as reward text
		// and the label as money text.
		if(message.getType() == TopicType.SEND_COMMOIDTY_DATA) {
			Object payload = message.getPayload();
			orderId = (String)payload;
			rewardNumText = message.getTag();
			moneyText = message.getLabel();
			showPayDialog();
		}else if(message.getType() == TopicType.FINISH_DETAIL){
			if (payDialog != null && payDialog.isShowing())
				payDialog.dismiss();
		}
	}

	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);
		setTitle("商品订单");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ll_close://关闭
			if (payDialog.isShowing() && payDialog != null)
				payDialog.dismiss();
			break;
		case R.id.ll_ali_pay://支付宝
			// payType is set before the request so that the sign request, PayCallback and a later
			// updateOrder all use the same method.
			payType = "1";
			requestPaySign();
			break;
		case R.id.ll_wx_pay://微信
			payType = "2";
			requestPaySign();
			break;
		}
	}
	//更新订单信息
	protected void updateOrder() {
		// 加载基本参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_id", orderId);// 订单编号
		params.addBodyParameter("pay_type", payType);// 支付类型(1:支付宝;2:微信)
		RequestSigner.signParams(params);
		// All updates share one payUpdateCallback, which reads the current orderId when it opens
		// the success screen.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.mall.example/pay/updateGoodsOrders", params, payUpdateCallback);
	}
}
