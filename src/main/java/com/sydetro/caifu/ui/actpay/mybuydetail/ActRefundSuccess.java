/*
 * Shows the details of an order whose refund has completed and lets the user open the related
 * event page in a web view. The order id comes from the launching intent. onViewAction binds the
 * views, shows a loading dialog and posts a signed request, and orderCallback then fills the views
 * from the parsed response. eventId and eventUrl are shared state: the callback writes them and
 * onClick reads them, so a tap before the response arrives opens the web page without them. Every
 * path through the callback, including a network failure, closes the loading dialog.
 */
package com.sydetro.caifu.ui.actpay.mybuydetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.orderbean.OrderDetail;
import com.sydetro.caifu.bean.orderbean.OrderMessage;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;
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

/**
 * 我的订单 =====》 已完成退款
 */
public class ActRefundSuccess extends BaseActivity implements View.OnClickListener {

	/**
	 * Read once from the intent; when it is null or empty, the request goes out without an id
	 * parameter.
	 */
	private String orderId;
	private TextView orderNumberText;          //订单号
	private TextView titleText;
	private TextView startTimeText;
	private TextView payTimeText;
	private TextView reasonText;              //退款理由
	private TextView refundTimeText;         //退款时间
	private TextView payTypeText;            //支付方式
	private TextView addressText;
	private TextView priceText;
	private ImageView coverImage;
	private Button refundButton;
	/**
	 * Holds this activity so the anonymous callback can pass it to image loading.
	 */
	private Activity activity;
	private RelativeLayout goWebLayout;
	private HttpUtils httpUtils;
	/**
	 * eventUrl and eventId stay null until a response with a non-empty url or eid arrives; onClick
	 * copies them into WebParams only when they are set.
	 */
	private String eventUrl;
	private String eventId;

	/**
	 * 读取参数
	 */
	private void readIntent() {
		// The key is shared with whatever screen starts this one, so both sides must use
		// AppConstants.orderIdKey.
		this.orderId = getIntent().getStringExtra(AppConstants.orderIdKey);
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		this.orderNumberText = (TextView) view.findViewById(R.id.tv_pay_number);
		this.titleText = (TextView) view.findViewById(R.id.tv_act_title);
		this.startTimeText = (TextView) view.findViewById(R.id.tv_pay_time);
		this.addressText = (TextView) view.findViewById(R.id.tv_pay_adress);
		this.priceText = (TextView) view.findViewById(R.id.tv_act_price);
		this.payTimeText = (TextView) view.findViewById(R.id.tv_act_pay_time);
		this.reasonText = (TextView) view.findViewById(R.id.tv_refund_reason);
		this.refundTimeText = (TextView) view.findViewById(R.id.tv_refund_time);
		this.payTypeText = (TextView) view.findViewById(R.id.tv_pay_the_way);
		this.payTypeText = (TextView) view.findViewById(R.id.tv_pay_the_way);
		this.coverImage = (ImageView) view.findViewById(R.id.iv_act_icon);
		this.refundButton = (Button) view.findViewById(R.id.btn_refund_success);
		this.goWebLayout = (RelativeLayout) view.findViewById(R.id.rl_go_web);
		// Only the web row gets a click listener here; the refund button is bound but left without
		// one.
		this.goWebLayout.setOnClickListener(this);
	}

	/**
	 * 获取订单信息
	 */
	private void requestOrderInfo() {
		RequestParams params = new RequestParams();
		// An empty id is left out of the body rather than posted as an empty value.
		if (!StringUtils.isEmpty(orderId)) {
			params.addBodyParameter("id", orderId);
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/event/orderInfo", params, orderCallback);
	}

	/**
	 *  请求回调 
	 */
	private RequestCallBack<String> orderCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure only closes the dialog; the views keep their layout defaults and
			// no retry is made.
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			// The BOM is removed before both the session check and the Gson parse, which read the
			// same cleaned string.
			response.result = AppUtils.stripBom(response.result);
			String json = response.result;
			// When the session handler rejects the response, the dialog is closed and no view is
			// touched.
			boolean success = LoginSessionHandler.handleResponseWithToast(mContext, json, true);
			if (!success) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			OrderMessage orderTemp = null;
			try {
				Gson gson = new Gson();
				orderTemp = gson.fromJson(json, OrderMessage.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
				// A parse error is logged, the dialog is closed, and the callback returns early,
				// before any view is touched.
				DialogUtils.dismissLoadingDialog();
				return;
			}
			// A null data object skips every view update but still reaches the dialog dismissal
			// below.
			OrderDetail detail = orderTemp.getData();
			if (detail != null) {
				// 活动id
				if (!StringUtils.isEmpty(detail.eid)) {
					eventId = detail.eid;
				}

				if (!StringUtils.isEmpty(detail.url)) {
					eventUrl = detail.url;
				}

				// 订单号
				if (!StringUtils.isEmpty(detail.order_id)) {
					orderNumberText.setText("订单号：" + detail.order_id);
				}

				// 标题
				if (!StringUtils.isEmpty(detail.title)) {
					titleText.setText(detail.title);
				}

				// 活动时间
				if (!StringUtils.isEmpty(detail.start_time)) { // 开始时间
					startTimeText.setText(detail.start_time);
				}

				if (!StringUtils.isEmpty(detail.event_address)) { // 活动地址
					addressText.setText(detail.event_address);
				}
				// 支付总价
				if (!StringUtils.isEmpty(detail.totals)) {
					// For example, totals "99.00" is shown as "99.00元".
					priceText.setText(detail.totals + "元");
				}
				// 支付时间
				if (!StringUtils.isEmpty(detail.pay_time)) {
					payTimeText.setText(detail.pay_time);
				}

				if (!StringUtils.isEmpty(detail.refund_time)) {
					refundTimeText.setText(detail.refund_time);
				}

				// The codes "1", "2" and "3" each map to one payment label; any other code leaves
				// the pay type text unchanged.
				if (!StringUtils.isEmpty(detail.pay_type)) {
					if ("1".equals(detail.pay_type)) {
						payTypeText.setText("支付宝支付"); // 支付类型
					} else if ("2".equals(detail.pay_type)) {
						payTypeText.setText("微信支付");
					} else if ("3".equals(detail.pay_type)) {
						payTypeText.setText("网银支付");
					}
				}

				if (!StringUtils.isEmpty(detail.reason)) {
					reasonText.setText(detail.reason);
				}

				if (!StringUtils.isEmpty(detail.cover)) { // 封面图片
					AppUtils.loadImage(detail.cover, coverImage, activity);
				}
			}
			// Reached both after the updates and when data is null, so every parsed response
			// closes the dialog.
			DialogUtils.dismissLoadingDialog();
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_go_web:
			// 跳转到web页面
			Intent intent = new Intent(mContext, WebLinisterActivity.class);
			WebParams webParams = new WebParams();
			if (!StringUtils.isEmpty(eventId)) {
				webParams.id = eventId;
			}
			// The type is set to "10" whether or not the id and url were filled.
			webParams.type = "10";
			if (!StringUtils.isEmpty(eventUrl)) {
				webParams.url = eventUrl;
			}
			intent.putExtra("intent_web_linister", webParams);
			mContext.startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * orderId and httpUtils are set before the layout is installed, so both are ready when
	 * onViewAction sends the request.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		httpUtils = new HttpUtils();
		this.readIntent();
		this.setContentField(R.layout.act_pay_refund);
	}

	/**
	 * The views must be bound before requestOrderInfo, because the callback writes straight into
	 * them; the loading dialog opened here is closed by every callback path.
	 */
	protected void onViewAction(View v) {
		super.onViewAction(v);
		setTitleAndLeftAction("订单详情", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initViews(v);

		DialogUtils.showLoadingDialog(activity, "正在加载...");
		requestOrderInfo(); // 加载订单信息
	}
}
