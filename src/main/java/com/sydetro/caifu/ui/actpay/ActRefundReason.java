/*
 * Lets the user request a refund for the order passed in the Intent extra "order_params". On view
 * setup it shows the order's title, count and amount, and it loads the reason list from the server
 * into the list adapter. The chosen reason arrives as a SEND_REFUND_REASON topic message and is
 * kept in reason, and submit sends order_id, pay_type and reason to the refund endpoint. A status
 * of 1 in the reply posts CHANGE_REFUND_STATUS and closes the screen.
 */
package com.sydetro.caifu.ui.actpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.orderbean.OrderParams;
import com.sydetro.caifu.bean.orderbean.RefundReason;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.actpay.order.RefundReasonAdapter;
import com.sydetro.caifu.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 申请退款
 */
public class ActRefundReason extends BaseActivity implements View.OnClickListener,
		TopicListener {

	private MyListView reasonListView;
	private List<String> reasons = new ArrayList<String>();
	private RefundReasonAdapter reasonAdapter;
	private TextView titleView, numView, moneyView;
	private Button submitButton;
	// 订单参数数据
	private OrderParams orderParams;
	private HttpUtils http;
	private Activity activity;
	/**
	 * Stays null until a SEND_REFUND_REASON message arrives, and while it is null the refund is
	 * submitted without a reason parameter.
	 */
	private String reason; // 申请原因

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// orderParams is read before the layout is set because bindOrderInfo reads its fields
		// without a null check.
		loadOrderParams();
		http = new HttpUtils();
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.act_request_a_refunt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	/**
	 * 获取数据
	 */
	private void loadOrderParams() {
		this.orderParams = (OrderParams) getIntent().getSerializableExtra(
				"order_params");
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		setTitleAndLeftAction("申请退款", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initViews(view);
		// 请求退款理由列表
		requestReasons();
	}

	private void initViews(View view) {
		this.reasonListView = (MyListView) view
				.findViewById(R.id.lv_refund_reason);

		this.titleView = (TextView) view.findViewById(R.id.act_refund_title);
		this.numView = (TextView) view.findViewById(R.id.act_refund_num);
		this.moneyView = (TextView) view.findViewById(R.id.act_refund_money);

		this.submitButton = (Button) view.findViewById(R.id.btn_submit);
		this.submitButton.setOnClickListener(this);
		
		bindOrderInfo();
	}

	private void bindOrderInfo() {
		// Only non-empty fields overwrite the layout text, and the amount is shown exactly as
		// received, without a currency sign.
		if (!StringUtils.isEmpty(orderParams.title)) {
			titleView.setText(orderParams.title);
		}
		if (!StringUtils.isEmpty(orderParams.num)) {
			numView.setText(orderParams.num);
		}
		if (!StringUtils.isEmpty(orderParams.toatals)) {
			moneyView.setText(orderParams.toatals);
		}
	}

	/**
	 * 请求退款理由列表
	 */
	private void requestReasons() {
		// Sends a signed request with no body parameters of its own.
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/pay/getReason", params,
				reasonsCallback);
	}

	/**
	 * 获取退款理由返回
	 */
	private RequestCallBack<String> reasonsCallback = new RequestCallBack<String>() {

		// On failure no adapter is set, so the reason list stays empty.
		@Override
		public void onFailure(HttpException arg0, String arg1) {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String jsonStr = responseInfo.result;

			if (LoginSessionHandler.handleResponseWithToast(activity, jsonStr,
					true)) {
				// Any parse exception is swallowed. reasons then becomes null, as it also does
				// when getData returns null, and the adapter is created only for a non-null list.
				RefundReason reasonList = null;
				try {
					reasonList = new Gson().fromJson(jsonStr,
							RefundReason.class);
				} catch (Exception e) {

				}
				reasons = reasonList == null ? null : reasonList.getData();

				if (reasons != null) {
					// 把数据设置给适配器
					reasonAdapter = new RefundReasonAdapter(reasons, activity);
					reasonListView.setAdapter(reasonAdapter);
				}
			}

		}

	};

	/**
	 * Both outcomes re-enable the submit button that onClick disabled, so the button cannot send a
	 * second request while one is pending.
	 */
	private RequestCallBack<String> refundCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			submitButton.setEnabled(true);
			ToastUtils.show(activity, "提交失败，请检查网络后重试");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String jsonStr = responseInfo.result;
			submitButton.setEnabled(true);

			if (LoginSessionHandler.handleResponseWithToast(mContext, jsonStr,
					true)) {
				RespString bean;
				try {
					bean = new Gson().fromJson(jsonStr, RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}

				// 提示退款结果，成功则关闭该界面
				if (bean.getStatus() == 1) {
					TopicMessage message = new TopicMessage();
					message.setType(TopicType.CHANGE_REFUND_STATUS);
					TopicBus.getInstance().postToMainThread(message);
					//提交退款，页面关闭
					ToastUtils.show(activity, bean.getMessage());
					finish();
				} else {
					ToastUtils.show(activity, bean.getMessage());
				}
			}

		}

	};

	/**
	 * 提交退款
	 */
	private void submitRefund() {
		RequestParams params = new RequestParams();

		// An empty order_id, pay_type or reason is left out of the body rather than sent blank.
		if (!StringUtils.isEmpty(orderParams.order_id)) {
			params.addBodyParameter("order_id", orderParams.order_id);
		}

		if (!StringUtils.isEmpty(orderParams.pay_type)) {
			params.addBodyParameter("pay_type", orderParams.pay_type);
		}
		if (!StringUtils.isEmpty(reason)) {
			params.addBodyParameter("reason", reason);
		}

		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/pay/refund", params,
				refundCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The button is disabled before sending, and refundCallback turns it back on.
			submitButton.setEnabled(false);
			submitRefund();
			break;

		default:
			break;
		}
	}

	@Override
	public void onTopicTrigger(TopicMessage topicMessage) {
		// Other topic types are ignored. The payload is cast to String, so a SEND_REFUND_REASON
		// message must carry a String.
		if (topicMessage.getType() == TopicType.SEND_REFUND_REASON) {
			reason = (String) topicMessage.getData();
		}

	}
}
