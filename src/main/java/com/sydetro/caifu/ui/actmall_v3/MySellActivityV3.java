/*
 * Builds the seller center. It shows badges with counts of orders awaiting payment, awaiting
 * shipment and shipped, and routes taps to the goods-order, paid-activity and free-activity
 * screens. onViewAction builds the views and three hidden badges, then requestOrderStats posts a
 * signed request whose statsCallback stores the counts in orderStats and shows each badge. The
 * activity registers with TopicBus in onCreate and unregisters in onDestroy. In between, each
 * CHANGE_SELL_COMMOIDTY_NUM event lowers the stored awaiting-shipment count by one and redraws
 * that badge.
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
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicListener;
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

/**
 * 我的卖家中心界面
 */
public class MySellActivityV3 extends BaseActivity implements View.OnClickListener, TopicListener {
	private HttpUtils http;
	private Activity activity;
	private TextView waitPayText;
	private TextView waitSendText;
	private TextView alreadyText;
	private RelativeLayout goodsLayout;
	private RelativeLayout freeActivityLayout;
	private RelativeLayout paidActivityLayout;
	/**
	 * orderStats holds the counts as decimal strings from the last successful response and stays
	 * null until then.
	 */
	private SellAndBuy orderStats;
	private BadgeView waitPayBadge;
	private BadgeView waitSendBadge;
	private BadgeView alreadyBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentField, whose onViewAction builds the badges on it.
		activity = this;
		setContentField(R.layout.my_sell_activity);
		TopicBus.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onTopicTrigger(TopicMessage event) {
		// orderStats is set only by a successful statsCallback; until then the event is ignored.
		if (event.getType() == TopicType.CHANGE_SELL_COMMOIDTY_NUM && orderStats != null && !"0".equals(orderStats.no_send)) {
			// orderStats.no_send is lowered by one on each such event and the badge shows it.
			// For example, "3" gives a badge of 2, then 1.
			orderStats.no_send = String.valueOf(Integer.parseInt(orderStats.no_send) - 1);
			waitSendBadge.setBadgeCount(Integer.parseInt(orderStats.no_send));
			waitSendBadge.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		// All four order entries open MySellCommoidtyActivity with a "type" extra: "0" from the
		// goods row, and "1", "2" and "3" from the awaiting-payment, awaiting-shipment and shipped
		// tabs.
		switch (view.getId()) {
		case R.id.rl_sell_commoidty:
			intent = new Intent(activity, MySellCommoidtyActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			break;
		case R.id.tv_sell_wait_pay:
			intent = new Intent(activity, MySellCommoidtyActivity.class);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
		case R.id.tv_sell_wait_send:
			intent = new Intent(activity, MySellCommoidtyActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.tv_sell_already:
			intent = new Intent(activity, MySellCommoidtyActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		case R.id.rl_sell_paid_activity:
			startActivity(new Intent(activity, MySellServerActivity.class));
			break;
		case R.id.rl_sell_free_activity:
			startActivity(new Intent(activity, FreeSellActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		setTitle("卖家中心");
		initViews(contentView);
		requestOrderStats();
	}

	private void initViews(View contentView) {
		http = new HttpUtils();
		goodsLayout = (RelativeLayout) contentView.findViewById(R.id.rl_sell_commoidty);
		paidActivityLayout = (RelativeLayout) contentView.findViewById(R.id.rl_sell_paid_activity);
		freeActivityLayout = (RelativeLayout) contentView.findViewById(R.id.rl_sell_free_activity);
		goodsLayout.setOnClickListener(this);
		paidActivityLayout.setOnClickListener(this);
		freeActivityLayout.setOnClickListener(this);
		waitPayText = (TextView) contentView.findViewById(R.id.tv_sell_wait_pay);
		waitPayText.setOnClickListener(this);

		// 待付款
		waitPayBadge = new BadgeView(activity);
		waitPayBadge.setTargetView(waitPayText);
		waitPayBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
		waitPayBadge.setBadgeMargin(10, 0, 0, 50);
		waitPayBadge.setVisibility(View.GONE);

		// 待发货
		waitSendText = (TextView) contentView.findViewById(R.id.tv_sell_wait_send);
		waitSendText.setOnClickListener(this);
		waitSendBadge = new BadgeView(activity);
		waitSendBadge.setTargetView(waitSendText);
		waitSendBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
		waitSendBadge.setBadgeMargin(10, 0, 0, 50);
		waitSendBadge.setVisibility(View.GONE);

		// 已发货
		alreadyText = (TextView) contentView.findViewById(R.id.tv_sell_already);
		alreadyText.setOnClickListener(this);
		alreadyBadge = new BadgeView(activity);
		alreadyBadge.setTargetView(alreadyText);
		alreadyBadge.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
		alreadyBadge.setBadgeMargin(10, 0, 0, 50);
		alreadyBadge.setVisibility(View.GONE);
	}

	// 获取商品订单数量
	private void requestOrderStats() {
		// A new HttpUtils is created here, replacing the one from initViews before the request is
		// sent.
		http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "2");
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/user/getUserGoodsOrderNum", params, statsCallback);
	}

	// 获取商品订单数量回调
	RequestCallBack<String> statsCallback = new RequestCallBack<String>() {
		// A failure is ignored, so the badges stay hidden and orderStats stays null, which also
		// makes onTopicTrigger ignore events.
		@Override
		public void onFailure(HttpException error, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String info = responseInfo.result;
			// A response rejected by LoginSessionHandler returns without touching the badges.
			if (!LoginSessionHandler.handleResponseWithToast(activity, info, true)) {
				return;
			}

			SellAndBuyBean sellAndBuyBean = null;
			// Any parse exception is swallowed and leaves sellAndBuyBean null, so the status check
			// below skips the badge update.
			try {
				sellAndBuyBean = new Gson().fromJson(info, SellAndBuyBean.class);
			} catch (Exception e) {
			}

			if (sellAndBuyBean != null && sellAndBuyBean.getStatus() == 1) {
				// orderStats is kept so onTopicTrigger can lower no_send later.
				orderStats = sellAndBuyBean.data;
				// Each count string is parsed as an integer, so a no_pay of "5" shows a badge of
				// 5, and each badge is made visible whatever its count.
				waitPayBadge.setBadgeCount(Integer.parseInt(orderStats.no_pay));
				waitPayBadge.setVisibility(View.VISIBLE);
				waitSendBadge.setBadgeCount(Integer.parseInt(orderStats.no_send));
				waitSendBadge.setVisibility(View.VISIBLE);
				alreadyBadge.setBadgeCount(Integer.parseInt(orderStats.is_send));
				alreadyBadge.setVisibility(View.VISIBLE);
			}
		}
	};
}
