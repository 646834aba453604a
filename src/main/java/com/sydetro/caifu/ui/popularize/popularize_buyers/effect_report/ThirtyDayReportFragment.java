/*
 * Shows the 30-day tab of the effect report, using the same form layout as the 7-day tab: visits,
 * orders, order amount, prize amount and a date label. onCreateView sets up http and the labels
 * first, then calls loadData, since the response callback fills those labels. Only the
 * thirtieth_day block of the reply is used; it is kept in detail and drawn by bindData. Failures
 * and replies without that block change nothing on screen.
 */
package com.sydetro.caifu.ui.popularize.popularize_buyers.effect_report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.search.search_share.EffectReportDetail;
import com.sydetro.caifu.bean.search.search_share.EffectReportResp;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class ThirtyDayReportFragment extends BaseFragment {

	private View rootView;

	private TextView clickNumView;

	private TextView orderNumView;

	private TextView orderMoneyView;

	private TextView prizeMoneyView;

	private TextView showDateView;

	private HttpUtils http;

	/**
	 * Thirty-day block of the latest successful reply; null until one arrives.
	 */
	private EffectReportDetail detail;

	/**
	 * Function:加载报表统计信息
	 */
	private void loadData() {
		RequestParams params = new RequestParams();

		// 签名
		RequestSigner.signParams(params);

		// Shared statistics endpoint; of its reply this fragment uses only thirtieth_day.
		http.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/user/getUserSpStatistics", params, requestCallback);
	}

	RequestCallBack<String> requestCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException ex, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			info.result = AppUtils.stripBom(info.result);
			String json = info.result;
			EffectReportResp broker = null;
			try {

				broker = new Gson().fromJson(json, EffectReportResp.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			// Binding happens only for status 1 with data and a thirtieth_day entry; unparsable
			// JSON leaves broker null and skips it.
			if (broker != null && broker.getStatus() == 1) {
				if (broker.getData() != null && broker.getData().getThirtieth_day() != null) {
					detail = broker.getData().getThirtieth_day();
					bindData();
				}
			}
		}
	};

	private void bindData() {
		if (detail != null) {
			// Integer counts go through Integer.toString, and amounts are shown as sent with a ¥
			// in front, e.g. unuse_price 8.00 becomes ¥8.00.
			clickNumView.setText(Integer.toString(detail.getVisit_num()));
			orderNumView.setText(Integer.toString(detail.getOrders_num()));
			orderMoneyView.setText("¥" + detail.getOrders_price());
			prizeMoneyView.setText("¥" + detail.getUnuse_price());
			// With an empty show_date the date label keeps its current text.
			if (!StringUtils.isEmpty(detail.getShow_date())) {
				showDateView.setText(detail.getShow_date());
			}
		} else {
			// Shown when detail is null: zeros for the counts, ¥0.00 for both amounts.
			clickNumView.setText("0");
			orderNumView.setText("0");
			orderMoneyView.setText("¥0.00");
			prizeMoneyView.setText("¥0.00");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_effect_report_form_layout, null);

		http = new HttpUtils();
		clickNumView = (TextView) rootView.findViewById(R.id.tv_click_num);
		orderNumView = (TextView) rootView.findViewById(R.id.tv_order_num);
		orderMoneyView = (TextView) rootView.findViewById(R.id.tv_order_money);
		prizeMoneyView = (TextView) rootView.findViewById(R.id.tv_prize_money);
		showDateView = (TextView) rootView.findViewById(R.id.tv_show_date);
		// Called every time the view is created, so a recreated page requests the statistics
		// again.
		loadData();
		return rootView;
	}
}
