/*
 * Shows the detail of one purchased order and the actions a buyer can take on it. onCreate reads
 * the order id and an optional list position from the launching intent and registers with
 * TopicBus; onViewAction then binds the views, shows a loading dialog and posts the order-info
 * request. orderInfoCallback fills the screen and stores the seller and buyer ids, contact phone,
 * detail id, event id and url in fields that the click handlers read later. Those handlers open a
 * private chat after a user-info lookup, dial the contact number, delete the order, open the event
 * web page, start the refund screen or show one ticket's QR code in a dialog. A successful delete
 * posts the stored position on TopicBus before the screen closes.
 */
package com.sydetro.caifu.ui.actpay.mybuydetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.orderbean.OrderDetail;
import com.sydetro.caifu.bean.orderbean.OrderDetail.PartakeInfoBean;
import com.sydetro.caifu.bean.orderbean.OrderMessage;
import com.sydetro.caifu.bean.orderbean.OrderParams;
import com.sydetro.caifu.bean.orderbean.QrCode;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DialogUtils.DialogCallback;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.ui.actpay.ActRefundReason;
import com.sydetro.caifu.ui.actpay.order.PayQrCodeAdapter;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;
import com.sydetro.caifu.widget.MyListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import io.rong.imlib.model.Conversation.ConversationType;

import java.util.List;

public class ActPayMoneyDetail extends BaseActivity implements
		OnClickListener, TopicListener {

	private String orderId;
	private Activity activity;
	private HttpUtils httpUtils;
	private TextView orderNumText;
	private TextView titleText;
	private TextView ticketText;
	private LinearLayout ticketLayout;
	private TextView payTimeText;
	private TextView payWayText;
	private LinearLayout payWayLayout;
	private ImageView iconImage;
	private ImageView codeImage;
	private RelativeLayout goWebLayout;
	private Dialog qrDialog;
	private RelativeLayout qrCodeLayout;
	private TextView numText;
	private TextView priceText;
	private TextView dateText;
	private LinearLayout offersLayout;
	private TextView offersText;
	private TextView buyUserNameText;
	private LinearLayout failLayout;
	private TextView deleteText;
	private LinearLayout privateChatLayout;
	private LinearLayout dialPhoneLayout;
	private String detailId;
	private String sellUid;
	private String customTel;
	private String buyUid;
	private TextView showTimeText;
	private String eventId;
	private String webUrl;
	private Intent intent;
	private MyListView partakeList;
	private PayQrCodeAdapter qrAdapter;
	private TextView usableText;
	private LinearLayout qrListLayout;
	private ImageView statusIcon;
	private MyListView qrImageList;
	private String deletePos;
	private LinearLayout closeLayout;
	private ImageView qrImage;
	private TextView usedDateText;
	private ImageView dialogStatusIcon;
	private TextView ticketsNumText;
	/**
	 * Collects order_id, title, totals, num and pay_type as the order info arrives; the refund
	 * screen receives this object as it stands when clicked.
	 */
	private OrderParams orderParams = new OrderParams();
	private LinearLayout dialogRootLayout;

	/**
	 * Handles the order-info response; every exit path dismisses the loading dialog, except a null
	 * parse result, which goes on to getData.
	 */
	private RequestCallBack<String> orderInfoCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			response.result = AppUtils.stripBom(response.result);
			String result = response.result;
			// A false result from the session handler ends processing here, leaving all views in
			// their layout defaults.
			if (!LoginSessionHandler.handleResponseWithToast(mContext, result, true)) {
				DialogUtils.dismissLoadingDialog();
			} else {
				OrderMessage payDetail = null;
				Gson gson = new Gson();
				try {
					payDetail = gson.fromJson(result, OrderMessage.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					DialogUtils.dismissLoadingDialog();
					return;
				}

				// A null data object skips all view updates, and the dialog is still dismissed
				// below.
				OrderDetail detail = payDetail.getData();
				if (detail != null) {
					// These ids and the phone number stay null until this point, so chat and dial
					// clicks do nothing before the response arrives.
					sellUid = detail.sell_uid;// 商家ID
					buyUid = detail.buy_uid;
					customTel = detail.custom_tel;
					detailId = detail.id;
					if (!TextUtils.isEmpty(detail.show_time)) {
						showTimeText.setText(detail.show_time);
					}
					if (!StringUtils.isEmpty(detail.eid)) {
						eventId = detail.eid;
					}
					if (!StringUtils.isEmpty(detail.url)) {
						webUrl = detail.url;
					}
					if (!StringUtils.isEmpty(detail.order_id)) {
						orderNumText.setText("订单号："
								+ detail.order_id);
						orderParams.order_id = detail.order_id;
					}
					if (!StringUtils.isEmpty(detail.title)) {
						orderParams.title = detail.title;
						// Three leading spaces pad the title, and the tag span passed to
						// setStageTagSpan covers indices 0 to 2, which lie inside that padding
						// rather than over the title text.
						SpannableString spannableString = new SpannableString(
								"   " + detail.title);
						AppUtils.setStageTagSpan(activity,
								spannableString, detail.code_name, 0, 2);
						if (spannableString != null) {
							titleText.setText(spannableString);
						}
					}
					if (!StringUtils.isEmpty(detail.add_time)) {
						payTimeText.setText(detail.add_time);
					}
					if (!StringUtils.isEmpty(detail.totals)) {
						orderParams.toatals = detail.totals;
					}
					if (!StringUtils.isEmpty(detail.num)) {
						orderParams.num = detail.num;
					}
					if (!StringUtils.isEmpty(detail.cover)) {
						AppUtils.loadImage(detail.cover, iconImage, activity);
					}
					// Exactly one code is shown inline with its image and ticket number. Two or
					// more go into a list whose rows open the QR dialog. A null or empty list
					// changes neither area.
					if (AppUtils.isNotEmptyList(detail.qrcode)) {
						if (detail.qrcode.size() == 1) {
							ticketLayout.setVisibility(View.VISIBLE);
							QrCode qrCode = detail.qrcode.get(0);
							qrCodeLayout.setVisibility(View.VISIBLE);
							qrCodeLayout.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(qrCode.qrcodeImg)) {
								AppUtils.loadImage(qrCode.qrcodeImg, codeImage, activity);
							}
							ticketText.setText(qrCode.p_number);
							// is_check "1" shows the used icon and "2" shows the expired icon,
							// each with grey struck-through text; any other value hides the icon.
							// bindQrDialog applies the same mapping inside the dialog.
							if ("1".equals(qrCode.is_check)) {
								statusIcon.setVisibility(View.VISIBLE);
								statusIcon
										.setBackgroundResource(R.drawable.icon_used);
								ticketText
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.dynamic_text_color_grey));
								ticketText.getPaint().setFlags(
										Paint.STRIKE_THRU_TEXT_FLAG);
							} else if ("2".equals(qrCode.is_check)) {
								statusIcon.setVisibility(View.VISIBLE);
								statusIcon
										.setBackgroundResource(R.drawable.icon_expired);
								ticketText
										.setTextColor(activity
												.getResources()
												.getColor(
														R.color.dynamic_text_color_grey));
								ticketText.getPaint().setFlags(
										Paint.STRIKE_THRU_TEXT_FLAG);
							} else {
								statusIcon.setVisibility(View.GONE);
								ticketText
										.setTextColor(activity.getResources()
												.getColor(
														R.color.btn_back_ground));
							}
						} else {
							qrListLayout.setVisibility(View.VISIBLE);
							ticketLayout.setVisibility(View.GONE);
							qrCodeLayout.setVisibility(View.GONE);
							qrAdapter = new PayQrCodeAdapter(detail.qrcode,
									activity);
							qrImageList.setAdapter(qrAdapter);
						}
					}

					// Both counts are parsed as integers and their difference is the usable count.
					// For example, num "3" and check_num "1" give "可使用(2张)".
					if (!StringUtils.isEmpty(detail.num)
							&& !TextUtils.isEmpty(detail.check_num)) {
						numText.setText("数量：" + detail.num);
						usableText.setText("可使用("
								+ (Integer.parseInt(detail.num) - Integer
										.parseInt(detail.check_num)) + "张)");
					}
					if (!StringUtils.isEmpty(detail.totals)) {
						priceText.setText(detail.totals);
					}
					if (!StringUtils.isEmpty(detail.end_time)) {
						dateText.setText("有效期至：" + detail.end_time);
					}

					if (!TextUtils.isEmpty(detail.agio_info)) {
						offersLayout.setVisibility(View.VISIBLE);
						// A discount label is shown only when agio_info is present. A missing
						// agio_price is shown as zero rather than passed to formatDecimal.
						if (!TextUtils.isEmpty(detail.agio_price)) {
							offersText.setText(detail.agio_info + "(已优惠"
									+ AppUtils.formatDecimal(detail.agio_price)
									+ "元)");
						} else {
							offersText.setText(detail.agio_info + "(已优惠0元)");
						}
					} else {
						offersLayout.setVisibility(View.GONE);
					}

					// Statuses "1" and "2" show the code image and pay-way row, and "5" shows the
					// failure layout and hides both. Any other status leaves them as laid out. The
					// type branch below runs afterwards and sets the pay-way row's visibility
					// again in either case.
					if (!StringUtils.isEmpty(detail.order_status)) {
						if ("1".equals(detail.order_status)) {
							codeImage.setVisibility(View.VISIBLE);
							payWayLayout.setVisibility(View.VISIBLE);
						} else if ("2".equals(detail.order_status)) {
							codeImage.setVisibility(View.VISIBLE);
							payWayLayout.setVisibility(View.VISIBLE);
						} else if ("3".equals(detail.order_status)) {

						} else if ("5".equals(detail.order_status)) {
							failLayout.setVisibility(View.VISIBLE);
							codeImage.setVisibility(View.GONE);
							payWayLayout.setVisibility(View.GONE);
						}
					}

					// Type "2" shows the buyer's name with the phone number in parentheses and the
					// payment method. Any other type hides the pay-way row and lists the
					// participants instead.
					if (detail.getType() != null && "2".equals(detail.getType())) {
						if (!TextUtils.isEmpty(detail.nick_name)) {
							buyUserNameText.setText(detail.nick_name + "("
									+ detail.phone + ")");
						}
						partakeList.setVisibility(View.GONE);
						payWayLayout.setVisibility(View.VISIBLE);
						if (!StringUtils.isEmpty(detail.pay_type)) {
							orderParams.pay_type = detail.pay_type;
							// pay_type codes "1", "2" and "3" map to fixed labels; any other code
							// leaves the text unchanged, though the code is still copied into
							// orderParams.
							if ("1".equals(detail.pay_type)) {
								payWayText.setText("支付宝");
							} else if ("2".equals(detail.pay_type)) {
								payWayText.setText("微信");
							} else if ("3".equals(detail.pay_type)) {
								payWayText.setText("网银");
							}
						}

					} else {
						if (!TextUtils.isEmpty(detail.nick_name)) {
							buyUserNameText.setText(detail.nick_name);
						}
						payWayLayout.setVisibility(View.GONE);
						partakeList.setVisibility(View.VISIBLE);
						List<PartakeInfoBean> infoBeans = detail
								.getPartake_info();
						if (infoBeans != null && infoBeans.size() > 0) {
							partakeList
									.setAdapter(new OrderPartakeAdapter(
											infoBeans,
											ActPayMoneyDetail.this));
						}
					}
				}
				DialogUtils.dismissLoadingDialog();
			}

		}
	};
	/**
	 * Reply to the seller lookup made for a private chat. A failure or unparsable body shows the
	 * timeout string, and an empty body does nothing.
	 */
	private RequestCallBack<String> userInfoCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			response.result = AppUtils.stripBom(response.result);
			if (!StringUtils.isEmpty(response.result)) {
				Gson gson = new Gson();
				RespUser respUser;
				try {
					respUser = gson.fromJson(response.result,
							RespUser.class);
				} catch (JsonSyntaxException e) {
					DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
					return;
				}
				// Only status 1 opens the chat, using the uid and nickname returned by the server.
				// Any other status shows the server's message.
				if (respUser != null && respUser.getStatus() == 1) {
					ChatActivity.goChat(activity, respUser.getData()
							.getUid(),respUser.getData()
							.getNick_name(), ConversationType.PRIVATE);
				} else if (respUser != null) {
					DialogUtils.showToast(activity, respUser.getMessage());
				}
			}
		}
	};

	/**
	 * Reply to the delete request. A rejection by the session handler dismisses the loading
	 * dialog, and a parse error returns without any message.
	 */
	private RequestCallBack<String> deleteOrderCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			response.result = AppUtils.stripBom(response.result);
			String result = response.result;
			if (!LoginSessionHandler.handleResponseWithToast(mContext,
					result, true)) {
				DialogUtils.dismissLoadingDialog();
			} else {
				RespString respString;
				Gson gson = new Gson();
				try {
					respString = gson.fromJson(result, RespString.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				// On success, the position from the delete_pos extra, when present, is posted on
				// the main thread before the screen finishes. That extra must be an integer string.
				if (respString.getStatus() == 1) {
					ToastUtils.show(mContext, "删除成功");
					if (!TextUtils.isEmpty(deletePos)) {
						TopicMessage message = new TopicMessage();
						message.setType(TopicType.SEND_SERVE_POISITION);
						message.setPayload(Integer.parseInt(deletePos));
						message.setData(detailId);
						TopicBus.getInstance().postToMainThread(message);
					}
					finish();
				} else {
					// Non-success replies show the server message only when it is non-empty, and
					// the screen stays open.
					if (!TextUtils.isEmpty(respString.getMessage()))
						ToastUtils.show(mContext, respString.getMessage());
				}
			}
		}
	};

	/**
	 * orderId is sent by requestOrderInfo. deletePos is read only by the delete callback and may
	 * be absent when the caller has no list position.
	 */
	private void readIntentArgs() {
		orderId = getIntent().getStringExtra(AppConstants.orderIdKey);
		deletePos = getIntent().getStringExtra("delete_pos");
	}

	private void bindViews(View view) {
		showTimeText = (TextView) view.findViewById(R.id.tv_screenings_info); // 场次时间
		orderNumText = (TextView) view.findViewById(R.id.tv_pay_number);// 订单号
		titleText = (TextView) view.findViewById(R.id.tv_act_title);// 活动名字
		ticketText = (TextView) view.findViewById(R.id.tv_act_ticket);// 票号
		ticketLayout = (LinearLayout) view.findViewById(R.id.ll_act_ticket);
		payTimeText = (TextView) view.findViewById(R.id.tv_pay_time);// 付款日期
		payWayText = (TextView) view.findViewById(R.id.tv_pay_the_way);// 付款方式
		payWayLayout = (LinearLayout) view.findViewById(R.id.ll_pay_way);
		partakeList = (MyListView) findViewById(R.id.mianfei_list);
		partakeList.setVisibility(View.GONE);
		iconImage = (ImageView) view.findViewById(R.id.iv_act_icon);
		codeImage = (ImageView) view.findViewById(R.id.iv_act_code);// 凭证
		// Long-pressing the code image saves a screenshot. Any exception from the save is
		// swallowed, and returning false leaves the long press unconsumed.
		codeImage.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				try {
					AppUtils.saveQrCodeScreenshot(activity, getWindowManager());
				} catch (Exception e) {

				}
				return false;
			}
		});
		goWebLayout = (RelativeLayout) view.findViewById(R.id.rl_go_web);// 到活动详情
		goWebLayout.setOnClickListener(this);
		qrCodeLayout = (RelativeLayout) view.findViewById(R.id.rl_qr_code);
		numText = (TextView) view.findViewById(R.id.tv_order_num);
		dateText = (TextView) view.findViewById(R.id.tv_order_date);
		priceText = (TextView) view.findViewById(R.id.tv_order_price);
		offersLayout = (LinearLayout) view.findViewById(R.id.ll_offers);
		offersText = (TextView) view.findViewById(R.id.tv_offers);
		buyUserNameText = (TextView) view.findViewById(R.id.tv_buy_user_name);
		failLayout = (LinearLayout) view.findViewById(R.id.ll_fail);
		deleteText = (TextView) view.findViewById(R.id.tv_delete);
		deleteText.setOnClickListener(this);
		privateChatLayout = (LinearLayout) view
				.findViewById(R.id.ll_private_chat);
		dialPhoneLayout = (LinearLayout) view.findViewById(R.id.ll_dial_phone);
		privateChatLayout.setOnClickListener(this);
		dialPhoneLayout.setOnClickListener(this);
		usableText = (TextView) view.findViewById(R.id.tv_usable);
		qrListLayout = (LinearLayout) view.findViewById(R.id.ll_list);
		statusIcon = (ImageView) view.findViewById(R.id.iv_status);
		qrImageList = (MyListView) view.findViewById(R.id.qr_image_list);
		// Used only in the multi-code case. The tapped row's QrCode comes from the adapter and
		// opens in a new dialog.
		qrImageList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				QrCode code = (QrCode) parent.getAdapter().getItem(position);
				showQrDialog(code);
			}
		});
	}

	/**
	 * The id is added only when the intent supplied one. RequestSigner runs after the body
	 * parameters are in place, the same order every request in this class uses.
	 */
	private void requestOrderInfo() {
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(orderId)) {
			params.addBodyParameter("id", orderId);
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST,
				"https://api.ticketing.example/event/orderInfo", params,
				orderInfoCallback);
	}

	/**
	 * Must run after showQrDialog has set the dialog's content view, because these lookups search
	 * that layout. The dialog fields are reassigned every time a dialog opens.
	 */
	private void initQrDialog(QrCode code) {
		closeLayout = (LinearLayout) qrDialog.findViewById(R.id.ll_close);
		qrImage = (ImageView) qrDialog.findViewById(R.id.iv_qr_image);
		usedDateText = (TextView) qrDialog.findViewById(R.id.tv_used_date);
		dialogStatusIcon = (ImageView) qrDialog.findViewById(R.id.iv_dialog_status);
		ticketsNumText = (TextView) qrDialog.findViewById(R.id.tv_tickets_num);
		dialogRootLayout = (LinearLayout) qrDialog.findViewById(R.id.ll_dialog_root);
		dialogRootLayout.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				try {
					AppUtils.saveQrCodeScreenshot(activity, getWindowManager());
				} catch (Exception e) {
					
				}
				return false;
			}
		});
		// Both clicks go to onClick. The ll_close case dismisses the dialog.
		closeLayout.setOnClickListener(this);
		dialogRootLayout.setOnClickListener(this);
		bindQrDialog(code);
	}

	private void requestUserInfo(String uid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST,
				"https://api.ticketing.example/user/getBasicInfo", params,
				userInfoCallback);
	}

	/**
	 * Only non-empty fields overwrite the dialog's views. The check time is shown only for a used
	 * code. An empty is_check leaves the status icon and text colour as the layout defines them.
	 */
	private void bindQrDialog(QrCode code) {
		if (!TextUtils.isEmpty(code.qrcodeImg)) {
			AppUtils.loadImage(code.qrcodeImg, qrImage, activity);
		}
		if (!TextUtils.isEmpty(code.p_number)) {
			ticketsNumText.setText(code.p_number);
		}
		if (!TextUtils.isEmpty(code.is_check)) {
			if ("1".equals(code.is_check)) {
				if (!TextUtils.isEmpty(code.check_time)) {
					usedDateText.setText(code.check_time);
				}
				dialogStatusIcon.setVisibility(View.VISIBLE);
				dialogStatusIcon.setBackgroundResource(R.drawable.icon_used);
				ticketsNumText.setTextColor(activity
						.getResources()
						.getColor(
								R.color.dynamic_text_color_grey));
				ticketsNumText.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else if ("2".equals(code.is_check)) {
				dialogStatusIcon.setVisibility(View.VISIBLE);
				dialogStatusIcon
						.setBackgroundResource(R.drawable.icon_expired);
				ticketsNumText
						.setTextColor(activity
								.getResources()
								.getColor(
										R.color.dynamic_text_color_grey));
				ticketsNumText.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				dialogStatusIcon.setVisibility(View.GONE);
				ticketsNumText
						.setTextColor(activity.getResources()
								.getColor(
										R.color.btn_back_ground));
			}
		}
	}

	/**
	 * A new Dialog is built on every call, replacing the reference in qrDialog, so onClick's close
	 * case acts on the most recent one.
	 */
	protected void showQrDialog(QrCode code) {
		qrDialog = new Dialog(this, R.style.pop_dialog);
		qrDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the first back-key event dismisses the dialog, since key repeats are
				// ignored. Returning false leaves the event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();
				}
				return false;
			}
		});
		qrDialog.setContentView(R.layout.qr_image_dialog);
		Window dialogWindow = qrDialog.getWindow();
		dialogWindow.setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialogWindow.setWindowAnimations(R.style.my_dialog_style);
		// Touches outside the wrapped-content window do not cancel it; the close area or back key
		// must be used.
		qrDialog.setCanceledOnTouchOutside(false);
		qrDialog.show();
		initQrDialog(code);
	}

	/**
	 * Sends delete type "4" with the detail id from the order response, not the intent's orderId.
	 * The outcome is handled in deleteOrderCallback.
	 */
	protected void deleteOrder(String id) {
		RequestParams params = new RequestParams();
		CaifuApp.getInstance().getToken();
		params.addBodyParameter("type", "4");
		params.addBodyParameter("id", id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST,
				"https://api.ticketing.example/event/delOrder", params,
				deleteOrderCallback);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_private_chat:
			// sellUid is null until the order response has been parsed, so a tap before then is
			// ignored.
			if (sellUid == null) {
				break;
			}
			// An order whose seller id equals its buyer id cannot be contacted; a toast is shown
			// instead of the user lookup.
			if (sellUid.equals(buyUid)) {
				ToastUtils.show(activity, "您不能联系自己");
			} else {
				requestUserInfo(sellUid);
			}
			break;
		case R.id.ll_dial_phone:
			if (sellUid == null) {
				break;
			}
			if (sellUid.equals(buyUid)) {
				ToastUtils.show(activity, "您不能联系自己");
			} else if (!TextUtils.isEmpty(customTel)) {
				// The confirm dialog shows the trimmed number, while the dial intent below uses
				// the stored value untrimmed. The callback is registered through DialogUtils right
				// after the dialog is shown.
				DialogUtils.showAttentionDialog(mContext,
						customTel.trim(), "确定", "取消");
				DialogUtils.setCallback(new DialogCallback() {

					@Override
					public void onConfirmClick() {
						// An ACTION_CALL intent dials the number directly instead of opening the
						// dialer.
						Uri uri = Uri.parse("tel:" + customTel);
						Intent intent = new Intent();
						intent.setAction("android.intent.action.CALL");
						intent.setData(uri);
						mContext.startActivity(intent);
					}

					@Override
					public void onCancleClick() {

					}
				});
			}
			break;
		case R.id.tv_delete:
			// Deletion happens only after the user confirms, and it uses detailId, which is null
			// if the order response has not arrived.
			DialogUtils.showAttentionDialog(mContext, "确认删除该订单?",
					"", "");
			DialogUtils.setCallback(new DialogCallback() {

				@Override
				public void onConfirmClick() {
					deleteOrder(detailId);
				}

				@Override
				public void onCancleClick() {

				}
			});
			break;
		case R.id.rl_go_web:
			// The shared intent field is reused for each navigation, with its target class and
			// extras reset before each start.
			intent.setClass(activity, WebLinisterActivity.class);
			WebParams params = new WebParams();
			if (!StringUtils.isEmpty(eventId)) {
				params.id = eventId;
			}
			// Page type "10" is always sent. The event id and url are added only once the order
			// response has supplied them.
			params.type = "10";
			if (!StringUtils.isEmpty(webUrl)) {
				params.url = webUrl;
			}
			intent.putExtra("intent_web_linister", params);
			startActivity(intent);
			break;
		case R.id.btn_refund_money:
			// Starts the refund screen with orderParams holding whatever the order response has
			// filled in so far.
			intent.setClass(activity, ActRefundReason.class);
			intent.putExtra("order_params", orderParams);
			startActivity(intent);
			break;
		case R.id.ll_close:
			if (qrDialog.isShowing() && qrDialog != null) {
				qrDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		httpUtils = new HttpUtils();
		intent = new Intent();
		// Reads the intent arguments before the request and delete flows that use them, and
		// registers this screen as a TopicBus listener, which onDestroy removes.
		readIntentArgs();
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.act_pay_detail);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters this screen from TopicBus, undoing the registration in onCreate.
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onTopicTrigger(TopicMessage topicMessage) {
		if (topicMessage.getType() == TopicType.CHANGE_REFUND_STATUS) {

		}
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		// The title-bar back action simply finishes the screen.
		setTitleAndLeftAction("订单详情", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindViews(view);
		// The loading dialog opened here is closed by orderInfoCallback on failure and on every
		// response path.
		DialogUtils.showLoadingDialog(activity, "正在加载...");
		requestOrderInfo();
	}
}
