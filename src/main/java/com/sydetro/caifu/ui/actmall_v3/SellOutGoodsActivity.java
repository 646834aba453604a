/*
 * Collects a courier company and tracking number for an order and posts them to the shop server,
 * either as a first shipment or as an edit of existing logistics details. The screen is built when
 * the base class calls onViewAction, which reads the intent extras before wiring the views so that
 * edit mode can prefill them. The company comes back from SelectFastComActivity through
 * onActivityResult, while a scanned tracking number arrives as a TopicBus message; the activity
 * joins the bus in onCreate and leaves it in onDestroy. A successful submit closes the screen and
 * posts a bus message for the order list.
 */
package com.sydetro.caifu.ui.actmall_v3;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.goods.Logistics;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.qrcode.activity.CaptureActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.actmall_v3.choicecom.SelectFastComActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 用户发货界面
 */
public class SellOutGoodsActivity extends BaseActivity implements View.OnClickListener, TopicListener {
	private TextView companyNameView;
	private EditText logisticsNumberInput;
	private String orderId;
	private String img;
	private String logisticsNumber;
	private String logisticsCompany;
	private String logisticsType;
	private String logisticsTel;
	private HttpUtils httpUtils;

	/**
	 * Picks the request: "0" adds a new tracking number, and any other non-empty value updates
	 * existing details. loadIntentExtras overwrites this default with the intent extra, which may
	 * be null.
	 */
	private String operationType = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.activity_sell_out_goods_layout);

	}

	@Override
	protected void onDestroy() {
		TopicBus.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	protected void onViewAction(View resultView) {
		super.onViewAction(resultView);
		setTitle("发货");
		loadIntentExtras();
		initViews();

	}

	// 获取界面传递过来的信息
	private void loadIntentExtras() {
		// In add mode only order_id is read, and the other logistics fields stay null until a
		// company is chosen. In edit mode the stored values are read so initViews can prefill them
		// and submitLogistics can resend fields such as img unchanged.
		operationType = getIntent().getStringExtra("operation_type");
		if (!StringUtils.isEmpty(operationType)) {
			if ("0".equals(operationType)) {
				orderId = getIntent().getStringExtra("order_id");
			} else {
				orderId = getIntent().getStringExtra("order_id");
				img = getIntent().getStringExtra("img");
				logisticsNumber = getIntent().getStringExtra("logistics_number");
				logisticsCompany = getIntent().getStringExtra("logistics_company");
				logisticsType = getIntent().getStringExtra("logistics_type");
				logisticsTel = getIntent().getStringExtra("logistics_tel");
			}
		}
	}

	/**
	 * 发货提交请求回调
	 */
	private RequestCallBack<String> sendCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			ToastUtils.show(mContext, getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			// The cleaned body is written back into the response before the session check and Gson
			// both read it.
			arg0.result = AppUtils.stripBom(arg0.result);
			String resp = arg0.result;

			// A false result from the session handler ends handling here after hiding the loading
			// dialog, and nothing is parsed.
			if (!LoginSessionHandler.handleResponseWithToast(mContext, resp, true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}

			RespString respString = null;
			try {
				respString = new Gson().fromJson(resp, RespString.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				ToastUtils.show(mContext, getResources().getString(R.string.string_info_exception));
			}
			// Status 1 means success: the server message is shown, the screen finishes and the
			// order list is notified. Any other status only shows the server message. A parse
			// failure leaves respString null, so only the earlier error toast appears.
			if (respString != null && respString.getStatus() == 1) {
				ToastUtils.show(mContext, respString.getMessage());
				finish();
				//发通知回订单界面，发货成功
				TopicMessage msg = new TopicMessage();
				msg.setType(TopicType.SUCCESS_SELL_OUT_GOODS_NOTIFY_ORDER_LIST);
				TopicBus.getInstance().postToMainThread(msg);
			} else if (respString != null) {
				ToastUtils.show(mContext, respString.getMessage());

			}

		}

	};

	/**
	 * 提交用户的对应的物流信息
	 */
	private void submitLogistics() {
		// Checks run in order and stop at the first failure, each with its own toast: a company is
		// chosen, the number is non-empty, its length is 5 to 25, then AppUtils.isValidPassword
		// accepts it. For example "SF12" has 4 characters and fails the length check. The request
		// is built only when all of them pass.
		String log_number_str = logisticsNumberInput.getText().toString();
		if (StringUtils.isEmpty(logisticsCompany)) {// 未选择物流公司
			ToastUtils.show(mContext, mContext.getResources().getString(R.string.please_choose_logistics_company));
		} else if (StringUtils.isEmpty(log_number_str)) {// 未输入物流单号
			ToastUtils.show(mContext, mContext.getResources().getString(R.string.input_logistics_number));
		} else if (log_number_str.length() < 5 || log_number_str.length() > 25) {// 物流单号5到25字符
			ToastUtils.show(mContext, mContext.getResources().getString(R.string.input_right_logistics_number));
		} else if (!AppUtils.isValidPassword(mContext, log_number_str)) {// 物流单号不能有特定字符
			ToastUtils.show(mContext, mContext.getResources().getString(R.string.input_right_logistics_number));
		} else {
			// The typed number replaces any prefilled value before it is sent.
			logisticsNumber = log_number_str;
			RequestParams reqParams = new RequestParams();
			reqParams.addBodyParameter("order_id", orderId);
			reqParams.addBodyParameter("img", img);
			reqParams.addBodyParameter("logistics_number", logisticsNumber);
			reqParams.addBodyParameter("logistics_company", logisticsCompany);
			reqParams.addBodyParameter("logistics_type", logisticsType);
			reqParams.addBodyParameter("logistics_tel", logisticsTel);

			String sendUrl = null;
			// Uses the same mode rule as loadIntentExtras: "0" selects the add path and anything
			// else selects the update path.
			if (!StringUtils.isEmpty(operationType)) {
				if ("0".equals(operationType)) {
					sendUrl = "https://api.mall.example/stagegoods/addCourierNumber";
				} else {
					sendUrl = "https://api.mall.example/stagegoods/updateCourierImg";
				}
			}

			// Signing is done after every body parameter has been added and before the request is
			// sent.
			RequestSigner.signParams(reqParams);
			httpUtils.send(HttpRequest.HttpMethod.POST, sendUrl, reqParams, sendCallback);
		}

	}

	private void initViews() {
		// The HTTP client is created here, so submitLogistics depends on initViews having run
		// first.
		httpUtils = new HttpUtils();
		LinearLayout selectLogisticsCompanyLayout = (LinearLayout) findViewById(R.id.ll_select_logistics_company);
		companyNameView = (TextView) findViewById(R.id.tv_name);
		logisticsNumberInput = (EditText) findViewById(R.id.et_order_id);
		RelativeLayout scanCode = (RelativeLayout) findViewById(R.id.rl_scan);
		Button btnOk = (Button) findViewById(R.id.btn_sell_out);
		// 如果是修改物流的时候，因为对物流公司和号码有默认值，需要显示出来
		if (!StringUtils.isEmpty(logisticsCompany)) {
			companyNameView.setText(logisticsCompany);
		}
		if (!StringUtils.isEmpty(logisticsNumber)) {
			logisticsNumberInput.setText(logisticsNumber);
		}
		// The 25-character cap matches the upper bound in submitLogistics, so typed input cannot
		// go past it. The lower bound of 5 is checked only on submit.
		logisticsNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });//只可输入25个字符
		selectLogisticsCompanyLayout.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		scanCode.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SelectFastComActivity returns result code 1 with the data after a row tap. Type, name
		// and tel are kept for the submit request, and the name is shown.
		if (resultCode == 1 && data != null) {
			Logistics logistics = (Logistics) data.getExtras().getSerializable("Logistics");
			if (logistics != null) {
				logisticsType = logistics.type;
				logisticsCompany = logistics.name;
				logisticsTel = logistics.tel;
				companyNameView.setText(logisticsCompany);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_logistics_company:
			// 选择物流公司
			SelectFastComActivity.start(mContext);
			break;
		// The scanner is started with a plain startActivity, not for a result. The scanned text
		// comes back through onTopicTrigger instead.
		case R.id.rl_scan:
			// 二维码扫描
			if (!AppUtils.isDoubleClick()) {// 防止多次点击事件
				Intent intent = new Intent();
				intent.putExtra("scan_order_id", "scan_order_id");
				intent.setClass(mContext, CaptureActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_sell_out:
			// 提交发货信息
			if (!AppUtils.isDoubleClick()) {// 防止多次点击事件
				submitLogistics();
			}
			break;
		default:
			break;

		}

	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		// Only scan results are handled. The tag holds the scanned text and replaces the field's
		// contents, and the 25-character input filter still applies to it.
		if (message.getType() == TopicType.SCAN_ORDER_ID_NOTIFY_TO_DISPLAY) {
			String order_id = message.getTag();
			if (!StringUtils.isEmpty(order_id)) {
				logisticsNumberInput.setText(order_id);
			}
		}
	}
}
