/*
 * Shows the share-for-prize screen: a pull-to-refresh list with a header of shortcuts, a
 * total-profit label, and goods and event entries fetched from the server. onCreate calls
 * autoRefresh on listView, so initViews, run from onViewAction, must have set the list by then.
 * Each refresh calls loadBuyers, whose response callback rebuilds shareList as a goods section
 * followed by an events section. shareList is the one list object the adapter was built with. The
 * callback then posts message 2, and the handler hands shareList to the adapter, stops the refresh
 * and closes the loading dialog.
 */
package com.sydetro.caifu.ui.popularize.popularize_buyers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.popularize.PopularizeBuyerAdapter;
import com.sydetro.caifu.bean.shareprize.PopularizeBuyerResp;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DateUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicHelper;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.popularize.PopularzeAgreementActivity;
import com.sydetro.caifu.ui.popularize.popularize_buyers.effect_report.EffectReportActivity;
import com.sydetro.caifu.ui.search.search_popularize.SearchShareActivity;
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

/**
 * 分享赢取收益界面
 */
public class PopularizeBuyerActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private Activity activity;

	private XListView listView;

	/**
	 * Backing list the adapter receives in initViews and again on message 2; it is rebuilt in
	 * place on each successful load, with goods entries first and then events.
	 */
	private List<SharePrizeBean> shareList;

	/**
	 * Goods entries of the latest response; the field is pointed at the response's own list, not a
	 * copy.
	 */
	private List<SharePrizeBean> goodsList;

	private List<SharePrizeBean> actsList;

	private PopularizeBuyerAdapter adapter;

	private TextView totalProfitView;

	private TextView checkDetailView;

	private TextView moreGoodsView;

	private TextView moreActsView;

	/**
	 * Built without a Looper, so it uses the looper of the thread that creates the activity, the
	 * main thread, and its UI work runs there. Message 1 opens the loading dialog; message 2
	 * rebinds shareList, ends the list refresh and dismisses the dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DialogUtils.showLoadingDialog(activity, "正在加载");
				break;
			case 2:
				adapter.setList(shareList);
				DynamicHelper.stopListRefreshLater(listView);
				DialogUtils.dismissLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	RequestCallBack<String> requestCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException ex, String msg) {
			// Any network failure still sends message 2, so the refresh ends, the dialog closes
			// and the adapter is rebound to the unchanged shareList.
			ToastUtils.show(activity, getResources().getString(R.string.string_info_timeout));
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onSuccess(ResponseInfo<String> info) {
			info.result = AppUtils.stripBom(info.result);
			String json = info.result;
			// When the session handler returns false, the refresh and dialog are stopped here
			// directly and message 2 is not sent, so the adapter is not rebound.
			if (!LoginSessionHandler.handleResponseWithToast(activity, json, true)) {
				DynamicHelper.stopListRefreshLater(listView);
				DialogUtils.dismissLoadingDialog();
				return;
			}

			// Stays null if parsing throws; then neither branch below runs and only message 2
			// follows, leaving shareList as it was.
			PopularizeBuyerResp broker = null;
			try {

				broker = new Gson().fromJson(json, PopularizeBuyerResp.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				ToastUtils.show(activity, getResources().getString(R.string.string_info_exception));
			}
			// A status other than 1 shows the server's message and keeps the previous entries.
			if (broker != null && broker.getStatus() != 1) {
				ToastUtils.show(activity, broker.getMessage());
			} else if (broker != null && broker.getStatus() == 1) {
				listView.setPullRefreshEnable(true);
				// shareList must be emptied rather than replaced, because the adapter holds this
				// same object; without the clear, entries would pile up across refreshes.
				if (shareList != null) {
					shareList.clear();
				}
				if (goodsList != null) {
					goodsList.clear();
				}
				if (actsList != null) {
					actsList.clear();
				}
				goodsList = broker.data.goods;
				actsList = broker.data.event;
				String total_profit = broker.data.total_profit;
				// An empty or missing total shows 0.00.
				if (!StringUtils.isEmpty(total_profit)) {
					totalProfitView.setText(total_profit);
				} else {
					totalProfitView.setText("0.00");
				}
				// addAll adds the same objects, so the flags set in the loop below still reach the
				// entries in shareList. With three goods, index 0 is first only, index 1 is
				// neither and index 2 is last only; a single item is both first and last.
				if (AppUtils.isNotEmptyList(goodsList)) {
					shareList.addAll(goodsList);
					for (int i = 0; i < goodsList.size(); i++) {
						if (i == 0) {
							goodsList.get(i).setGoodsFirst(true);
						} else {
							goodsList.get(i).setGoodsFirst(false);
						}
						if (i == goodsList.size() - 1) {
							goodsList.get(i).setGoodsLast(true);
						} else {
							goodsList.get(i).setGoodsLast(false);
						}
						goodsList.get(i).setType(12);
						goodsList.get(i).setHaveGoodsData(true);
					}
				} else {
					// With no goods, one placeholder of type 12 with haveGoodsData false and first
					// true still gives the list a goods section.
					SharePrizeBean bean = new SharePrizeBean();
					bean.setHaveGoodsData(false);
					bean.setGoodsLast(false);
					bean.setGoodsFirst(true);
					bean.setType(12);
					shareList.add(bean);
				}

				// Events go after the goods in shareList and are flagged the same way through
				// their own first/last fields, with type 10.
				if (AppUtils.isNotEmptyList(actsList)) {
					shareList.addAll(actsList);
					for (int i = 0; i < actsList.size(); i++) {
						if (i == 0) {
							actsList.get(i).setActsFirst(true);
						} else {
							actsList.get(i).setActsFirst(false);
						}
						if (i == actsList.size() - 1) {
							actsList.get(i).setActsLast(true);
						} else {
							actsList.get(i).setActsLast(false);
						}
						actsList.get(i).setType(10);
						actsList.get(i).setHaveActsData(true);
					}
				} else {
					// Placeholder for an empty events section, set up like the goods placeholder
					// but with type 10.
					SharePrizeBean bean = new SharePrizeBean();
					bean.setHaveActsData(false);
					bean.setActsFirst(true);
					bean.setActsLast(false);
					bean.setType(10);
					shareList.add(bean);
				}
			}
			// Sent on every path that reaches here, including parse failures and non-1 statuses.
			handler.sendEmptyMessage(2);
		}
	};

	/**
	 * Function:加载推广收益数据
	 */
	private void loadBuyers() {
		// The params carry only what RequestSigner.signParams adds; the reply is handled by
		// requestCallback.
		RequestParams params = new RequestParams();

		// 签名
		RequestSigner.signParams(params);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/user/commissionIndex", params, requestCallback);
	}

	/**
	 * Function:初始化控件
	 *
	 * @param rootView
	 */
	private void initViews(View rootView) {
		// Created before the adapter so the adapter and the response callback work on the same
		// list object.
		shareList = new ArrayList<SharePrizeBean>();

		listView = (XListView) rootView.findViewById(R.id.lv_share_prize);
		// 允许刷新 但不允许加载更多
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);

		listView.setAutoLoadEnable(true);

		listView.setXListViewListener(this);

		listView.setRefreshTime(DateUtils.currentMonthDayTimeCn());

		adapter = new PopularizeBuyerAdapter(shareList, activity);

		listView.setAdapter(adapter);

		// The header holds the rule image and both "more" links and scrolls with the list; the
		// total-profit label and detail link are looked up in rootView instead.
		View headerView = LayoutInflater.from(activity).inflate(R.layout.activity_popularize_buyer_main_layout, null);
		ImageView ruleView = (ImageView) headerView.findViewById(R.id.iv_rule);
		moreGoodsView = (TextView) headerView.findViewById(R.id.tv_top_more_goods);
		moreActsView = (TextView) headerView.findViewById(R.id.tv_top_more_acts);

		listView.addHeaderView(headerView);

		totalProfitView = (TextView) rootView.findViewById(R.id.tv_total_profit);

		checkDetailView = (TextView) rootView.findViewById(R.id.tv_check_detail);
		checkDetailView.setOnClickListener(this);
		moreGoodsView.setOnClickListener(this);
		moreActsView.setOnClickListener(this);
		ruleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_check_detail: {
			// 查看明细
			if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
				Intent newIntent = new Intent(activity, LoginActivity.class);
				startActivity(newIntent);
			} else {
				EffectReportActivity.start(activity);
			}
			break;
		}

		case R.id.iv_rule: {
			PopularzeAgreementActivity.start(activity, 3);
			break;
		}

		case R.id.tv_top_more_goods: {
			// 更多商品分享
			GoodsShareActivity.launch(activity);
			break;
		}

		case R.id.tv_top_more_acts: {
			// 更多活动分享
			ActsShareActivity.start(activity);
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		setContentField(R.layout.activity_popularize_buyer_layout);

		// Depends on listView already having been assigned by initViews through onViewAction;
		// otherwise this call throws.
		listView.autoRefresh();
	}

	@Override
	public void onLoad(XListView xListView) {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// Load-more is switched off again after each load, since this list only pulls to refresh.
		xListView.setPullLoadEnable(false);
		xListView.setRefreshTime(getTime());
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onRefresh() {
		// Each pull-to-refresh requests the full data set again, and the callback rebuilds
		// shareList from scratch.
		loadBuyers();
	}

	@Override
	protected void onViewAction(View rootView) {
		super.onViewAction(rootView);

		// set up UI for this sub activity
		initViews(rootView);

		// Opens the loading dialog through the handler; message 2 from the response callback
		// closes it.
		handler.sendEmptyMessage(1);

		setTitleAndAllAction("分享有奖", -1, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.drawable.navigationbar_home_search, null, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SearchShareActivity.start(activity);
			}
		});
	}
}
