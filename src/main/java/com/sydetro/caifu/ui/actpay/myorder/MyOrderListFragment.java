/*
 * Shows one tab of the user's mall orders as a paged list with pull-to-refresh, where the tab is
 * chosen by orderStatus. Every load goes through requestOrders, which posts page, size and
 * order_status to the order-list endpoint. responseCallback then parses the reply and either
 * rebuilds the adapter for page 1 or appends to it for later pages. pageNo is the shared cursor:
 * onRefresh resets it to 1, onLoadMore advances it, and a failed request steps it back. A
 * REFRESH_COMPLETE topic on TopicBus also reloads page 1, and tapping a row opens the commodity
 * detail screen.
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

/**
 * @ClassName: MyOrderListFragment.java
 */
public class MyOrderListFragment extends BaseFragment implements TopicListener, XListView.IXListViewListener {
	private Intent intent;
	/**
	 * Created in onCreateView, and requestOrders sends through it, so no request can go out before
	 * the view has been created.
	 */
	private HttpUtils http;
	
	private OrderAdapter orderAdapter;
	
	/**获取显示订单的类型*/
	private int orderStatus = 1;
	/**   无数据时要展示的布局   */
	private ImageView noDataImage;
	private TextView noDataText;
	private XListView listView;
	/**   展示的数据   */
	private List<FmCommoidtyBean> orders = new ArrayList<FmCommoidtyBean>();
	/**   页面的标志   */
	private int pageNo = 1;
	/**
	 * Rows asked for per request, and also the threshold for a full page: a page that returns
	 * fewer rows than this turns loading more off.
	 */
	private int pageSize = 10;
	
	/**
	 * The system re-creates fragments through this constructor, without the other constructor's
	 * registration; onCreate reads orderStatus back from the arguments that constructor set.
	 */
	public MyOrderListFragment(){};

	/**
	 * The status is stored both in the field and in the arguments bundle under order_list_type.
	 * The bus registration here happens before the fragment is attached, and onCreate registers
	 * again.
	 */
	public MyOrderListFragment(int orderStatus){
		this.orderStatus = orderStatus;
		Bundle bundle = new Bundle();
		bundle.putInt("order_list_type", orderStatus);
		setArguments(bundle);
		TopicBus.getInstance().addListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, as when the no-argument constructor is used directly, orderStatus
		// keeps its default of 1.
		if (getArguments() != null) {
			orderStatus = getArguments().getInt("order_list_type");
		}
		
		//注册监听
		TopicBus.getInstance().addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	 http = new HttpUtils();	
		
	 intent = new Intent();
		
	 View rootView = inflater.inflate(R.layout.fm_myorder_listview, container, false);
	 noDataImage = (ImageView)rootView.findViewById(R.id.iv_no_data);
	 noDataText = (TextView)rootView.findViewById(R.id.tv_default_text);
	 noDataImage.setImageResource(R.drawable.icon_buy_no_data);
	
 	 //订单列表
 	 listView=(XListView)rootView.findViewById(R.id.lv_my_order_list_view);
		// Auto-load, pull-to-refresh and pull-to-load are all switched on here; responseCallback
		// later turns pull-to-load off when a page comes back short.
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		//刷新时间
		listView.setRefreshTime(getCurrentTime());
		listView.autoRefresh();
		//点击某个item的跳转
		listView.setOnItemClickListener(itemClickListener);
		//请求网络
		requestOrders();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so the bus stops calling onTopicTrigger on a destroyed fragment.
		TopicBus.getInstance().removeListener(this);
	}
	
	@Override
	public void onLoadMore() {
		// Until a page-1 response has built the adapter, a load-more is handled as a refresh,
		// because the append branch of responseCallback needs orderAdapter.
		if (orderAdapter == null) {
			onRefresh();
			return;
		}
		// Example: with pages 1 and 2 shown, pageNo goes from 2 to 3; if that request fails,
		// onFailure puts it back to 2 so the next load-more asks for page 3 again.
		pageNo += 1;
		requestOrders();
		// The list's loading indicator is finished as soon as the request is sent, while the
		// response arrives later on responseCallback.
		finishListRefresh(listView);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		requestOrders();
		finishListRefresh(listView);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
  
	/** 获得MALL中每个tab的订单信息		 */
	private void requestOrders(){
		// Page and size are sent as decimal strings, and order_status is the tab chosen at
		// construction.
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", String.valueOf(pageNo));
		params.addBodyParameter("size", String.valueOf(pageSize));
		params.addBodyParameter("order_status", "" + orderStatus);
		// Signing comes after every body parameter has been set; a parameter added after this call
		// is not passed through the signer.
		RequestSigner.signParams(params);
		String url = "https://api.example/stagegoods/getMyOrderList";
		http.send(HttpRequest.HttpMethod.POST, url, params, responseCallback);
	};
	
	@Override
	public void onTopicTrigger(TopicMessage topic) {
		//收到刷新的消息类型，刷新界面
		if (topic.getType() == TopicType.REFRESH_COMPLETE) {
			onRefresh();
		}
	}
	
	/**
	 * Item点击
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row is read from the adapter the list holds, which has the page-1 list plus any
			// appended pages, not from the orders field.
			FmCommoidtyBean bean = (FmCommoidtyBean) parent.getAdapter().getItem(position);
			intent = new Intent();
			if (!TextUtils.isEmpty(bean.id)) {
				intent.putExtra(AppConstants.commodityKey, bean.id);
			}
			// The tab's orderStatus is always passed, as a string, while the commodity id is added
			// only when it is non-empty.
			intent.putExtra(AppConstants.commodityTypeKey, orderStatus + "");
			intent.setClass(getActivity(), ActCommoidtyDetail.class);
			getActivity().startActivity(intent);
		}
	};
	
	/**获取订单信息回调*/
	private RequestCallBack<String> responseCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException exception, String msg) {
			// The page counter is stepped back only past page 1, so a failed load-more can be
			// retried and a failed refresh stays at 1.
			if (pageNo > 1) {
				pageNo--;
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> objectResult) {
			// The byte-order mark is stripped and written back into the response before anything
			// reads it, so the session check and Gson both get the cleaned text.
			objectResult.result = AppUtils.stripBom(objectResult.result);
			String result = objectResult.result;
			// A false result stops processing, and the list, adapter and pageNo stay as they were.
			if (!LoginSessionHandler.handleResponseWithToast(
					activity, result, true)) {
				return;
			}

			// 转换成相应的对象并更新列表
			FmCommoidty comoidty;
			try {
				comoidty = new Gson().fromJson(result, FmCommoidty.class);
			} catch (JsonSyntaxException ex) {
				// Malformed JSON is dropped without a message and leaves the list on screen
				// untouched.
				return;
			}
			if (pageNo == 1) {			
				// For page 1 the old orders are cleared before the new adapter is built.
				if (AppUtils.isNotEmptyList(orders)) {
					orders.clear();
				}
				// Only status 1 counts as success; any other status leaves the previous adapter on
				// screen.
				if (comoidty != null && comoidty.getStatus() == 1) {
					if(AppUtils.isNotEmptyList(comoidty.getData())) {
						listView.setPullLoadEnable(true);
						noDataImage.setVisibility(View.GONE);
						noDataText.setVisibility(View.GONE);
						// Example: 7 rows against a pageSize of 10 means there is no further page,
						// so loading more is switched off.
						if (comoidty.getData().size() < pageSize) {
							listView.setPullLoadEnable(false);
							noDataImage.setVisibility(View.GONE);
							noDataText.setVisibility(View.GONE);
						}
					} else {
						//展示无数据
						noDataImage.setVisibility(View.VISIBLE);
						noDataImage.setBackground(activity.getResources().getDrawable(R.drawable.icon_buy_no_data)); 
						noDataText.setVisibility(View.VISIBLE);
						noDataText.setText("您还没有相关订单");
						listView.setPullLoadEnable(false);
					}
					
					// The adapter wraps the returned list, not orders. Later pages are appended
					// into that list through appendItems.
					orderAdapter = new OrderAdapter(comoidty.getData(), activity, orderStatus);
					listView.setAdapter(orderAdapter);
				}
			} else {
				// Needs an adapter from an earlier page-1 response. Loading more stays on only
				// after a full page.
				if (comoidty != null && comoidty.getStatus() == 1) {
					orders = comoidty.getData();
			    orders = orderAdapter.appendItems(orders);
			    // Example: 10 appended rows keep loading more on, while 4 rows or none turn it
			    // off.
			    listView.setPullLoadEnable(comoidty.getData() != null
			    		&& comoidty.getData().size() >= pageSize);
					orderAdapter.notifyDataSetChanged();
				}
			}
		}
	};
}
