/*
 * Shows the event results of a share search as a paged pull-to-refresh list with two filter tabs,
 * one for category and one for sort order. On creation it posts a signed request for the filter
 * options and schedules a list refresh. The options come back through filterCallback into
 * applyFilterData, which builds the two popup pages. Picking an option sets typeId or sortId,
 * resets page to 1 and calls requestList, whose answer lands in listCallback. listCallback fills
 * the adapter and posts messages to handler, which switches between the list, the empty view and
 * an end-of-list footer. page, typeId, sortId and prizeList are shared by all of these paths.
 */
package com.sydetro.caifu.ui.search.search_popularize.goods_share;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.popularize.SharePrizeAdapter;
import com.sydetro.caifu.bean.filter.FilterBean;
import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.filter.LevelFirstData;
import com.sydetro.caifu.bean.filter.LevelSecondData;
import com.sydetro.caifu.bean.search.search_share.SearchActsShareResp;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.common.filter.FilterSingLelevelView.SingleItemClickCallback;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.listview.XListView.IXListViewListener;
import com.sydetro.caifu.fragment.BaseListFragment;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FilterPopup;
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
 * 推广->搜索结果页->商品分享->活动
 * 
 */
public class ActsShareFragment extends BaseListFragment implements IXListViewListener {

	private View rootView;
	private XListView listView;
	private LinearLayout noActsLayout;
	private LinearLayout goodsTabLayout;

	/**
	 * An empty or null value is sent as an empty typeId; choosing the "全部" entry built in
	 * applyFilterData produces that.
	 */
	private String typeId;// 种类ID
	private String sortId;// 排序ID
	/**
	 * Read from the "type" argument and sent as keywordType with every list request.
	 */
	private int searchType;
	private String keyword;// 搜索关键字

	private LinearLayout filterAllLayout;
	private TextView filterAllTitle;
	private ImageView filterAllIcon;

	private LinearLayout filterSortLayout;
	private TextView filterSortTitle;
	private ImageView filterSortIcon;

	FilterSingLelevelView typeFilterView;
	FilterSingLelevelView sortFilterView;

	/**
	 * These lists are parallel by index: 0 is the category tab and 1 the sort tab. That is why
	 * applyFilterData adds a blank View and a zero count for a missing group instead of skipping
	 * it.
	 */
	List<View> filterViews = new ArrayList<View>();
	List<TextView> filterTitles = new ArrayList<TextView>();
	List<ImageView> filterIcons = new ArrayList<ImageView>();
	List<LinearLayout> filterLayouts = new ArrayList<LinearLayout>();
	List<Integer> filterCounts = new ArrayList<Integer>();

	List<FilterCustomBean> typeFilterItems = new ArrayList<FilterCustomBean>();
	List<FilterCustomBean> sortFilterItems = new ArrayList<FilterCustomBean>();

	private HttpUtils httpUtils;
	private FilterPopup filterManager;
	private SharePrizeAdapter adapter;

	private List<SharePrizeBean> prizeList;

	/**
	 * Index of the tab whose popup is shown; it stays -1 until a tab is clicked while its page
	 * exists.
	 */
	private int selectedFilter = -1;
	/**
	 * 1-based page of the latest list request; onLoadMore raises it before requesting and a failed
	 * request lowers it again.
	 */
	private int page = 1;

	Handler handler = new Handler() {
		@Override
		@SuppressLint("Recycle")
		public void handleMessage(Message msg) {
			// 3 shows the list, 888 shows the empty view, 999 marks the end of the data.
			switch (msg.what) {
			case 3:
				AppUtils.hideKeyboardIfActive(getActivity());
				noActsLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				break;
			case 888:
				DialogUtils.dismissLoadingDialog();

				listView.setVisibility(View.GONE);
				noActsLayout.setVisibility(View.VISIBLE);
				break;
			case 999:
				if (prizeList != null && prizeList.size() > 0) {
					// A trailing bean with flag 1 is the footer; checking the last item keeps
					// repeated empty pages from adding a second footer.
					if (prizeList.get(prizeList.size() - 1).flag != 1) {
						SharePrizeBean footer = new SharePrizeBean();
						footer.flag = 1;
						prizeList.add(footer);
					}

					adapter.notifyDataSetChanged();

					// No more pages follow, so pull-to-load is switched off.
					listView.setPullLoadEnable(false);
				}

				break;
			}
		}
	};

	private RequestCallBack<String> filterCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(getActivity(), getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);

			String response = responseInfo.result;
			applyFilterData(response);
		}
	};

	RequestCallBack<String> listCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
			// Undoes the increment from onLoadMore so the next load-more asks for the same page
			// again, e.g. a failed page 3 leaves page at 2; page 1 is never lowered.
			if (page > 1) {
				page--;
			}
			ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> result) {
			result.result = AppUtils.stripBom(result.result);

			String response = result.result;
			SearchActsShareResp resp = null;
			try {
				// Malformed JSON leaves resp null; the session check below still runs on the raw
				// text.
				resp = new Gson().fromJson(response, SearchActsShareResp.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			onLoad(listView);
			if (LoginSessionHandler.handleResponse(getActivity(), response)) {
				if (resp != null && resp.data != null && resp.getStatus() == 1) {// 列表页数据
					// A fresh first page replaces the old rows rather than adding to them.
					if (page == 1 && prizeList != null && prizeList.size() > 0) {
						prizeList.clear();
					}

					List<SharePrizeBean> listTemp = resp.data.stageEvent;
					AppUtils.setListPullLoadEnable(listView, listTemp);

					if (listTemp != null && listTemp.size() > 0) {
						// The list returned by the adapter becomes prizeList, so the footer check
						// in handler works on the rows being shown.
						prizeList = adapter.appendItems(listTemp);
						handler.sendEmptyMessageDelayed(3, 100);
					} else if (page == 1) {
						handler.sendEmptyMessage(888);
					} else {
						handler.sendEmptyMessage(999);
					}
				} else if (resp != null) {
					DialogUtils.showToast(getActivity(), resp.getMessage());
				}
			} else {
				// When the session check fails, the same split between page 1 and later pages
				// picks the empty view or the footer.
				if (page == 1) {
					handler.sendEmptyMessage(888);
				} else {
					handler.sendEmptyMessage(999);
				}
			}
		}

	};

	/**
	 * 过滤回调
	 */
	private SingleItemClickCallback filterClickCallback = new SingleItemClickCallback() {

		/**
		 * 过滤点击的回调方法---
		 */
		@Override
		public void onSingleItemClick(FilterCustomBean item) {
			if (item != null) {
				// "1" items come from the category page and "2" items from the sort page, as set
				// in applyFilterData.
				if (item.customtype.equals("1")) {// 种类
					if (!TextUtils.isEmpty(item.name)) {
						filterAllTitle.setText(item.name);
					}
					// The "全部" entry has an empty type, so choosing it clears the category.
					if (!TextUtils.isEmpty(item.type)) {
						typeId = item.type;
					} else {
						typeId = "";
					}
					filterManager.dismissPopup(getActivity(), 1);

				} else if (item.customtype.equals("2")) {// 排序

					if (!TextUtils.isEmpty(item.name)) {
						filterSortTitle.setText(item.name);
					}
					// An empty sort_id keeps the previous sortId, unlike the category, which is
					// cleared.
					if (!TextUtils.isEmpty(item.sort_id)) {
						sortId = item.sort_id;
					}
					filterManager.dismissPopup(getActivity(), 2);
				}

				// Any filter change restarts from page 1 with the current keyword.
				page = 1;
				requestList(keyword);
			}

		}
	};

	/**
	 * 过滤选择标签的点击事件
	 */
	private View.OnClickListener filterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_layout_filter_all:// 全部
				// The size checks keep a tab from selecting a popup page that applyFilterData
				// never built; otherwise selectedFilter keeps its previous value.
				if (filterViews != null && filterViews.size() > 0) {
					selectedFilter = 0;
				}
				break;
			case R.id.id_layout_filter_sort:// 排序

				if (filterViews != null && filterViews.size() > 1) {
					selectedFilter = 1;
				}
				break;
			}

			// Closes the popup for that index before opening it again, anchored to goodsTabLayout.
			filterManager.dismissPopup(getActivity(), selectedFilter);

			filterManager.showPopup(getActivity(), goodsTabLayout, selectedFilter);
		}
	};

	private void initViews(View view) {
		httpUtils = new HttpUtils();
		filterManager = new FilterPopup();
		// prizeList is created before the adapter so both start out with the same list.
		prizeList = new ArrayList<SharePrizeBean>();

		listView = (XListView) view.findViewById(R.id.lv_acts_share);
		initListView();

		adapter = new SharePrizeAdapter(prizeList, getActivity());
		listView.setAdapter(adapter);

		// 无活动视图
		noActsLayout = (LinearLayout) view.findViewById(R.id.ll_no_acts_parent);

		// 过滤布局
		goodsTabLayout = (LinearLayout) view.findViewById(R.id.ll_root_goods_tab);

		// 过滤-全部
		filterAllLayout = (LinearLayout) view.findViewById(R.id.id_layout_filter_all);
		filterAllTitle = (TextView) view.findViewById(R.id.id_filter_tv_title_all);
		filterAllIcon = (ImageView) view.findViewById(R.id.id_filter_iv_titleimg_all);

		// 过滤-排序
		filterSortLayout = (LinearLayout) view.findViewById(R.id.id_layout_filter_sort);
		filterSortTitle = (TextView) view.findViewById(R.id.id_filter_tv_title_sort);
		filterSortIcon = (ImageView) view.findViewById(R.id.id_filter_iv_titleimg_sort);

		// 过滤点击事件监听
		filterAllLayout.setOnClickListener(filterClickListener);
		filterSortLayout.setOnClickListener(filterClickListener);

		// Adding the category tab before the sort tab fixes the index order that applyFilterData
		// and the popup rely on.
		filterLayouts.add(filterAllLayout);
		filterLayouts.add(filterSortLayout);

		filterTitles.add(filterAllTitle);
		filterTitles.add(filterSortTitle);

		filterIcons.add(filterAllIcon);
		filterIcons.add(filterSortIcon);
	}

	/**
	 * 获取活动列表
	 */
	private void requestList(String keyword) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("keywordType", "" + searchType);
		params.addBodyParameter("keyword", keyword);
		// An empty typeId or sortId is sent as an empty string rather than left out, so both keys
		// are always present.
		if (!StringUtils.isEmpty(typeId)) {
			params.addBodyParameter("typeId", typeId);
		} else {
			params.addBodyParameter("typeId", "");
		}

		if (!StringUtils.isEmpty(sortId)) {
			params.addBodyParameter("sortId", sortId);
		} else {
			params.addBodyParameter("sortId", "");
		}
		params.addBodyParameter("page", "" + page);
		// Signing is done only after every parameter is in place.
		RequestSigner.signParams(params);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.shopapp.example/search/getEventShareAllicance", params,
				listCallback);
	}

	private void initListView() {
		listView.setCacheColorHint((getResources().getColor(R.color.bg_gray)));
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
	}

	/**
	 * 处理过滤的数据
	 * 
	 * @param response
	 */
	private void applyFilterData(String response) {
		FilterBean filter = null;
		if (LoginSessionHandler.handleResponse(getActivity(), response)) {
			try {
				filter = new Gson().fromJson(response, FilterBean.class);
			} catch (JsonSyntaxException e) {
				ToastUtils.show(getActivity(), getString(R.string.string_info_exception));
			}
		}
		if (filter != null && filter.data != null) {
			List<LevelFirstData> typeList = filter.data.level_first;
			if (typeList != null && typeList.size() > 0) {
				// A leading "全部" entry with an empty type is inserted into the parsed list, so the
				// category page always offers a way to clear the category.
				LevelFirstData typeAll = new LevelFirstData();
				typeAll.name = "全部";
				typeAll.type = "";
				typeList.add(0, typeAll);

				for (int i = 0; i < typeList.size(); i++) {
					LevelFirstData typeTemp = typeList.get(i);
					// Category entries without a name are skipped; sort entries below are all
					// kept.
					if (!TextUtils.isEmpty(typeTemp.name)) {
						FilterCustomBean customItem = new FilterCustomBean();
						customItem.name = typeTemp.name;
						customItem.type = typeTemp.type;
						customItem.customtype = "1";
						typeFilterItems.add(customItem);
					}
				}

				typeFilterView = new FilterSingLelevelView(getActivity(), typeFilterItems);
				typeFilterView.setOnSelectListener(filterClickCallback);

				filterViews.add(typeFilterView);
				filterCounts.add(typeFilterItems.size());

				// The tab is made visible only once it has options.
				if (filterLayouts.get(0) != null) {
					filterLayouts.get(0).setVisibility(View.VISIBLE);
				}
			} else {
				View blank1 = new View(getActivity());
				filterViews.add(blank1);
				filterCounts.add(0);
			}

			List<LevelSecondData> sortList = filter.data.level_second;
			if (sortList != null && sortList.size() > 0) {
				for (int i = 0; i < sortList.size(); i++) {
					LevelSecondData sortTemp = sortList.get(i);
					FilterCustomBean customItem = new FilterCustomBean();
					customItem.name = sortTemp.sort;
					customItem.sort_id = sortTemp.sort_id;
					customItem.customtype = "2";
					sortFilterItems.add(customItem);
				}

				sortFilterView = new FilterSingLelevelView(getActivity(), sortFilterItems);
				sortFilterView.setOnSelectListener(filterClickCallback);

				filterViews.add(sortFilterView);
				filterCounts.add(sortFilterItems.size());

				if (filterLayouts.get(1) != null) {
					filterLayouts.get(1).setVisibility(View.VISIBLE);
				}
			} else {
				View blank2 = new View(getActivity());
				filterViews.add(blank2);
				filterCounts.add(0);
			}

		}

		// This also runs when parsing failed; in that case nothing is added to filterViews.
		filterManager.initPagesWithFooter(getActivity(), filterViews, filterTitles, filterIcons, filterCounts, true,
				false);
	}

	void requestFilterCondition() {
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.shopapp.example/event/getCommissionCondition", params,
				filterCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() must not be null and should carry "keyword" and "type".
		keyword = getArguments().getString("keyword");
		searchType = getArguments().getInt("type");

		rootView = inflater.inflate(R.layout.fragment_search_share_acts_layout, null);
		initViews(rootView);

		// The filter request and the delayed list refresh run independently; neither waits for the
		// other.
		requestFilterCondition();

		if (listView != null) {
			// The refresh is posted to run 100 ms later rather than run here.
			listView.postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.autoRefresh();
				}
			}, 100);
		}

		return rootView;

	}

	@Override
	public void onLoadMore() {
		// page is raised before the request; listCallback.onFailure lowers it again.
		page++;
		requestList(keyword);

		onLoad(listView);
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes listCallback clear the old rows when the answer arrives.
		page = 1;
		requestList(keyword);

		onLoad(listView);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// Removes that saved entry from the bundle after the superclass has restored state.
			savedInstanceState.remove("Android:support:fragments");
		}
	}

}
