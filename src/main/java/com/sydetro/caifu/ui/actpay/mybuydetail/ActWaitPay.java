/*
 * Shows an unpaid order with its payment countdown and lets the buyer pay, chat with or call the
 * seller, or open the event page. onViewAction binds the views, shows a loading dialog and
 * requests the order. orderCallback then fills the views, stores the seller and buyer ids and the
 * service phone, and copies the pay fields into orderDetail, which the pay button forwards to
 * ActConfirmSubmission. The countdown is worked out from the order time text through timerHandler.
 * The chat path makes a second request, handled by userCallback, before it opens a private
 * conversation, and a TopicBus listener kept from onCreate to onDestroy closes the screen on two
 * finish topics.
 */
package com.sydetro.caifu.ui.actpay.mybuydetail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.orderbean.OrderDetail;
import com.sydetro.caifu.bean.orderbean.OrderMessage;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.personal.RespUser;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.ui.actpay.ActConfirmSubmission;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;
import com.sydetro.caifu.ui.stage_v3.CountDownTimerViewV4;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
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
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imlib.model.Conversation;

/**
 * 我的订单===》（展现待付款）确认订单界面 
 */
public class ActWaitPay extends BaseActivity implements View.OnClickListener,
		TopicListener {

	private String orderId;
	private TextView orderNumberText;
	private TextView screeningsInfoText;  //场次信息
	private TextView titleText;
	private TextView timeText;
	private ImageView coverImage;
	private Button payButton;
	private Activity activity;
	private HttpUtils httpUtils;
	private RelativeLayout goWebLayout;
	private String eventId;
	private String eventUrl;
	private TextView orderCountText;
	private TextView priceText;
	private TextView orderDateText;
	private LinearLayout offersLayout;    //优惠信息
	private TextView offersText;
	private TextView buyUserNameText;
	private CountDownTimerViewV4 countDownView;
	/**
	 * Created up front so a pay tap before the response still has an object; the code here writes
	 * only num, id, agio_price, order_id, totals and CountDownTime into it.
	 */
	private OrderDetail orderDetail = new OrderDetail();   //待支付订单数据
	private LinearLayout privateChatLayout;      //私聊
	private LinearLayout dialPhoneLayout;        //拨打电话
	/**
	 * sellUid, buyUid and customTel are copied from the response without empty checks, so they can
	 * be null both before and after loading.
	 */
	private String sellUid;   //卖家id
	private String buyUid;                     //买家id
	private String customTel;
	private LinearLayout ticketLayout;

	/**
	 * 读取参数
	 */
	private void readIntent() {
		this.orderId = getIntent().getStringExtra(AppConstants.orderIdKey);
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		this.screeningsInfoText = (TextView) view.findViewById(R.id.tv_screenings_info);
		this.orderNumberText = (TextView) view.findViewById(R.id.tv_pay_number);
		this.titleText = (TextView) view.findViewById(R.id.tv_act_title);
		this.timeText = (TextView) view.findViewById(R.id.tv_act_time);
		this.coverImage = (ImageView) view.findViewById(R.id.iv_act_icon);
		this.payButton = (Button) view.findViewById(R.id.btn_pay_money);
		this.goWebLayout = (RelativeLayout) view.findViewById(R.id.rl_go_web);
		this.orderCountText = (TextView) view.findViewById(R.id.tv_order_num);
		this.orderDateText = (TextView) view.findViewById(R.id.tv_order_date);
		this.priceText = (TextView) view.findViewById(R.id.tv_order_price);
		this.offersLayout = (LinearLayout) view.findViewById(R.id.ll_offers);
		this.offersText = (TextView) view.findViewById(R.id.tv_offers);
		this.buyUserNameText = (TextView) view.findViewById(R.id.tv_buy_user_name);
		this.countDownView = (CountDownTimerViewV4) view
				.findViewById(R.id.count_down_view);
		this.goWebLayout.setOnClickListener(this);
		this.payButton.setOnClickListener(this);
		this.privateChatLayout = (LinearLayout) view.findViewById(R.id.ll_private_chat);
		this.dialPhoneLayout = (LinearLayout) view.findViewById(R.id.ll_dial_phone);
		this.privateChatLayout.setOnClickListener(this);
		this.dialPhoneLayout.setOnClickListener(this);
		this.ticketLayout = (LinearLayout) view.findViewById(R.id.ll_act_ticket);

	}
	
	   //获取用户信息后发起私聊
	private void requestUserInfo(String uid) {
		// Called only from the private-chat click, with sellUid; userCallback handles the result.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://i.app.example/user/getBasicInfo", params, userCallback);
	}

	/**
	 * 获取订单信息
	 */
	private void requestOrderInfo() {
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(orderId)) {
			params.addBodyParameter("id", orderId);
		}
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.app.example/event/orderInfo",
				params, orderCallback);
	}

	/**
	 * 请求回调
	 */
	private RequestCallBack<String> orderCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			// On failure only the dialog closes; the contact fields stay null, so the chat click
			// returns at its first check.
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			response.result = AppUtils.stripBom(response.result);
			String json = response.result;
			boolean success = LoginSessionHandler.handleResponseWithToast(
					mContext, json, true);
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
				DialogUtils.dismissLoadingDialog();
				return;
			}
			OrderDetail detail = orderTemp.getData();
			if (detail != null) {
				//联系方式
				sellUid = detail.sell_uid; 
				buyUid = detail.buy_uid;
				customTel = detail.custom_tel;
				
				if (!TextUtils.isEmpty(detail.show_time)) {
					screeningsInfoText.setText(detail.show_time);
				}
				if (!StringUtils.isEmpty(detail.url)) {
					eventUrl = detail.url;
				}
				// These copies into orderDetail are what the pay button passes on; a field missing
				// from the response keeps the bean's earlier value.
				if (!StringUtils.isEmpty(detail.num)) {
					orderDetail.num = detail.num;
				}
				if (!StringUtils.isEmpty(detail.id)) {
					orderDetail.id = detail.id;
				}

				// 活动id
				if (!StringUtils.isEmpty(detail.eid)) {
					eventId = detail.eid;
				}
				if (!StringUtils.isEmpty(detail.agio_price)) {
					orderDetail.agio_price = detail.agio_price;
				}
				// 订单号
				if (!StringUtils.isEmpty(detail.order_id)) {
					orderDetail.order_id = detail.order_id;
					orderNumberText.setText("订单号：" + detail.order_id);
				}

				// 标题
				if (!StringUtils.isEmpty(detail.title)) {
					// Three spaces are put in front of the title, and positions 0 to 2, which fall
					// inside that padding, go to setStageTagSpan together with code_name.
					SpannableString spanString =new SpannableString("   "+detail.title);
					AppUtils.setStageTagSpan(activity, spanString, detail.code_name, 0, 2);
					if (spanString != null) {
						titleText.setText(spanString);
					}else{
						titleText.setText(detail.title);
					}
				}

				// 支付总价
				if (!StringUtils.isEmpty(detail.totals)) {
					orderDetail.totals = detail.totals;
				}

				// 下单时间
				if (!StringUtils.isEmpty(detail.add_time)) {
					timeText.setText(detail.add_time);
				}

				// 封面图片
				if (!StringUtils.isEmpty(detail.cover)) {
					AppUtils.loadImage(detail.cover, coverImage,
							activity);
				}

				// 开始时间
				if (!StringUtils.isEmpty(detail.num)) {
					orderCountText.setText(detail.start_time);
				}
				// 订单价格
				if (!StringUtils.isEmpty(detail.totals)) {
					priceText.setText(detail.totals);
				}
				//有效期
				if (!StringUtils.isEmpty(detail.end_time)) {
					orderDateText.setText("有效期至：" + detail.end_time);
				}
				// The offers row is shown only when there is agio_info text and is hidden
				// otherwise; agio_price goes through AppUtils.formatDecimal and is shown as
				// "<info>(已优惠<amount>元)".
				if (!TextUtils.isEmpty(detail.agio_info)) {
					offersLayout.setVisibility(View.VISIBLE);
					offersText.setText(detail.agio_info+"(已优惠"+AppUtils.formatDecimal(detail.agio_price)+"元)");
				}else{
					offersLayout.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(detail.nick_name)) {         //买家的name
					// The phone number is added in parentheses after the nick name.
					buyUserNameText.setText(detail.nick_name+ "("+detail.phone+")");
				}
				// The countdown starts only when add_time has filled timeText, because
				// timerHandler works out the remaining time from that text.
				if (!TextUtils.isEmpty(timeText.getText().toString().trim())) {
					timerHandler.sendEmptyMessage(0);                    //启动倒计时
				}
			}
			DialogUtils.dismissLoadingDialog();
		}
	};

	private RequestCallBack<String> userCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed user lookup shows the timeout string, and no chat is opened.
			DialogUtils.showToast(activity,
					getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			response.result = AppUtils.stripBom(response.result);
			// An empty body or malformed JSON ends the lookup without any message.
			if (!StringUtils.isEmpty(response.result)) {
				Gson gson = new Gson();
				RespUser user;
				try {
					user = gson.fromJson(response.result, RespUser.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				// Status 1 opens a private chat with the uid and nick name from the lookup; any
				// other status shows the server's message.
				if (user != null && user.getStatus() == 1) {
					ChatActivity.goChat(activity, user.getData()
							.getUid(), user.getData().getNick_name(),
							Conversation.ConversationType.PRIVATE);

				} else if (user != null) {
					DialogUtils.showToast(activity, user.getMessage());
				}
			}
		}
	};

	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.ll_private_chat:  //私聊
			// Chat needs a seller id: it stops when none was loaded and refuses when seller and
			// buyer are the same user.
			if (sellUid == null) {
				return;
			}
			if (sellUid.equals(buyUid)) {
				ToastUtils.show(activity, "您不能联系自己");
				return;
			}
			requestUserInfo(sellUid);
			break;
		case R.id.ll_dial_phone:                           //拨打电话
			// TextUtils.equals counts two nulls as equal, so before the order loads this shows the
			// same-user toast; an empty service number then ends the click without any message.
			if (TextUtils.equals(sellUid, buyUid)) {
				ToastUtils.show(activity, "您不能联系自己");
				return;
			}	
			if (TextUtils.isEmpty(customTel)) {
				return;
			}
			// The dialog shows the trimmed number, and confirming places the call through
			// ACTION_CALL with a tel: URI.
			DialogUtils.showAttentionDialog(mContext, customTel.trim(), "确定", "取消");
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {
				
				@Override
				public void onConfirmClick() {
					Uri uri = Uri.parse("tel:"+customTel);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(uri);
					mContext.startActivity(intent);
				}

				@Override
				public void onCancleClick() {
				}
			});
			break;
		case R.id.rl_go_web:
			// 跳转到web页面
			intent.setClass(mContext, WebLinisterActivity.class);
			WebParams webParams = new WebParams();
			if (!StringUtils.isEmpty(eventId)) {
				webParams.id = eventId;
			}
			// eventId and eventUrl are filled only by orderCallback; the type is set to "10"
			// either way.
			webParams.type = "10";
			if (!StringUtils.isEmpty(eventUrl)) {
				webParams.url = eventUrl;
			}
			intent.putExtra("intent_web_linister", webParams);
			mContext.startActivity(intent);
			break;
		case R.id.btn_pay_money:
			// When getOrderCountdown returns "0" for the order time, the tap does nothing;
			// otherwise the returned string is stored in CountDownTime and orderDetail travels as
			// a Serializable under orderDataKey.
			if (!("0".equals(AppUtils.getOrderCountdown(activity, timeText
					.getText().toString().trim())))) {
				// 跳转到确认订单页面
				orderDetail.CountDownTime = AppUtils.getOrderCountdown(activity, timeText
						.getText().toString().trim());
				bundle.putSerializable(AppConstants.orderDataKey, orderDetail);
				intent.putExtras(bundle);
				intent.setClass(activity, ActConfirmSubmission.class);
				startActivity(intent);

			}
			break;
		default:
			break;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		httpUtils = new HttpUtils();
		this.readIntent();
		// Adding the listener here and removing it in onDestroy ties its lifetime to this
		// activity, so a destroyed screen receives no more topics.
		TopicBus.getInstance().addListener(this);
		this.setContentField(R.layout.act_pay_money);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}
	
	/**
	 * Either finish topic closes this screen; all other topics are ignored.
	 */
	public void onTopicTrigger(TopicMessage message) {
		if (message.getType() == TopicType.NOTICE_ACT_FINISH) {
			finish();
		} else if (message.getType() == TopicType.NOTICE_WX_FINISH_TWO) {
			finish();
		}
	}

	protected void onViewAction(View v) {
		super.onViewAction(v);
		setTitleAndLeftAction("订单详情", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// initViews must run before requestOrderInfo, since the callbacks write into these views
		// and rely on the click listeners set there.
		initViews(v);
	    DialogUtils.showLoadingDialog(activity, "正在加载...");
		requestOrderInfo();  //加载订单信息
	}

	/**
	 * Receives message 0 from orderCallback once the order time is shown; every other message is
	 * ignored.
	 */
	private Handler timerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// For example, a countdown of "12分05秒" gives hourTemp "12" (the text before the
				// last 分) and miniTemp "05" (the text between 分 and 秒), so setTime(0, 12, 5) runs;
				// a result of "0" leaves the view unstarted.
				String orderTemp = AppUtils.getOrderCountdown(activity, timeText
						.getText().toString().trim());
				if (!("0".equals(orderTemp))) {
					String hourTemp = orderTemp.substring(0,
							orderTemp.lastIndexOf("分"));
					String miniTemp = orderTemp.substring(
							orderTemp.indexOf("分") + 1,
							orderTemp.lastIndexOf("秒"));
					countDownView.setTime(0, Integer.parseInt(hourTemp),
							Integer.parseInt(miniTemp));
					countDownView.start();
				}
				break;
			default:
				break;
			}
		}
	};

}
