/*
 * Shows the pay_result layout and passes the launching intent, or a later one delivered to
 * onNewIntent, to the WeChat API, which reports the payment outcome through onResp. On ERR_OK it
 * reads three order values from preferences and posts NOTICE_WX_FINISH and NOTICE_WX_FINISH_TWO to
 * main-thread subscribers. It then shows a success toast and posts FINISH_DETAIL before finishing.
 * Any other error code shows a failure toast and finishes.
 */
package com.sydetro.caifu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.lidroid.xutils.HttpUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	private String payOrderId;
	private String payOrderNumber;
	private String payTradeId;

	private Activity activity;
	
	private HttpUtils httpUtils = new HttpUtils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		activity = this;
		wxApi = WXAPIFactory.createWXAPI(this,
				"YOUR_WEIXIN_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent now being handled when this existing
		// instance receives a new one.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Requests from WeChat are ignored; only the payment response in onResp is acted on.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK counts as paid; cancellation and every error code take the failure branch.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			payOrderId = PreferencesUtils.getString(activity,
					AppConstants.orderIdKey);
			payOrderNumber = PreferencesUtils.getString(activity,
					AppConstants.myOrderIdKey);
			payTradeId = PreferencesUtils.getString(activity,
					AppConstants.commodityWxKey);
			TopicMessage message = new TopicMessage();
			message.setType(TopicType.NOTICE_WX_FINISH);
			TopicBus.getInstance().postToMainThread(message);

			TopicMessage message2 = new TopicMessage();
			message2.setType(TopicType.NOTICE_WX_FINISH_TWO);
			TopicBus.getInstance().postToMainThread(message2);

			ToastUtils.show(this, "支付成功");
			TopicMessage message3 = new TopicMessage();
			message3.setType(TopicType.FINISH_DETAIL);
			TopicBus.getInstance().postToMainThread(message3);
			finish();
		} else {
			ToastUtils.show(this, "支付失败");
			finish();
		}
	}
}
