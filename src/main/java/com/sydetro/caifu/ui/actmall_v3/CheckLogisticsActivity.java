/*
 * Shows the shipment tracking for one order. onViewAction reads the order id, goods cover and
 * courier image from the intent extras and builds the views. If a courier image is present, it
 * shows that image in the no-data panel with placeholder text and makes no request. Otherwise it
 * posts the signed order id, and the response callback checks the session, parses a LogisticsBean
 * with Gson and passes its data to showLogistics. showLogistics fills the list header and its
 * track entries, or falls back to the no-data panel when there are no entries. The loading dialog
 * is shown before the request and dismissed on every callback path.
 */
package com.sydetro.caifu.ui.actmall_v3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.bumptech.glide.Glide;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.logistics.LogisticsInfoAdapter;
import com.sydetro.caifu.bean.goods.Logistics;
import com.sydetro.caifu.bean.goods.LogisticsBean;
import com.sydetro.caifu.bean.goods.LogisticsInfo;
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

import java.util.List;

/**
 * Lint is suppressed because the header layout is inflated with a null parent.
 */
@SuppressLint("InflateParams")
public class CheckLogisticsActivity extends BaseActivity {

	private ListView listView;
	private LogisticsInfoAdapter adapter;
	private LinearLayout noDataLayout, listParentLayout;
	private ImageView noDataCoverImage, noDataOrderImage, coverImage;
	private TextView noDataLogisticsName, noDataWaybillNumber,
			noDataPhoneNumber, statusText, logisticsNameText,
			waybillNumberText, phoneNumberText;
	private View bottomLine, headerView;
	private LinearLayout noLogisticsLayout;

	private Activity activity;
	private HttpUtils httpUtils;
	/**
	 * orderId is sent as the "id" parameter. A non-empty courierImage switches the screen to the
	 * image-only display. showLogistics declares its own goodsCover from the response, which hides
	 * this field there.
	 */
	private String orderId, goodsCover, courierImage;
	/**
	 * Set from the last response in showLogistics and handed directly to the adapter.
	 */
	private List<LogisticsInfo> logisticsList;

	private void readIntentExtras() {
		orderId = getIntent().getStringExtra("order_id");
		goodsCover = getIntent().getStringExtra("goods_cover");
		courierImage = getIntent().getStringExtra("courier_img");
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_logistics);
		listParentLayout = (LinearLayout) findViewById(R.id.ll_parent_logitics_list);
		noDataLayout = (LinearLayout) findViewById(R.id.ll_other_data);
		noDataCoverImage = (ImageView) findViewById(R.id.iv_goods_cover_nodata);
		noDataLogisticsName = (TextView) findViewById(R.id.tv_logistics_name_nodata);
		noDataWaybillNumber = (TextView) findViewById(R.id.tv_waybill_number_nodata);
		noDataPhoneNumber = (TextView) findViewById(R.id.tv_phone_number_nodata);
		bottomLine = findViewById(R.id.line_bottom);
		noDataOrderImage = (ImageView) findViewById(R.id.iv_order_img_nodata);
		// The order image stays hidden unless onViewAction finds a courier image.
		noDataOrderImage.setVisibility(View.GONE);	//默认隐藏此图标
		noLogisticsLayout = (LinearLayout) findViewById(R.id.ll_order_no_logistics_nodata);

		// The header is added here, before showLogistics calls setAdapter; older ListView versions
		// require that order.
		headerView = LayoutInflater.from(activity).inflate(
				R.layout.activity_check_logistics_header_layout, null);
		listView.addHeaderView(headerView);
		coverImage = (ImageView) headerView.findViewById(R.id.iv_goods_cover);
		statusText = (TextView) headerView.findViewById(R.id.tv_status);
		logisticsNameText = (TextView) headerView
				.findViewById(R.id.tv_logistics_name);
		waybillNumberText = (TextView) headerView
				.findViewById(R.id.tv_waybill_number);
		phoneNumberText = (TextView) headerView.findViewById(R.id.tv_phone_number);
	}

	private RequestCallBack<String> responseCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The result is replaced by the stripBom output before any check, so the session
			// handler and Gson both read the same text.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String content = responseInfo.result;
			// When the handler rejects the response, the dialog is only dismissed and nothing is
			// rendered.
			if (!LoginSessionHandler.handleResponseWithToast(activity, content, true)) {
				DialogUtils.dismissLoadingDialog();
			} else {
				LogisticsBean bean = null;
				// A parse error leaves bean null. The dialog is still dismissed below, and nothing
				// is shown.
				try {
					bean = new Gson().fromJson(content, LogisticsBean.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				DialogUtils.dismissLoadingDialog();
				// Only status 1 renders the data.
				if (bean != null && bean.getStatus() == 1) {
					Logistics logistics = bean.getData();
					showLogistics(logistics);
				}
			}
		}
	};

	private void requestLogistics() {
		DialogUtils.showLoadingDialog(activity, "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", orderId);
		RequestSigner.signParams(params);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/stagegoods/getLogistics",
				params, responseCallback);
	}

	@SuppressWarnings("deprecation")
	protected void showLogistics(Logistics logistics) {
		String status = logistics.deliverystatus;
		String goodsCover = logistics.cover;
		String logisticsName = logistics.name;
		String waybillNumber = logistics.number;
		String phoneNumber = logistics.tel;
		// The cover comes from the response, not the intent. It loads into the header image in
		// both branches, and also into the no-data image when there are no entries.
		AppUtils.loadImage(goodsCover, coverImage, this);
		// 1在途中 2派件中 3已签收 4派送失败
		if (!StringUtils.isEmpty(status)) {
			switch (status) {
			case "1":
				statusText.setText("在途中");
				break;
			case "2":
				statusText.setText("派件中");
				break;
			case "3":
				statusText.setText("已签收");
				break;
			case "4":
				statusText.setText("派送失败");
				break;
			}
		}
		logisticsList = logistics.list;

		// The entry list decides the layout. With 3 entries, the header is filled and the adapter
		// gets 3 rows. An empty or null list leads to the no-data panel.
		if (AppUtils.isNotEmptyList(logisticsList)) {
			listParentLayout.setBackgroundColor(getResources().getColor(R.color.white));
			logisticsNameText.setText("承运来源：" + logisticsName);
			waybillNumberText.setText("运单编号：" + waybillNumber);
			phoneNumberText.setText(phoneNumber);
			listView.setVisibility(View.VISIBLE);
			adapter = new LogisticsInfoAdapter(logisticsList, activity);
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			AppUtils.loadImage(goodsCover, noDataCoverImage, this);
			// In this branch, each missing carrier name, waybill number or phone falls back to
			// placeholder text instead of being left blank.
			if (!StringUtils.isEmpty(logisticsName)) {
				noDataLogisticsName.setText("承运来源：" + logisticsName);
			} else {
				noDataLogisticsName.setText("承运来源：无");
			}
			if (!StringUtils.isEmpty(waybillNumber)) {
				noDataWaybillNumber.setText("运单编号：" + waybillNumber);
			} else {
				noDataWaybillNumber.setText("运单编号：无");
			}
			if (!StringUtils.isEmpty(phoneNumber)) {
				noDataPhoneNumber.setText(phoneNumber);
			} else {
				noDataPhoneNumber.setText("暂无");
			}
			noDataOrderImage.setVisibility(View.GONE);	//默认隐藏此图标
			// Unlike the courier-image path in onViewAction, this path shows the no-logistics
			// layout and keeps the order image hidden.
			noLogisticsLayout.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields are assigned before onViewAction uses them: initViews inflates the header
		// with activity, and requestLogistics sends through httpUtils.
		activity = this;
		httpUtils = new HttpUtils();
		setContentField(R.layout.activity_check_logistics_layout);
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		setTitle("查看物流");
		// The extras must be read first, because the branch below depends on courierImage;
		// initViews must run before any view is touched.
		readIntentExtras();
		initViews();

		// A courier image skips the network request completely. The panel gets placeholders, and
		// the image is loaded from its full URL through Glide with the RESULT disk cache, which
		// caches the transformed bitmap.
		if (!StringUtils.isEmpty(courierImage)) {
			listParentLayout.setBackgroundColor(getResources().getColor(R.color.white));
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			noLogisticsLayout.setVisibility(View.GONE);
			noDataLogisticsName.setText("承运来源：无");
			noDataWaybillNumber.setText("运单编号：无");
			noDataPhoneNumber.setText("暂无");
			Glide.with(activity).load(AppUtils.toFullImageUrl(courierImage))
					.asBitmap().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).into(noDataOrderImage);
			AppUtils.loadImage(goodsCover, noDataCoverImage, this);
			noDataOrderImage.setVisibility(View.VISIBLE);
		} else {
			// The no-data panel stays hidden until the response decides between the list and the
			// panel.
			noDataLayout.setVisibility(View.GONE);
			requestLogistics();
		}
	}

}
