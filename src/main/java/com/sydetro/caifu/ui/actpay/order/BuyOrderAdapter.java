/*
 * Binds a buyer's orders into list rows and handles each row's single action button. initView
 * reuses a BuyOrderHolder stored in the row's tag and fills the title, cover, count, price and
 * expiry. It then picks the status label, colours and button from order_status and, for paid
 * orders, from is_check. Each row's button gets a BuyOrderClickListener. For status 5 it confirms
 * in a dialog, calls deleteOrder and stores a TopicMessage in pendingEvent, which deleteCallback
 * posts to the main thread once the server answers with status 1. For any other status it copies
 * the order into the shared detail object and opens ActConfirmSubmission.
 */
package com.sydetro.caifu.ui.actpay.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.orderbean.MyOrder;
import com.sydetro.caifu.bean.orderbean.OrderDetail;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.actpay.ActConfirmSubmission;
import com.sydetro.caifu.widget.CenterImageSpan;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class BuyOrderAdapter extends BaseListAdapter<MyOrder> {

	/**
	 * Context used for resources, toasts, dialogs, image loading and starting the confirmation
	 * activity, including from the inner listeners and the HTTP callback.
	 */
	private Context context;
	int mode;
	/**
	 * One OrderDetail is reused by every non-delete click. Each click overwrites its fields before
	 * it goes into the Intent bundle, so it only ever holds the last clicked order.
	 */
	private OrderDetail detail = new OrderDetail();
	/**
	 * Set by the delete confirm handler and read by deleteCallback, which posts it only after a
	 * successful response. It carries the row position as payload and the order id as data.
	 */
	private TopicMessage pendingEvent;

	private HttpUtils http = new HttpUtils();
	/**
	 * Shared handler for deleteOrder responses. The BOM is stripped and the body is handed to
	 * LoginSessionHandler. If that returns false, the loading dialog is dismissed and handling
	 * stops. A body that is not valid JSON is dropped without feedback. Status 1 shows a success
	 * toast and posts pendingEvent; any other status shows the server message only when it is
	 * non-empty.
	 */
	private RequestCallBack<String> deleteCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			info.result = AppUtils.stripBom(info.result);
			String result = info.result;

			boolean sessionChanged = LoginSessionHandler
					.handleResponseWithToast(context, result, true);
			if (!sessionChanged) {
				DialogUtils.dismissLoadingDialog();
				return;
			}

			RespString respInfo;
			try {
				Gson gson = new Gson();
				respInfo = gson.fromJson(result, RespString.class);
			} catch (JsonSyntaxException e) {
				return;
			}

			if (respInfo.getStatus() == 1) {
				ToastUtils.show(context, "删除成功");
				TopicBus.getInstance().postToMainThread(pendingEvent);
			} else if (!TextUtils.isEmpty(respInfo.getMessage())) {
				ToastUtils.show(context, respInfo.getMessage());
			}
		}
	};

	public BuyOrderAdapter(List<MyOrder> list, Context context, int mode) {
		super(list, context);
		this.mode = mode;
		this.context = context;
	}

	/**
	 * Adds the next page of orders to the backing list in place and returns that same list. It
	 * does not notify the adapter itself.
	 */
	public List<MyOrder> appendOrders(List<MyOrder> orders) {
		list.addAll(orders);
		return list;
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		MyOrder order = list.get(position);
		BuyOrderHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fm_my_order_item, parent,
					false);
			holder = new BuyOrderHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_order_title);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_order_icon);
			holder.orderNumberText = (TextView) convertView.findViewById(R.id.tv_order_number);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.numText = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_order_price);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_order_date);
			holder.refundText = (TextView) convertView.findViewById(R.id.tv_already_refund);
			holder.payLayout = (LinearLayout) convertView.findViewById(R.id.ll_go_pay_now);
			holder.payButton = (TextView) convertView.findViewById(R.id.tv_go_pay_now);
			holder.amountLayout = (LinearLayout) convertView.findViewById(R.id.ll_order_amount);
			holder.checkNumText = (TextView) convertView.findViewById(R.id.tv_check);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_num);

			convertView.setTag(holder);
		} else {
			holder = (BuyOrderHolder) convertView.getTag();
		}
		// 订单编号
		String order_number = order.order_id;
		if (!StringUtils.isEmpty(order_number)) {
			holder.orderNumberText.setText("订单号：" + order_number);
		}

		// 图片
		String cover = order.cover;

		// 数量
		String num = order.num;
		String price = order.totals;

		// 结束时间
		String endTime = order.end_time;

		// order_status ———— 1:未付款 2:已付款 3:已退款 4:退款中 5:失效
		String dealStatus = order.order_status;
		// is_check --- 0：未使用 1：已使用 2：已过期
		String isCheck = order.is_check;

		String typeName = order.type_name;
		String codeName = order.code_name;
		if (!StringUtils.isEmpty(cover)) {
			AppUtils.loadImage(cover, holder.coverImage, context);
		}
		String title = order.title;
		// The plain title is used when either title or type_name is empty. Otherwise three spaces
		// are put in front and applyStageTag covers the first two with a code_name icon. For
		// example, title "ABC" becomes "   ABC": the image spans indices 0 to 2, and the third
		// space separates it from the text.
		if (StringUtils.isEmpty(title) || StringUtils.isEmpty(typeName)) {
			holder.titleText.setText(title);
		}  else {
			SpannableString stageTitle = new SpannableString("   " + title);
			applyStageTag(stageTitle, codeName, 0, 2);
			if (stageTitle != null)
				holder.titleText.setText(stageTitle);
		}
		if (!StringUtils.isEmpty(num)) {
			holder.numText.setText("数量: " + num);
		}
		// The price goes through AppUtils.formatDecimal and is set without the emptiness check the
		// other fields get.
		price =AppUtils.formatDecimal(price);
		holder.priceText.setText(price);

		if (!StringUtils.isEmpty(endTime)) {
			holder.dateText.setText("有效期至：" + endTime);
		}
		
		if (!TextUtils.isEmpty(order.check_num)){
			holder.checkNumText.setText(order.check_num);
		}
		if (!TextUtils.isEmpty(order.num)){
			holder.countText.setText(order.num);
		}
		

		// Status 1 shows a pay button. Status 2 shows an unused, used or expired label chosen from
		// is_check. Status 3 swaps the expiry line for the refund note. Status 4 shows refunding.
		// Status 5 turns the button into a delete button with the invalid label.
		if (!StringUtils.isEmpty(dealStatus)) {
			if ("1".equals(dealStatus)) {
				holder.payButton.setText("去支付");
				holder.payButton.setTextColor(context.getResources().getColor(
						R.color.btn_back_ground));
				holder.payButton.setBackground(context.getResources().getDrawable(
						R.drawable.fm_go_pay_now_item));
				holder.statusText.setText("待付款");
				holder.dateText.setVisibility(View.VISIBLE);
				holder.refundText.setVisibility(View.GONE);
				holder.statusText.setTextColor(context.getResources().getColor(
						R.color.btn_back_ground));
				holder.payLayout.setVisibility(View.VISIBLE);

			} else if ("2".equals(dealStatus)) {
				// 当是未使用状态时，显示数量和价格
				if (!StringUtils.isEmpty(isCheck)) {
					if ("0".equals(isCheck)) {
						holder.amountLayout.setVisibility(View.VISIBLE);			
						holder.statusText.setText("未使用");
						holder.statusText.setTextColor(context.getResources().getColor(
								R.color.btn_back_ground));
						holder.payLayout.setVisibility(View.GONE);
					} else if ("1".equals(isCheck)) {
						holder.statusText.setText("已使用");
						holder.statusText.setTextColor(context.getResources().getColor(
								R.color.tv_text_color));
						holder.payLayout.setVisibility(View.GONE);
					}else if ("2".equals(isCheck)){
						holder.statusText.setText("已过期");
						holder.statusText.setTextColor(context.getResources().getColor(
								R.color.dynamic_text_color_more_black));
						holder.payLayout.setVisibility(View.GONE);
					}
				}
				holder.dateText.setVisibility(View.VISIBLE);
				holder.refundText.setVisibility(View.GONE);
			} else if ("3".equals(dealStatus)) {
				holder.statusText.setText("已退款");
				holder.statusText.setTextColor(context.getResources().getColor(
						R.color.red));
				holder.dateText.setVisibility(View.GONE);
				holder.refundText.setVisibility(View.VISIBLE);
				holder.payLayout.setVisibility(View.GONE);

			} else if ("4".equals(dealStatus)) {
				holder.statusText.setText("退款中");
				holder.payLayout.setVisibility(View.GONE);
				holder.dateText.setVisibility(View.VISIBLE);
				holder.refundText.setVisibility(View.GONE);
				holder.statusText.setTextColor(context.getResources().getColor(
						R.color.btn_back_ground));
			} else if ("5".equals(dealStatus)) {

				holder.amountLayout.setVisibility(View.GONE);
				holder.payLayout.setVisibility(View.VISIBLE);
				holder.payButton.setText("删除");
				holder.payButton.setTextColor(context.getResources().getColor(
						R.color.dynamic_text_color_more_black));
				holder.payButton.setBackground(context.getResources().getDrawable(
						R.drawable.fm_delete_item));

				holder.statusText.setText("已失效");
				holder.dateText.setVisibility(View.VISIBLE);
				holder.refundText.setVisibility(View.GONE);
				holder.statusText.setTextColor(context.getResources().getColor(
						R.color.dynamic_text_color_more_black));
			}
		}

		// A new listener is attached on every bind and captures the current order and position, so
		// a recycled row acts on the order it now shows.
		holder.payButton.setOnClickListener(new BuyOrderClickListener(order, position));

		return convertView;
	}
	/**
	 * Builds a POST with type 4 and the order id, passes the params through
	 * RequestSigner.signParams, and sends it. The result arrives in deleteCallback.
	 */
	protected void deleteOrder(String orderId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "4");
		params.addBodyParameter("id", orderId);
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://i.shop.example/event/delOrder", params,
				deleteCallback);
	}

	/**
	 * Caches one row's child views so findViewById runs once per inflated row.
	 */
	class BuyOrderHolder {
		ImageView coverImage;
		TextView orderNumberText;//订单编号
		TextView statusText;//状态
		TextView titleText;//商品标题名称
		TextView numText;//数量
		TextView priceText;//价格
		TextView dateText;//有效日期
		TextView refundText;//退款记录
		LinearLayout payLayout;//点击按钮
		TextView payButton;//根据状态显示相应按钮名称
		LinearLayout amountLayout;//控制数量价格显示
		TextView checkNumText;//次码 
		TextView countText;//数量
	}
	/**
	 * The branch is chosen from the order's order_status at click time, not at bind time.
	 */
	class BuyOrderClickListener implements View.OnClickListener {

		MyOrder order;
		int position;

		BuyOrderClickListener(MyOrder order, int position) {
			this.order = order;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			if ("5".equals(order.order_status)) {
				// 指定按钮动作
				DialogUtils.showAttentionDialog(context,
						"确认删除该订单?", "", "");
				DialogUtils.setCallback(new DialogUtils.DialogCallback() {

					@Override
					public void onConfirmClick() {
						// 发送请求
						deleteOrder(order.id);						
						// The request is sent asynchronously, so this event is already assigned by
						// the time deleteCallback runs and posts it.
						pendingEvent = new TopicMessage();
						pendingEvent.setType(TopicType.SEND_SERVE_POISITION);
						pendingEvent.setPayload(position);
						pendingEvent.setData(order.id);

					}

					@Override
					public void onCancleClick() {
						// 不执行任何动作
					}
				});
			} else {
				// The fields are copied into the shared detail object, together with a countdown
				// computed from add_time.
				detail.num = order.num;
				detail.id = order.id;
				detail.agio_price = order.agio_price;
				detail.order_id = order.order_id;
				detail.title = order.title;
				detail.totals = order.totals;
				detail.CountDownTime = AppUtils.getOrderCountdownWithHint(context,
						order.add_time);

				// The confirmation screen opens only when the countdown is not "0"; otherwise the
				// click does nothing.
				if (!detail.CountDownTime.equals("0")) {

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable(AppConstants.orderDataKey, detail);
					intent.putExtras(bundle);
					intent.setClass(context, ActConfirmSubmission.class);
					context.startActivity(intent);
				}
			}
		}

	}
	 
	/**
	 * Sets a CenterImageSpan over [from, to) of the title. The drawable is chosen by tagCode:
	 * seven codes have their own icon and any other code gets the generic one. tagCode must be
	 * non-null because equals is called on it. INCLUSIVE_INCLUSIVE lets the span grow over text
	 * inserted at either edge.
	 */
	private void applyStageTag(SpannableString stageTitle, String tagCode,
			int from, int to) {

		if (tagCode.equals("zy")) {

			stageTitle.setSpan(
					new CenterImageSpan(context,
							R.drawable.icon_stage_tag_act_show), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("yc")) {
			stageTitle.setSpan(new CenterImageSpan(context,
					R.drawable.icon_stage_tag_act_pre), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("px")) {
			stageTitle.setSpan(new CenterImageSpan(context,
					R.drawable.icon_stage_tag_trans), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("jz")) {
			stageTitle.setSpan(new CenterImageSpan(context,
					R.drawable.icon_stage_tag_act_jz), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("hy")) {
			stageTitle.setSpan(new CenterImageSpan(context,
					R.drawable.icon_stage_tag_act_meet), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("pj")) {
			stageTitle.setSpan(new CenterImageSpan(context,
					R.drawable.icon_stage_tag_act_tasting), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("yj")) {
			stageTitle.setSpan(new CenterImageSpan(context,
					R.drawable.icon_stage_tag_act_yaji), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			stageTitle.setSpan(new CenterImageSpan(context,
					R.drawable.icon_stage_tag_act_other), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}

}
