/*
 * Shows the buyer's orders in a tabbed pager and runs payment for one order through Alipay or
 * WeChat. An order id arrives as a SEND_COMMOIDTY_DATA topic on TopicBus, which opens a dialog for
 * choosing how to pay. The choice is stored in payType and sent with the order id to the sign
 * endpoint; signCallback reads payType again to decide how to parse the reply. The Alipay path
 * runs the SDK on a worker thread and passes the result back through payHandler; a success status
 * then triggers updateOrder, which on server status 1 opens the payment success screen. The WeChat
 * path stores the order id in preferences and hands a PayReq to the WeChat SDK, with no order
 * update made in this class.
 */
package com.sydetro.caifu.ui.actmall_v3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;
import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.orderbean.WxPay;
import com.sydetro.caifu.bean.orderbean.WxPayBean;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.actpay.alipay.AlipayResult;
import com.sydetro.caifu.ui.actpay.myorder.MyOrderFragment;
import com.sydetro.caifu.ui.stage_v3.PaySuccessActivity_V3;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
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

public class MyBuyServerActivity extends BaseFragmentActivity implements OnClickListener, TopicListener{

	private HttpUtils	httpUtils;

	private Activity 	activity;

	/**
	 * Replaced by a new Dialog on every showPayDialog call; onClick and onDestroy act on whichever
	 * instance was created last.
	 */
	private Dialog 		payDialog; 
	private LinearLayout closeLayout;
	private LinearLayout aliPayLayout;  
	// 微信Api
	IWXAPI wxApi; 
	private LinearLayout wxPayLayout;

	/**
	 * "1" means Alipay and "2" means WeChat. onClick sets it before requestSign, and signCallback
	 * and updateOrder read it only when their responses arrive, so the value in effect at that
	 * moment decides the branch and the pay_type sent.
	 */
	private String  payType="1";
	
	
	
	private static final int SDK_PAY_FLAG = 0;

		/**
		 * The Handler is created with the activity on the main thread, so handleMessage runs there
		 * even though the result is posted from the pay thread; this lets it show toasts and start
		 * updateOrder. Any message other than SDK_PAY_FLAG is ignored.
		 */
		private Handler payHandler = new Handler() {
	        @SuppressWarnings("unused")
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case SDK_PAY_FLAG: {
	                @SuppressWarnings("unchecked")
	                AlipayResult payResult = new AlipayResult((String) msg.obj);
	                /**
	                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
	                 */
	                String resultInfo = payResult.getResultStatus();
	                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
	                if (TextUtils.equals(resultInfo, "9000")) {
	                    Toast.makeText(MyBuyServerActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
	                    // Only this status leads to the server order update. The pending and
	                    // failure branches show a toast and stop there.
	                    updateOrder();
	                } else {
	                    // 判断resultStatus 为非"9000"则代表可能支付失败
	                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
	                    if (TextUtils.equals(resultInfo, "8000")) {
	                        Toast.makeText(MyBuyServerActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
	                    } else {
	                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
	                        Toast.makeText(MyBuyServerActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

	                    }
	                }
	                break;
	            }
	            default:
	                break;
	            }
	        };
	    };
	    
	    /**
	     * respString.getData() is the order string returned by getSignForGoods. PayTask.pay
	     * returns its result string synchronously, and the Message hands that string to payHandler
	     * on the main thread.
	     */
	    protected void startAliPay(RespString respString) {
		 	Runnable payRunnable = new Runnable() {

	            @Override
	            public void run() {
	                // 构造PayTask 对象
	                PayTask alipay = new PayTask(activity);
	                // 调用支付接口，获取支付结果
	                String result = alipay.pay(respString.getData(),true);

	                Message msg = new Message();
	                msg.what = SDK_PAY_FLAG;
	                msg.obj = result;
	                payHandler.sendMessage(msg);
	            }
	        };

	        // 必须异步调用
	        Thread payThread = new Thread(payRunnable);
	        payThread.start();
		}

		/**
		 * Returns true only when getPackageInfo finds the package. A NameNotFoundException is
		 * printed and the method returns false.
		 */
		public static boolean isAppInstalled(Context context, String packageName) {
			PackageManager pm = context.getPackageManager();
			boolean installed = false;
			try {
			if (pm.getPackageInfo(packageName, 0) != null) {
				installed = true;
			}
			} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			}
			return installed;
		}
		
		/**
		 * Must run after the dialog's content view is set, because findViewById searches the
		 * dialog's layout. All three rows send their clicks to this activity's onClick.
		 */
		private void bindDialogViews() {
			closeLayout = (LinearLayout) payDialog.findViewById(R.id.ll_close);
			aliPayLayout = (LinearLayout) payDialog.findViewById(R.id.ll_ali_pay);
			wxPayLayout = (LinearLayout) payDialog.findViewById(R.id.ll_wx_pay);
			
			closeLayout.setOnClickListener(this);
			aliPayLayout.setOnClickListener(this);
			wxPayLayout.setOnClickListener(this);
		}
		
		/**
		 * Each call builds a new dialog sized to its content. Tapping outside closes it without a
		 * choice, so payType keeps its previous value and no sign request is made.
		 */
		protected void showPayDialog() {
			payDialog = new Dialog(this,R.style.pop_dialog);
			payDialog.setContentView(R.layout.pay_dialog);
			Window window = payDialog.getWindow();
			window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.my_dialog_style);

			payDialog.setCanceledOnTouchOutside(true);
			payDialog.show();
			
			// Binding happens after show(), once the dialog's content view is in place.
			bindDialogViews();
				
		}
		

		/**
		 * WeChat is checked twice, first by package lookup and then through the SDK's
		 * isWXAppInstalled. Each PayReq field except packageValue is copied from the server's
		 * WxPayBean, and packageValue is the fixed string the SDK expects.
		 */
		protected void startWxPay(WxPay payOrder) {
			if(!isAppInstalled(activity, "com.tencent.mm")){
				ToastUtils.show(activity, "请安装微信客户端");
		      	return;
			}
			WxPayBean datas = payOrder.getData();
			wxApi = WXAPIFactory.createWXAPI(activity,"YOUR_WECHAT_APP_ID",false);
			
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			if(wxApi !=null && wxApi.isWXAppInstalled()){
				PayReq req = new PayReq();
			    req.appId = datas.appid;
				req.partnerId =	datas.partnerid;
				req.prepayId = datas.prepayid;
				req.packageValue = "Sign=WXPay";
				req.nonceStr = datas.noncestr;
				req.timeStamp = datas.timestamp;
				req.sign = datas.sign;
				wxApi.sendReq(req);	
			}
		}
		
	/**
	 * 支付后回调更新订单状态
	 * */
	protected void updateOrder() {
		// Sends the current orderId and payType. signParams runs after both fields are added, in
		// the same order requestSign uses.
		RequestParams params = new RequestParams();

		params.addBodyParameter("order_id", orderId);
		params.addBodyParameter("pay_type", payType);

		RequestSigner.signParams(params);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/pay/updateGoodsOrders", params, updateCallback);
	
	}
	/**
	 * On failure it only dismisses the loading dialog. On success it strips a BOM before parsing
	 * and continues only when LoginSessionHandler accepts the response. A JSON parse error returns
	 * silently. Status 1 posts REMOVE_WAIT_POISITION on the main thread and opens the success
	 * screen.
	 */
	private RequestCallBack<String> updateCallback = new RequestCallBack<String> () {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> resp) {
			resp.result = AppUtils.stripBom(resp.result);
			String result = resp.result;

			if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
			} else {
				Gson gson = new Gson();
				
				RespString respString;
				try {
					
					respString = gson.fromJson(result, RespString.class);
					
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}
				
				
				
				if(respString.getStatus()==1){
					TopicMessage message = new TopicMessage();
					message.setType(TopicType.REMOVE_WAIT_POISITION);
					TopicBus.getInstance().postToMainThread(message);
					
					// 2 转入支付成功界面
					Intent intent =new Intent(activity,PaySuccessActivity_V3.class);
					// The orderId extra is added only when the id is non-empty, so the success
					// screen may receive no id.
					if (!StringUtils.isEmpty(orderId)) {
						intent.putExtra("orderId", orderId);
					}
					MyBuyServerActivity.this.startActivity(intent);
				}	
			}
		}
	};
	
	
	/***
	 * 请求签名接口
	 * */
	private void requestSign(String typeString) {
		// The typeString argument is not read. The request uses the payType field, and pay_type is
		// added only when that field is non-empty.
		RequestParams params = new RequestParams();

		params.addBodyParameter("order_id", orderId);
		
		if(!StringUtils.isEmpty(payType)){
			params.addBodyParameter("pay_type", payType);
		}

		RequestSigner.signParams(params);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/pay/getSignForGoods", params,
				signCallback);
	
	}

	/**
	 * The branch is chosen by payType when the response arrives. "1" parses a RespString and
	 * starts Alipay, "2" parses a WxPay and starts WeChat, and any other value does nothing after
	 * the session check.
	 */
	private RequestCallBack<String> signCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, "网络请求失败");
		}

		@Override
		public void onSuccess(ResponseInfo<String> resp) {
			resp.result = AppUtils.stripBom(resp.result);
			String result = resp.result;

			if (!LoginSessionHandler.handleResponseWithToast(activity, result, true)) {
				DialogUtils.dismissLoadingDialog();
			}else if("1".equals(payType)){
				
				// 阿里支付
				RespString respString;
				try {
					Gson gson = new Gson();
					respString = gson.fromJson(result,RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}
				startAliPay(respString);
				
				
			}else if("2".equals(payType)){
				// 微信支付
				WxPay payOrder;
				try {
					Gson gson = new Gson();
					payOrder = gson.fromJson(result,WxPay.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}
				// These writes happen before startWxPay, so the order id is saved even when WeChat
				// is not installed and startWxPay returns early. The same id is stored under two
				// keys.
				PreferencesUtils.putString(activity, AppConstants.commodityWxKey, "2");
				//这里是将订单号进行本地存储
				PreferencesUtils.putString(activity, AppConstants.orderIdKey, orderId); 
				PreferencesUtils.putString(activity, AppConstants.myOrderIdKey, orderId); 
				startWxPay(payOrder);
				
			
			
			}
		}
	};

	private ViewPager viewPager;
	BuyPagerAdapter pagerAdapter;
	private BGAFixedIndicator indicator;
	/**
	 * Set only in onTopicTrigger; it stays null until the first SEND_COMMOIDTY_DATA message
	 * arrives.
	 */
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity  = this;
		
		httpUtils = new HttpUtils();
		
		// The listener is registered here and removed in onDestroy, so topic messages can reach
		// onTopicTrigger while the activity exists.
		TopicBus.getInstance().addListener(this);

		setContentField(R.layout.my_buy_pay_acts_activity);
		
		indicator = (BGAFixedIndicator) findViewById(R.id.pager_tab_myorder);
		viewPager = (ViewPager) findViewById(R.id.viewpager_myorder);
		
		viewPager.setOffscreenPageLimit(0);
		pagerAdapter = new BuyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// 为viewPager设置页面间的间距
	    int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
	    viewPager.setPageMargin(pageMargin);
		// 为viewPager关联并设置viewPager初始化位置
		indicator.initData(0, viewPager);
		
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window is not still attached when
		// the activity goes away.
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	/**
	 * The tab count comes from orderStatusFilters. Positions 0, 1 and 2 map to MyOrderFragment
	 * with arguments 2, 1 and 0, and any other position returns null.
	 */
	private class BuyPagerAdapter extends FragmentPagerAdapter {

		private String[] titles = AppConstants.orderStatusFilters;
		
		public BuyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {

			BaseFragment fragment = null;

			switch(position) {
			case 0:{
				fragment  = new MyOrderFragment(2);
				break;
			}

			case 1:{
				fragment = new MyOrderFragment(1);
				break;
			}
			case 2:{
				fragment = new MyOrderFragment(0);
				break;
			}
			default:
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
	protected void onViewAction(View v) {
		super.onViewAction(v);
		// Sets the title from a string resource each time a view action is handled.
		setTitle(activity.getResources().getString(R.string.act_order_title));
		
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {

		// The payload is cast to String and replaces orderId. Each matching message opens a new
		// pay dialog, and other topic types are ignored.
		if(message.getType() == TopicType.SEND_COMMOIDTY_DATA){
			orderId = (String)message.getPayload();
			showPayDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// Both pay options dismiss the dialog, record payType and request a signature, but only
		// while the dialog is showing. The close row only dismisses it.
		switch (v.getId()) {
		case R.id.ll_close:{
			if(payDialog.isShowing() && payDialog != null){
				payDialog.dismiss();
			}			
			break;
		}
		case R.id.ll_ali_pay:{
			if(payDialog.isShowing() && payDialog != null){
				payDialog.dismiss();
				payType="1";
				requestSign(payType);
			}
			break;
		}
		case R.id.ll_wx_pay:{
			if(payDialog.isShowing() && payDialog != null){
				payDialog.dismiss();
				payType="2";
				requestSign(payType);
			}
			break;
		}
		}
	}

}
