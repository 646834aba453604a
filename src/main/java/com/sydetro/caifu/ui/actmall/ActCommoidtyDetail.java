/*
 * Shows one goods order's details and lets the buyer pay for it, delete it, extend delivery or
 * confirm receipt. onCreate reads the intent extras and registers on TopicBus. onViewAction then
 * binds the views and calls requestOrderInfo, whose callback stores order fields (ids, totals,
 * phone, logistics, defer flag) that the click handlers and later requests read. The pay rows set
 * payType and request a signature; PayCallback sends Alipay answers to a background PayTask, whose
 * result comes back through the handler, and WeChat answers to the WeChat SDK. The other actions
 * post a signed request and, on success, update the views or post TopicBus messages so other
 * screens can refresh.
 */
package com.sydetro.caifu.ui.actmall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.goods.LogisticsInfo;
import com.sydetro.caifu.bean.mallbean.ActDetail;
import com.sydetro.caifu.bean.mallbean.ActDetailBean;
import com.sydetro.caifu.bean.mallbean.ActGoods;
import com.sydetro.caifu.bean.mallbean.ActShipping;
import com.sydetro.caifu.bean.orderbean.WxPay;
import com.sydetro.caifu.bean.orderbean.WxPayBean;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.ui.actpay.alipay.AlipayResult;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;
import com.sydetro.caifu.ui.stage_v3.CountDownTimerViewV4;
import com.sydetro.caifu.ui.stage_v3.PaySuccessActivity_V3;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DialogUtils.DialogCallback;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imlib.model.Conversation;

/**
 * Implements OnClickListener for the clickable views bound in initViews and in the pay dialog, and
 * TopicListener so that payment or reload messages from elsewhere make this screen fetch the order
 * again.
 */
@SuppressLint("HandlerLeak")
public class ActCommoidtyDetail extends BaseActivity implements View.OnClickListener, TopicListener {
	private View rootView;
	private Button payNowButton;
	private TextView orderNumberView, titleView, numView, addTimeView,
			payTypeView, messageView, sendTimeView,
			deleteView;
	private TextView lookButton, delayButton, confirmButton,
			orderSpecView;
	ImageView rewardImage;
	TextView rewardNumView, addView, symbolView, moneyView;
	private LinearLayout payTypeLayout, messageLayout, sendTimeLayout,
			operatingLayout, goDetailLayout, goPayNowLayout, privateChatLayout,
			dialPhoneLayout;
	private RelativeLayout deleteLayout;
	private ImageView iconView, dialogRewardImage;
	/**
	 * orderStatus starts from the intent and is overwritten by the server's order_status when that
	 * is present. intentOrderStatus is read only when orderStatus is 1. itemId is the id sent for
	 * the order info, confirm-receipt and delay requests. actId and detailId both take the
	 * server's detail id, and orderId takes its order_id for the pay requests. payType defaults to
	 * "1" and is overwritten by each pay-row click.
	 */
	private String orderStatus, intentOrderStatus, detailId, payType = "1",
			goodsUrl, sellUid, buyUid, customTel, orderId, courierImg, isDefer,
			addTime, actId, receivingCountdown ,priceTotals, scoreTotals, deletePos,
			itemId;
	/**
	 * Passed together with courierImg when the courier-image logistics view is opened.
	 */
	protected String goodsCover;
	private HttpUtils httpUtils;
	private Activity activity;
	private Context context;
	IWXAPI wxApi;
	/**
	 * Null until showPayDialog first runs; each call creates a new Dialog and replaces this
	 * reference.
	 */
	private Dialog payDialog;
	private LinearLayout aliPayLayout, wxPayLayout, dialogCloseLayout,
			logisticsParent, orderLogisticsLayout, noLogisticsLayout;
	private TextView dialogRewardNumView, dialogAddView, dialogSymbolView,
			dialogMoneyView, userNameView, addressView, logisticsTimeView,
			logisticsStatusView, stageNameView, receivingCountdownView;
	/**
	 * Set and started only by handler message 1, from the minutes and seconds left for an unpaid
	 * order.
	 */
	private CountDownTimerViewV4 countDownView;
	/**
	 * Kept from the last detail answer; null when the server sends no logistics_info.
	 */
	private LogisticsInfo logisticsInfo;

	/**
	 * Created on the main thread during activity construction, so it handles messages there and
	 * may touch views and show Toasts. Message 0 carries the raw Alipay result string posted from
	 * startAliPay's worker thread. Message 1 is sent by orderInfoCallback for a status-1 order to
	 * start the pay countdown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: {
				// AlipayResult wraps the string that PayTask.pay returned, and only its result
				// status is checked below.
				AlipayResult payResult = new AlipayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ActCommoidtyDetail.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Only the success code triggers the server update. The pending and failure
					// branches just show a toast, so the order stays unpaid on this screen until a
					// later reload.
					updatePayOrder();
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ActCommoidtyDetail.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值为支付失败
						Toast.makeText(ActCommoidtyDetail.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case 1:
				// The parse below expects either "0" or a text of minutes, 分, seconds and 秒. For
				// example "12分05秒" gives minuteStr "12" and secondStr "05", so the timer is set to
				// 0 hours, 12 minutes and 5 seconds. On "0" the timer is left untouched.
				String countTime = AppUtils.getOrderCountdown(activity, addTime);
				if (!"0".equals(countTime)) {
					String minuteStr = countTime.substring(0,
							countTime.lastIndexOf("分"));
					String secondStr = countTime.substring(
							countTime.indexOf("分") + 1,
							countTime.lastIndexOf("秒"));
					countDownView.setTime(0, Integer.parseInt(minuteStr),
							Integer.parseInt(secondStr));
					countDownView.start();
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Asks PackageManager for the package. getPackageInfo throws NameNotFoundException for a
	 * package that is not installed, which leaves installed false, so the method returns true only
	 * when package info is found.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			if (packageInfo != null) {
				installed = true;
			} else {
				installed = false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return installed;
	}

	/**
	 * Binds the main layout's views and sets this activity as their click listener. It also
	 * creates a new HttpUtils, so it must run before any request method. onTopicTrigger calls it
	 * again with the stored rootView, which rebinds the same views and replaces httpUtils before
	 * the reload request.
	 */
	private void initViews(View rootView) {
		httpUtils = new HttpUtils();
		orderNumberView = (TextView) rootView.findViewById(R.id.tv_order_number);
		iconView = (ImageView) rootView.findViewById(R.id.iv_order_icon);
		titleView = (TextView) rootView.findViewById(R.id.tv_order_title);
		numView = (TextView) rootView.findViewById(R.id.tv_order_num);
		addTimeView = (TextView) rootView.findViewById(R.id.tv_add_time);
		payTypeLayout = (LinearLayout) rootView.findViewById(R.id.ll_pay_type);
		payTypeView = (TextView) rootView.findViewById(R.id.tv_pay_type);
		messageLayout = (LinearLayout) rootView.findViewById(R.id.ll_message);
		messageView = (TextView) rootView.findViewById(R.id.tv_message);
		sendTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_send_time);
		sendTimeView = (TextView) rootView.findViewById(R.id.tv_send_time);
		operatingLayout = (LinearLayout) rootView.findViewById(R.id.ll_operating);
		payNowButton = (Button) rootView.findViewById(R.id.btn_pay_now);
		payNowButton.setOnClickListener(this);
		lookButton = (TextView) rootView.findViewById(R.id.tv_look);
		delayButton = (TextView) rootView.findViewById(R.id.tv_delay);
		confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
		deleteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_delete);
		deleteView = (TextView) rootView.findViewById(R.id.tv_delete);
		deleteView.setOnClickListener(this);
		lookButton.setOnClickListener(this);
		delayButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		rewardImage = (ImageView) rootView.findViewById(R.id.iv_reward);
		rewardNumView = (TextView) rootView.findViewById(R.id.tv_reward_num);
		addView = (TextView) rootView.findViewById(R.id.tv_add);
		symbolView = (TextView) rootView.findViewById(R.id.tv_symbol);
		moneyView = (TextView) rootView.findViewById(R.id.tv_money);
		goDetailLayout = (LinearLayout) rootView.findViewById(R.id.ll_go_detail);
		goDetailLayout.setOnClickListener(this);

		stageNameView = (TextView) rootView.findViewById(R.id.tv_stage_name);
		userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);
		addressView = (TextView) rootView.findViewById(R.id.tv_address);
		goPayNowLayout = (LinearLayout) rootView.findViewById(R.id.ll_go_pay_now);
		countDownView = (CountDownTimerViewV4) rootView
				.findViewById(R.id.count_down_view);

		privateChatLayout = (LinearLayout) rootView.findViewById(R.id.ll_private_chat);
		dialPhoneLayout = (LinearLayout) rootView.findViewById(R.id.ll_dial_phone);
		privateChatLayout.setOnClickListener(this);
		dialPhoneLayout.setOnClickListener(this);
		
		logisticsParent = (LinearLayout) rootView.findViewById(R.id.ll_logistics_parent);
		orderLogisticsLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_logistics);
		noLogisticsLayout = (LinearLayout) rootView.findViewById(R.id.ll_order_no_logistics);
		orderLogisticsLayout.setOnClickListener(this);
		noLogisticsLayout.setOnClickListener(this);
		logisticsTimeView = (TextView) rootView.findViewById(R.id.tv_logistics_time);
		logisticsStatusView = (TextView) rootView
				.findViewById(R.id.tv_logistics_status);
		
		receivingCountdownView = (TextView) rootView
				.findViewById(R.id.tv_receiving_countdown);
		
		orderSpecView = (TextView) rootView
				.findViewById(R.id.tv_order_spec);
	}

	/**
	 * deletePos is the list position that is posted back after a successful delete.
	 * intentOrderStatus is kept apart from orderStatus so that the server status can replace
	 * orderStatus without losing it.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		itemId = intent.getStringExtra(AppConstants.commodityKey);
		orderStatus = intent.getStringExtra(AppConstants.commodityTypeKey);
		intentOrderStatus = getIntent().getStringExtra("order_status");
		deletePos = getIntent().getStringExtra("delete_pos");
	}

	/**
	 * Fetches the seller's basic info; chatUserCallback opens the private chat once the uid and
	 * nickname arrive.
	 */
	private void fetchUserInfo(String uid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://i.orders.example/user/getBasicInfo", params,
				chatUserCallback);
	}

	/**
	 * Shows or hides the pay-type, delivery, action, message, pay-now and delete rows according to
	 * orderStatus. Only the values 1, 2, 6 and 7 change anything; an empty or other value leaves
	 * the views as the layout or an earlier call set them. Status 1 leaves the message row alone.
	 * Status 6 shows the delay and confirm buttons, and status 7 hides them.
	 */
	private void updateStatusViews() {
		if (!TextUtils.isEmpty(orderStatus)) {
			if ("1".equals(orderStatus)) {
				payTypeLayout.setVisibility(View.GONE);
				sendTimeLayout.setVisibility(View.GONE);
				operatingLayout.setVisibility(View.GONE);
				// An intent order_status of 5 turns the unpaid view into a deletable one: the
				// delete row replaces the pay-now row.
				if (!TextUtils.isEmpty(intentOrderStatus)
						&& "5".equals(intentOrderStatus)) {
					goPayNowLayout.setVisibility(View.GONE);
					deleteLayout.setVisibility(View.VISIBLE);
				} else {
					goPayNowLayout.setVisibility(View.VISIBLE);
					deleteLayout.setVisibility(View.GONE);
				}
			} else if ("2".equals(orderStatus)) {
				payTypeLayout.setVisibility(View.VISIBLE);
				sendTimeLayout.setVisibility(View.GONE);
				operatingLayout.setVisibility(View.GONE);
				messageLayout.setVisibility(View.VISIBLE);
				goPayNowLayout.setVisibility(View.GONE);
			} else if ("6".equals(orderStatus)) {
				payTypeLayout.setVisibility(View.VISIBLE);
				sendTimeLayout.setVisibility(View.VISIBLE);
				operatingLayout.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.VISIBLE);
				goPayNowLayout.setVisibility(View.GONE);
				delayButton.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.VISIBLE);
			} else if ("7".equals(orderStatus)) {
				payTypeLayout.setVisibility(View.VISIBLE);
				sendTimeLayout.setVisibility(View.VISIBLE);
				operatingLayout.setVisibility(View.VISIBLE);
				messageLayout.setVisibility(View.VISIBLE);
				goPayNowLayout.setVisibility(View.GONE);
				delayButton.setVisibility(View.GONE);
				confirmButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills the screen and the fields that the click handlers read from the order detail. The
	 * loading dialog opened in onViewAction is dismissed on network failure, on a rejected
	 * session, on a parse error and at the end of a success. A status other than 1 fills nothing.
	 */
	private RequestCallBack<String> orderInfoCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String msg) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			// A false result from LoginSessionHandler ends handling here after the loading dialog
			// is closed.
			if (!LoginSessionHandler.handleResponseWithToast(activity, result,
					true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			ActDetailBean actDetailBean = null;
			try {
				actDetailBean = new Gson().fromJson(result, ActDetailBean.class);
			} catch (JsonSyntaxException e) {
				DialogUtils.dismissLoadingDialog();
				return;
			}

			if (actDetailBean.getStatus() == 1) {
				ActDetail detail = actDetailBean.getData();
				actId = detail.id;
				sellUid = detail.sell_uid;
				buyUid = detail.buy_uid;
				customTel = detail.custom_tel;
				isDefer = detail.is_defer;
				logisticsInfo = detail.logistics_info;
				receivingCountdown = detail.receiving_countdown ;
				// The server status replaces the intent's status only when it is present, and
				// updateStatusViews reruns so the rows match it before the sections below read
				// orderStatus.
				String status = detail.order_status;
				if (!TextUtils.isEmpty(status)) {
					orderStatus = status;
					updateStatusViews();
				}
				// courierImg keeps its earlier value when the answer has none, so a reload without
				// an image still allows the image-based logistics view.
				if (!TextUtils.isEmpty(detail.courier_img)) {
					courierImg = detail.courier_img;
				}
				
				// The logistics section appears only for status 6 or 7. When there is no logistics
				// info, or it has neither status nor time, a courier image still shows the
				// clickable row with a fixed prompt and no time; otherwise the empty-logistics row
				// is shown. When either field is present, only the non-empty ones are written.
				if ("6".equals(orderStatus) || "7".equals(orderStatus)) {
					logisticsParent.setVisibility(View.VISIBLE);
					if (logisticsInfo == null || (StringUtils.isEmpty(logisticsInfo.status) && StringUtils.isEmpty(logisticsInfo.time))) {
						if (!StringUtils.isEmpty(courierImg)) {
							orderLogisticsLayout.setVisibility(View.VISIBLE);
							noLogisticsLayout.setVisibility(View.GONE);
							logisticsStatusView.setText("点击查看物流");
							logisticsTimeView.setVisibility(View.GONE);
						} else {
							orderLogisticsLayout.setVisibility(View.GONE);
							noLogisticsLayout.setVisibility(View.VISIBLE);
						}
					} else {
						orderLogisticsLayout.setVisibility(View.VISIBLE);
						noLogisticsLayout.setVisibility(View.GONE);
						if (!StringUtils.isEmpty(logisticsInfo.status)) {
							logisticsStatusView.setText(logisticsInfo.status);
						}
						if (!StringUtils.isEmpty(logisticsInfo.time)) {
							logisticsTimeView.setText(logisticsInfo.time);
						}
					}
				}
				
				// The receiving countdown text is written only for status 6 and a non-empty value;
				// for other statuses the view keeps its layout text.
				if ("6".equals(orderStatus) && !StringUtils.isEmpty(receivingCountdown)) {
					receivingCountdownView.setText(receivingCountdown);
				}
				
				// isDefer "0" makes the delay button clickable with normal styling, and "1" greys
				// it out and disables it. Any other value leaves the button as it was. The "1"
				// styling matches what delayCallback applies after a successful extension.
				if (!TextUtils.isEmpty(isDefer)) {
					if ("0".equals(isDefer)) {
						delayButton.setClickable(true);
						delayButton.setTextColor(context.getResources().getColor(
								R.color.pop_text_color));
						delayButton
								.setBackgroundResource(R.drawable.submit_radius_white);
					} else if ("1".equals(isDefer)) {
						delayButton.setClickable(false);
						delayButton.setTextColor(context.getResources().getColor(
								R.color.dynamic_text_color_grey));
						delayButton
								.setBackgroundResource(R.drawable.submit_radius_gray_delay);
					}
				}
				// detailId holds the same id as actId. PayCallback stores it in preferences before
				// a WeChat payment.
				detailId = detail.id;
				// scoreTotals and priceTotals keep their previous values when the server sends
				// empty ones. initPayDialogViews decides the dialog's amount layout from them.
				if (!TextUtils.isEmpty(detail.score_totals)) {
					rewardNumView.setText(detail.score_totals);
					scoreTotals = detail.score_totals;
				}

				if (!TextUtils.isEmpty(detail.price_totals)) {
					moneyView.setText(detail.price_totals);
					priceTotals = detail.price_totals;
				}

				orderNumberView.setText("订单号:" + detail.order_id);
				orderId = detail.order_id;

				// Only the first shipping entry is shown. nullToEmpty keeps a missing province,
				// city, town or detail part from appearing in the joined address.
				if (detail.shipping != null && !detail.shipping.isEmpty()) {
					ActShipping shipping = detail.shipping.get(0);
					userNameView.setText(shipping.consignee_name + "("
							+ shipping.phone + ")");
					addressView.setText(AppUtils.nullToEmpty(shipping.province_name)
							+ AppUtils.nullToEmpty(shipping.city_name) + AppUtils.nullToEmpty(shipping.town_name)
							+ AppUtils.nullToEmpty(shipping.detail_address));
				}
				if (detail.goods_info != null) {
					ActGoods actGoods = detail.goods_info;
					if (!TextUtils.isEmpty(actGoods.cover)) {
						goodsCover = actGoods.cover;
						AppUtils.loadImage(actGoods.cover, iconView, activity);
					}
					titleView.setText(actGoods.name);
					String goodsType = actGoods.type;
					// Goods type 1 shows only the money parts, type 2 shows the reward and the
					// money joined by the add view, and type 3 shows only the reward. Other values
					// leave the visibility as it was.
					if (!TextUtils.isEmpty(goodsType)) {
						if ("1".equals(goodsType)) {
							rewardImage.setVisibility(View.GONE);
							rewardNumView.setVisibility(View.GONE);
							addView.setVisibility(View.GONE);
							symbolView.setVisibility(View.VISIBLE);
							moneyView.setVisibility(View.VISIBLE);
						} else if ("2".equals(goodsType)) {
							rewardImage.setVisibility(View.VISIBLE);
							rewardNumView.setVisibility(View.VISIBLE);
							addView.setVisibility(View.VISIBLE);
							symbolView.setVisibility(View.VISIBLE);
							moneyView.setVisibility(View.VISIBLE);
						} else if ("3".equals(goodsType)) {
							rewardImage.setVisibility(View.VISIBLE);
							rewardNumView.setVisibility(View.VISIBLE);
							addView.setVisibility(View.GONE);
							symbolView.setVisibility(View.GONE);
							moneyView.setVisibility(View.GONE);
						}
					}
					// Quantity and goodsUrl are set only inside this branch, so goodsUrl stays
					// null when goods_info is missing and the web screen gets no url.
					numView.setText("数量:" + detail.num);
					goodsUrl = actGoods.url;
				}
				
				String orderSpec = detail.spec_name ;
				if (!TextUtils.isEmpty(orderSpec)) {
					orderSpecView.setText("规格:" + orderSpec);
				}
				stageNameView.setText("驿站:" + detail.stage_name);
				// The countdown is started only when add_time is present and the order is in
				// status 1, because the handler computes the remaining time from the stored
				// addTime.
				if (!TextUtils.isEmpty(detail.add_time)) {
					addTimeView.setText(detail.add_time);
					addTime = detail.add_time;
					if ("1".equals(orderStatus)) {
						handler.sendEmptyMessage(1);
					}
				}

				if (!TextUtils.isEmpty(detail.send_time)) {
					sendTimeView.setText(detail.send_time);
				}
				// Pay type 1 shows Alipay, 2 WeChat and 4 the 福报值 balance; any other value leaves
				// the text as the layout set it.
				if (!TextUtils.isEmpty(detail.pay_type)) {
					if ("1".equals(detail.pay_type)) {
						payTypeView.setText("支付宝");
					} else if ("2".equals(detail.pay_type)) {
						payTypeView.setText("微信");
					} else if ("4".equals(detail.pay_type)) {
						payTypeView.setText("福报值");
					}
				}

				if (!TextUtils.isEmpty(detail.message)) {
					messageView.setText(detail.message);
				} else {
					messageView.setText("您还没有填写留言");
				}
			}
			DialogUtils.dismissLoadingDialog();
		}
	};

	/**
	 * A successful delete posts the deleted row's position so the list screen can drop it, and
	 * then finishes this activity. Any other status shows the server message, if there is one, and
	 * keeps the screen open.
	 */
	private RequestCallBack<String> deleteOrderCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException exception, String msg) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			if (!LoginSessionHandler.handleResponseWithToast(activity, result,
					true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			RespString respString = null;
			try {
				respString = new Gson().fromJson(result, RespString.class);
			} catch (JsonSyntaxException e) {
				return;
			}

			if (respString.getStatus() == 1) {
				TopicMessage topicMessage = new TopicMessage();
				topicMessage.setType(TopicType.SEND_COMMOIDTYFRAGMENT_POISITION);
				// The intent must carry delete_pos as a decimal string here; Integer.parseInt
				// throws NumberFormatException otherwise.
				topicMessage.setPayload(Integer.parseInt(deletePos));
				TopicBus.getInstance().postToMainThread(topicMessage); // 发布消息
				ToastUtils.show(activity, "删除成功");
				ActCommoidtyDetail.this.finish();
			} else {
				if (!TextUtils.isEmpty(respString.getMessage())) {
					ToastUtils.show(activity, respString.getMessage());
				}
			}
		}
	};

	// 获取用户基本信息
	private RequestCallBack<String> chatUserCallback = new RequestCallBack<String>() {

		// A failed request only shows the timeout string, and no chat is opened.
		@Override
		public void onFailure(HttpException exception, String msg) {
			DialogUtils.showToast(activity,
					getString(R.string.string_info_timeout));
		}

		// An empty body is ignored. Status 1 opens a private conversation with the returned uid
		// and nickname; other statuses show the server's message.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			if (!StringUtils.isEmpty(responseInfo.result)) {
				Gson gson = new Gson();
				RespUser respUser = null;
				try {
					respUser = gson.fromJson(responseInfo.result,
							RespUser.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				if (respUser != null
						&& respUser.getStatus() == 1) {
					ChatActivity.goChat(activity, respUser.getData().getUid(),
							respUser.getData().getNick_name(),
							Conversation.ConversationType.PRIVATE);
				} else {
					DialogUtils.showToast(activity, respUser.getMessage());
				}
			}
		}
	};

	/**
	 * Sends itemId, the id the screen was opened with, rather than the server's detail id.
	 */
	private void confirmReceive() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", itemId);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://i.orders.example/stagegoods/setTakeTime", params,
				receiveCallback);
	}

	/**
	 * On status 1 both action buttons are hidden, and REFRESH_COMPLETE then REMOVE_COMMOIDTY_ITEM
	 * are posted so list screens can refresh and drop this order. orderStatus and the other rows
	 * are not changed. Failures and other statuses are silent.
	 */
	private RequestCallBack<String> receiveCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			if (!LoginSessionHandler.handleResponseWithToast(context, result,
					true)) {
				return;
			}
			RespString respString = null;
			try {
				respString = new Gson().fromJson(result, RespString.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			if (respString.getStatus() == 1) {
				delayButton.setVisibility(View.GONE);
				confirmButton.setVisibility(View.GONE);
				TopicMessage topicMessage = new TopicMessage();
				topicMessage.setType(TopicType.REFRESH_COMPLETE);
				TopicBus.getInstance().postToMainThread(topicMessage); // 发布消息

				TopicMessage topicDelMsg = new TopicMessage();
				topicDelMsg.setType(TopicType.REMOVE_COMMOIDTY_ITEM);
				TopicBus.getInstance().postToMainThread(topicDelMsg); // 发布消息
				ToastUtils.show(context, "收货成功");
			}
		}

		@Override
		public void onFailure(HttpException exception, String msg) {
		}
	};

	/**
	 * Builds a new dialog on each pay-now click. initPayDialogViews runs after show() and reads
	 * the payDialog field, so it must come after the assignment above. It wires the close and pay
	 * rows back to onClick.
	 */
	protected void showPayDialog() {
		payDialog = new Dialog(this, R.style.pop_dialog);
		payDialog.setContentView(R.layout.pay_dialog);
		Window dialogWindow = payDialog.getWindow();
		if (dialogWindow != null) {
			dialogWindow.setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			dialogWindow.setWindowAnimations(R.style.my_dialog_style);
		}
		payDialog.setCanceledOnTouchOutside(true);
		payDialog.show();
		initPayDialogViews();
	}

	/**
	 * Chooses which amount parts the dialog shows from scoreTotals and priceTotals. With both
	 * present, score "0" shows money only, price "0" shows reward only, and otherwise all parts
	 * appear; for example score "100" and price "9.9" shows 100, the add view, the symbol and 9.9.
	 * With only one present, the other side's parts are partly hidden. With neither present, the
	 * layout defaults stay.
	 */
	private void initPayDialogViews() {
		dialogCloseLayout = (LinearLayout) payDialog
				.findViewById(R.id.ll_close);
		aliPayLayout = (LinearLayout) payDialog.findViewById(R.id.ll_ali_pay);
		wxPayLayout = (LinearLayout) payDialog.findViewById(R.id.ll_wx_pay);

		dialogRewardImage = (ImageView) payDialog
				.findViewById(R.id.iv_commidty_reward);
		dialogRewardNumView = (TextView) payDialog
				.findViewById(R.id.tv_commidty_reward_num);
		dialogAddView = (TextView) payDialog.findViewById(R.id.tv_add);
		dialogSymbolView = (TextView) payDialog.findViewById(R.id.tv_symbol);
		dialogMoneyView = (TextView) payDialog
				.findViewById(R.id.tv_commidty_money);

		if (!TextUtils.isEmpty(scoreTotals)
				&& !TextUtils.isEmpty(priceTotals)) {
			if ("0".equals(scoreTotals)) {
				dialogRewardImage.setVisibility(View.GONE);
				dialogRewardNumView.setVisibility(View.GONE);
				dialogAddView.setVisibility(View.GONE);
				dialogSymbolView.setVisibility(View.VISIBLE);
				dialogMoneyView.setVisibility(View.VISIBLE);
			} else if ("0".equals(priceTotals)) {
				dialogRewardImage.setVisibility(View.VISIBLE);
				dialogRewardNumView.setVisibility(View.VISIBLE);
				dialogAddView.setVisibility(View.GONE);
				dialogSymbolView.setVisibility(View.GONE);
				dialogMoneyView.setVisibility(View.GONE);
			} else {
				dialogRewardImage.setVisibility(View.VISIBLE);
				dialogRewardNumView.setVisibility(View.VISIBLE);
				dialogAddView.setVisibility(View.VISIBLE);
				dialogSymbolView.setVisibility(View.VISIBLE);
				dialogMoneyView.setVisibility(View.VISIBLE);
			}
			dialogRewardNumView.setText(scoreTotals);
			dialogMoneyView.setText(priceTotals);
		} else if (!TextUtils.isEmpty(scoreTotals)
				&& TextUtils.isEmpty(priceTotals)) {
			dialogRewardNumView.setText(scoreTotals);
			dialogAddView.setVisibility(View.GONE);
			dialogSymbolView.setVisibility(View.GONE);
		} else if (TextUtils.isEmpty(scoreTotals)
				&& !TextUtils.isEmpty(priceTotals)) {
			dialogRewardImage.setVisibility(View.GONE);
			dialogAddView.setVisibility(View.GONE);
			dialogMoneyView.setText(priceTotals);
		}
		dialogCloseLayout.setOnClickListener(this);
		aliPayLayout.setOnClickListener(this);
		wxPayLayout.setOnClickListener(this);
	}

	/**
	 * Sends orderId and the current payType. PayCallback captures payType's value now, so a later
	 * click that changes the field does not change how this answer is read.
	 */
	private void requestPaySign() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_id", orderId);
		if (!StringUtils.isEmpty(payType)) {
			params.addBodyParameter("pay_type", payType);
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://i.orders.example/pay/getSignForGoods", params,
				new PayCallback(payType));
	}

	/** Handles a pay-sign answer by the pay type that its request was sent with. */
	private class PayCallback extends RequestCallBack<String> {
		/**
		 * Compared with "1" and "2" to choose Alipay or WeChat parsing; any other value drops the
		 * answer without further action.
		 */
		private final String signPayType;

		PayCallback(String signPayType) {
			this.signPayType = signPayType;
		}

		/**
		 * A session rejection is the only path here that closes the loading dialog; a parsed
		 * answer goes on to startAliPay or startWxPay.
		 */
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			if (!LoginSessionHandler.handleResponseWithToast(context, result,
					true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}

			// The branch follows the pay type the answered request was sent with.
			if ("1".equals(signPayType)) {
				RespString respString = null;
				try {
					respString = new Gson().fromJson(result, RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}
				startAliPay(respString);
			} else if ("2".equals(signPayType)) {
				WxPay wxPay = null;
				try {
					wxPay = new Gson().fromJson(result, WxPay.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}
				// The marker "2", detailId and orderId are written to preferences before
				// startWxPay runs; this callback itself never reads them back.
				PreferencesUtils.putString(activity,
						AppConstants.commodityWxKey, "2");
				PreferencesUtils.putString(activity,
						AppConstants.orderIdKey, detailId);
				PreferencesUtils.putString(activity,
						AppConstants.myOrderIdKey, orderId);
				startWxPay(wxPay);
			}
		}

		@Override
		public void onFailure(HttpException exception, String msg) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, "支付请求失败");
		}
	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result string
	 * is sent back as message 0 to the handler, which parses it on the main thread.
	 * respString.getData() is the signed order string returned by the pay-sign request.
	 */
	protected void startAliPay(final RespString respString) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(respString.getData(), true);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Shows a toast and stops when the WeChat package is missing. Otherwise it registers with the
	 * SDK and fills a PayReq from the server's fields. packageValue is the fixed "Sign=WXPay"
	 * string that WeChat's app-pay request uses. No request is sent if the SDK reports WeChat as
	 * not installed.
	 */
	protected void startWxPay(WxPay wxPay) {
		if (!isAppInstalled(activity, "com.tencent.mm")) {
			ToastUtils.show(activity, "请安装微信客户端");
		} else {
			WxPayBean bean = wxPay.getData();
			wxApi = WXAPIFactory.createWXAPI(activity,
					"YOUR_WX_APP_ID", false);
			wxApi.registerApp("YOUR_WX_APP_ID");
			if (wxApi != null && wxApi.isWXAppInstalled()) {
				PayReq request = new PayReq();
				request.appId = bean.appid;
				request.partnerId = bean.partnerid;
				request.prepayId = bean.prepayid;
				request.packageValue = "Sign=WXPay";
				request.nonceStr = bean.noncestr;
				request.timeStamp = bean.timestamp;
				request.sign = bean.sign;
				wxApi.sendReq(request);
			}
		}
	}

	/**
	 * Called from the delete confirm with actId, along with the fixed type "4";
	 * deleteOrderCallback handles the answer.
	 */
	protected void deleteOrder(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "4");
		params.addBodyParameter("id", id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://i.orders.example/stagegoods/delOrder", params,
				deleteOrderCallback);
	}

	/**
	 * Called only after Alipay reports success. payType is read at call time, which is "1" after
	 * an Alipay click.
	 */
	protected void updatePayOrder() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_id", orderId);
		params.addBodyParameter("pay_type", payType);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://i.orders.example/pay/updateGoodsOrders", params,
				payUpdateCallback);
	}

	/**
	 * On status 1 posts REMOVE_WAIT_POISITION and opens the pay-success screen, passing orderId
	 * when it is set. This activity is not finished, so it stays underneath. A session rejection
	 * or another status does nothing here.
	 */
	private RequestCallBack<String> payUpdateCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			if (LoginSessionHandler.handleResponseWithToast(activity, result,
					true)) {
				RespString respString = null;
				try {
					respString = new Gson().fromJson(result, RespString.class);
				} catch (JsonParseException e) {
					e.printStackTrace();
					return;
				}

				if (respString.getStatus() == 1) {
					TopicMessage topicMessage = new TopicMessage();
					topicMessage.setType(TopicType.REMOVE_WAIT_POISITION);
					TopicBus.getInstance().postToMainThread(topicMessage); // 发布消息
					Intent intent = new Intent(activity,
							PaySuccessActivity_V3.class);
					if (!StringUtils.isEmpty(orderId)) {
						intent.putExtra("orderId", orderId);
					}
					startActivity(intent);
				}
			}

		}

		@Override
		public void onFailure(HttpException exception, String msg) {
			DialogUtils.dismissLoadingDialog();
		}
	};

	/**
	 * Called with itemId from the delay dialog's confirm; delayCallback handles the answer.
	 */
	public void delayReceive(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://i.orders.example/stagegoods/setDefer", params,
				delayCallback);
	}

	/**
	 * On status 1 greys out and disables the delay button with the same styling orderInfoCallback
	 * uses for isDefer "1", so a later reload shows the same state. Failures are silent.
	 */
	private RequestCallBack<String> delayCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			if (!LoginSessionHandler.handleResponseWithToast(context, result,
					true)) {
				return;
			}
			RespString respString = null;
			try {
				respString = new Gson().fromJson(result, RespString.class);
			} catch (JsonSyntaxException e) {
				return;
			}

			if (respString != null && respString.getStatus() == 1) {
				ToastUtils.show(context, "延长收货成功");
				delayButton.setClickable(false);
				delayButton.setTextColor(context.getResources().getColor(
						R.color.dynamic_text_color_grey));
				delayButton
						.setBackgroundResource(R.drawable.submit_radius_gray_delay);
			}
		}

		@Override
		public void onFailure(HttpException exception, String msg) {
		}
	};

	/**
	 * Registers on TopicBus and reads the extras before setting the layout. activity and context
	 * both point to this instance and are used by the callbacks and dialogs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TopicBus.getInstance().addListener(this);
		readIntentExtras();
		activity = this;
		context = this;
		setContentField(R.layout.act_commoidty_detail);
	}
	
	/**
	 * Dismisses a pay dialog that is still showing, so its window does not outlive the activity,
	 * and removes the TopicBus listener that onCreate added.
	 */
	@Override
	protected void onDestroy() {
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	/**
	 * FINISH_DETAIL and RELOAD_COMMOIDTY_DETAIL both reset orderStatus to "2", rebind the views
	 * through the stored rootView and fetch the order again; FINISH_DETAIL also closes the pay
	 * dialog. The refetched order_status, when present, then drives updateStatusViews. Other
	 * message types are ignored.
	 */
	@Override
	public void onTopicTrigger(TopicMessage topicMessage) {
		if (topicMessage.getType() == TopicType.FINISH_DETAIL) {
			if (payDialog != null && payDialog.isShowing()) {
				payDialog.dismiss();
			}
			orderStatus = "2";
			initViews(rootView);
			requestOrderInfo();
		} else if (topicMessage.getType() == TopicType.RELOAD_COMMOIDTY_DETAIL) {
			orderStatus = "2";
			initViews(rootView);
			requestOrderInfo();
		}
	}

	/**
	 * Binds the inflated layout's views, keeps the layout in rootView for rebinding, shows the
	 * loading dialog that orderInfoCallback closes, and then requests the order. initViews must
	 * come first because it creates httpUtils.
	 */
	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		setTitle("订单详情");
		initViews(view);
		rootView = view;
		DialogUtils.showLoadingDialog(activity, "正在加载...");
		requestOrderInfo();
	}

	/**
	 * Sends itemId; orderInfoCallback fills the screen from the answer.
	 */
	private void requestOrderInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", itemId);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://i.orders.example/stagegoods/orderInfo",
				params, orderInfoCallback);
	}

	/**
	 * Dispatches clicks from both the main layout and the pay dialog by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two logistics rows and the look button follow one rule. A courier image opens the
		// image view with the goods cover; otherwise the order-based view opens with actId, which
		// falls back to itemId when the detail has not loaded yet.
		case R.id.ll_order_logistics:
			if (!StringUtils.isEmpty(courierImg)) {
				IntentNavigator.openCheckLogistics(activity, goodsCover, courierImg);
			} else {
				if (StringUtils.isEmpty(actId)) {
					actId = itemId;
				}
				IntentNavigator.openCheckLogisticsByOrder(activity, actId);
			}
			break;
		case R.id.ll_order_no_logistics:
			if (!StringUtils.isEmpty(courierImg)) {
				IntentNavigator.openCheckLogistics(activity, goodsCover, courierImg);
			} else {
				if (StringUtils.isEmpty(actId)) {
					actId = itemId;
				}
				IntentNavigator.openCheckLogisticsByOrder(activity, actId);
			}
			break;
		// Opens the web screen with type "12", the item id and the goods url. An empty id or url
		// leaves the WebParams default in place.
		case R.id.ll_go_detail: {
			Intent intent = new Intent(context, WebLinisterActivity.class);
			WebParams params = new WebParams();
			if (!StringUtils.isEmpty(itemId)) {
				params.id = itemId;
			}
			params.type = "12";
			if (!StringUtils.isEmpty(goodsUrl)) {
				params.url = goodsUrl;
			}
			intent.putExtra("intent_web_linister", params);
			context.startActivity(intent);
		}
			break;
		// Nothing happens until the detail has set sellUid. Equal seller and buyer ids block
		// contacting oneself.
		case R.id.ll_private_chat:
			if (sellUid == null) {
				break;
			}
			if (sellUid.equals(buyUid)) { // 自己跟自己无法聊天
				ToastUtils.show(activity, "您不能联系自己");
			} else {
				fetchUserInfo(sellUid);
			}
			break;
		case R.id.ll_dial_phone:
			if (sellUid == null) {
				break;
			}
			if (sellUid.equals(buyUid)) { // 自己跟自己无法聊天
				ToastUtils.show(activity, "您不能联系自己");
			} else {
				// The dialog shows the trimmed customTel as its text, and confirming starts a call
				// to that number. ACTION_CALL dials directly and requires the CALL_PHONE
				// permission on Android.
				DialogUtils.showAttentionDialog(context, customTel.trim(),
						"确定", "取消");
				DialogUtils.setCallback(new DialogCallback() {

					@Override
					public void onConfirmClick() {
						Uri uri = Uri.parse("tel:" + customTel);
						Intent intent = new Intent();
						intent.setAction("android.intent.action.CALL");
						intent.setData(uri);
						context.startActivity(intent);
					}

					@Override
					public void onCancleClick() {
					}
				});
			}
			break;
		case R.id.btn_pay_now:
			showPayDialog();
			break;
		case R.id.tv_delete:
			// Each confirm dialog sets DialogUtils' callback right after showing, replacing any
			// earlier one. Delete uses actId, which comes from the loaded detail or from the
			// logistics fallback.
			DialogUtils.showAttentionDialog(context, "确认删除该订单?", "", "");
			DialogUtils.setCallback(new DialogCallback() {

				@Override
				public void onConfirmClick() {
					deleteOrder(actId);
				}

				@Override
				public void onCancleClick() {
				}
			});
			break;
		case R.id.tv_look:
			if (!StringUtils.isEmpty(courierImg)) {
				IntentNavigator.openCheckLogistics(activity, goodsCover, courierImg);
			} else {
				if (StringUtils.isEmpty(actId)) {
					actId = itemId;
				}
				IntentNavigator.openCheckLogisticsByOrder(activity, actId);
			}
			break;
		case R.id.tv_delay:
			// Confirming sends setDefer for itemId; delayCallback then disables the button.
			DialogUtils.showAttentionDialog(context, "每笔订单只能延长一次", "", "");
			DialogUtils.setCallback(new DialogCallback() {

				@Override
				public void onConfirmClick() {
					delayReceive(itemId);
				}

				@Override
				public void onCancleClick() {
				}
			});
			break;
		case R.id.tv_confirm:
			// Confirming sends setTakeTime for itemId; receiveCallback then hides the action
			// buttons.
			DialogUtils.showAttentionDialog(activity, "是否确认收货?", "", "");
			DialogUtils.setCallback(new DialogCallback() {

				@Override
				public void onConfirmClick() {
					confirmReceive();
				}

				@Override
				public void onCancleClick() {
				}
			});
			break;
		// Only a pay dialog built by showPayDialog has this close row, so payDialog is set
		// whenever this case runs.
		case R.id.ll_close:
			if (payDialog.isShowing() && payDialog != null) {
				payDialog.dismiss();
			}
			break;
		case R.id.ll_ali_pay:
			// payType is set before requesting the signature. The request and updatePayOrder
			// read this field; the callback gets the value its request was sent with.
			payType = "1";
			requestPaySign();
			break;
		case R.id.ll_wx_pay:
			// Same flow as the Alipay row, with "2", which PayCallback routes to startWxPay.
			payType = "2";
			requestPaySign();
			break;
		default:
			break;
		}
	}

}
