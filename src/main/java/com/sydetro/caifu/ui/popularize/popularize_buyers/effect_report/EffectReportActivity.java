/*
 * Shows the promotion effect report: a wallet total at the top and a three-tab pager of report
 * fragments under the titles yesterday, last 7 days and last 30 days. onViewAction sets the title,
 * builds the views and pager through initViews, then calls loadStatistics. loadStatistics needs
 * the HttpUtils and label that initViews creates. The activity and each fragment post to the same
 * statistics endpoint separately, and the activity only reads the wallet amount from its reply.
 * The detail link opens the wallet screen.
 */
package com.sydetro.caifu.ui.popularize.popularize_buyers.effect_report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.FragmentPageAdapter;
import com.sydetro.caifu.bean.search.search_share.EffectReportResp;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.purse.MyPurseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class EffectReportActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Activity activity;

	private ViewPager viewPager;

	private List<Fragment> fragments;

	private ReportPagerAdapter pagerAdapter;

	private BGAFixedIndicator tabIndicator;

	/**
	 * Titles by pager position; their order and count must match the fragments added in
	 * initFragments, because getPageTitle indexes this array directly.
	 */
	private static String[] TAB_TITLES = { "昨天", "最近7天", "最近30天" };

	private TextView totalPrizeView;

	private TextView checkDetailView;

	private HttpUtils http;

	/**
	 * Last non-empty wallet amount received; set only when the server sends one.
	 */
	private String moneyBag;

	/**
	 * 进入效果报表界面
	 *
	 * @param context
	 */
	public static void start(Context context) {
		// Called from PopularizeBuyerActivity's detail link once a login token exists.
		Intent intent = new Intent();
		intent.setClass(context, EffectReportActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Function:初始化控件
	 *
	 * @param rootView
	 */
	private void initViews(View rootView) {
		http = new HttpUtils();

		totalPrizeView = (TextView) rootView.findViewById(R.id.tv_total_prize);
		checkDetailView = (TextView) rootView.findViewById(R.id.tv_check_detail);
		checkDetailView.setOnClickListener(this);
		tabIndicator = (BGAFixedIndicator) rootView.findViewById(R.id.tabs_report);
		viewPager = (ViewPager) rootView.findViewById(R.id.vp_report);

		initFragments();

		pagerAdapter = new ReportPagerAdapter(fragments, getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// Asks the pager to keep one page on each side of the current one; each fragment sends its
		// request from onCreateView, so a page whose view is rebuilt fetches again.
		viewPager.setOffscreenPageLimit(1);
		// 4dp converted to pixels: on a screen with density 2.0 this is 8, and the int cast drops
		// any fraction.
		int page_marge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics());
		viewPager.setPageMargin(page_marge);
		tabIndicator.initData(0, viewPager);
	}

	/**
	 * 初始化内容界面
	 */
	private void initFragments() {
		// Positions 0 to 2 here line up with TAB_TITLES, so the first fragment appears under the
		// first title, and so on.
		fragments = new ArrayList<Fragment>();

		EffectReportFragment reportFragment = new EffectReportFragment();
		SevenDayReportFragment sevenDayFragment = new SevenDayReportFragment();
		ThirtyDayReportFragment thirtyDayFragment = new ThirtyDayReportFragment();

		fragments.add(reportFragment);
		fragments.add(sevenDayFragment);
		fragments.add(thirtyDayFragment);
	}

	private class ReportPagerAdapter extends FragmentPageAdapter {
		private final String[] tabTitles = TAB_TITLES;

		public ReportPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
			super(fragments, fm);
		}

		@Override
		public int getCount() {

			return super.getCount();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// A position past the titles throws ArrayIndexOutOfBoundsException, so any added
			// fragment also needs a title.
			return tabTitles[position];
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_check_detail: {
			// 查看我的钱包
			MyPurseActivity.start(activity, 2);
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

		setContentField(R.layout.activity_effect_report_layout);
	}

	/**
	 * Function:获取钱包金额
	 */
	private void loadStatistics() {
		RequestParams params = new RequestParams();

		// 签名
		RequestSigner.signParams(params);

		// Uses requestCallback, which only updates the wallet label.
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
			// Only status 1 with a data block updates the label: money_bag "12.30" shows ¥12.30,
			// and an empty amount shows ¥0.00.
			if (broker != null && broker.getStatus() == 1) {
				if (broker.getData() != null) {
					if (!StringUtils.isEmpty(broker.getData().getMoney_bag())) {
						moneyBag = broker.getData().getMoney_bag();
						totalPrizeView.setText("¥" + moneyBag);
					} else {
						totalPrizeView.setText("¥0.00");
					}
				}

			}
		}
	};

	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);

		setTitle("效果报表");

		// set up UI for this sub activity
		initViews(rootView);
		// Must run after initViews, which creates http and totalPrizeView for this request and its
		// callback.
		loadStatistics();
	}
}
