/*
 * Shows one combined search result list for the keyword passed in the fragment's arguments. After
 * the views are built, an auto-refresh is posted that calls onRefresh, which POSTs the keyword to
 * the search endpoint. The shared callback parses the JSON reply and flattens five category lists
 * into one row list of headers, results and trailing marker rows. It hands that list to the
 * adapter, or signals the handler to show a no-result message. Clicks on result rows open a page
 * chosen by category, and clicks on "more" rows post a bus message carrying that category.
 */
package com.sydetro.caifu.ui.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.search.SearchResultAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.culturearea.DynamicUser;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.bean.search.SearchResultBeanv3;
import com.sydetro.caifu.bean.search.SearchResultDatav3;
import com.sydetro.caifu.bean.search.SearchResultItem;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.listview.XScrollView;
import com.sydetro.caifu.fragment.BaseListFragment;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.DynamicActions;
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

public class SearchResultFragment2 extends BaseListFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener,XScrollView.IXScrollViewListener  {

	private View rootView;
	private XListView listView;
	private LinearLayout noDataLayout;// 无数据显示图片
	private TextView noDataText;// 无数据显示文本
	
	private List<SearchResultItem> resultItems;
	private String keyword;

	private int pageSize = 10;// page size
	private int pageIndex = 1;// page index

	private HttpUtils httpUtils;

	private SearchResultAdapter resultAdapter;

	/**
	 * Must run after rootView is inflated, because every view lookup goes through it. Items from
	 * the search are added through resultAdapter later, not by assigning resultItems.
	 */
	void initViews() {
		httpUtils = new HttpUtils();
		
		resultItems = new ArrayList<SearchResultItem>();

		noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_nodata_img);
		noDataText = (TextView) rootView.findViewById(R.id.id_tv_nodata);

		listView = (XListView) rootView.findViewById(R.id.lv_search_user);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		listView.setOnItemClickListener(this);
		resultAdapter = new SearchResultAdapter(resultItems, getActivity());
		listView.setAdapter(resultAdapter);

	}

	/**
	 * Marker rows use mytype 1, unlike content rows, which onItemClick treats as mytype 0.
	 * itemtype tells the marker kind: -1 for a header, -2 for "more" and -3 for a spacer. Only -2
	 * reacts to a click.
	 */
	private SearchResultItem createHeaderItem(int localtype) {
		SearchResultItem item = new SearchResultItem();
		item.mytype = 1;
		item.localtype = localtype;
		item.itemtype = -1;
		return item;
	}
	private SearchResultItem createSpacerItem(int localtype) {
		SearchResultItem item = new SearchResultItem();
		item.mytype = 1;
		item.localtype = localtype;
		item.itemtype = -3;
		return item;
	}
	private SearchResultItem createMoreItem(int localtype) {
		SearchResultItem item = new SearchResultItem();
		item.mytype = 1;
		item.localtype = localtype;
		item.itemtype = -2;
		return item;
	}

	/**
	 * Categories are added in a fixed order, goods, event, user, stage and topic, tagged localtype
	 * 0 to 4. The tag is written onto the caller's beans. Example: 2 goods and 5 events give
	 * header, 2 goods, spacer, then header, 5 events, more, which is 10 rows. Null or empty
	 * categories add nothing, so all-empty data gives an empty list.
	 */
	private List<SearchResultItem> buildItemList(SearchResultDatav3 data) {
		List<SearchResultItem> items = null;
		items = new ArrayList<SearchResultItem>();
		
		// goods
		if (data.goods != null && data.goods.size() > 0) {
			for (int i = 0; i < data.goods.size(); i++) {
				data.goods.get(i).localtype = 0; 
			}
			items.add(createHeaderItem(0));
			items.addAll(data.goods);
			if(data.goods.size() >= 3)
				items.add(createMoreItem(0));
			else
				items.add(createSpacerItem(0));
		}

		// event
		if (data.event != null && data.event.size() > 0) {
			for (int i = 0; i < data.event.size(); i++) {
				data.event.get(i).localtype = 1; 
			}
			items.add(createHeaderItem(1));
			items.addAll(data.event);
			if(data.event.size() >= 3)
				items.add(createMoreItem(1));
			else
				items.add(createSpacerItem(1));
		}
		// user
		if (data.user != null && data.user.size() > 0) {
			for (int i = 0; i < data.user.size(); i++) {
				data.user.get(i).localtype = 2; 
			}
			items.add(createHeaderItem(2));
			items.addAll(data.user);
			if(data.user.size() >= 3)
				items.add(createMoreItem(2));
			else
				items.add(createSpacerItem(2));
		}
		// stage
		if (data.stage != null && data.stage.size() > 0) {
			for (int i = 0; i < data.stage.size(); i++) {
				data.stage.get(i).localtype = 3; 
			}
			items.add(createHeaderItem(3));
			items.addAll(data.stage);
			if(data.stage.size() >= 3)
				items.add(createMoreItem(3));
			else
				items.add(createSpacerItem(3));
		}
		
		// topic
		if (data.topic != null && data.topic.size() > 0) {
			for (int i = 0; i < data.topic.size(); i++) {
				data.topic.get(i).localtype = 4; 
			}
			items.add(createHeaderItem(4));
			items.addAll(data.topic);
			if(data.topic.size() >= 3)
				items.add(createMoreItem(4));
			else
				items.add(createSpacerItem(4));
		}
		
		return items;
	}
	
	/**
	 * A single callback instance serves every search request, so replies from overlapping
	 * refreshes all land here.
	 */
	private RequestCallBack<String> requestCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {// 请求失败的回调
			// Ends the pull-refresh state before the timeout toast appears.
			onLoad(listView);
			DialogUtils.showToast(getActivity(),
					activity.getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {// 请求成功的回调
			// Removes a leading BOM so that the session check and Gson see plain JSON.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			// Loading is stopped before any branch, so the refresh indicator also clears on the
			// early return and on parse errors.
			onLoad(listView); // 停止加载
			// When the session handler rejects the reply, the list is hidden and the empty layout
			// is shown without setting the no-result text.
			if (LoginSessionHandler.handleResponse(activity, result) == false) { // 返回session过期提示
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				return;
			}
			SearchResultBeanv3 bean = null;
			Gson gson = new Gson();
			// A malformed body leaves bean null, so nothing changes and no toast is shown.
			try {
				bean = gson.fromJson(result, SearchResultBeanv3.class);
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			}
			// Only status 1 with non-null data counts as success. Any other parsed reply only
			// toasts the server message.
			if (null != bean && null != bean.data
					&& bean.getStatus() == 1) {
				
				if (resultItems != null && resultItems.size() > 0) {
					resultItems.clear();
				}
				List<SearchResultItem> searchItems = buildItemList(bean.data);
				if (searchItems != null && searchItems.size() > 0) {
					// From here on, resultItems refers to the list that addItems returns.
					resultItems = resultAdapter.addItems(searchItems);
				} else {
					// An empty flattened list goes through the handler, which hides the list and
					// shows the no-result text.
					handler.sendEmptyMessage(0);
				}
			} else {
				if (null != bean) {
					DialogUtils.showToast(activity, bean.getMessage());
				}
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 得到父Activity传递的参数,作为搜索条件
		keyword = getArguments().getString("keyword");
		// Inflated with no parent view. The fragment framework attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_search_result, null);
		initViews();
		if (listView != null) {
			// The 100 ms delay lets the list finish layout before autoRefresh starts the first
			// load.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() { // 刚进入界面首先刷新数据
					listView.autoRefresh();
				}
			}, 100);
		}
		return rootView;
	}
	
	private void requestSearch() {
		RequestParams params = new RequestParams();
		// Only the keyword is sent; pageIndex and pageSize are not part of the request.
		params.addBodyParameter("keyword", keyword);
		// Signing must come after every body parameter is added.
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.app.example/search/getAllList", params,
				requestCallback);
	}
	
	// 下拉刷新回调
	@Override
	public void onRefresh() {
		pageIndex = 1;
		requestSearch();
	}

	@Override
	public void onLoadMore() {// 上拉加载更多回调
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {// 列表每行点击事件
		// The row is read back through the adapter, so the cast relies on the adapter returning
		// SearchResultItem objects.
		SearchResultItem item = (SearchResultItem) parent.getAdapter()
				.getItem(position);
		switch (item.mytype) {
		case 0:
			openResultItem(item);
			break;
		case 1:
			// "更多"条目：通知切换到对应分类
			if (-2 == item.itemtype) {
				// The payload is the row's localtype (0 to 4), so a receiver learns which
				// category's "more" row was tapped.
				TopicMessage msg = new TopicMessage();
				msg.setPayload(item.localtype);
				msg.setType(TopicType.NOTIFY_SEARCH_SETITEM);
				TopicBus.getInstance().postToMainThread(msg);
			}
			break;
		default:
			break;
		}
	}

	// 搜索结果为空时显示提示
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is the only case handled; other codes are ignored.
			switch (msg.what) {
			case 0: // 搜索结果为空时【返回0时】
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				showNoResult(noDataText, keyword);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * kw must be non-null, because its length is read. Nothing is drawn once the fragment has no
	 * activity.
	 */
	void showNoResult(TextView txt, String kw) {
		if(getActivity() != null) {
			StringBuilder builder = new StringBuilder();
			// Example: a 25-character keyword becomes its first 20 characters plus "……", 22
			// characters in all.
			if(kw.length() > 20) {
				kw = kw.substring(0,20) + "……" ;
			}
			builder.append("找不到与").append("\"").append(kw).append("\"").append("匹配的内容，您可以换个词再试试");
			SpannableStringBuilder style = new SpannableStringBuilder(
					builder.toString());
			// The span starts right after the 5-character prefix 找不到与" and runs for the possibly
			// shortened kw length. For the 22-character example that is indices 5 to 27, so only
			// the keyword and its ellipsis are colored.
			style.setSpan(
					new ForegroundColorSpan(getActivity().getResources()
							.getColor(R.color.navigationbar_bg)),
					"找不到与\"".length(),
					("找不到与\"").length() + kw.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
			txt.setText(style);
		}
	}

	/**
	 * Dispatches on the localtype set in buildItemList. Categories 0, 1 and 4 open a web page with
	 * the item's id and url, each with its own type string. Category 3 opens a stage by sid.
	 * Category 2 builds a DynamicUser from uid, nick_name and avatar and opens that person's home.
	 * Any other value does nothing.
	 */
	void openResultItem(SearchResultItem item) {
		switch (item.localtype) {
		case 0:
		{
			WebParams webParams = new WebParams();
			webParams.id = item.id;
			webParams.url = item.url;
			webParams.type = "12";
			IntentNavigator.openWebPage(getActivity(), webParams);
		}
		break;
		case 1:
		{
			WebParams webParams = new WebParams();
			webParams.id = item.id;
			webParams.url = item.url;
			webParams.type = "10";
			IntentNavigator.openWebPage(getActivity(), webParams);
		}
		break;
		case 4:
		{
			WebParams webParams = new WebParams();
			webParams.url = item.url;
			webParams.id = item.id;
			webParams.type = "4";
			IntentNavigator.openWebPage(getActivity(), webParams);
		}
		break;
		case 3:
			IntentNavigator.openStageHomeBySid(getActivity(), item.sid);
			break;
		case 2:
		{
			DynamicUser dynamicUser = new DynamicUser();
			dynamicUser.uid = item.uid;
			dynamicUser.nick_name = item.nick_name;
			dynamicUser.avatar = item.avatar;
			DynamicActions.openPersonHome(dynamicUser, activity);
		}
		break;
		default:
			break;
		}
	}
	
}
