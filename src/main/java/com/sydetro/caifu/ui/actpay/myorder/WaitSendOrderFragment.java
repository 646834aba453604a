/*
 * Shows one order status's orders as a paged, pull-to-refresh list that reloads when another
 * screen signals a change. onRefresh and onLoadMore set the shared page field and send a signed
 * POST, and loadCallback then rebuilds the adapter for page 1 or appends later pages. A row click
 * opens the detail screen with the order id and status. Its only topic is REFRESH_WAIT_SEND, which
 * DeletableOrderListFragment posts after removing a row, and it answers by reloading from page 1.
 */
package com.sydetro.caifu.ui.actpay.myorder;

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
import com.sydetro.caifu.bean.mallbean.FmCommoidty;
import com.sydetro.caifu.bean.mallbean.FmCommoidtyBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.actmall.ActCommoidtyDetail;
import com.sydetro.caifu.ui.actpay.order.OrderAdapter;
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

public class WaitSendOrderFragment extends BaseFragment implements
		TopicListener, XListView.IXListViewListener {
	/**
	 * Created in onCreateView, so loadOrders needs the view to exist first.
	 */
	private HttpUtils httpUtils;
	private XListView listView;
	private OrderAdapter adapter;
	private List<FmCommoidtyBean> orders = new ArrayList<FmCommoidtyBean>();
	/**
	 * One-based page number that onRefresh resets, onLoadMore increments and a failed load steps
	 * back.
	 */
	private int page = 1;
	/**
	 * A short page ends pull-to-load; for example, 3 rows back for a request of 10 turns it off.
	 */
	private int pageSize = 10;
	private int orderStatus = 1;
	private Intent intent;
	private ImageView noDataImage;
	private TextView noDataText;

	public WaitSendOrderFragment() {
	}

	/**
	 * Also registers on TopicBus, as onCreate does; onDestroy removes the listener once.
	 */
	public WaitSendOrderFragment(int orderStatus) {
		super();
		this.orderStatus = orderStatus;
		Bundle bundle = new Bundle();
		bundle.putInt("order_list_type", orderStatus);
		setArguments(bundle);
		TopicBus.getInstance().addListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments set by the one-argument constructor override the default status of 1.
		if (getArguments() != null) {
			orderStatus = getArguments().getInt("order_list_type");
		}
		TopicBus.getInstance().addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		httpUtils = new HttpUtils();
		intent = new Intent();
		View root = inflater.inflate(R.layout.fm_myorder_listview, container,
				false);
		noDataImage = (ImageView) root.findViewById(R.id.iv_no_data);
		noDataText = (TextView) root.findViewById(R.id.tv_default_text);
		noDataImage.setImageResource(R.drawable.icon_buy_no_data);
		listView = (XListView) root.findViewById(R.id.lv_my_order_list_view);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());
		listView.autoRefresh();
		listView.setOnItemClickListener(itemClickListener);
		// The first page request is sent as the view is created.
		loadOrders();
		return root;
	}

	// listview item 点击监听
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FmCommoidtyBean data = (FmCommoidtyBean) parent.getAdapter()
					.getItem(position);
			// The id extra is added only when non-empty, on a fresh Intent for every click.
			intent = new Intent();
			if (!TextUtils.isEmpty(data.id)) {
				intent.putExtra(AppConstants.commodityKey, data.id);
			}
			intent.putExtra(AppConstants.commodityTypeKey, orderStatus + "");
			intent.setClass(getActivity(), ActCommoidtyDetail.class);
			getActivity().startActivity(intent);
		}
	};

	// 列表加载回调
	private RequestCallBack<String> loadCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Page 1 is never decremented, and a failed later page rolls back so it is requested
			// again.
			if (page > 1) {
				page--;
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The BOM is stripped before both the session check and Gson parsing.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String json = responseInfo.result;
			// When the session handler returns false, the shown list stays as it was.
			if (!LoginSessionHandler.handleResponseWithToast(activity, json,
					true))
				return;
			FmCommoidty contentPacket = null;
			try {
				// A JsonSyntaxException is swallowed, leaving the list unchanged.
				contentPacket = new Gson().fromJson(json, FmCommoidty.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			if (page == 1) {
				if (AppUtils.isNotEmptyList(orders)) {
					orders.clear();
				}
				if (contentPacket != null && contentPacket.getStatus() == 1) {
					if (AppUtils.isNotEmptyList(contentPacket.getData())) {
						listView.setPullLoadEnable(true);
						noDataImage.setVisibility(View.GONE);
						noDataText.setVisibility(View.GONE);
						// For example, 10 rows keep load-more on, while 9 or fewer turn it off.
						if (contentPacket.getData().size() < pageSize) {
							listView.setPullLoadEnable(false);
							noDataImage.setVisibility(View.GONE);
							noDataText.setVisibility(View.GONE);
						}
					} else {
						noDataImage.setVisibility(View.VISIBLE);
						noDataImage.setBackground(activity.getResources()
								.getDrawable(R.drawable.icon_buy_no_data));
						noDataText.setVisibility(View.VISIBLE);
						noDataText.setText("您还没有相关订单");
						listView.setPullLoadEnable(false);
					}
					// The adapter is built on the response's data list directly, while orders is
					// cleared but not reassigned on this path.
					adapter = new OrderAdapter(contentPacket.getData(),
							activity, orderStatus);
					listView.setAdapter(adapter);
				}
			} else {
				if (contentPacket != null && contentPacket.getStatus() == 1) {
					// On later pages, orders becomes the list that appendItems returns.
					orders = contentPacket.getData();
					orders = adapter.appendItems(orders);
					// 有加载成功页
					listView.setPullLoadEnable(contentPacket.getData() != null
							&& contentPacket.getData().size() >= pageSize);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	private void loadOrders() {
		RequestParams params = new RequestParams();
		// 当前页
		params.addBodyParameter("page", String.valueOf(page));
		// 每页大小
		params.addBodyParameter("size", String.valueOf(pageSize));
		// 订单状态
		params.addBodyParameter("order_status", orderStatus + "");

		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/stagegoods/getMyOrderList", params,
				loadCallback);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onLoadMore() {
		// Until page 1 has produced an adapter, a load-more request becomes a full refresh.
		if (adapter == null) {
			onRefresh();
			return;
		}
		page++;
		loadOrders();
		// Runs right after the send, without waiting for the reply.
		finishListRefresh(listView);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadOrders();
		finishListRefresh(listView);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		// A full reload from page 1 picks up removals made on the other order list.
		if (message.getType() == TopicType.REFRESH_WAIT_SEND) {
			onRefresh();
		}
	}
}
