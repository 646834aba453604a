/*
 * Shows the user's purchase summary with count badges on three order-status labels. When the view
 * is set up, onViewAction wires the click listeners and hidden badges, then posts a signed request
 * for the order counts. The success callback stores the counts in sellAndBuy and shows a badge for
 * each nonzero count. Clicks open the commodity-order list with a "type" extra, or the
 * service-order screen. Between onCreate and onDestroy the screen listens on TopicBus, and a
 * CHANGE_BUY_COMMOIDTY_NUM message lowers the cached counts by one once they have loaded.
 */
package com.sydetro.caifu.ui.actmall_v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.sell_buy.SellAndBuy;
import com.sydetro.caifu.bean.sell_buy.SellAndBuyBean;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.widget.BadgeView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyBuyActivityV3 extends BaseActivity implements View.OnClickListener, TopicListener {
	/**
	 * Replaced with a new instance on each call to loadOrderNum.
	 */
	private HttpUtils httpUtils;

	/**
	 * Set to this in onCreate and used as the context for the badges and intents, including inside
	 * the anonymous callback.
	 */
	private Activity activity;
	private RelativeLayout buyCommoidtyLayout;
	private RelativeLayout paidActivityLayout;
	private TextView waitPayView;
	private TextView waitSendView;
	private TextView alreadySendView;
	/**
	 * Last counts returned by the server; null until the first successful response, and both the
	 * callback and onTopicTrigger read and change it.
	 */
	private SellAndBuy sellAndBuy;

	/**
	 * The three badges are created in initViews and must exist before the count callback or a
	 * topic message touches them.
	 */
	private BadgeView payBadge;// 待支付
	private BadgeView sendBadge;// 待发货
	private BadgeView receiveBadge;// 已发货

	/**
	 * The body parameter is added before RequestSigner.signParams runs, so it is already in the
	 * params when they are signed; the answer goes to orderNumCallback.
	 */
	private void loadOrderNum() {
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "1");
		RequestSigner.signParams(params);
		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						"https://i.mall.example/user/getUserGoodsOrderNum",
						params, orderNumCallback);
	}

	private void initViews(View view) {
		buyCommoidtyLayout = (RelativeLayout) view
				.findViewById(R.id.rl_buy_commoidty);
		buyCommoidtyLayout.setOnClickListener(this);

		paidActivityLayout = (RelativeLayout) view
				.findViewById(R.id.rl_paid_activity);
		paidActivityLayout.setOnClickListener(this);

		waitPayView = (TextView) view.findViewById(R.id.tv_wait_pay);
		waitPayView.setOnClickListener(this);
		waitSendView = (TextView) view.findViewById(R.id.tv_wait_send);
		waitSendView.setOnClickListener(this);
		alreadySendView = (TextView) view.findViewById(R.id.tv_already_send);
		alreadySendView.setOnClickListener(this);

		// Each badge is pinned to the top-right corner of its label with no margin and starts
		// GONE, so nothing shows until counts arrive.
		payBadge = new BadgeView(activity);
		payBadge.setTargetView(waitPayView);
		payBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
		payBadge.setBadgeMargin(0, 0, 0, 0);
		payBadge.setVisibility(View.GONE);

		sendBadge = new BadgeView(activity);
		sendBadge.setTargetView(waitSendView);
		sendBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
		sendBadge.setBadgeMargin(0, 0, 0, 0);
		sendBadge.setVisibility(View.GONE);

		receiveBadge = new BadgeView(activity);
		receiveBadge.setTargetView(alreadySendView);
		receiveBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
		receiveBadge.setBadgeMargin(0, 0, 0, 0);
		receiveBadge.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The "type" extra selects the starting tab in MyBuyCommoidtyActivity, which maps "0" to
		// page 3, "1" to 0, "2" to 1 and "3" to 2.
		switch(v.getId()) {
		case R.id.rl_buy_commoidty://全部订单
			Intent intentCommoidty = new Intent(activity, MyBuyCommoidtyActivity.class);
			intentCommoidty.putExtra("type", "0");
			activity.startActivity(intentCommoidty);
			break;
		case R.id.tv_wait_pay://待支付
			Intent intentWaitPay = new Intent(activity, MyBuyCommoidtyActivity.class);
			intentWaitPay.putExtra("type", "1");
			startActivity(intentWaitPay);
			break;
		case R.id.tv_wait_send://待发货
			Intent intentWaitSend = new Intent(activity, MyBuyCommoidtyActivity.class);
			intentWaitSend.putExtra("type", "2");
			startActivity(intentWaitSend);
			break;
		case R.id.tv_already_send://已发货
			Intent intentReceive = new Intent(activity, MyBuyCommoidtyActivity.class);
			intentReceive.putExtra("type", "3");
			startActivity(intentReceive);
			break;
		case R.id.rl_paid_activity:
			Intent intent = new Intent(activity,MyBuyServerActivity.class);
			activity.startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentField(R.layout.my_buy_activity);
		// Registration is paired with removeListener in onDestroy, so messages only reach this
		// screen while it exists.
		TopicBus.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		// Nothing happens before a successful count response has set sellAndBuy; a count already
		// equal to "0" is left alone, and both counts are lowered by the same message.
		if(message.getType() == TopicType.CHANGE_BUY_COMMOIDTY_NUM && sellAndBuy != null) {
			if(sellAndBuy.no_pay != null && !"0".equals(sellAndBuy.no_pay)) {
				// Counts are kept as strings, so each one is parsed, lowered and turned back into
				// a string; for example "3" becomes "2" and the badge then shows 2.
				sellAndBuy.no_pay = String.valueOf(Integer.parseInt(sellAndBuy.no_pay) - 1);
				payBadge.setBadgeCount(Integer.parseInt(sellAndBuy.no_pay));
				payBadge.setVisibility(View.VISIBLE);
			}
			if(sellAndBuy.no_send != null && !"0".equals(sellAndBuy.no_send)) {
				sellAndBuy.no_send = String.valueOf(Integer.parseInt(sellAndBuy.no_send) - 1);
				sendBadge.setBadgeCount(Integer.parseInt(sellAndBuy.no_send));
				sendBadge.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);
		setTitle("我买到的");

		// initViews runs before loadOrderNum so that the badges exist before the response can
		// arrive.
		initViews(rootView);

		loadOrderNum();
	}

	/**
	 * A failed request changes nothing, so the badges stay hidden.
	 */
	RequestCallBack<String> orderNumCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(final ResponseInfo<String> response) {
			// The byte-order mark is removed before the login check and the JSON parsing read the
			// text.
			response.result = AppUtils.stripBom(response.result);
			String result = response.result;
			boolean success = LoginSessionHandler.handleResponseWithToast(
					activity, result, true);
			if (!success) {
				return;
			}
			// Any parse exception leaves the bean null, and the method then returns without
			// changing the screen.
			SellAndBuyBean sellAndBuyBean = null;
			try {
				sellAndBuyBean = new Gson().fromJson(result,
						SellAndBuyBean.class);
			} catch (Exception e) {
			}
			if (sellAndBuyBean == null) {
				return;
			}

			if (sellAndBuyBean.getStatus() == 1) {
				sellAndBuy = sellAndBuyBean.data;
				// All three badges are hidden first so counts from an earlier response do not
				// linger; for example no_pay "2", no_send "0" and is_send "5" show badges 2 and 5
				// and leave the send badge hidden.
				payBadge.setVisibility(View.INVISIBLE);
				sendBadge.setVisibility(View.INVISIBLE);
				receiveBadge.setVisibility(View.INVISIBLE);
				if (sellAndBuy.no_pay != null && !sellAndBuy.no_pay.equals("0")) {
					payBadge.setBadgeCount(Integer.parseInt(sellAndBuy.no_pay));
					payBadge.setVisibility(View.VISIBLE);
				}
				if (sellAndBuy.no_send != null
						&& !sellAndBuy.no_send.equals("0")) {
					sendBadge
							.setBadgeCount(Integer.parseInt(sellAndBuy.no_send));
					sendBadge.setVisibility(View.VISIBLE);
				}
				if (sellAndBuy.is_send != null
						&& !sellAndBuy.is_send.equals("0")) {
					receiveBadge.setBadgeCount(Integer.parseInt(sellAndBuy.is_send));
					receiveBadge.setVisibility(View.VISIBLE);
				}

			}

		}
	};
}
