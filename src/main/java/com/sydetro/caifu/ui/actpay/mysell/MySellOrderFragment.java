/*
 * Shows one category of the user's sell orders in a paged pull-to-refresh list, fetched with
 * signed POST requests, and deletes orders both on screen and on the server. The category comes
 * from the arguments set by newInstance and is sent as order_status on every request. loadOrders
 * posts the current page, and loadCallback sees the reply only if page still equals the page that
 * was requested; a first page rebuilds the adapter and a later page is appended to it. onLoadMore
 * and onRefresh move page before loading, and a failed load rolls it back. Topic bus messages
 * drive deletions: one asks for confirmation and then calls deleteOrder, the other removes a row
 * already deleted from the detail screen.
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

import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.RespString;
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

import java.util.ArrayList;
import java.util.List;

public class MySellOrderFragment extends BaseFragment implements XListView.IXListViewListener, TopicListener {

	/**
	 * Rows currently shown: replaced by a successful first page, set to the list appendData
	 * returns for later pages, and edited in place by the topic handlers.
	 */
	private List<SellFmCommoidtyBean> orders = new ArrayList<SellFmCommoidtyBean>();
	private Intent intent;
	private HttpUtils httpUtils;
	private XListView listView;
	private ImageView noDataImage;
	private TextView defaultText;

	private OrderItemAdapter adapter;

	/**
	 * 1-based number of the last requested page; loadOrders compares replies against it, so it
	 * should change only in onLoadMore, onRefresh and the failure rollback.
	 */
	private int page = 1;
	/**
	 * Page size sent to the server; a reply shorter than this is treated as the last page and
	 * turns pull-to-load off.
	 */
	private int pageSize = 10;
	/**
	 * Sent as order_status and passed to the adapter and the detail screen; onCreate overwrites it
	 * from the arguments.
	 */
	private int orderType = 1;

	private RequestCallBack<String> loadCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			// Undo the increment made by onLoadMore so the next load asks for the same page again,
			// e.g. a failed page 3 leaves page at 2; page 1 is never lowered.
			if (page > 1) {
				page--;
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);

			String response = responseInfo.result;
			// Only a response the session handler accepts is parsed; otherwise the dialog is just
			// dismissed. Malformed JSON returns without touching the list.
			if (LoginSessionHandler.handleResponseWithToast(activity, response, true)) {
				DialogUtils.dismissLoadingDialog();
				Gson gson = new Gson();

				SellFmCommoidty sellFmCommodity = null;
				try {
					sellFmCommodity = gson.fromJson(response, SellFmCommoidty.class);
				} catch (JsonSyntaxException e) {
					return;
				}

				// First page rebuilds the adapter: with pageSize 10, a reply of 10 rows keeps
				// pull-to-load on, 7 rows turn it off, and an empty or null list shows the empty
				// image and message.
				if (page == 1) {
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

						// The adapter is created even for an empty reply, so later appends and
						// topic removals have an adapter to notify.
						adapter = new OrderItemAdapter(sellFmCommodity.getData(), getActivity(), orderType);
						listView.setAdapter(adapter);
					}
				} else {
					if (sellFmCommodity != null && sellFmCommodity.getStatus() == 1) {
						// Later page: appendData adds the new rows to the adapter and its result
						// becomes orders; pull-to-load stays on only while a full page of pageSize
						// rows arrives.
						orders = sellFmCommodity.getData();
						orders = adapter.appendData(orders);
						listView.setPullLoadEnable(AppUtils.isNotEmptyList(sellFmCommodity.getData())
								&& sellFmCommodity.getData().size() >= pageSize);
						adapter.notifyDataSetChanged();
					}
				}

			} else {
				DialogUtils.dismissLoadingDialog();
			}

		}

	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SellFmCommoidtyBean commodity = (SellFmCommoidtyBean) (parent.getAdapter().getItem(position));
			String order_status = commodity.order_status;
			// Opens the detail screen with the row's id (only when non-empty), the category, the
			// order status and delete_pos, the tapped position minus one sent as text, e.g.
			// position 3 sends "2".
			intent = new Intent();
			if (!TextUtils.isEmpty(commodity.id)) {
				intent.putExtra(AppConstants.commodityKey, commodity.id); 
			}
			intent.putExtra(AppConstants.commodityTypeKey, "" + orderType);
			intent.putExtra("order_status", order_status);
			intent.putExtra("delete_pos", "" + (position - 1));
			intent.setClass(getActivity(), ActSellCommoidtyDetail.class);
			getActivity().startActivity(intent);
		}
	};

	private RequestCallBack<String> deleteCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);

			String response = responseInfo.result;
			if (LoginSessionHandler.handleResponseWithToast(activity, response, true)) {

				Gson gson = new Gson();
				RespString info = null;
				try {
					info = gson.fromJson(response, RespString.class);
				} catch (JsonSyntaxException e) {
					return;
				}

				// Status 1 means the server deleted the order; otherwise the server message is
				// toasted when present. The row was already removed locally before this request.
				if (info.getStatus() == 1) {
					ToastUtils.show(activity, "删除成功");
				} else {
					if (!TextUtils.isEmpty(info.getMessage())) {
						ToastUtils.show(activity, info.getMessage());
					}
				}

			} else {
				DialogUtils.dismissLoadingDialog();
			}

		}
	};

	/**
	 * The category travels in the arguments bundle so onCreate can read it back.
	 */
	public static MySellOrderFragment newInstance(int order_type) {
		MySellOrderFragment fragment = new MySellOrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("order_list_type", order_type);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void loadOrders() {
		// Remembers which page this request was for, so a reply that arrives after page has moved
		// on is dropped. For example, refresh sets page 1, then load-more sets page 2 before that
		// reply returns: the page-1 reply is ignored.
		final int requestPage = page;
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(pageSize));
		params.addBodyParameter("order_status", "" + orderType);

		// Sign params
		RequestSigner.signParams(params);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/stagegoods/getSellOrderList", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (requestPage == page) {
					loadCallback.onFailure(error, msg);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (requestPage == page) {
					loadCallback.onSuccess(responseInfo);
				}
			}
		});
	}

	protected void deleteOrder(String id) {
		RequestParams params = new RequestParams();
		// Sends a fixed type of 5 with the order id; deleteCallback only reports the outcome with
		// a toast.
		params.addBodyParameter("type", "5");
		params.addBodyParameter("id", id);

		// Sign params
		RequestSigner.signParams(params);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/stagegoods/delOrder", params, deleteCallback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the category before super.onCreate, so the fragment must come from newInstance to
		// have this argument. Registering on the topic bus here is undone in onDestroy.
		orderType = getArguments().getInt("order_list_type");
		TopicBus.getInstance().addListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		httpUtils = new HttpUtils();
		intent = new Intent();

		View root = inflater.inflate(R.layout.fm_myorder_listview, container, false);
		noDataImage = (ImageView) root.findViewById(R.id.iv_no_data);
		noDataImage.setImageResource(R.drawable.icon_buy_no_data);
		defaultText = (TextView) root.findViewById(R.id.tv_default_text);

		listView = (XListView) root.findViewById(R.id.lv_my_order_list_view);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());
		listView.setOnItemClickListener(itemClickListener);

		// Load first page
		DialogUtils.showLoadingDialog(activity, "正在加载...");
		loadOrders();

		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onLoadMore() {
		// page advances only after a first page has built an adapter, so a load-more before that
		// asks for page 1 again.
		if (adapter != null) {
			page++;
		}
		loadOrders();
		// finishListRefresh runs right after the request is sent, not when the reply arrives.
		finishListRefresh(listView);
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Clears the shown rows before the request, so the list stays empty while page 1 loads.
		if (AppUtils.isNotEmptyList(orders)) {
			orders.clear();
			adapter.notifyDataSetChanged();
		}
		loadOrders();
		finishListRefresh(listView);
	}

	public void onStop() {
		super.onStop();
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
		if (message.getType() == TopicType.NOTIFY_ROMOVE_COMMOIDTY_ORDER_ITEM) {
			// Payload is the row index into orders and data is the order id; both are captured for
			// the confirm callback.
			final int position = (Integer) message.getPayload();
			final String orderId = (String) message.getData();

			// Ask for confirmation; on confirm remove the item locally and delete the order on the server
			DialogUtils.showAttentionDialog(activity, "确认删除该订单?", "", "");
			// On confirm the row is dropped locally first, and the server delete is sent even when
			// orders was already empty.
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {

				@Override
				public void onCancleClick() {
				}

				@Override
				public void onConfirmClick() {
					if (AppUtils.isNotEmptyList(orders)) {
						orders.remove(position);
						adapter.notifyDataSetChanged();
						if (!AppUtils.isNotEmptyList(orders)) {
							noDataImage.setVisibility(View.VISIBLE);
							defaultText.setVisibility(View.VISIBLE);
						}
					}
					deleteOrder(orderId);
				}
			});
			// Runs right away, before the user answers the dialog, syncing the empty-state views
			// with the current rows.
			if (AppUtils.isNotEmptyList(orders)) {
				noDataImage.setVisibility(View.GONE);
				defaultText.setVisibility(View.GONE);
			} else {
				noDataImage.setVisibility(View.VISIBLE);
				defaultText.setVisibility(View.VISIBLE);
			}
			

		} else if (message.getType() == TopicType.DELETE_ORDER_ACTSELLCOMMOIDTYDETAIL) {
			// A row deleted from the detail screen: remove it by index and show the empty state if
			// nothing is left.
			final int position = (Integer) message.getPayload();

			if (AppUtils.isNotEmptyList(orders)) {
				orders.remove(position);
				adapter.notifyDataSetChanged();
				boolean empty = !AppUtils.isNotEmptyList(orders);
				noDataImage.setVisibility(empty ? View.VISIBLE : View.GONE);
				defaultText.setVisibility(empty ? View.VISIBLE : View.GONE);
			} else {
				noDataImage.setVisibility(View.VISIBLE);
				defaultText.setVisibility(View.VISIBLE);
			}

		}

	}

}
