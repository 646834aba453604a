/*
 * Shows the seller's detail page for a finished ticket order. onCreate reads the order id, status,
 * check flag and list position from the Intent. onViewAction binds the views, shows a loading
 * dialog and posts a signed request for the order detail. The detail callback fills the texts and
 * stores the buyer and seller uids, the buyer's phone, the event id and the event URL, which
 * onClick later reads to open the event page, request buyer info for a private chat, dial the
 * buyer or delete the order. A successful delete returns RESULT_OK with the list position and
 * closes the page.
 */
package com.sydetro.caifu.ui.actpay.myselldetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.orderbean.OrderDetail;
import com.sydetro.caifu.bean.orderbean.OrderMessage;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.ui.actpay.mybuydetail.OrderPartakeAdapter;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;
import com.sydetro.caifu.widget.CenterImageSpan;
import com.sydetro.caifu.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 交易结束
 * 
 */
public class ActDealDone extends BaseActivity implements View.OnClickListener {

	private TextView deleteOrderView;
	private Activity activity;
	private HttpUtils httpUtils;
	/** 订单内容 */
	private String orderId, orderStatus, isCheck;

	/**
	 * Position of this order in the caller's list, or -1 when the Intent has no "item_pos". It is
	 * sent back unchanged in the delete result.
	 */
	private int itemPos = -1;
	/** 活动封面图 */
	private ImageView coverImage;
	/** 订单号 */
	private TextView orderNumberView;
	/** 活动标题 */
	private TextView titleView;
	/** 买家姓名 */
	private TextView buyerNameView;
	/** 总金额 */
	private TextView moneyView;
	/** 订单时间 */
	private TextView orderTimeView;

	/** 支付方式 */
	private TextView payWayView;

	/** 查看活动详情 */
	private LinearLayout goDetailLayout;
	/** 活动详情数据 */
	private String eventId, detailUrl;
	/** 购买数量 */
	private TextView quantityView;
	/** 购买场次 */
	private TextView showTimeView;
	/** 优惠信息 */
	private TextView agioInfoView;
	/** 买家姓名 */
	private TextView buyerNamePhoneView;

	/** 使用情况 */
	private TextView useSituationView;
	/**
	 * Only orderDetailCallback sets these. Before it succeeds all three are null, so
	 * TextUtils.equals(null, null) is true and both chat and dial show the "cannot contact
	 * yourself" toast.
	 */
	private String buyTel, buyUid, sellUid;
	/** 私聊layout */
	private LinearLayout privateChatLayout;
	/** 联系买家 */
	private LinearLayout dialPhoneLayout;
	/** 删除订单layout */
	private LinearLayout orderDeleteLayout;

	/**
	 * Back button in the title bar; it only closes this activity.
	 */
	private View.OnClickListener backClickLinister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * @Description: 获取订单详细数据
	 */
	private void requestOrderDetail() {
		// The "id" parameter is left out when orderId is empty. Signing happens after all body
		// parameters are added.
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(orderId)) {
			params.addBodyParameter("id", orderId);
		}
		RequestSigner.signParams(params);
		// Asynchronous call; orderDetailCallback handles the reply and closes the loading dialog
		// that onViewAction opened.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/event/orderInfo",
				params, orderDetailCallback);

	}

	/**
	 * @Description: 获取买家个人信息
	 */
	private void requestBuyerInfo(String uid) {
		// Sent without a loading dialog. buyerInfoCallback turns the reply into a chat screen or a
		// toast.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/user/getBasicInfo",
				params, buyerInfoCallback);

	}

	/** 我参与的活动listview */
	private MyListView partakeListView;
	/**
	 * Renders the order detail. Every exit path dismisses the loading dialog: network failure,
	 * session check failure, JSON parse error and normal completion.
	 */
	private RequestCallBack<String> orderDetailCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The BOM is stripped and written back before the session check and the Gson parse, so
			// both see the same cleaned text.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			// When the session handler returns false, rendering is skipped and only the dialog is
			// dismissed.
			if (!LoginSessionHandler.handleResponseWithToast(mContext, result,
					true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}

			Gson gson = new Gson();
			OrderMessage oderDetailInfo = null;
			try {
				oderDetailInfo = gson.fromJson(result, OrderMessage.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
				DialogUtils.dismissLoadingDialog();
				return;
			}
			// With no data object, no view is touched and only the dialog is dismissed at the end.
			OrderDetail data = oderDetailInfo.getData();
			if (null != data) {
				String cover = data.cover;
				String buy_uid = data.buy_uid;
				String sell_uid = data.sell_uid;
				String eid = data.eid;
				String url = data.url;
				String order_id = data.order_id;
				String title = data.title;
				String type_name = data.type_name;
				String num = data.num;
				String totals = data.totals;
				String nick_name = data.nick_name;
				String show_time = data.show_time;
				String add_time = data.add_time;
				String pay_type = data.pay_type;
				String buy_tel = data.buy_tel;
				String agio_info = data.agio_info;
				String check_num = data.check_num;
				String end_num = data.end_num;

				// The stored fields are overwritten only by non-empty values. An empty value in
				// the reply leaves the previous value, which is null on first load.
				if (!StringUtils.isEmpty(buy_uid)) {
					buyUid = buy_uid;
				}

				if (!StringUtils.isEmpty(sell_uid)) {
					sellUid = sell_uid;
				}

				if (!StringUtils.isEmpty(cover)) {
					AppUtils.loadImage(cover, coverImage, activity);
				}
				/** 活动详情id */
				if (!StringUtils.isEmpty(eid)) {
					eventId = eid;
				}
				if (!StringUtils.isEmpty(url)) {
					detailUrl = url;
				}
				if (!(StringUtils.isEmpty(order_id))) {
					orderNumberView.setText("订单号：" + order_id);
				}

				// The three leading spaces leave room for the stage icon. The span covers indices
				// 0 to 2 with an exclusive end, so "   Jazz" shows the icon over the first two
				// spaces, and the third space separates it from the title text.
				if (!(StringUtils.isEmpty(title))
						&& !(StringUtils.isEmpty(data.code_name))) {

					SpannableString spannablestring = new SpannableString(
							"   " + title);
					applyStageTag(spannablestring, data.code_name, 0, 2);
					if (null != spannablestring) {
						titleView.setText(spannablestring);
					}
				} else {
					// Without a code_name no icon is added. A null title clears the view.
					titleView.setText(title);
				}

				if (!(StringUtils.isEmpty(num))) {
					quantityView.setText("数量:" + num);
				}

				if (!(StringUtils.isEmpty(totals))) {
					moneyView.setText("总价:" + "¥" + totals);
				}

				if (!(StringUtils.isEmpty(nick_name))) {
					buyerNameView.setText("买家:" + nick_name);
				}

				if (!(StringUtils.isEmpty(show_time))) {
					showTimeView.setText("所购场次：" + show_time);
				}

				if (!(StringUtils.isEmpty(add_time))) {
					orderTimeView.setText("下单时间：" + add_time);
				}
				/** 买家手机号 */
				if (!(StringUtils.isEmpty(buy_tel))) {
					buyTel = buy_tel;
				}
				/** 优惠信息 */
				if (!(StringUtils.isEmpty(agio_info))) {
					// For example, agio_price "20" yields "已享优惠：X(已优惠20元)". A missing price is
					// shown as 0元, and with no agio_info the whole line is hidden.
					agioInfoView.setVisibility(View.VISIBLE);
					if (!(StringUtils.isEmpty(data.agio_price))) {

						agioInfoView.setText("已享优惠：" + agio_info + "(已优惠"
								+ data.agio_price + "元)");
					} else {
						agioInfoView.setText("已享优惠：" + agio_info + "(已优惠"
								+ "0元)");
					}

				} else {
					agioInfoView.setVisibility(View.GONE);
				}
				// Type "2" shows the buyer's name with phone and hides the participant list. Any
				// other type shows the list and attaches an adapter only when there is at least
				// one participant.
				if ((data.getType() != null && "2".equals(data.getType()))) {
					if (!(StringUtils.isEmpty(nick_name))
							&& !(StringUtils.isEmpty(buy_tel))) {
						buyerNamePhoneView.setText("买家姓名：" + nick_name + "("
								+ buy_tel + ")");
					}
					partakeListView.setVisibility(View.GONE);

				} else {
					partakeListView.setVisibility(View.VISIBLE);
					if (!(StringUtils.isEmpty(nick_name))) {

						buyerNamePhoneView.setText("买家姓名：" + nick_name);
					}
					List<OrderDetail.PartakeInfoBean> partake_info = data.getPartake_info();
					if (null != partake_info && partake_info.size() > 0) {
						partakeListView.setAdapter(new OrderPartakeAdapter(
								partake_info, ActDealDone.this));
					}
				}

				// Values "1", "2" and "3" map to three payment labels. Any other non-empty value
				// keeps the view visible with whatever text the layout holds.
				if (!(StringUtils.isEmpty(pay_type))) {
					payWayView.setVisibility(View.VISIBLE);
					if ("1".equals(pay_type)) {
						payWayView.setText("支付方式：支付宝");
					} else if ("2".equals(pay_type)) {
						payWayView.setText("支付方式：微信");
					} else if ("3".equals(pay_type)) {
						payWayView.setText("支付方式：网银");
					}
				} else {
					payWayView.setVisibility(View.GONE);
				}
				// The usage line needs num, check_num and end_num to be non-empty.
				if (!(StringUtils.isEmpty(num))
						&& !(StringUtils.isEmpty(check_num))) {
					if (!(StringUtils.isEmpty(orderStatus))
							&& "2".equals(orderStatus)) {
						if (!(StringUtils.isEmpty(isCheck))) {
							switch (isCheck) {
							case "0":
								break;
							case "1":
								break;
							case "2":
								break;
							default:
								break;
							}
						}

					}
					/** 是否有过期票 */
					if (!TextUtils.isEmpty(end_num)
							&& !TextUtils.isEmpty(check_num)) {
						// A single ticket hides the line, but its text is still set below.
						if ("1".equals(num)) {
							useSituationView.setVisibility(View.GONE);
						} else {
							useSituationView.setVisibility(View.VISIBLE);
						}
						// Example: num "3", check_num "1", end_num "2" gives "共购买3张，1张已使用2张已过期".
						// When check_num is "0", only the expired count is shown, even if that
						// count is "0".
						if ("0".equals(check_num)) {
							useSituationView.setText("使用情况：共购买" + num + "张，"
									+ end_num + "张已过期");
						} else {

							if ("0".equals(end_num)) {
								useSituationView.setText("使用情况：共购买" + num
										+ "张，" + check_num + "张已使用");
							} else {
								useSituationView.setText("使用情况：共购买" + num
										+ "张，" + check_num + "张已使用" + end_num
										+ "张已过期");
							}
						}
					}

				}
			}
			DialogUtils.dismissLoadingDialog();

		}
	};



	/**
	 * @Description: 删除订单回调
	 */

	private RequestCallBack<String> deleteOrderCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Status 1 means deleted: toast, return the list position and close. Any other status
			// shows the server message when there is one. A body that is not valid JSON is ignored
			// without feedback.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;

			if (!LoginSessionHandler.handleResponseWithToast(mContext, result,
					true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}

			Gson gson = new Gson();
			RespString resp;
			try {
				resp = gson.fromJson(result, RespString.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			if (resp.getStatus() == 1) {
				ToastUtils.show(mContext, "删除成功");
				Intent intent = new Intent();
				// The caller gets back the same item_pos it passed in, or -1 if it passed none.
				intent.putExtra("item_pos", itemPos);
				ActDealDone.this.setResult(RESULT_OK, intent);
				finish();
			} else {
				if (!TextUtils.isEmpty(resp.getMessage())) {
					ToastUtils.show(mContext, resp.getMessage());
				}
			}
		}
	};
	/** 私聊买家 */
	private RequestCallBack<String> buyerInfoCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// A network failure shows the timeout string. There is no retry.
			DialogUtils.showToast(activity,
					getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			Gson gson = new Gson();
			RespUser user;
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			// An empty body produces no chat and no toast.
			if (!StringUtils.isEmpty(responseInfo.result)) {
				try {
					user = gson.fromJson(responseInfo.result, RespUser.class);
				} catch (JsonSyntaxException e) {
					return;
				}

				// Status 1 opens a private conversation using the uid and nickname from the
				// returned user data, not the stored buyUid.
				if (user != null
						&& user.getStatus() == 1) {
					ChatActivity.goChat(activity, user.getData().getUid(), user
							.getData().getNick_name(),
							Conversation.ConversationType.PRIVATE);
				} else if (user != null) {
					DialogUtils.showToast(activity, user.getMessage());

				}
			}

		}
	};

	/**
	 * The string extras may be null. Every later use checks them with isEmpty before branching on
	 * them.
	 */
	private void readIntentExtras() {

		orderId = getIntent().getStringExtra(AppConstants.orderIdKey);
		orderStatus = getIntent().getStringExtra("order_status");
		isCheck = getIntent().getStringExtra("is_check");
		itemPos = getIntent().getIntExtra("item_pos", -1);
	}

	/**
	 * @Description: 设置标识条
	 * @param spannablestring
	 * @param tagCode
	 * @param from
	 * @param to
	 */
	private void applyStageTag(SpannableString spannablestring, String tagCode,
			int from, int to) {

		// tagCode holds data.code_name, and the only caller passes it after an isEmpty check. Any code
		// not listed here falls through to the generic icon.
		if (tagCode.equals("zy")) {

			spannablestring.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_show), from, to,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		} else if (tagCode.equals("yc")) {

			spannablestring.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_pre), from, to,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		} else if (tagCode.equals("px")) {

			spannablestring.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_trans), from, to,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("jz")) {

			spannablestring.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_jz), from, to,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("hy")) {

			spannablestring.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_meet), from, to,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("pj")) {

			spannablestring.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_tasting), from, to,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else if (tagCode.equals("yj")) {

			spannablestring.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_yaji), from, to,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		} else {
			spannablestring.setSpan(new CenterImageSpan(mContext,
					R.drawable.icon_stage_tag_act_other), from, to,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}

	/**
	 * Looks up the views inside the given root, attaches this activity as the click listener, and
	 * adjusts visibility by order status before any detail has loaded.
	 */
	private void bindViews(View view) {

		/** 活动封面图 */
		coverImage = (ImageView) view.findViewById(R.id.iv_act_sell_icon);
		/** 订单号 */
		orderNumberView = (TextView) view.findViewById(R.id.tv_sell_number);
		/** 活动标题 */
		titleView = (TextView) view.findViewById(R.id.tv_act_sell_title);
		/** 买家姓名 */
		buyerNameView = (TextView) view.findViewById(R.id.tv_buy_user_name);
		/** 总金额 */
		moneyView = (TextView) view.findViewById(R.id.tv_sell_money);
		/** 订单时间 */
		orderTimeView = (TextView) view.findViewById(R.id.tv_sell_order_time);
		/** 支付方式 */
		payWayView = (TextView) view.findViewById(R.id.tv_pay_way);

		goDetailLayout = (LinearLayout) view.findViewById(R.id.ll_go_detail);
		goDetailLayout.setOnClickListener(this);

		/** 购买数量 */
		quantityView = (TextView) view.findViewById(R.id.tv_order_num);
		/** 购买场次 */
		showTimeView = (TextView) view.findViewById(R.id.tv_show_time);
		/** 优惠信息 */
		agioInfoView = (TextView) view.findViewById(R.id.tv_agio_info);

		/** 买家姓名 */
		buyerNamePhoneView = (TextView) view.findViewById(R.id.tv_buyes_name_phone);
		/** 使用情况 */
		useSituationView = (TextView) view.findViewById(R.id.tv_use_situation);

		/** 联系买家 */
		privateChatLayout = (LinearLayout) view.findViewById(R.id.ll_private_chat);
		dialPhoneLayout = (LinearLayout) view.findViewById(R.id.ll_dial_phone);
		orderDeleteLayout = (LinearLayout) view.findViewById(R.id.ll_order_delete);
		deleteOrderView = (TextView) view.findViewById(R.id.tv_delete_order);

		// Looked up on the activity rather than the root view. It starts hidden until the detail
		// callback decides by order type.
		partakeListView = (MyListView) findViewById(R.id.mianfei_list);
		partakeListView.setVisibility(View.GONE);
		deleteOrderView.setOnClickListener(this);

		privateChatLayout.setOnClickListener(this);
		dialPhoneLayout.setOnClickListener(this);
		// Status "1" hides the usage line. Status "5" shows the delete area and hides payment and
		// usage. The detail callback runs later and may set payment and usage back to VISIBLE
		// according to the reply.
		if (!StringUtils.isEmpty(orderStatus)) {

			switch (orderStatus) {
			case "1":
				useSituationView.setVisibility(View.GONE);
				break;
			case "2":

				if (!(StringUtils.isEmpty(isCheck))) {
					switch (isCheck) {
					case "0":
						break;
					case "1":
						break;
					case "2":
						break;
					default:
						break;
					}
				}

				break;
			case "5":
				orderDeleteLayout.setVisibility(View.VISIBLE);
				payWayView.setVisibility(View.GONE);
				useSituationView.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Posts the delete request with type "5" and the order id, signed after both parameters are
	 * added. The result goes to deleteOrderCallback.
	 */
	protected void deleteOrder(String orderId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "5");
		params.addBodyParameter("id", orderId);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/event/delOrder", params,
				deleteOrderCallback);
	}

	@Override
	public void onClick(View view) {
		// All clickable views from bindViews share this handler, dispatched by view id.
		switch (view.getId()) {
		case R.id.ll_go_detail:/** 活动详情web */
			// eventId and detailUrl are set only after the detail loads. Before that, only type
			// "10" is filled in the web parameters.
			Intent intent = new Intent(mContext, WebLinisterActivity.class);
			WebParams params = new WebParams();
			if (!StringUtils.isEmpty(eventId)) {
				params.id = eventId;
			}

			params.type = "10";
			if (!StringUtils.isEmpty(detailUrl)) {
				params.url = detailUrl;
			}
			intent.putExtra("intent_web_linister", params);
			mContext.startActivity(intent);
			break;
		case R.id.ll_private_chat:/** 私聊 */
			// Comparing the seller with the buyer stops a user from chatting with themselves.
			// Otherwise the buyer's basic info is fetched first, and the chat opens from that
			// reply.
			if (TextUtils.equals(sellUid, buyUid)) {
				ToastUtils.show(activity, "您不能与自己私聊");
			} else {
				requestBuyerInfo(buyUid);
			}
			break;
		case R.id.ll_dial_phone:/** 打电话 */

			if (TextUtils.equals(sellUid, buyUid)) {
				ToastUtils.show(activity, "您不能联系自己");
			} else if (!TextUtils.isEmpty(buyTel)) {
				// The dialog shows the trimmed number, but the confirm action dials the untrimmed
				// buyTel. With no phone stored, the tap does nothing.
				DialogUtils.showAttentionDialog(mContext, buyTel.trim(), "确定",
						"取消");

				// The callback is registered right after the dialog is shown. ACTION_CALL dials
				// directly and needs the CALL_PHONE permission.
				DialogUtils.setCallback(new DialogUtils.DialogCallback() {

					@Override
					public void onConfirmClick() {
						Uri uri = Uri.parse("tel:" + buyTel);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(uri);
						mContext.startActivity(intent);
					}

					@Override
					public void onCancleClick() {

					}
				});
			}

			break;
		case R.id.tv_delete_order:/** 删除订单 */
			// Confirming deletes the order identified by the orderId read from the launching
			// Intent.
			DialogUtils.showAttentionDialog(mContext, "确认删除该订单?", "", "");
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {

				@Override
				public void onConfirmClick() {
					deleteOrder(orderId);
				}

				@Override
				public void onCancleClick() {

				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// activity and httpUtils are set, and the extras read, before the layout is installed,
		// because bindViews reads orderStatus and the requests use httpUtils.
		super.onCreate(savedInstanceState);

		activity = this;
		httpUtils = new HttpUtils();
		readIntentExtras();
		setContentField(R.layout.act_payment_successful);

	}

	@Override
	protected void onViewAction(View view) {
		// Views are bound before the request is sent, so the detail callback can write into them.
		// The loading dialog is dismissed only by orderDetailCallback.
		super.onViewAction(view);
		setTitleAndLeftAction("订单详情", backClickLinister);
		bindViews(view);
		DialogUtils.showLoadingDialog(activity, "正在加载...");
		requestOrderDetail();
	}
}
