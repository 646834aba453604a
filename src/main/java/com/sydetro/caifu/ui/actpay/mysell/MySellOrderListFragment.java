/*
 * Shows one category of sell orders in a paged pull-to-refresh list loaded by signed POST
 * requests, with the category taken from the arguments set by newInstance. loadOrders posts the
 * current page straight to loadCallback, which rebuilds the adapter for page 1 and appends to it
 * for later pages. onRefresh resets page to 1 and onLoadMore advances it, and a failed later page
 * steps it back. A topic bus message about a completed sale triggers a refresh, and tapping a row
 * opens the detail screen.
 */
package com.sydetro.caifu.ui.actpay.mysell;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.mallbean.SellFmCommoidty;
import com.sydetro.caifu.bean.mallbean.SellFmCommoidtyBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.actmall.ActSellCommoidtyDetail;
import com.sydetro.caifu.ui.actpay.order.OrderItemAdapter;
import com.sydetro.caifu.util.AppUtils;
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

import java.util.ArrayList;
import java.util.List;

public class MySellOrderListFragment extends BaseFragment implements XListView.IXListViewListener, TopicListener {

	/**
	 * Rows backing the adapter: cleared and replaced on a successful first page, and set to the
	 * list appendData returns on later pages.
	 */
	private List<SellFmCommoidtyBean> orders = new ArrayList<SellFmCommoidtyBean>();
	private Intent intent;
	private HttpUtils httpUtils;
	private XListView listView;
	private ImageView noDataImage;
	private TextView defaultText;

	private OrderItemAdapter adapter;

	private int page = 1;
	/**
	 * A reply shorter than this marks the last page and turns pull-to-load off.
	 */
	private int pageSize = 10;
	private int orderType = 1;

	/**
	 * Failures leave the list as it showed; a failed later page is requested again next time.
	 */
	private RequestCallBack<String> loadCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			if (page > 1) page--;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);

			String response = responseInfo.result;
			// Rejected session responses and malformed JSON leave the list untouched.
			if (LoginSessionHandler.handleResponseWithToast(activity, response, true)) {
				Gson gson = new Gson();

				SellFmCommoidty sellFmCommodity = null;
				try {
					sellFmCommodity = gson.fromJson(response, SellFmCommoidty.class);
				} catch (JsonSyntaxException e) {
					return;
				}

				if (page == 1) {
					// Old rows are cleared only once a successful reply is in hand, so a failed
					// refresh keeps them on screen.
					if (sellFmCommodity != null && sellFmCommodity.getStatus() == 1 && AppUtils.isNotEmptyList(orders)) {
						orders.clear();
					}

					if (sellFmCommodity != null && sellFmCommodity.getStatus() == 1) {
						if (AppUtils.isNotEmptyList(sellFmCommodity.getData())) {
							orders = sellFmCommodity.getData();
							listView.setPullLoadEnable(true);
							noDataImage.setVisibility(View.GONE);

							if (sellFmCommodity.getData().size() < pageSize) {
								listView.setPullLoadEnable(false);
								noDataImage.setVisibility(View.GONE);
								defaultText.setVisibility(View.GONE);
							}
						} else {
							noDataImage.setVisibility(View.VISIBLE);
							defaultText.setVisibility(View.VISIBLE);
							defaultText.setText("您还没有相关订单");
							listView.setPullLoadEnable(false);
						}

						// The adapter wraps orders, which is either the new data or the cleared
						// list when the reply was empty; e.g. 10 rows keep pull-to-load on and 4
						// rows turn it off.
						adapter = new OrderItemAdapter(orders, getActivity(), orderType);
						listView.setAdapter(adapter);
					}
				} else {
					if (sellFmCommodity != null && sellFmCommodity.getStatus() == 1) {
						orders = sellFmCommodity.getData();
						// A later page can arrive before any first page has built an adapter; an
						// empty one is attached so appendData has a target.
						if (adapter == null) {
							adapter = new OrderItemAdapter(new ArrayList<SellFmCommoidtyBean>(), getActivity(), orderType);
							listView.setAdapter(adapter);
						}
						orders = adapter.appendData(orders);
						// Load-more stays on only while a full page arrives: 10 rows with pageSize
						// 10 keep it, while 9 rows or null data turn it off.
						listView.setPullLoadEnable(sellFmCommodity.getData() != null
								&& sellFmCommodity.getData().size() >= pageSize);
						adapter.notifyDataSetChanged();
					}
				}

			}

		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SellFmCommoidtyBean commodity = (SellFmCommoidtyBean) (parent.getAdapter().getItem(position));
			// Only the id (when non-empty) and the category are passed to the detail screen.
			intent = new Intent();
			if (!TextUtils.isEmpty(commodity.id)) {
				intent.putExtra(AppConstants.commodityKey, commodity.id);
			}
			intent.putExtra(AppConstants.commodityTypeKey, "" + orderType);
			intent.setClass(getActivity(), ActSellCommoidtyDetail.class);
			getActivity().startActivity(intent);
		}
	};

	public static MySellOrderListFragment newInstance(int order_type) {
		MySellOrderListFragment fragment = new MySellOrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("order_list_type", order_type);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void loadOrders() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(pageSize));
		params.addBodyParameter("order_status", "" + orderType);

		// Sign params
		RequestSigner.signParams(params);

		// Every reply goes to the shared loadCallback, which reads the current page value rather
		// than the page that was requested.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/stagegoods/getSellOrderList", params, loadCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TopicBus.getInstance().addListener(this);
		orderType = getArguments().getInt("order_list_type");
		// Stores the host activity in the inherited activity field, which the callbacks pass to
		// the session check. Topic registration is undone in onDestroy.
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		httpUtils = new HttpUtils();
		intent = new Intent();

		View root = inflater.inflate(R.layout.fm_myorder_listview, container, false);
		noDataImage = (ImageView) root.findViewById(R.id.iv_no_data);
		defaultText = (TextView) root.findViewById(R.id.tv_default_text);
		noDataImage.setImageResource(R.drawable.icon_buy_no_data);

		listView = (XListView) root.findViewById(R.id.lv_my_order_list_view);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());
		listView.setOnItemClickListener(itemClickListener);

		// Load first page
		loadOrders();

		return root;
	}

	public void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	};

	@Override
	public void onLoadMore() {
		// Incremented before the request; loadCallback's failure handler reverts it.
		page++;
		loadOrders();
		finishListRefresh(listView);
	}

	@Override
	public void onRefresh() {
		// Old rows stay visible until the page-1 reply succeeds and clears them.
		page = 1;
		loadOrders();
		finishListRefresh(listView);
	}

	public void onStop() {
		super.onStop();
	};

	@Override
	public void onTopicTrigger(TopicMessage message) {
		if (message.getType() == TopicType.SUCCESS_SELL_OUT_GOODS_NOTIFY_ORDER_LIST) {
			// A completed sale reloads the list from page 1.
			onRefresh();
		}
	}
}
