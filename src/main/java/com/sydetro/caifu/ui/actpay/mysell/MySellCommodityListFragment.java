/*
 * Lists the user's sale items for one type in an XListView, one page at a time, inside a
 * MySellCommoidtyActivity host. loadCommodities posts page, pageSize and orderStatus to the
 * server. requestCallback rebuilds the OrderItemAdapter on page 1 and appends on later pages. A
 * TopicBus sell-out message triggers onRefresh, which restarts at page 1. Tapping a row opens
 * ActSellCommoidtyDetail with the item id and type, reusing one shared intent.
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
import com.sydetro.caifu.ui.actmall_v3.MySellCommoidtyActivity;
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

public class MySellCommodityListFragment extends BaseFragment implements
		TopicListener, XListView.IXListViewListener{
	
	private XListView listView;
	private OrderItemAdapter adapter;
	private HttpUtils httpUtils;
	private Intent  intent;
	private MySellCommoidtyActivity sellActivity;
	/**
	 * Rows behind the list. Page 1 sets it to the server list, and later pages set it to
	 * appendData's return value.
	 */
	private List<SellFmCommoidtyBean> commodities = new ArrayList<SellFmCommoidtyBean>();
	private int page = 1 ;
	private int pageSize = 10 ;
	/**
	 * The default 6 is always replaced in onCreate by the order_list_type argument. Bundle.getInt
	 * yields 0 if that key is missing.
	 */
	private int orderStatus = 6; 
	//下面的提示文字
	private TextView noDataText;
	private ImageView noDataImage;
	public MySellCommodityListFragment() {
		super();
	}
	/**
	 * The type is stored in arguments, so onCreate can read it back after the fragment is
	 * re-created. Arguments must be present before onCreate, which reads them without a null
	 * check.
	 */
	public static MySellCommodityListFragment newInstance(int type) {
		MySellCommodityListFragment fragment = new MySellCommodityListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("order_list_type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	/*以字符串的方式通过post提交*/
	private RequestCallBack<String> requestCallback = new RequestCallBack<String>() {
		// Failures leave the list as it was; a failed later page is requested again next time.
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			if (page > 1) page--;
		}
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result=AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			/** 错误提示 */
			boolean isRequestSuccess = LoginSessionHandler.handleResponseWithToast(
					MySellCommodityListFragment.this.sellActivity, result, true);
			if (isRequestSuccess) {
				Gson gson = new Gson();
				SellFmCommoidty commoidtysBean = null;
				try {
					commoidtysBean = gson.fromJson(result, SellFmCommoidty.class);
				} catch (JsonSyntaxException e) {
					// Malformed JSON leaves the list and page as they were.
					return;
				}
				//请求第一页数据
				if(page == 1){
					if(AppUtils.isNotEmptyList(commodities)){
						commodities.clear();
					}
					if(commoidtysBean !=null && commoidtysBean.getStatus() == 1){
						if(AppUtils.isNotEmptyList(commoidtysBean.getData())){
							commodities = commoidtysBean.getData() ;
							listView.setPullLoadEnable(true);
							noDataImage.setVisibility(View.GONE);
							// A short page has no successor. For example, 4 rows with pageSize 10
							// disables load-more.
							if (commoidtysBean.getData().size() < pageSize) {
								listView.setPullLoadEnable(false);
								noDataImage.setVisibility(View.GONE);
								noDataText.setVisibility(View.GONE);
							}
						}else{
							noDataImage.setVisibility(View.VISIBLE);
							noDataText.setVisibility(View.VISIBLE);
							noDataText.setText("您还没有相关订单");
							listView.setPullLoadEnable(false);
						}
						// Built only when status is 1. On any other status the earlier adapter
						// stays on screen.
						adapter  = new OrderItemAdapter(commodities,getActivity(),orderStatus);
						listView.setAdapter(adapter);
					}
					return;
				}
				if(commoidtysBean !=null && commoidtysBean.getStatus() == 1){
					commodities = commoidtysBean.getData();
					if (adapter == null) {
						// Covers a later page arriving before any first-page adapter exists. It
						// starts from an empty list so appendData has something to add to.
						adapter = new OrderItemAdapter(new ArrayList<SellFmCommoidtyBean>(), getActivity(), orderStatus);
						listView.setAdapter(adapter);
					}
					commodities = adapter.appendData(commodities);
					// Load-more stays on only after a full page. 10 rows keep it on, while 9 rows
					// or a null list turn it off.
					listView.setPullLoadEnable(commoidtysBean.getData() != null
							&& commoidtysBean.getData().size() >= pageSize);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	private void loadCommodities(){
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("page", String.valueOf(page));
		requestParams.addBodyParameter("size", String.valueOf(pageSize));
		requestParams.addBodyParameter("order_status", orderStatus+"");
		RequestSigner.signParams(requestParams);
		// Same endpoint as SellCommodityListFragment. The order_status value decides which items
		// come back.
		String url = "https://i.market.example/stagegoods/getSellOrderList";
		httpUtils.send(HttpRequest.HttpMethod.POST, url ,requestParams
				, requestCallback);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so sell-out messages refresh the list for the
		// fragment's whole life.
		TopicBus.getInstance().addListener(this);
		// The cast throws unless the host is MySellCommoidtyActivity. sellActivity is the toast
		// context in the reply handler.
		sellActivity = (MySellCommoidtyActivity) getActivity();
		Bundle bundle = getArguments();
		orderStatus = bundle.getInt("order_list_type");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		httpUtils = new HttpUtils();
		intent = new Intent();
		View rootView=inflater.inflate(R.layout.fm_myorder_listview, container,false);
        //无数据显示
        noDataImage = (ImageView) rootView.findViewById(R.id.iv_no_data);
        noDataText = (TextView) rootView.findViewById(R.id.tv_default_text);
        // The empty-state icon is set once here. The reply handler only toggles its visibility.
        noDataImage.setImageResource(R.drawable.icon_buy_no_data);
		listView = (XListView) rootView.findViewById(R.id.lv_my_order_list_view);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());
		listView.setOnItemClickListener(itemClickListener);
		loadCommodities();
		return rootView;
	}
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			SellFmCommoidtyBean item = (SellFmCommoidtyBean) parent.getAdapter().getItem(position);
			// The intent field is shared by every click. When the row has no id, removeExtra stops
			// the previous row's id from being sent.
			if(!TextUtils.isEmpty(item.id)) 
				intent.putExtra(AppConstants.commodityKey, item.id);
			else
				intent.removeExtra(AppConstants.commodityKey);
			// The type is passed as a string, for example "6".
			intent.putExtra(AppConstants.commodityTypeKey, orderStatus+"");
			intent.setClass(getActivity(), ActSellCommoidtyDetail.class);
			// Started without a result, so nothing is updated when the detail screen closes.
			getActivity().startActivity(intent);
		}
	};
	@Override
	public void onTopicTrigger(TopicMessage message) {
		// Only the sell-out notification matters. It reloads from page 1.
		if(message.getType() == TopicType.SUCCESS_SELL_OUT_GOODS_NOTIFY_ORDER_LIST) onRefresh();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}
	
	
	
	@Override
	public void onRefresh() {
		// 请求第一页
		page = 1;
		loadCommodities();
		// Called as soon as the request is sent, not when the reply arrives.
		finishListRefresh(listView);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request so the reply takes the append path. onFailure lowers it again.
		page++;
		loadCommodities();
		finishListRefresh(listView);
	}

	

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
