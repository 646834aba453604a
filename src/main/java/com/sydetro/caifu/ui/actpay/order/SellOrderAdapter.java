/*
 * Binds the orders a seller has sold into list rows and lets the seller delete invalid ones.
 * initView recycles a SellOrderHolder from the row tag and fills the order number, cover, tagged
 * title, counts, total and buyer name. It then chooses the status label, the date line and the use
 * counter from order_status and is_check. When mode is 0 and the status is 5, a delete area is
 * shown. Its SellDeleteListener confirms in a dialog, removes the row from the list and calls
 * deleteOrder; the response in deleteCallback only produces toasts.
 */
package com.sydetro.caifu.ui.actpay.order;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.orderbean.MyOrder;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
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

public class SellOrderAdapter extends BaseListAdapter<MyOrder> {//我卖出的订单数据
	/**
	 * Only mode 0 can show the delete area, and only for orders with status 5.
	 */
	int mode;

	private HttpUtils http = new HttpUtils();
	/**
	 * Handles delete responses. The BOM is stripped and LoginSessionHandler is consulted; a false
	 * result dismisses the loading dialog and stops. Invalid JSON is ignored. Otherwise it shows a
	 * success toast or the server's non-empty message. The list is not touched here because the
	 * row was already removed when the user confirmed.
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
					.handleResponseWithToast(mContext, result, true);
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
				ToastUtils.show(mContext, "删除成功");
			} else if (!TextUtils.isEmpty(respInfo.getMessage())) {
				ToastUtils.show(mContext, respInfo.getMessage());
			}
		}
	};

	public SellOrderAdapter(List<MyOrder> list, Context context, int mode) {
		super(list, context);
		this.mode = mode;

	}
	/**
	 * Appends a page of orders to the backing list in place and returns that list, without
	 * notifying the adapter.
	 */
	public List<MyOrder> appendOrders(List<MyOrder> orders) {//添加订单列表
		list.addAll(orders);
		return list;
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		MyOrder order = list.get(position);
		SellOrderHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fm_my_sell_item, parent,
					false);
			holder = new SellOrderHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_order_title);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_order_icon);
			holder.orderNumberText = (TextView) convertView.findViewById(R.id.tv_order_number);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.useNumText = (TextView) convertView.findViewById(R.id.tv_order_use_num);
			holder.numText = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.priceText = (TextView) convertView.findViewById(R.id.tv_order_price);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_order_date);
			holder.buyerNameText = (TextView) convertView.findViewById(R.id.tv_buy_user_name);
			holder.deleteLayout =  (RelativeLayout) convertView.findViewById(R.id.rl_delete_order);
			holder.deleteButton=   (TextView) convertView.findViewById(R.id.tv_delete_order);

			convertView.setTag(holder);
		} else {
			holder = (SellOrderHolder) convertView.getTag();
		}
		// 订单编号
		String order_number = order.order_id;
		if (!StringUtils.isEmpty(order_number)) {
			holder.orderNumberText.setText("订单号: " + order_number);
		}

		// 图片
		String cover = order.cover;
		if (!StringUtils.isEmpty(cover)) {
			AppUtils.loadImage(cover, holder.coverImage, mContext);
		}

		String title = order.title;
		
		String typeName = order.type_name;
		String code_name = order.code_name;
		// Unlike the buyer list, the icon is added only when code_name is present. The same
		// three-space prefix applies, so the icon covers indices 0 to 2 of "   " + title.
		if (StringUtils.isEmpty(title) || StringUtils.isEmpty(code_name)) {
			holder.titleText.setText(title);
		}  else {
			SpannableString stageTitle = new SpannableString("   " + title);
			applyStageTag(stageTitle, code_name, 0, 2);
			if (stageTitle != null)
				holder.titleText.setText(stageTitle);
		}

		// 数量
		String num = order.num;
		String checkNum = order.check_num;
		if (!StringUtils.isEmpty(num)) {
			holder.numText.setText("数量:" + num);
		}
		// The use counter reads check_num over num; for example, check_num "1" and num "3" show
		// "1/3". Its visibility is set later from the status.
		if (!StringUtils.isEmpty(checkNum)) {
			holder.useNumText.setText(checkNum + "/" + num);
		}

		String price = order.totals;

		// A missing total shows a zero amount, so a recycled row never keeps the previous order's
		// price.
		if (!StringUtils.isEmpty(price)) {
			holder.priceText.setText("总价:¥" + price);
		} else {
			holder.priceText.setText("总价:¥" + 0);
		}

		// 时间
		String time = order.add_time;

		// 退款时间
		String refundTime = order.refund_time;

		// 状态
		// order_status ———— 1:未付款 2:已付款 3:已退款 4:退款中 5:失效
		String dealStatus = order.order_status;
		// is_check --- 0：未使用 1：已使用 2：已过期
		String isCheck = order.is_check;

		if (!StringUtils.isEmpty(dealStatus)) {

			// Delete visibility is set on every bind, so a recycled row never keeps a delete area
			// from another order.
			if (mode == 0 && "5".equals(dealStatus)) {
				holder.deleteLayout.setVisibility(View.VISIBLE);
			} else {
				holder.deleteLayout.setVisibility(View.GONE);

			}

			// The date line shows order time for statuses 1, 2, 4 and 5 and refund time for 3.
			if ("1".equals(dealStatus)) {
				holder.useNumText.setVisibility(View.GONE);
				if (!StringUtils.isEmpty(time)) {
					holder.dateText.setText("下单时间:" + time);
				}
				holder.statusText.setText("待付款");
				holder.statusText.setTextColor(mContext.getResources().getColor(
						R.color.btn_back_ground));

			} else if ("2".equals(dealStatus)) {

				if (!StringUtils.isEmpty(time)) {
					holder.dateText.setText("下单时间:" + time);
				}

				// 当是未使用状态时，显示数量

				if (!StringUtils.isEmpty(isCheck)) {
					if ("0".equals(isCheck)) {
						holder.useNumText.setVisibility(View.VISIBLE);
						holder.statusText.setText("未使用");
						holder.statusText.setTextColor(mContext.getResources().getColor(
								R.color.btn_back_ground));
					} else if ("1".equals(isCheck)) {
						holder.useNumText.setVisibility(View.GONE);
						holder.statusText.setText("已使用");
						holder.statusText.setTextColor(mContext.getResources().getColor(
								R.color.dynamic_text_color_more_black));
					} else if ("2".equals(isCheck)) {
						holder.useNumText.setVisibility(View.GONE);
						holder.statusText.setText("已过期");
						holder.statusText.setTextColor(mContext.getResources().getColor(
								R.color.dynamic_text_color_more_black));
					} else {
						holder.useNumText.setVisibility(View.GONE);
					}
				}

			} else if ("3".equals(dealStatus)) {
				holder.useNumText.setVisibility(View.GONE);
				if (!StringUtils.isEmpty(refundTime)) {
					holder.dateText.setText("退款时间:" + refundTime);
				}
				holder.statusText.setText("已退款");
				holder.statusText.setTextColor(Color.RED);
			} else if ("4".equals(dealStatus)) {
				holder.useNumText.setVisibility(View.GONE);
				if (!StringUtils.isEmpty(time)) {
					holder.dateText.setText("下单时间:" + time);
				}
				holder.statusText.setText("退款中");
				holder.statusText.setTextColor(mContext.getResources().getColor(
						R.color.btn_back_ground));
			} else if ("5".equals(dealStatus)) {
				holder.useNumText.setVisibility(View.GONE);
				if (!StringUtils.isEmpty(time)) {
					holder.dateText.setText("下单时间:" + time);
				}
				holder.statusText.setText("已失效");
				holder.statusText.setTextColor(mContext.getResources().getColor(
						R.color.dynamic_text_color_more_black));
			} else {
				holder.useNumText.setVisibility(View.GONE);
			}

		}

		String nickName = order.nick_name;
		if (!StringUtils.isEmpty(nickName)) {
			holder.buyerNameText.setText("买家:" + nickName);
		}

		holder.deleteButton.setOnClickListener(new SellDeleteListener(order, position));
		return convertView;
	}

	/**
	 * Builds a POST with type 5 and the order id, passes it through RequestSigner.signParams, and
	 * sends it. The result goes to deleteCallback.
	 */
	protected void deleteOrder(String orderId) {//删除订单
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "5");
		params.addBodyParameter("id", orderId);
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://i.shop.example/event/delOrder", params,
				deleteCallback);
	}

	/**
	 * Cached child views of one sold-order row, including the delete area and its button.
	 */
	class SellOrderHolder {
		ImageView coverImage;
		TextView orderNumberText;
		TextView statusText;
		TextView useNumText;
		TextView titleText;
		TextView numText;
		TextView priceText;
		TextView dateText;
		TextView buyerNameText;
		RelativeLayout deleteLayout;
	    TextView deleteButton;
	}

	/**
	 * Each recognised code gets its own drawable and any other code falls back to the generic
	 * icon. tagCode must be non-null because equals is called on it.
	 */
	private void applyStageTag(SpannableString stageTitle, String tagCode,//对于不同的code进行封装处理
			int from, int to) {
		if (tagCode.equals("zy")) {

			stageTitle.setSpan(
					new CenterImageSpan(mContext,
							R.drawable.icon_stage_tag_act_show), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("yc")) {
			stageTitle.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_pre), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("px")) {
			stageTitle.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_trans), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("jz")) {
			stageTitle.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_jz), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("hy")) {
			stageTitle.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_meet), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("pj")) {
			stageTitle.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_tasting), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("yz")) {
			stageTitle.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_yaji), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			stageTitle.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_other), from, to,
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}

	/**
	 * Holds the order and the position captured when the row was bound.
	 */
	class SellDeleteListener implements View.OnClickListener {

		MyOrder order;
		int position;
		public SellDeleteListener(MyOrder order, int position) {
			this.order = order;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			DialogUtils.showAttentionDialog(mContext,
					"确认删除该订单?", "", "");
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {

				@Override
				public void onConfirmClick() {
					// The row is removed at the captured position before the server replies.
					// notifyDataSetChanged then rebinds the rows, so later listeners capture the
					// shifted positions.
					list.remove(position);
					notifyDataSetChanged();
					deleteOrder(order.id);

				}

				@Override
				public void onCancleClick() {
					// 不执行任何动作
				}
			});
		}
	}
}
