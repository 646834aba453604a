/*
 * Shows one seller-side order fetched by the id passed in the intent, and lets the seller contact
 * the buyer, view or edit shipping details, or delete the order. onCreate reads the extras and
 * registers with TopicBus; onViewAction then binds the views, shows a loading dialog and posts the
 * order-info request. orderInfoCallback fills the views and stores the detail id, order number,
 * courier image, logistics fields and buyer contact in fields that onClick reads later. Which
 * panels appear depends on orderType, applied by updateViewsByStatus and again inside the
 * callback. A sell-out topic switches orderType to "6" and reloads, and a successful delete posts
 * the list position back on the bus and closes the screen.
 */
package com.sydetro.caifu.ui.actmall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.goods.LogisticsInfo;
import com.sydetro.caifu.bean.mallbean.ActDetail;
import com.sydetro.caifu.bean.mallbean.ActDetailBean;
import com.sydetro.caifu.bean.mallbean.ActGoods;
import com.sydetro.caifu.bean.mallbean.ActShipping;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;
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

import io.rong.imlib.model.Conversation;

/**
 * Order detail screen on the seller side of an activity mall order.
 */
@SuppressLint("HandlerLeak")
public class ActSellCommoidtyDetail extends BaseActivity implements View.OnClickListener, TopicListener{

	/**
	 * Held so the inner callbacks and dialog listeners can pass the activity as a Context.
	 */
	private Activity activity;
	
	private ImageView orderIcon;
	
	private TextView orderNumberText, orderTitle, addTime, payTypeText, userName, addressText, messageText, sendTimeText, orderSpecText, buyUserName;
	
	private LinearLayout payTimeLayout, payTypeLayout;
	
	ImageView rewardIcon;
	
	TextView rewardNum, addText, symbolText, moneyText;
	
	private LinearLayout goDetailLayout;
	
	private LinearLayout failLayout;
	
	private TextView deleteText;
	
	private TextView orderNumText;
	
	/** 私聊*/
	private LinearLayout privateChatLayout;
	
	/** 拨打电话*/
	private LinearLayout dialPhoneLayout;
	
	/**
	 * Filled only by a successful order-info response; until then sellUid is null and the chat and
	 * call handlers do nothing.
	 */
	private String sellUid, buyUid, buyTel;
	
	/**
	 * goodsId is the id sent to the order-info request and the fallback id for logistics lookup;
	 * orderStatus is consulted only when orderType is "1".
	 */
	private String goodsId, orderStatus, goodsUrl;
	
	/**
	 * Compared against "1", "2", "6" and "7" to pick panels; any other value leaves those layouts
	 * at their XML visibility.
	 */
	private String orderType;
	
	/**
	 * List position passed by the caller as a string, parsed with Integer.parseInt when a delete
	 * succeeds and sent back as the bus payload.
	 */
	private String deletePos;
	
    private HttpUtils httpUtils;
    
    /**
     * detailId comes from the response's id and is used by delete and logistics-by-order; orderNo
     * is the response's order_id and is passed to the shipping screens.
     */
    private String detailId, orderNo;
    
    private LinearLayout logisticsParentLayout, orderLogisticsLayout, orderNoLogisticsLayout;
    
    private TextView logisticsStatusText, logisticsTimeText;
    
    //操作
    private LinearLayout operatingLayout, goSendGoodsLayout;
    
    private TextView modifyLogisticsText, lookLogisticsText, goSendGoodsText;
    
    private LogisticsInfo logisticsInfo;
    
    /**
     * Cached from the latest response so the logistics buttons can open the shipping screens
     * prefilled.
     */
    private String courierImg, cover, logisticsCompany, logisticsNumber, logisticsType, logisticsTel;
	
	/**
	 * Read before the layout is set, so orderType and orderStatus are already filled when the view
	 * setup calls updateViewsByStatus.
	 */
	private void readIntentExtras() {
		goodsId = getIntent().getStringExtra(AppConstants.commodityKey);
		orderType = getIntent().getStringExtra(AppConstants.commodityTypeKey);
		orderStatus = getIntent().getStringExtra("order_status");
		deletePos = getIntent().getStringExtra("delete_pos");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Paired with the removal in onDestroy, so topics reach this screen only while it exists.
		TopicBus.getInstance().addListener(this);
		readIntentExtras();
		setContentField(R.layout.act_sell_detail);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
		
	}
	
	@Override
	public void onTopicTrigger(TopicMessage notify) {
		TopicType type = notify.getType();
		// The panels switch to type "6" at once while the reload is still in flight; the logistics
		// block is filled later by orderInfoCallback, which also checks for "6".
		if (type == TopicType.SUCCESS_SELL_OUT_GOODS_NOTIFY_ORDER_LIST) {
			orderType = "6";
			requestOrderDetail();
			updateViewsByStatus();
		}
	}
	
	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		setTitle("订单详情");
		initViews(contentView);
		// Every return path of orderInfoCallback, failure and success alike, dismisses this
		// dialog.
		DialogUtils.showLoadingDialog(activity, "正在加载...");
		requestOrderDetail();
	}
	
	private void initViews(View v) {
		// One HttpUtils instance serves all three requests, so this must run before any request
		// method is called.
		httpUtils = new HttpUtils();
		orderNumberText = (TextView) v.findViewById(R.id.tv_order_number);
		orderIcon = (ImageView) v.findViewById(R.id.iv_order_icon);
		orderTitle = (TextView) v.findViewById(R.id.tv_order_title);
		addTime = (TextView) v.findViewById(R.id.tv_add_time);
		payTypeText = (TextView) v.findViewById(R.id.tv_pay_type);
		userName = (TextView) v.findViewById(R.id.tv_user_name);
		addressText = (TextView) v.findViewById(R.id.tv_address);
		messageText = (TextView) v.findViewById(R.id.tv_message);
		sendTimeText = (TextView) v.findViewById(R.id.tv_send_time);
		orderSpecText = (TextView) v.findViewById(R.id.tv_order_spec);
		buyUserName = (TextView) v.findViewById(R.id.tv_buy_user_name);
		payTimeLayout = (LinearLayout) v.findViewById(R.id.ll_pay_time);
		payTypeLayout = (LinearLayout) v.findViewById(R.id.ll_pay_type);
		rewardIcon = (ImageView) v.findViewById(R.id.iv_reward);
		rewardNum = (TextView) v.findViewById(R.id.tv_reward_num);
		addText = (TextView) v.findViewById(R.id.tv_add);
		symbolText = (TextView) v.findViewById(R.id.tv_symbol);
		moneyText = (TextView) v.findViewById(R.id.tv_money);
		goDetailLayout = (LinearLayout) v.findViewById(R.id.ll_go_detail);
		goDetailLayout.setOnClickListener(this);
		failLayout = (LinearLayout) v.findViewById(R.id.ll_fail);
		deleteText = (TextView) v.findViewById(R.id.tv_delete);
		deleteText.setOnClickListener(this);
		
		orderNumText = (TextView) v.findViewById(R.id.tv_order_num);
		
		privateChatLayout = (LinearLayout) v.findViewById(R.id.ll_private_chat);
		dialPhoneLayout = (LinearLayout) v.findViewById(R.id.ll_dial_phone);
		privateChatLayout.setOnClickListener(this);
		dialPhoneLayout.setOnClickListener(this);
		
		logisticsParentLayout = (LinearLayout) v.findViewById(R.id.ll_logistics_parent);
		orderLogisticsLayout = (LinearLayout) v.findViewById(R.id.ll_order_logistics);
		orderNoLogisticsLayout = (LinearLayout) v.findViewById(R.id.ll_order_no_logistics);
		orderLogisticsLayout.setOnClickListener(this);
		orderNoLogisticsLayout.setOnClickListener(this);
		logisticsStatusText = (TextView) v.findViewById(R.id.tv_logistics_status);
		logisticsTimeText = (TextView) v.findViewById(R.id.tv_logistics_time);
		
		operatingLayout = (LinearLayout) v.findViewById(R.id.ll_operating);
		goSendGoodsLayout = (LinearLayout) v.findViewById(R.id.ll_go_send_goods);
		modifyLogisticsText = (TextView) v.findViewById(R.id.tv_modify_logistics);
		lookLogisticsText = (TextView) v.findViewById(R.id.tv_look_logistics);
		goSendGoodsText = (TextView) v.findViewById(R.id.tv_go_send_goods);
		modifyLogisticsText.setOnClickListener(this);
		lookLogisticsText.setOnClickListener(this);
		goSendGoodsText.setOnClickListener(this);
		// Applied once the views exist; layouts that the chosen branch does not touch keep their
		// XML visibility.
		updateViewsByStatus();
	}

	private void updateViewsByStatus() {
		// orderType "1" hides both payment rows and both action bars, and shows failLayout only
		// when orderStatus is "5"; "2" hides the payment time and operating bar and shows the
		// send-goods bar; "6" and "7" both show the payment time and operating bar and hide the
		// send-goods bar.
		if ("1".equals(orderType)) {
			payTimeLayout.setVisibility(View.GONE);
			payTypeLayout.setVisibility(View.GONE);
			operatingLayout.setVisibility(View.GONE);
			goSendGoodsLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(orderStatus)) {
				if ("5".equals(orderStatus)) {
					failLayout.setVisibility(View.VISIBLE);
				}
			}
		} else if("2".equals(orderType)) {
			payTimeLayout.setVisibility(View.GONE);
			operatingLayout.setVisibility(View.GONE);
			goSendGoodsLayout.setVisibility(View.VISIBLE);
		} else if ("6".equals(orderType)) {
			operatingLayout.setVisibility(View.VISIBLE);
			payTimeLayout.setVisibility(View.VISIBLE);
			goSendGoodsLayout.setVisibility(View.GONE);
		} else if ("7".equals(orderType)) {
			payTimeLayout.setVisibility(View.VISIBLE);
			operatingLayout.setVisibility(View.VISIBLE);
			goSendGoodsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fetches the buyer's basic profile so userInfoCallback can open a private chat with the
	 * returned uid and nick name.
	 */
	private void requestUserInfo(String buyUerId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", buyUerId);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.mall.example/user/getBasicInfo", params, userInfoCallback);
	}

	/**
	 * Uses goodsId from the intent, not detailId, since detailId is only known after this request
	 * returns.
	 */
	private void requestOrderDetail() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", goodsId);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.mall.example/stagegoods/orderInfo", params, orderInfoCallback);
	}

	private RequestCallBack<String> orderInfoCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			// The byte order mark is stripped first, because both the session check and the Gson
			// parse read this text.
			arg0.result = AppUtils.stripBom(arg0.result);
			String json = arg0.result;
			boolean isPass = LoginSessionHandler.handleResponseWithToast(
					activity, json, true);
			// When the session check fails, the method only closes the dialog and leaves the views
			// as they were.
			if (!isPass) {
				DialogUtils.dismissLoadingDialog();
				return;
			}

			ActDetailBean data;
			try {
				data = new Gson().fromJson(json, ActDetailBean.class);
			} catch (JsonSyntaxException e) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			// Only status 1 fills the screen; any other status just closes the dialog.
			if (data.getStatus() == 1) {
				ActDetail act = data.getData();
				
				logisticsCompany = act.logistics_company;
				logisticsNumber = act.logistics_number;
				logisticsTel = act.logistics_tel;
				logisticsType = act.logistics_type;
				
				// Overwritten only with a non-empty value, so an image from an earlier response
				// survives a later one that lacks it.
				if (!TextUtils.isEmpty(act.courier_img)) {
					courierImg = act.courier_img;
				}
				
				logisticsInfo = act.logistics_info;

				// With info null or both status and time empty, a courier image gives the
				// clickable row with a fixed prompt and hidden time, otherwise the no-logistics
				// row appears; when info has either field, the row shows whichever of status and
				// time is non-empty.
				if ("6".equals(orderType) || "7".equals(orderType)) {
					logisticsParentLayout.setVisibility(View.VISIBLE);
					
					if (logisticsInfo == null || (StringUtils.isEmpty(logisticsInfo.status) && StringUtils.isEmpty(logisticsInfo.time))) {
						if (!StringUtils.isEmpty(courierImg)) {
							orderLogisticsLayout.setVisibility(View.VISIBLE);
							orderNoLogisticsLayout.setVisibility(View.GONE);
							logisticsStatusText.setText("点击查看物流");
							logisticsTimeText.setVisibility(View.GONE);
						} else {
							orderLogisticsLayout.setVisibility(View.GONE);
							orderNoLogisticsLayout.setVisibility(View.VISIBLE);
						}
					} else {
						orderLogisticsLayout.setVisibility(View.VISIBLE);
						orderNoLogisticsLayout.setVisibility(View.GONE);
						if (!StringUtils.isEmpty(logisticsInfo.status)) {
							logisticsStatusText.setText(logisticsInfo.status);
						}
						
						if (!StringUtils.isEmpty(logisticsInfo.time)) {
							logisticsTimeText.setText(logisticsInfo.time);
						}
					}
				}
				
				// These ids from the response are what delete, logistics lookup and the shipping
				// screens use.
				detailId = act.id;
				orderNumberText.setText("订单号：" + act.order_id);
				orderNo = act.order_id;
				if (!TextUtils.isEmpty(act.num)) {
					orderNumText.setText("数量:" + act.num);
				}
				
				if (act.user_info != null) {
					if (!TextUtils.isEmpty(act.user_info.nick_name)) {
						buyUserName.setText("买家：" + act.user_info.nick_name);
					}
				}
				
				if (act.goods_info != null) {
					ActGoods goods = act.goods_info;
					if (!TextUtils.isEmpty(goods.cover)) {
						// The cover is cached so the courier-image screen can show it beside the
						// image.
						cover = goods.cover;
						AppUtils.loadImage(goods.cover, orderIcon, activity);
					}
					orderTitle.setText(goods.name);
					rewardNum.setText(act.score_totals);
					moneyText.setText(act.price_totals);
					
					// goods.type picks the price display: "1" shows only the money symbol and
					// amount, "2" shows score, plus sign and money, "3" shows the score only;
					// other values keep the current visibility.
					String type = goods.type;
					if (!TextUtils.isEmpty(type)) {
						if ("1".equals(type)) {
							rewardIcon.setVisibility(View.GONE);
							rewardNum.setVisibility(View.GONE);
							addText.setVisibility(View.GONE);
							symbolText.setVisibility(View.VISIBLE);
							moneyText.setVisibility(View.VISIBLE);
						} else if ("2".equals(type)) {
							rewardIcon.setVisibility(View.VISIBLE);
							rewardNum.setVisibility(View.VISIBLE);
							addText.setVisibility(View.VISIBLE);
							symbolText.setVisibility(View.VISIBLE);
							moneyText.setVisibility(View.VISIBLE);
						} else if ("3".equals(type)) {
							rewardIcon.setVisibility(View.VISIBLE);
							rewardNum.setVisibility(View.VISIBLE);
							addText.setVisibility(View.GONE);
							symbolText.setVisibility(View.GONE);
							moneyText.setVisibility(View.GONE);
						}
					}
					
					goodsUrl = goods.url;
				}
				
				String spec = act.spec_name;
				if (!TextUtils.isEmpty(spec)) {
					orderSpecText.setText("规格：" + spec);
				}
				
				if (!TextUtils.isEmpty(act.add_time)) {
					addTime.setText(act.add_time);
				}
				
				// Codes "1" to "4" map to fixed payment labels; any other value leaves the text
				// unchanged.
				String payType = act.pay_type;
				if ("1".equals(payType)) {
					payTypeText.setText("支付宝");
				} else if ("2".equals(payType)) {
					payTypeText.setText("微信");
				} else if ("3".equals(payType)) {
					payTypeText.setText("网银");
				} else if ("4".equals(payType)) {
					payTypeText.setText("福报值");
				}
				
				// Only the first shipping entry is used; the address joins province, city, town
				// and detail, with null parts turned into empty text.
				if (act.shipping != null && !act.shipping.isEmpty()) {
					ActShipping shipping = act.shipping.get(0);
					userName.setText(shipping.consignee_name + "(" + shipping.phone + ")");
					addressText.setText(AppUtils.nullToEmpty(shipping.province_name) + AppUtils.nullToEmpty(shipping.city_name) + AppUtils.nullToEmpty(shipping.town_name) + AppUtils.nullToEmpty(shipping.detail_address));
				}
				// An empty buyer message shows a fixed placeholder instead of a blank field.
				if (!TextUtils.isEmpty(act.message)) {
					messageText.setText(act.message);
				} else {
					messageText.setText("无");
				}
				
				if (!TextUtils.isEmpty(act.send_time)) {
					sendTimeText.setText(act.send_time);
				}
				
				// These three fields gate the chat and call buttons in onClick.
				sellUid = act.sell_uid;
				buyUid = act.buy_uid;
				buyTel = act.buy_tel;
			}
			DialogUtils.dismissLoadingDialog();
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The three logistics handlers follow one rule: with a courier image, open the image view
		// with the cover; otherwise look up by order, falling back to goodsId when no detailId
		// arrived.
		case R.id.ll_order_logistics:
			if (!StringUtils.isEmpty(courierImg)) {
				IntentNavigator.openCheckLogistics(activity, cover, courierImg);
			} else {
				if (StringUtils.isEmpty(detailId)) {
					detailId = goodsId;
				}
				IntentNavigator.openCheckLogisticsByOrder(activity, detailId);
			}
			break;
		case R.id.ll_order_no_logistics:
			if (!StringUtils.isEmpty(courierImg)) {
				IntentNavigator.openCheckLogistics(activity, cover, courierImg);
			} else {
				if (StringUtils.isEmpty(detailId)) {
					detailId = goodsId;
				}
				IntentNavigator.openCheckLogisticsByOrder(activity, detailId);
			}
			break;
		case R.id.ll_go_detail:
			// Opens the web screen with type "12"; id and url are set only when goodsId and
			// goodsUrl are non-empty.
			Intent intent = new Intent(activity, WebLinisterActivity.class);
			WebParams params = new WebParams();
			if (!StringUtils.isEmpty(goodsId)) {
				params.id = goodsId;
			}
			params.type = "12";
			if (!StringUtils.isEmpty(goodsUrl)) {
				params.url = goodsUrl;
			}
			intent.putExtra("intent_web_linister", params);
			activity.startActivity(intent);
			break;
		case R.id.ll_private_chat:
			// Before a response arrives sellUid is null and the tap is ignored; when seller and
			// buyer share a uid, a toast is shown instead. Otherwise the chat opens from
			// userInfoCallback.
			if (sellUid == null) {
				break;
			}
			if (sellUid.equals(buyUid)) {
				ToastUtils.show(activity, "您不能联系自己");
				return;
            }
			requestUserInfo(buyUid);
			break;
		case R.id.ll_dial_phone:
			if (sellUid == null) {
				break;
			}
			if (sellUid.equals(buyUid)) {
				ToastUtils.show(activity, "您不能联系自己");
				return;
            }
			// The confirm button places the call with ACTION_CALL, which on Android needs the
			// CALL_PHONE permission.
			DialogUtils.showAttentionDialog(activity, buyTel.trim(), "确定", "取消");
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {
				
				@Override
				public void onConfirmClick() {
					Uri uri = Uri.parse("tel:" + buyTel);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(uri);
					activity.startActivity(intent);
				}
				
				@Override
				public void onCancleClick() { }
			});
			break;
		case R.id.tv_delete:
			// Confirming deletes by detailId, the id taken from the order-info response.
			DialogUtils.showAttentionDialog(activity, "确认删除该订单?", "", "");
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {
				
				@Override
				public void onConfirmClick() {
					deleteOrder(detailId);
				}
				
				@Override
				public void onCancleClick() { }
			});
			break;
		case R.id.tv_modify_logistics:
			// Opens the shipping edit screen prefilled with the logistics values cached by the
			// last response.
			IntentNavigator.openSellOutGoods(activity, orderNo, courierImg, logisticsCompany, logisticsNumber, logisticsType, logisticsTel);
			break;
		case R.id.tv_look_logistics:
			if (!StringUtils.isEmpty(courierImg)) {
				IntentNavigator.openCheckLogistics(activity, cover, courierImg);
			} else {
				if (StringUtils.isEmpty(detailId)) {
					detailId = goodsId;
				}
				IntentNavigator.openCheckLogisticsByOrder(activity, detailId);
			}
			break;
		case R.id.tv_go_send_goods:
			// Opens the shipping entry screen for the order number from the response.
			IntentNavigator.openSellOutGoodsByOrder(activity, orderNo);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Handles the delete reply: status 1 notifies the list, shows a toast and closes; any other
	 * status shows the server message when it has one.
	 */
	private RequestCallBack<String> deleteOrderCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			arg0.result = AppUtils.stripBom(arg0.result);
			String json = arg0.result;
			boolean isPass = LoginSessionHandler.handleResponseWithToast(
					activity, json, true);
			if (!isPass) {
				DialogUtils.dismissLoadingDialog();
				return;
			}

			RespString data;
			try {
				data = new Gson().fromJson(json, RespString.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			if (data.getStatus() == 1) {
				TopicMessage delete = new TopicMessage();
				delete.setType(TopicType.DELETE_ORDER_ACTSELLCOMMOIDTYDETAIL);
				// Integer.parseInt throws NumberFormatException on a null or non-numeric value, so
				// the caller must pass delete_pos; for example "3" gives payload 3.
				delete.setPayload(Integer.parseInt(deletePos));
				// Posted on the main thread, so list listeners can update their views directly.
				TopicBus.getInstance().postToMainThread(delete);
				ToastUtils.show(activity, "删除成功");
				finish();
			} else {
				if (!TextUtils.isEmpty(data.getMessage())) {
					ToastUtils.show(activity, data.getMessage());
				}
			}
		}

	};
    
	/**
	 * Sends the fixed type "5" with the given id; the reply goes to deleteOrderCallback.
	 */
	protected void deleteOrder(String detailId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "5");
		params.addBodyParameter("id", detailId);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.mall.example/stagegoods/delOrder", params, deleteOrderCallback);
	}
	
	/**
	 * A network failure shows the timeout string; an empty body is ignored; status 1 opens a
	 * private chat with the returned uid and nick name; other statuses toast the server message.
	 */
	private RequestCallBack<String> userInfoCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(activity, getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			arg0.result = AppUtils.stripBom(arg0.result);
			if (!StringUtils.isEmpty(arg0.result)) {
				Gson gson = new Gson();
				RespUser user = null;
				try {
					user = gson.fromJson(arg0.result, RespUser.class);
				}
				catch (JsonSyntaxException e) {
					return;
				}
				
				if (user != null && user.getStatus() == 1) {
					ChatActivity.goChat(activity, user.getData().getUid(), user.getData().getNick_name(), Conversation.ConversationType.PRIVATE);
				} else if (user != null) {
					DialogUtils.showToast(activity, user.getMessage());
				}
			}
		}

	};
}
