/*
 * Shows one page at a time of the user's sell orders for a single orderStatus in an XListView.
 * loadOrders posts the shared page, pageSize and orderStatus to the server asynchronously.
 * requestCallback then either rebuilds the adapter from the first page or appends a later page to
 * it. onRefresh and onLoadMore set page before loading, and onFailure rolls it back. A row click
 * opens ActDealDone with request code 273, and an OK result removes the returned position from
 * orders.
 */
package com.sydetro.caifu.ui.actpay.mysell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.orderbean.MyOrder;
import com.sydetro.caifu.bean.orderbean.OrderBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.ui.actpay.myselldetail.ActDealDone;
import com.sydetro.caifu.ui.actpay.order.SellOrderAdapter;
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

public class MyOrderListFragment extends BaseFragment implements
		TopicListener, XListView.IXListViewListener{
	
	private XListView listView;
	private SellOrderAdapter adapter;
	private HttpUtils httpUtils;
	private Intent  intent;
	/**
	 * Rows behind the list. The first page replaces it with the server's list, and later pages
	 * replace it with what the adapter's appendOrders returns.
	 */
	private List<MyOrder> orders = new ArrayList<MyOrder>();
	/**
	 * One-based page number sent to the server and read again by requestCallback when the reply
	 * arrives, so it must be set before loadOrders is called.
	 */
	private int page = 1 ;
	private int pageSize = 10 ;
	/**
	 * Sent as order_status and passed to the adapter. It stays 0 unless the constructor or the
	 * arguments set it.
	 */
	private int orderStatus = 0;
	//下面的提示文字
	private TextView noDataText;
	private ImageView noDataImage;
	
	public MyOrderListFragment() {
		super();
	}
	/**
	 * orderStatus is also kept in the arguments, so onCreate reads it back when the system
	 * re-creates the fragment through the no-arg constructor.
	 */
	public MyOrderListFragment(int orderStatus) {
		super();
		this.orderStatus = orderStatus ;
		Bundle bundle = new Bundle();
		bundle.putInt("order_list_type", orderStatus);
		setArguments(bundle);
	}
	
	/*以字符串的方式通过post提交*/
	private RequestCallBack<String> requestCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
			// Undoes the increment from onLoadMore, so the next load-more asks for the same page
			// again. Page 1 is never lowered.
			if(page > 1){
				page--;
			}
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The byte-order mark is removed before both the session check and Gson see the text.
			responseInfo.result=AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			/** 错误提示 */
			boolean isRequestSuccess = LoginSessionHandler.handleResponseWithToast(
					MyOrderListFragment.this.activity, result, true);
			// When handleResponseWithToast reports failure, neither the list nor the views change.
			if (isRequestSuccess) {
				Gson gson = new Gson();
				OrderBean orderBean = null;
				try {
					 orderBean = gson.fromJson(result, OrderBean.class);
				} catch (JsonSyntaxException e) {
					// Unparseable JSON leaves the list and adapter as they were.
					return;
				}
				//请求第一页数据
				if(page == 1){
					if(AppUtils.isNotEmptyList(orders)){
						orders.clear();
					}
					if(orderBean !=null && orderBean.getStatus() == 1){
						if(AppUtils.isNotEmptyList(orderBean.getData())){
							orders = orderBean.getData() ;
							listView.setPullLoadEnable(true);
							noDataText.setVisibility(View.GONE);
							noDataImage.setVisibility(View.GONE);
							//不够10个，就不显示加载更多了,需要隐藏无数据的文本和图像
							if(orderBean.getData().size()<pageSize){
								listView.setPullLoadEnable(false);
								noDataImage.setVisibility(View.GONE);
								noDataText.setVisibility(View.GONE);
							}
						}else{
							noDataImage.setVisibility(View.VISIBLE);
							noDataImage.setImageResource(R.drawable.icon_sell_no_data);
							noDataText.setVisibility(View.VISIBLE);
							noDataText.setText("您还没有相关订单");
							listView.setPullLoadEnable(false);
						}
						// The adapter is rebuilt only when status is 1. Any other status on page 1
						// keeps the previous adapter on screen.
						adapter  = new SellOrderAdapter(orderBean.getData(),getActivity(),orderStatus);
						listView.setAdapter(adapter);
					}
					return;
				}
				if(orderBean !=null && orderBean.getStatus() == 1){
					orders = orderBean.getData();
					if(adapter == null){
						adapter = new SellOrderAdapter(new ArrayList<MyOrder>(),getActivity(),orderStatus);
						listView.setAdapter(adapter);
					}
					// orders is reassigned to appendOrders' return value, and the removal in
					// onActivityResult acts on that list.
					orders = adapter.appendOrders(orders);
					// Load-more stays on only after a full page. 10 rows keep it on, while 9 rows
					// or a null list turn it off.
					listView.setPullLoadEnable(orderBean.getData() != null
							&& orderBean.getData().size() >= pageSize);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	private void loadOrders(){
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("page", String.valueOf(page));
		requestParams.addBodyParameter("size", String.valueOf(pageSize));
		requestParams.addBodyParameter("order_status", orderStatus+"");
		// Runs after page, size and order_status have been added, so all three are in
		// requestParams when it is called.
		RequestSigner.signParams(requestParams);
		/*不带进度条*/
		String url = "https://i.market.example/event/getSellOrderList";
		// send returns at once, and the reply arrives later in requestCallback.
		httpUtils.send(HttpRequest.HttpMethod.POST, url ,requestParams
				, requestCallback);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 273 is the code itemClickListener starts ActDealDone with. Through
			// MyFragmentActivity it arrives here as the low 16 bits.
			case 273:
				int itemPos =0 ;
				// If item_pos is absent, itemPos stays 0 and the first order is removed.
				if(data.hasExtra("item_pos")){
					// The -1 default cannot be returned, because hasExtra was checked first.
					itemPos = data.getIntExtra("item_pos", -1);
				}
				if (AppUtils.isNotEmptyList(orders)) {
					// Removes by index. An item_pos of 2 drops the third order, and the adapter is
					// then told to redraw.
					orders.remove(itemPos);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			orderStatus = getArguments().getInt("order_list_type");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered each time the view is created and removed in onDestroy. onTopicTrigger
		// ignores every message.
		TopicBus.getInstance().addListener(this);
		httpUtils = new HttpUtils();
		intent = new Intent();
		View rootView=inflater.inflate(R.layout.fm_myorder_listview, container,false);
        //无数据显示
        noDataImage = (ImageView) rootView.findViewById(R.id.iv_no_data);
        noDataText = (TextView) rootView.findViewById(R.id.tv_default_text);
		listView = (XListView) rootView.findViewById(R.id.lv_my_order_list_view);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Enables pull-to-refresh and load-more, which call back into onRefresh and onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());
		listView.setOnItemClickListener(itemClickListener);
		// Fetches with the current page value each time the view is created.
		loadOrders();
		return rootView;
	}

	@Override
	public void onTopicTrigger(TopicMessage message) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}
	
	/**结果订单详情后，发现订单作废了或者是其他状态的改变，就要更新订单的状态*/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			MyOrder item = (MyOrder) parent.getAdapter().getItem(position);
			if (item != null) {
				String orderId = item.id;
				String order_status = item.order_status;
				String is_check = item.is_check;
				intent = new Intent();
				if (!StringUtils.isEmpty(orderId)) {
					intent.putExtra(AppConstants.orderIdKey, orderId);
				}
				if(!StringUtils.isEmpty(order_status)) {
					intent.putExtra("order_status", order_status);
					// is_check is forwarded only for orders whose status is "2".
					if("2".equals(order_status)) {
						if(!StringUtils.isEmpty(is_check)) {
							intent.putExtra("is_check", is_check);
						}
					}
				}
				// The list position is lowered by one before being sent back. A click at position
				// 3 returns item_pos 2, the index later removed from orders.
				intent.putExtra("item_pos", position - 1);
				intent.setClass(activity, ActDealDone.class);
				// Started through the fragment, so the result comes back to this fragment's
				// onActivityResult with code 273.
				startActivityForResult(intent, 273);
			}
		}
	};
	
	@Override
	public void onRefresh() {
		// 请求第一页
		page = 1;
		loadOrders();
		// Called right after the asynchronous request is sent, not when the reply arrives.
		finishListRefresh(listView);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so requestCallback takes the append path. onFailure lowers it
		// again.
		page++;
		loadOrders() ;
		finishListRefresh(listView);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
