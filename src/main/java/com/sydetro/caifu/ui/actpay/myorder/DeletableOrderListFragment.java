/*
 * Shows one order status's orders as a paged, pull-to-refresh list and lets the user delete orders
 * from it. Each load sends a signed POST, and loadCallback uses the shared page, orders and
 * adapter fields to either rebuild the list or append to it. onRefresh sets page to 1 so the reply
 * replaces the rows, and onLoadMore increments page so the reply is appended. TopicBus messages
 * drive the deletes: one asks for confirmation, removes the row locally and sends a delete
 * request, and the other two only drop a row locally. After a local drop they update the
 * empty-state image and text.
 */
package com.sydetro.caifu.ui.actpay.myorder;

import android.annotation.SuppressLint;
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

public class DeletableOrderListFragment extends BaseFragment implements
		TopicListener, XListView.IXListViewListener {
	/**
	 * Created in onCreateView, so loadOrders and deleteOrder can only run once the view exists.
	 */
	private HttpUtils httpUtils;
	private XListView listView;
	private OrderAdapter adapter;
	private List<FmCommoidtyBean> orders = new ArrayList<FmCommoidtyBean>();
	/**
	 * One-based page sent with each list request; a failed load steps it back so the next
	 * load-more asks for the same page again.
	 */
	private int page = 1;
	/**
	 * A page shorter than this turns pull-to-load off; for example, 7 rows back from a request for
	 * 10 means there is nothing more to fetch.
	 */
	private int pageSize = 10;
	private int orderStatus = 1;
	private Intent intent;
	/**
	 * The clicked list position minus one; REMOVE_WAIT_POISITION later uses it as the index to
	 * remove from orders.
	 */
	private int clickedPosition;
	private ImageView noDataImage;
	private TextView noDataText;

	public DeletableOrderListFragment() {

	}

	/**
	 * Stores orderStatus under "order_list_type" so onCreate can restore it when the fragment is
	 * re-created through the no-argument constructor.
	 */
	@SuppressLint("ValidFragment")
	public DeletableOrderListFragment(int orderStatus) {
		super();
		this.orderStatus = orderStatus;
		Bundle bundle = new Bundle();
		bundle.putInt("order_list_type", orderStatus);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, orderStatus stays at its default of 1.
		if (getArguments() != null) {
			orderStatus = getArguments().getInt("order_list_type");
		}
		// Paired with removeListener in onDestroy, so topics reach this fragment only between
		// those two calls.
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
		noDataImage.setImageResource(R.drawable.icon_buy_no_data);
		noDataText = (TextView) root.findViewById(R.id.tv_default_text);
		listView = (XListView) root.findViewById(R.id.lv_my_order_list_view);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());
		listView.autoRefresh();
		listView.setOnItemClickListener(itemClickListener);
		// loadCallback dismisses this dialog on both failure and success, including when the
		// session check fails.
		DialogUtils.showLoadingDialog(activity, "正在加载...");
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

			String order_status = data.order_status;
			// For example, a click at position 3 stores 2, which goes out as the "delete_pos"
			// extra "2" and later removes orders.get(2).
			clickedPosition = position-1;
			intent = new Intent();
			if (!TextUtils.isEmpty(data.id)) {
				intent.putExtra(AppConstants.commodityKey, data.id);
			}
			// Extras are strings, so the status and the position are appended to "" before being
			// put.
			intent.putExtra(AppConstants.commodityTypeKey, orderStatus + "");
			intent.putExtra("order_status", order_status);
			intent.putExtra("delete_pos", clickedPosition+"");
			intent.setClass(getActivity(), ActCommoidtyDetail.class);

			getActivity().startActivity(intent);
		}
	};

	// 列表加载回调
	private RequestCallBack<String> loadCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// The dialog is closed before the page rollback; for example, a failed page 3 leaves
			// page at 2, and page 1 never drops below 1.
			DialogUtils.dismissLoadingDialog();
			if (page > 1) {
				page--;
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The BOM is stripped before the session check and the JSON parse, and the stripped
			// text is written back into the response.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String json = responseInfo.result;
			// When the session handler returns false, the list and page are left untouched.
			if (!LoginSessionHandler.handleResponseWithToast(activity, json,
					true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			DialogUtils.dismissLoadingDialog();
			FmCommoidty contentPacket = null;
			// Unparseable JSON returns silently, leaving the list as it was.
			try {
				contentPacket = new Gson().fromJson(json, FmCommoidty.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			// Page 1 replaces the list: old rows are cleared, the new data list becomes orders,
			// and a new adapter is set.
			if (page == 1) {
				if (AppUtils.isNotEmptyList(orders)) {
					orders.clear();
				}
				if (contentPacket != null && contentPacket.getStatus() == 1) {
					if (AppUtils.isNotEmptyList(contentPacket.getData())) {
						orders = contentPacket.getData();
						listView.setPullLoadEnable(true);
						noDataImage.setVisibility(View.GONE);
						noDataText.setVisibility(View.GONE);
						// For example, 10 rows keep pull-to-load on, while 7 rows turn it off.
						if (contentPacket.getData().size() < pageSize) {
							listView.setPullLoadEnable(false);
							noDataImage.setVisibility(View.GONE);
							noDataText.setVisibility(View.GONE);
						}
					} else {
						noDataImage.setVisibility(View.VISIBLE);
						noDataImage
								.setImageResource(R.drawable.icon_buy_no_data);
						noDataText.setVisibility(View.VISIBLE);
						noDataText.setText("您还没有相关订单");
						listView.setPullLoadEnable(false);
					}
					// A fresh adapter is built on each successful page 1; onLoadMore uses the
					// adapter being non-null to know that page 1 has loaded.
					adapter = new OrderAdapter(orders, activity, orderStatus);
					listView.setAdapter(adapter);
				}
			} else {
				if (contentPacket != null && contentPacket.getStatus() == 1) {
					// orders becomes whatever appendItems returns, so later index-based removals
					// work on that list.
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

	/**
	 * The reply goes to loadCallback, which reads page again when it arrives, so page must still
	 * match the requested page by then.
	 */
	private void loadOrders() {
		RequestParams params = new RequestParams();
		// 当前页
		params.addBodyParameter("page", String.valueOf(page));
		// 每页大小
		params.addBodyParameter("size", String.valueOf(pageSize));
		// 订单状态
		params.addBodyParameter("order_status", orderStatus + "");

		// Signing runs after all three body parameters are added.
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/stagegoods/getMyOrderList", params,
				loadCallback);
	}

	// 删除回调
	private RequestCallBack<String> deleteCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// Only the dialog is closed; a row already removed locally is not put back.
			DialogUtils.dismissLoadingDialog();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String json = responseInfo.result;
			if (!LoginSessionHandler.handleResponseWithToast(activity, json,
					true)) {
				DialogUtils.dismissLoadingDialog();
				return;
			}
			RespString resp = null;
			try {
				resp = new Gson().fromJson(json, RespString.class);
			} catch (JsonSyntaxException e) {
				return;
			}
			// Status 1 shows a success toast; otherwise the server's message is shown if there is
			// one, and nothing is shown if not.
			if (resp != null && resp.getStatus() == 1) {
				ToastUtils.show(activity, "删除成功");
			} else if (resp != null && !TextUtils.isEmpty(resp.getMessage())) {
				ToastUtils.show(activity, resp.getMessage());
			}
		}
	};

	/**
	 * Sends the order id with a fixed "type" of "4"; deleteCallback handles the reply.
	 */
	protected void deleteOrder(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "4");
		params.addBodyParameter("id", id);

		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/stagegoods/delOrder", params,
				deleteCallback);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onLoadMore() {
		// No adapter yet means page 1 has not loaded, so a full refresh runs instead of requesting
		// page 2.
		if (adapter == null) {
			onRefresh();
			return;
		}
		page++;
		loadOrders();
		// Called right after the request is sent, without waiting for loadCallback.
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
		// Removes the row at clickedPosition, updates the empty state, then posts two follow-up
		// topics.
		if (message.getType() == TopicType.REMOVE_WAIT_POISITION) {
			if (AppUtils.isNotEmptyList(orders)) {
				orders.remove(clickedPosition);
				adapter.notifyDataSetChanged();
			}
			if (AppUtils.isNotEmptyList(orders)) {
				noDataImage.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
			} else {
				noDataImage.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.VISIBLE);
			}
			// Reuses the same message object with its type changed; WaitSendOrderFragment
			// refreshes on REFRESH_WAIT_SEND.
			message.setType(TopicType.REFRESH_WAIT_SEND);
			TopicBus.getInstance().postToMainThread(message);
			message = new TopicMessage();
			message.setType(TopicType.CHANGE_SELL_COMMOIDTY_NUM);
			TopicBus.getInstance().postToMainThread(message);
		} else if (message.getType() == TopicType.SEND_COMMOIDTY_POISITION) {
			// The payload carries the list index and the data carries the order id, both captured
			// as finals for the dialog callback.
			final int position = (Integer) message.getPayload();
			final String orderId = (String) message.getData();

			DialogUtils.showAttentionDialog(this.activity, "确认删除该订单?",
					"", "");
			// Set right after the dialog is shown; the local removal and deleteOrder run only on
			// confirm.
			DialogUtils.setCallback(new DialogUtils.DialogCallback() {
				@Override
				public void onConfirmClick() {
					// 更新本地数据
					if (AppUtils.isNotEmptyList(orders)) {
						orders.remove(position);
						adapter.notifyDataSetChanged();
					}

					// 发送到服务器
					deleteOrder(orderId);
				}

				@Override
				public void onCancleClick() {

				}
			});
			// Runs straight away, before the user answers, so it reflects the list as it was
			// before any removal.
			if (AppUtils.isNotEmptyList(orders)) {
				noDataImage.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
			} else {
				noDataImage.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.VISIBLE);
			}
		} else if (message.getType() == TopicType.SEND_COMMOIDTYFRAGMENT_POISITION) {
			// Drops the row at the given index with no server request.
			final int position = (Integer) message.getPayload();
			if (AppUtils.isNotEmptyList(orders)) {
				orders.remove(position);
				adapter.notifyDataSetChanged();
			}
			if (AppUtils.isNotEmptyList(orders)) {
				noDataImage.setVisibility(View.GONE);
				noDataText.setVisibility(View.GONE);
			} else {
				noDataImage.setVisibility(View.VISIBLE);
				noDataText.setVisibility(View.VISIBLE);
			}
		}
	}
}
