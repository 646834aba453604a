/*
 * Shows a paged, filterable list of service events and opens a tapped entry as a web page. On
 * creation it reads ServiceTypeParams from the intent, registers on the TopicBus and posts a
 * request for filter conditions. The conditions response builds up to three popup pages (category,
 * city, sort) and only then sends the first list request. Handled filter selections,
 * pull-to-refresh and the bus refresh write into the shared params and page fields and call
 * loadServiceList again, while load-more advances page. listCallback uses page to decide whether a
 * response replaces the adapter or is appended to it.
 */
package com.sydetro.caifu.ui.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.items.ServiceAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.filter.FilterBean;
import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.filter.LevelFirstData;
import com.sydetro.caifu.bean.filter.SmallTypeData;
import com.sydetro.caifu.bean.filter.TagData;
import com.sydetro.caifu.bean.home.ServiceBean;
import com.sydetro.caifu.bean.home.ServiceData;
import com.sydetro.caifu.bean.params.ServiceTypeParams;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.common.filter.FilterMultiLevelView;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.listview.XListView.IXListViewListener;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FilterPopup;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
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

public class Service_Act_Activity extends BaseActivity implements OnItemClickListener, TopicListener, IXListViewListener {
	private TextView sortTitle;
	private ImageView sortIcon;
	private XListView serviceList;
	private ServiceAdapter serviceAdapter;
	private LinearLayout noDataLayout;
	LinearLayout serviceLayout;
	FilterSingLelevelView cityFilter;
	FilterSingLelevelView sortFilter;
	FilterMultiLevelView allFilter;

	/**
	 * Filter state sent with each list request; filled from the intent by readParams and rewritten
	 * by the filter callbacks and by the defaults in loadServiceList.
	 */
	ServiceTypeParams params;
	/**
	 * Rows of the current list; replaced by each successful response and, after page 1, by the
	 * adapter's merged list.
	 */
	List<ServiceData> services;

	private Activity activity;
	private HttpUtils httpUtils;

	private LinearLayout allLayout;

	private TextView allTitle;
	private ImageView allIcon;

	private LinearLayout cityLayout;

	private LinearLayout sortLayout;

	private TextView cityTitle;

	String tag = "Service_Act_Activity";
	/**
	 * 1-based page requested next; 1 means the response replaces the list, higher values append to
	 * it.
	 */
	private int page = 1;
	int currentFilter = 0;
	List<FilterCustomBean> cityItems = new ArrayList<FilterCustomBean>();
	List<FilterCustomBean> sortItems = new ArrayList<FilterCustomBean>();
	/**
	 * Parallel lists handed to filterController. filterLayouts, titleViews and iconViews hold the
	 * category, city and sort headers at indexes 0, 1 and 2. filterViews and filterCounts get one
	 * entry per section present in the conditions response, in that same order.
	 */
	ArrayList<View> filterViews = new ArrayList<View>();
	FilterPopup filterController = new FilterPopup();
	ArrayList<TextView> titleViews = new ArrayList<TextView>();
	ArrayList<ImageView> iconViews = new ArrayList<ImageView>();
	ArrayList<LinearLayout> filterLayouts = new ArrayList<LinearLayout>();
	ArrayList<Integer> filterCounts = new ArrayList<Integer>();
	/**
	 * Header index of the last popup opened by filterClickListener; -1 until a header is tapped.
	 */
	int selectedIndex = -1;

	/**
	 * On failure the pages are built from whatever views exist, none on a first call, and the list
	 * is loaded unfiltered, so the list still loads.
	 */
	private RequestCallBack<String> filterCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			filterController.initPages(activity, filterViews, titleViews, iconViews, filterCounts);
			loadServiceList();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String message = responseInfo.result;
			loadFilters(message);
		}
	};

	/**
	 * Turns the conditions JSON into popup pages. If handleResponseWithToast rejects the message
	 * nothing else happens, so neither popups nor list are loaded. A JSON error shows a toast and
	 * leaves data null, which skips every section but still builds pages and loads the list. It
	 * relies on filterLayouts already holding the three headers from initFilterViews, since get on
	 * a shorter list throws.
	 */
	private void loadFilters(String message) {
		if (LoginSessionHandler.handleResponseWithToast(activity, message, true)) {
			FilterBean data = null;
			try {
				data = new Gson().fromJson(message, FilterBean.class);
			} catch (JsonSyntaxException e) {
				ToastUtils.show(activity, getString(R.string.string_info_exception));
			}
			if (data != null && data.data != null) {
				// 分类
				if (data.data.level_first != null) {
					// The category popup shares params, and its clicks go to multiLevelCallback.
					allFilter = new FilterMultiLevelView(activity, data.data.level_first, params);
					allFilter.setItemClickCallback(multiLevelCallback);
					filterViews.add(allFilter);
					filterCounts.add(data.data.level_first.size());
					if (filterLayouts.get(0) != null) {
						filterLayouts.get(0).setVisibility(View.VISIBLE);
					}
				}
				// 城市
				if (data.data.level_second != null) {
					for (int i = 0; i < data.data.level_second.size(); i++) {
						FilterCustomBean customBean = new FilterCustomBean();
						customBean.name = data.data.level_second.get(i).city;
						// customtype 1 marks a city row; singleLevelCallback treats any other
						// value, such as the 2 used for sort rows below, as sort.
						customBean.customtype = "1";
						cityItems.add(customBean);
					}
					cityFilter = new FilterSingLelevelView(activity, cityItems);
					cityFilter.setOnSelectListener(singleLevelCallback);
					filterViews.add(cityFilter);
					filterCounts.add(cityItems.size());
					if (filterLayouts.get(1) != null) {
						filterLayouts.get(1).setVisibility(View.VISIBLE);
					}
				}
				// 排序
				if (data.data.level_third != null) {
					for (int i = 0; i < data.data.level_third.size(); i++) {
						FilterCustomBean customBean = new FilterCustomBean();
						customBean.name = data.data.level_third.get(i).sort;
						customBean.customtype = "2";
						sortItems.add(customBean);
					}
					sortFilter = new FilterSingLelevelView(activity, sortItems);
					sortFilter.setOnSelectListener(singleLevelCallback);
					filterViews.add(sortFilter);
					filterCounts.add(sortItems.size());
					if (filterLayouts.get(2) != null) {
						filterLayouts.get(2).setVisibility(View.VISIBLE);
					}
				}
			}
			// Pages are built only after every present section is appended, so filterController
			// receives the final lists.
			filterController.initPages(activity, filterViews, titleViews, iconViews, filterCounts);
			// 加载数据
			loadServiceList();
		}
	}

	/**
	 * On page 1 the loading dialog is dismissed and the old rows cleared before the new data is
	 * applied; a page-1 failure shows the no-data layout.
	 */
	private RequestCallBack<String> listCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
			if (page == 1) {
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String message = responseInfo.result;
			if (LoginSessionHandler.handleResponse(activity, message)) {
				ServiceBean serviceBean = null;
				try {
					serviceBean = new Gson().fromJson(message, ServiceBean.class);
				} catch (JsonSyntaxException e) {
					ToastUtils.show(activity, getString(R.string.string_info_exception));
				}

				if (page == 1) {
					DialogUtils.dismissLoadingDialog();
					if (services != null) {
						services.clear();
						if (serviceAdapter != null) {
							serviceAdapter.notifyDataSetChanged();
						}
					}
				}

				if (serviceBean != null) {
					if (serviceBean.getStatus() == 1) {
						// The response list replaces services; a null data field becomes an empty
						// list so the size checks below never see null.
						services = serviceBean.data;
						if (services == null) {
							services = new ArrayList<ServiceData>();
						}
						// An empty first page swaps the list for the no-data layout; an empty
						// later page keeps the list visible.
						if (page == 1 && services.size() == 0) {
							serviceList.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
						} else {
							noDataLayout.setVisibility(View.GONE);
							serviceList.setVisibility(View.VISIBLE);
						}
						AppUtils.setListPullLoadEnable(serviceList, services);
						if (page == 1) {
							DialogUtils.dismissLoadingDialog();
							// Fewer rows than the page size of 10 means there is no next page: a
							// first page of 7 rows turns load-more off, while 10 rows leaves it on
							// for page 2.
							if (services.size() < 10) {
								serviceList.setPullLoadEnable(false);
							}
							// Page 1 gets a fresh adapter; later pages merge into the existing
							// one, so serviceAdapter must exist before page 2 is requested.
							serviceAdapter = new ServiceAdapter(services, activity, true);
							serviceList.setAdapter(serviceAdapter);
						} else {
							services = serviceAdapter.appendServices(services);
							serviceAdapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				// When handleResponse rejects the message, a row flagged 1 is added to services
				// and load-more is turned off.
				if (page == 1) {
					serviceList.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				} else {
					serviceList.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
				}
				ServiceData data = new ServiceData();
				data.setFlag(1);
				services.add(data);
				serviceList.setPullLoadEnable(false);
			}
		}
	};

	/**
	 * Binds the three filter headers and records them at indexes 0 to 2 in filterLayouts,
	 * titleViews and iconViews, the order loadFilters and filterClickListener rely on. Needs
	 * params from readParams, because the category header starts with params.title when it is set.
	 */
	void initFilterViews(View v) {
		allLayout = (LinearLayout) v.findViewById(R.id.id_layout_filter_all);
		allLayout.setOnClickListener(filterClickListener);
		allTitle = (TextView) v.findViewById(R.id.id_filter_tv_title_all);
		allIcon = (ImageView) v.findViewById(R.id.id_filter_iv_titleimg_all);
		cityLayout = (LinearLayout) v.findViewById(R.id.id_layout_filter_city);
		cityLayout.setOnClickListener(filterClickListener);
		cityTitle = (TextView) v.findViewById(R.id.id_filter_tv_title_city);
		cityIcon = (ImageView) v.findViewById(R.id.id_filter_iv_titleimg_city);
		sortLayout = (LinearLayout) v.findViewById(R.id.id_layout_filter_sort);
		sortLayout.setOnClickListener(filterClickListener);
		sortTitle = (TextView) v.findViewById(R.id.id_filter_tv_title_sort);
		sortIcon = (ImageView) v.findViewById(R.id.id_filter_iv_titleimg_sort);
		filterLayouts.add(allLayout);
		filterLayouts.add(cityLayout);
		filterLayouts.add(sortLayout);
		titleViews.add(allTitle);
		titleViews.add(cityTitle);
		titleViews.add(sortTitle);
		iconViews.add(allIcon);
		iconViews.add(cityIcon);
		iconViews.add(sortIcon);
		if (!StringUtils.isEmpty(params.title)) {
			allTitle.setText(params.title);
		}
	}

	/**
	 * Enables pull-to-refresh and automatic load-more, routing both and item taps to this
	 * activity's callbacks.
	 */
	private void initListView(View v) {
		serviceLayout = (LinearLayout) v.findViewById(R.id.id_layout_service);
		noDataLayout = (LinearLayout) v.findViewById(R.id.home_service_layout_nodata);
		serviceList = (XListView) v.findViewById(R.id.home_lv_service);
		serviceList.setAutoLoadEnable(true);
		serviceList.setPullRefreshEnable(true);
		serviceList.setPullLoadEnable(true);
		serviceList.setXListViewListener(this);
		serviceList.setRefreshTime(getTime());
		serviceList.setOnItemClickListener(this);
	}

	/**
	 * 获取筛选条件
	 */
	void loadConditions() {
		// The conditions request carries no filter fields; it is only signed.
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/event/getEventCondition", params, filterCallback);
	}

	/**
	 * 筛选列表
	 */
	void loadServiceList() {
		// This local params shadows the field, which is read as this.params below.
		RequestParams params = new RequestParams();
		if (!StringUtils.isEmpty(this.params.type)) {
			params.addBodyParameter("type", this.params.type);
		}
		if (!StringUtils.isEmpty(this.params.id)) {
			params.addBodyParameter("id", this.params.id);
		}
		// Empty city and sort are replaced by fixed defaults and written back into this.params, so
		// later pages reuse them.
		if (TextUtils.isEmpty(this.params.city)) {
			this.params.city = "全国"; // 默认为全国
		}
		params.addBodyParameter("city", this.params.city);
		if (TextUtils.isEmpty(this.params.sort)) {
			this.params.sort = "不限"; // 默认为不限
		}
		params.addBodyParameter("sort", this.params.sort);
		// listCallback compares the returned row count against this same size of 10.
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("size", String.valueOf(10));
		// Signing runs after every body field is added.
		RequestSigner.signParams(params);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.service.example/event/getListByCondition", params, listCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the anonymous callbacks and listeners, which need an Activity reference.
		activity = this;
		// Must run before anything reads params.
		readParams();
		httpUtils = new HttpUtils();
		services = new ArrayList<ServiceData>();
		// Registration is undone in onDestroy.
		TopicBus.getInstance().addListener(this);
		setContentField(R.layout.activity_home_service_act);
		// The list request is chained from filterCallback, not sent here.
		loadConditions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row is looked up through the parent's adapter at the clicked position.
		ServiceData item = (ServiceData) parent.getAdapter().getItem(position);
		WebParams params = new WebParams();
		params.id = item.id;
		params.url = item.url;
		params.isActivity = true;
		params.type = "10";
		IntentNavigator.openWebPage(activity, params);
	}

	@Override
	public void onLoadMore() {
		// Advancing first makes listCallback see page above 1 and append. onLoad runs as soon as
		// the request is sent, not when it returns.
		page += 1;
		loadServiceList();
		onLoad(serviceList);
	}

	@Override
	public void onRefresh() {
		// Page 1 makes listCallback clear and replace the rows.
		page = 1;
		loadServiceList();
		onLoad(serviceList);
	}

	private OnClickListener filterClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// An id matching no case keeps the previous selectedIndex.
			switch (v.getId()) {
			case R.id.id_layout_filter_all:
				selectedIndex = 0;
				break;
			case R.id.id_layout_filter_city:
				selectedIndex = 1;
				break;
			case R.id.id_layout_filter_sort:
				selectedIndex = 2;
				break;
			}
			// The popup at that index is dismissed before being shown again.
			filterController.dismissPopup(activity, selectedIndex);
			filterController.showPopup(activity, serviceLayout, selectedIndex);
		}
	};

	private ImageView cityIcon;
	private FilterMultiLevelView.ItemClickCallback multiLevelCallback = new FilterMultiLevelView.ItemClickCallback() {
		@Override
		public void onChildrenItemClick(SmallTypeData childrenItem, TagData tagData) {
			// Only filterType 0 is handled; for any other value a child click changes nothing and
			// sends no request.
			switch (params.filterType) {
			case "0":
				// 按分类
				if (childrenItem != null) {
					if (!TextUtils.isEmpty(childrenItem.name)) {
						// The 全部 child selects the whole group: its id becomes the type, the
						// specific id is cleared and the header shows the group name. Any other
						// child keeps the type and sets or clears id.
						if (childrenItem.name.equals("全部")) {
							params.type = childrenItem.id;
							params.id = null;
							if (!TextUtils.isEmpty(childrenItem.groupName)) {
								allTitle.setText(childrenItem.groupName);
								setTitleNoAction(childrenItem.groupName);
							}
						} else {
							setTitleNoAction(childrenItem.name);
							allTitle.setText(childrenItem.name);
							if (!TextUtils.isEmpty(childrenItem.id)) {
								params.id = childrenItem.id;
							} else {
								params.id = null;
							}
						}
					}
					Log.i(tag, "childrenItem_service--------->" + childrenItem.toString());
					// A new filter restarts paging from the first page.
					page = 1;
					loadServiceList();
				}
				filterController.dismissPopup(activity, 0);
				break;
			}
		}

		@Override
		public void onGroupItemClick(LevelFirstData groupItem) {
			// For filterType 0 the group's type is taken; the popup closes and id is cleared only
			// when the group has no small types, null or empty, otherwise it stays open for a
			// child pick. The list reloads from page 1 whatever filterType is.
			switch (params.filterType) {
			case "0":
				// 按分类
				params.type = groupItem.type;
				if (groupItem.small_type == null) {
					filterController.dismissPopup(activity, 0);
					params.id = null;
				}
				if (groupItem.small_type != null && groupItem.small_type.size() == 0) {
					filterController.dismissPopup(activity, 0);
					params.id = null;
				}
				if (!TextUtils.isEmpty(groupItem.name)) {
					allTitle.setText(groupItem.name);
					setTitleNoAction(groupItem.name);
				}
				break;
			}
			page = 1;
			loadServiceList();
		}
	};

	private FilterSingLelevelView.SingleItemClickCallback singleLevelCallback = new FilterSingLelevelView.SingleItemClickCallback() {
		@Override
		public void onSingleItemClick(FilterCustomBean bean) {
			// Rows whose customtype is not 1 are handled as sort rows. An empty name leaves the
			// previous value in params but still reloads page 1.
			if (bean.customtype.equals("1")) {
				// 按城市
				if (!TextUtils.isEmpty(bean.name)) {
					cityTitle.setText(bean.name);
					params.city = bean.name;
				}
				filterController.dismissPopup(activity, 1);
			} else {
				// 按排序
				if (!TextUtils.isEmpty(bean.name)) {
					sortTitle.setText(bean.name);
					params.sort = bean.name;
				}
				filterController.dismissPopup(activity, 2);
			}
			page = 1;
			loadServiceList();
		}
	};

	@Override
	public void onTopicTrigger(TopicMessage topicMessage) {
		// Toggling stackFromBottom on then off makes the list lay out from the top again before
		// onRefresh reloads page 1.
		if (topicMessage.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_SERVICE_LIST) {
			if (!serviceList.isStackFromBottom()) {
				serviceList.setStackFromBottom(true);
			}
			serviceList.setStackFromBottom(false);
			onRefresh();
		}
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		// The loading dialog is dismissed in listCallback when a first-page response arrives or any
		// request fails.
		DialogUtils.showLoadingDialog(activity, "正在加载……");

		// The back action finishes the activity and the search icon opens the search page through
		// IntentNavigator.
		setTitleWithTitleAction(params.title, new MyTitleRefreshListener("o2o_service_list"), -1, null,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Service_Act_Activity.this.finish();
					}
				}, R.drawable.navigationbar_home_search, null, new OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentNavigator.openSearch(activity, 2);
					}
				});

		// Headers must be bound here before loadFilters looks them up in filterLayouts.
		initFilterViews(view);
		initListView(view);

	}

	void readParams() {
		// getExtras() returns null for an intent without extras, so this line then throws; the
		// activity needs a ServiceTypeParams under intent_service_type.
		params = (ServiceTypeParams) getIntent().getExtras().getSerializable("intent_service_type");
	}
}
