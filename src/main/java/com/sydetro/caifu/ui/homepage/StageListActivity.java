/*
 * Shows a paged list of stages that can be narrowed by a category tree, a city list and a sort
 * list, and reloads page 1 whenever a filter changes. onCreate reads the query params from the
 * launching intent. onViewAction wires the list and the three filter headers and creates the HTTP
 * client that every request uses. Filter conditions come from the cache or the conditions
 * endpoint; applyFilterData turns them into popup views and then fetches the list, and
 * renderStages draws each returned page. The shared params object holds the current query, and
 * every filter callback changes it in place.
 */
package com.sydetro.caifu.ui.homepage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.items.StageAdapter;
import com.sydetro.caifu.adapter.items.StageMoreAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.filter.FilterBean;
import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.filter.LevelFirstData;
import com.sydetro.caifu.bean.filter.SmallTypeData;
import com.sydetro.caifu.bean.filter.TagData;
import com.sydetro.caifu.bean.home.ChoiceStageBean;
import com.sydetro.caifu.bean.home.ChoicesStage;
import com.sydetro.caifu.bean.params.StageTypeParams;
import com.sydetro.caifu.common.filter.FilterMultiLevelView;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DataCache;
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

public class StageListActivity extends BaseActivity implements AdapterView.OnItemClickListener, TopicListener, XListView.IXListViewListener {

	private TextView allFilterTitle;// 全部
	private ImageView allFilterIcon;
	private LinearLayout cityFilterLayout;// 城市
	private TextView cityFilterTitle;
	private ImageView cityFilterIcon;
	private LinearLayout sortFilterLayout;// 排序
	private TextView sortFilterTitle;
	private ImageView sortFilterIcon;
	LinearLayout serviceLayout;// 类型、城市、排序重新选择

	// 类型、城市、排序筛选对象
	FilterSingLelevelView cityFilterView;
	FilterSingLelevelView sortFilterView;
	FilterMultiLevelView categoryFilterView;

	private DataCache dataCache;
	/**
	 * Combined with the login token to form the cache key for the filter conditions, so the entry
	 * differs per token.
	 */
	private String cacheKey;

	private Activity activity;
	private HttpUtils httpUtils;
	private XListView stageListView;
	/**
	 * Holds only the most recently received page, not the accumulated list; later pages reach the
	 * adapter through addStages.
	 */
	private List<ChoicesStage> stages;
	private StageAdapter gridAdapter;
	private StageMoreAdapter listAdapter;
	/**
	 * Current query; requestStages and the filter callbacks change it in place, so its values
	 * carry over to every later request.
	 */
	private StageTypeParams params;
	private LinearLayout noDataLayout;
	private LinearLayout allFilterLayout;

	/** 当前页 */
	private int page = 1;

	/** 每页数量 */
	private int pageSize = 10;

	// 类型、城市、排序筛选适配器
	FilterPopup httpHelper = new FilterPopup();

	// filter_data
	ArrayList<View> filterViews = new ArrayList<View>();
	/**
	 * Parallel lists indexed 0 category, 1 city, 2 sort. initFilterViews fills titles, icons and
	 * layouts in that order, and applyFilterData adds one view and one count per slot, using a
	 * blank View for an empty slot so the indices stay aligned.
	 */
	ArrayList<TextView> filterTitles = new ArrayList<TextView>();
	ArrayList<ImageView> filterIcons = new ArrayList<ImageView>();
	ArrayList<LinearLayout> filterLayouts = new ArrayList<LinearLayout>();
	ArrayList<Integer> filterCounts = new ArrayList<Integer>();
	List<FilterCustomBean> cityItems = new ArrayList<FilterCustomBean>();
	List<FilterCustomBean> sortItems = new ArrayList<FilterCustomBean>();
	/**
	 * Index of the popup chosen by the last header tap; it is -1 until a tap hits a slot that
	 * exists, and a tap on a slot not yet built keeps the previous value.
	 */
	int selectedFilter = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = StageListActivity.this;
		dataCache = DataCache.getInstance(activity);
		cacheKey = activity.getClass().getName();
		// Registered here and removed in onDestroy, so the double-tap refresh topic reaches this
		// screen only while it exists.
		TopicBus.getInstance().addListener(this);

		readIntentParams();

		setContentField(R.layout.fragment_home_stage_more);

		// 读取缓存
		loadCachedStages();

		// 筛选请求
		requestConditions();
	}

	/**
	 * 接口加载成功，渲染数据
	 * 
	 * @param responseData
	 *            响应数据
	 */
	private void renderStages(String responseData) {
		// When the session check returns false the method stops before parsing, so nothing on
		// screen changes.
		if (!LoginSessionHandler.handleResponseWithToast(activity, responseData, true)) {
			return;
		}
		ChoiceStageBean choiceStageBean;
		try {
			choiceStageBean = new Gson().fromJson(responseData, ChoiceStageBean.class);
		} catch (JsonSyntaxException e) {
			ToastUtils.show(activity, getResources().getString(R.string.string_info_exception));
			return;
		}
		// A new first page replaces the old data rather than appending to it.
		if (page == 1 && stages != null) {
			stages.clear();
		}
		// On the first page, any status other than 1 shows the empty view instead of the list.
		if (choiceStageBean != null && choiceStageBean.getStatus() != 1) {
			// On later pages a bad status leaves the current list untouched.
			if (page == 1) {
				stageListView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (choiceStageBean != null) {
				stages = choiceStageBean.getData();
			}

			if (page == 1) { // 1:两适配器setAdapter 2:滑屏最顶部
				// Page 1 with an empty list shows the no-data layout. A full page keeps
				// pull-to-load on, while a short one, e.g. 7 items when pageSize is 10, switches
				// it off because no further page is expected.
				if (stages != null && stages.size() <= 0) {
					stageListView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				} else {
					stageListView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);
					if (stages != null && stages.size() < pageSize) {
						stageListView.setPullLoadEnable(false);
					} else {
						stageListView.setPullLoadEnable(true);
					}

					// 添加尾部标记项
					if (page != 1 && stages.size() < 10) {
						ChoicesStage stageIntroduce = new ChoicesStage();
						stageIntroduce.setFlag(1);
						stages.add(stageIntroduce);
					}

					// adapterType picks the row style: "0" uses the list adapter and "1" the grid
					// adapter. A fresh adapter is built for each page 1 and later pages are
					// appended to it, so any page above 1 needs the adapter this branch created.
					switch (params.adapterType) {
					case "0":
						listAdapter = new StageMoreAdapter(stages, activity);
						stageListView.setAdapter(listAdapter);
						listAdapter.notifyDataSetChanged();
						break;
					case "1":
						gridAdapter = new StageAdapter(stages, activity);
						stageListView.setAdapter(gridAdapter);
						gridAdapter.notifyDataSetChanged();
						break;
					}
					// Scrolls back to the top after a filter change or refresh.
					stageListView.setSelection(0);
				}
			} else { // 1.有数据两适配器addStages 2.无数据不动
				if (stages != null && stages.size() > 0) {
					if (stages != null && stages.size() < pageSize) {
						stageListView.setPullLoadEnable(false);
					} else {
						stageListView.setPullLoadEnable(true);
					}

					// 添加尾部标记项
					if (stages.size() < 10) {
						// A short later page is treated as the last one and gets a trailing item
						// with flag 1 as an end marker, e.g. 4 items become 5 entries.
						ChoicesStage stageIntroduce = new ChoicesStage();
						stageIntroduce.setFlag(1);
						stages.add(stageIntroduce);
					}

					switch (params.adapterType) {
					case "0":
						listAdapter.addStages(stages);
						break;
					case "1":
						gridAdapter.addStages(stages);
						break;
					}
				}
			}
		}
	}

	/**
	 * description：获取类型加载参数
	 */
	private void readIntentParams() {
		if (getIntent().hasExtra("intent_stage_filter")) {
			params = (StageTypeParams) getIntent().getSerializableExtra("intent_stage_filter");
		}
	}

	// 设置筛选条件
	private void applyFilterData(String responseData) {
		// Stays null when the session check or the parse fails; the popups and the list request
		// below still run in that case, with no filter views added.
		FilterBean filterBean = null;
		if (LoginSessionHandler.handleResponse(activity, responseData)) {
			try {
				filterBean = new Gson().fromJson(responseData, FilterBean.class);
			} catch (JsonSyntaxException e) {
				ToastUtils.show(activity, getString(R.string.string_info_exception));
			}
		}

		if (filterBean != null && filterBean.data != null) {
			// 类型
			if (filterBean.data.level_first != null && filterBean.data.level_first.size() > 0) {
				categoryFilterView = new FilterMultiLevelView(activity, filterBean.data.level_first, params);
				categoryFilterView.setItemClickCallback(multiLevelCallback);
				// Each of the three blocks adds exactly one view and one count, in category, city,
				// sort order, which the header indices 0 to 2 rely on.
				filterViews.add(categoryFilterView);
				filterCounts.add(filterBean.data.level_first.size());
				if (filterLayouts.get(0) != null)
					filterLayouts.get(0).setVisibility(View.VISIBLE);
			} else {
				View view = new View(activity);
				filterViews.add(view);
				filterCounts.add(0);
			}

			// 城市
			if (filterBean.data.level_second != null && filterBean.data.level_second.size() > 0) {
				for (int i = 0; i < filterBean.data.level_second.size(); i++) {
					// Entries with an empty city name are skipped. customtype "1" marks a city
					// item and "2" a sort item, which singleLevelCallback uses to tell them apart.
					if (!TextUtils.isEmpty(filterBean.data.level_second.get(i).city)) {
						FilterCustomBean cb = new FilterCustomBean();
						cb.name = filterBean.data.level_second.get(i).city;
						cb.customtype = "1";
						cityItems.add(cb);
					}
				}
				cityFilterView = new FilterSingLelevelView(activity, cityItems);
				cityFilterView.setOnSelectListener(singleLevelCallback);
				filterViews.add(cityFilterView);
				filterCounts.add(cityItems.size());
				if (filterLayouts.get(1) != null)
					filterLayouts.get(1).setVisibility(View.VISIBLE);
			} else {
				View view = new View(activity);
				filterViews.add(view);
				filterCounts.add(0);
			}

			// 排序
			if (filterBean.data.level_third != null && filterBean.data.level_third.size() > 0) {
				for (int i = 0; i < filterBean.data.level_third.size(); i++) {
					FilterCustomBean cb = new FilterCustomBean();
					cb.name = filterBean.data.level_third.get(i).sort;
					cb.customtype = "2";
					sortItems.add(cb);
				}
				sortFilterView = new FilterSingLelevelView(activity, sortItems);
				sortFilterView.setOnSelectListener(singleLevelCallback);
				filterViews.add(sortFilterView);
				filterCounts.add(sortItems.size());
				if (filterLayouts.get(2) != null)
					filterLayouts.get(2).setVisibility(View.VISIBLE);
			} else {
				View view = new View(activity);
				filterViews.add(view);
				filterCounts.add(0);
			}
		}
		// Builds the popups once all slots are filled, then fetches the list with the current
		// params.
		httpHelper.initPages(activity, filterViews, filterTitles, filterIcons, filterCounts);
		requestStages();
	}

	/**
	 * 
	 * description:请求列表数据
	 */
	private void requestStages() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("size", String.valueOf(pageSize));
		requestParams.addBodyParameter("page", String.valueOf(page));
		// An id of 99 switches the query to type 3, and that id is not itself sent.
		if (!TextUtils.isEmpty(params.id) && "99".equals(params.id)) {// id为99时按场馆类型请求
			params.type = "3";
		}
		requestParams.addBodyParameter("type", params.type);
		if (!TextUtils.isEmpty(params.id) && !"99".equals(params.id)) {
			requestParams.addBodyParameter("id", params.id);
		}
		if (!TextUtils.isEmpty(params.tag_id)) {
			requestParams.addBodyParameter("tag_id", params.tag_id);
		}
		// A missing city or sort falls back to 全国 or 不限, and the default is written back into
		// params so later requests keep it.
		if (TextUtils.isEmpty(params.city)) {
			params.city = "全国";
		}
		requestParams.addBodyParameter("city", params.city);
		if (TextUtils.isEmpty(params.sort)) {
			params.sort = "不限";
		}
		requestParams.addBodyParameter("sort", params.sort);

		// Signed as the last step, once all body parameters are in place.
		RequestSigner.signParams(requestParams);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/stage/getListByCondition", requestParams, stageListCallback);
	}

	/**
	 * 读取缓存
	 */
	private void loadCachedStages() {
		// The key puts the current login token before the class name; an empty entry leaves
		// everything to the network request made in onCreate.
		String cacheDatas = dataCache.getString(CaifuApp.getInstance().getToken() + cacheKey);
		if (!StringUtils.isEmpty(cacheDatas)) {
			applyFilterData(cacheDatas);
		}
	}

	/**
	 * description：获取筛选条件数据
	 */
	void requestConditions() {
		RequestParams requestParams = new RequestParams();
		// Only the type is sent; conditionCallback handles the response, builds the filters and
		// then requests the list.
		requestParams.addBodyParameter("type", params.type);
		RequestSigner.signParams(requestParams);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/stage/getStageCondition", requestParams, conditionCallback);
	}

	/**
	 * Finds the list and the empty layout in the inflated root; pull-to-load starts enabled, and
	 * renderStages turns it off once a short page arrives.
	 */
	void initListView(View root) {
		noDataLayout = (LinearLayout) root.findViewById(R.id.home_stage_more_layout_nodata);
		stageListView = (XListView) root.findViewById(R.id.lv_stage);
		stageListView.setCacheColorHint(getResources().getColor(R.color.bg_gray));
		stageListView.setAutoLoadEnable(true);
		stageListView.setPullRefreshEnable(true);
		stageListView.setPullLoadEnable(true);
		stageListView.setXListViewListener(this);
		stageListView.setRefreshTime(getTime());
		// 设置列表项单击事件
		stageListView.setOnItemClickListener(this);
	}

	/**
	 * Binds the three header cells and records their title, icon and layout in slot order 0, 1, 2,
	 * which the popup helper and every dismissPopup call address by index.
	 */
	void initFilterViews(View root) {
		// 三级筛选布局包括切换
		serviceLayout = (LinearLayout) root.findViewById(R.id.id_layout_service);
		// 类型
		allFilterLayout = (LinearLayout) root.findViewById(R.id.id_layout_filter_all);
		allFilterLayout.setOnClickListener(filterClickListener);
		allFilterTitle = (TextView) root.findViewById(R.id.id_filter_tv_title_all);
		allFilterIcon = (ImageView) root.findViewById(R.id.id_filter_iv_titleimg_all);

		// 城市
		cityFilterLayout = (LinearLayout) root.findViewById(R.id.id_layout_filter_city);
		cityFilterLayout.setOnClickListener(filterClickListener);
		cityFilterTitle = (TextView) root.findViewById(R.id.id_filter_tv_title_city);
		cityFilterIcon = (ImageView) root.findViewById(R.id.id_filter_iv_titleimg_city);

		// 排序
		sortFilterLayout = (LinearLayout) root.findViewById(R.id.id_layout_filter_sort);
		sortFilterLayout.setOnClickListener(filterClickListener);
		sortFilterTitle = (TextView) root.findViewById(R.id.id_filter_tv_title_sort);
		sortFilterIcon = (ImageView) root.findViewById(R.id.id_filter_iv_titleimg_sort);

		filterLayouts.add(allFilterLayout);
		filterLayouts.add(cityFilterLayout);
		filterLayouts.add(sortFilterLayout);

		filterTitles.add(allFilterTitle);
		filterTitles.add(cityFilterTitle);
		filterTitles.add(sortFilterTitle);

		filterIcons.add(allFilterIcon);
		filterIcons.add(cityFilterIcon);
		filterIcons.add(sortFilterIcon);// 箭头

		// onViewAction defaults the title before calling this, so the first header shows the
		// screen title.
		if (!StringUtils.isEmpty(params.title)) {
			allFilterTitle.setText(params.title);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}

	private View.OnClickListener filterClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A slot is chosen only if its view already exists, because the conditions may not
			// have loaded yet.
			switch (v.getId()) {
			case R.id.id_layout_filter_all: // 全部
				if (filterViews != null && filterViews.size() > 0) {
					selectedFilter = 0;
				}
				break;
			case R.id.id_layout_filter_city: // 城市
				if (filterViews != null && filterViews.size() > 1) {
					selectedFilter = 1;
				}
				break;
			case R.id.id_layout_filter_sort: // 排序
				if (filterViews != null && filterViews.size() > 2) {
					selectedFilter = 2;
				}
				break;
			default:
				break;
			}

			// Closes any open popup before showing the chosen one under the service layout.
			httpHelper.dismissPopup(activity, selectedFilter);
			httpHelper.showPopup(activity, serviceLayout, selectedFilter);
		}
	};

	// 第一级筛选单击事件更新UI
	private FilterMultiLevelView.ItemClickCallback multiLevelCallback = new FilterMultiLevelView.ItemClickCallback() {

		@Override
		public void onChildrenItemClick(SmallTypeData smallTypeData, TagData tagData) {

			// Only filterType "1" reacts to a tag pick; other types do nothing and leave the popup
			// open.
			switch (params.filterType) {
			case "1":

				if (tagData != null) {
					if (!TextUtils.isEmpty(tagData.name)) {
						// A tag named 全部 stands for its whole group, so the query uses its tag_id
						// as the group id and drops any tag; any other tag filters by tag_id alone
						// and clears the id.
						if (tagData.name.equals("全部")) {
							params.id = tagData.tag_id;
							params.tag_id = null;
							if (!TextUtils.isEmpty(tagData.groupName)) {
								allFilterTitle.setText(tagData.groupName);
								setTitleNoAction(tagData.groupName);
							}
						} else {
							params.tag_id = tagData.tag_id;
							params.id = null;
							allFilterTitle.setText(tagData.name);
							setTitleNoAction(tagData.name);
						}
					}
					// Page resets to 1 and the list reloads only when a tag was actually passed.
					page = 1;
					requestStages();
				}
				httpHelper.dismissPopup(activity, 0);
				break;
			default:
				break;
			}

		}

		@Override
		public void onGroupItemClick(LevelFirstData levelFirstData) {
			switch (params.filterType) {
			case "1":
				if (!TextUtils.isEmpty(levelFirstData.name)) {
					allFilterTitle.setText(levelFirstData.name);
					setTitleNoAction(levelFirstData.name);
				}
				// Choosing a group clears any tag filter.
				params.id = levelFirstData.id;
				params.tag_id = null;

				// When myType is "3", the group 场馆 switches the query to type "3", and every other
				// group, 全部 included, switches it to type "2".
				if (!TextUtils.isEmpty(levelFirstData.name) && "3".equals(params.myType)) {
					if ("全部".equals(levelFirstData.name)) {
						params.type = "2";
					} else if ("场馆".equals(levelFirstData.name)) {
						params.type = "3";
					} else {
						params.type = "2";
					}
				}

				// The popup stays open when the group has tags, so a tag can still be picked; a
				// group without tags closes it at once.
				if (levelFirstData.tag == null || levelFirstData.tag.size() == 0) {
					httpHelper.dismissPopup(activity, 0);
				}
				break;
			default:
				break;
			}
			// This sits outside the switch, so the list reloads even for filter types that changed
			// nothing.
			page = 1;
			requestStages();

		}
	};
	// 选项筛选选择单击事件更新UI
	private FilterSingLelevelView.SingleItemClickCallback singleLevelCallback = new FilterSingLelevelView.SingleItemClickCallback() {

		@Override
		public void onSingleItemClick(FilterCustomBean filterCustomBean) {
			if (filterCustomBean != null) {
				// The customtype set in applyFilterData tells which list the item came from: "1"
				// updates the city and "2" the sort, and each closes its own popup slot.
				if (filterCustomBean.customtype.equals("1")) {
					if (!TextUtils.isEmpty(filterCustomBean.name)) {
						cityFilterTitle.setText(filterCustomBean.name);
						params.city = filterCustomBean.name;
					}
					httpHelper.dismissPopup(activity, 1);
				} else if (filterCustomBean.customtype.equals("2")) {
					if (!TextUtils.isEmpty(filterCustomBean.name)) {
						sortFilterTitle.setText(filterCustomBean.name);
						params.sort = filterCustomBean.name;
					}
					httpHelper.dismissPopup(activity, 2);
				}
				page = 1;
				requestStages();
			}
		}
	};

	// 点击ListView里某一项的事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem returns null for header and footer rows, which have no stage behind them.
		Object obj = parent.getAdapter().getItem(position);
		// 防止点击头部和底部为list为null的情况
		if (obj == null) {
			return;
		}
		ChoicesStage stage = (ChoicesStage) obj;
		// Rows without a sid open nothing.
		if (stage != null && !TextUtils.isEmpty(stage.getSid())) {
			IntentNavigator.openStageHomeInto(activity, stage.getSid());
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		requestStages();
		// Called right after the request is sent, without waiting for its response.
		onLoad(stageListView);
	}

	@Override
	public void onLoadMore() {
		// The page counter advances before the request, so renderStages appends the result instead
		// of replacing the list.
		page += 1;
		requestStages();
		onLoad(stageListView);
	}

	/**
	 * 接口回调：驿站列表
	 */
	private RequestCallBack<String> stageListCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The byte-order mark is stripped before parsing, and the loading dialog shown in
			// onViewAction is closed here.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String responseData = responseInfo.result;
			DialogUtils.dismissLoadingDialog();
			renderStages(responseData);
		}
	};

	/**
	 * 接口回调：筛选条件
	 */
	private RequestCallBack<String> conditionCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(activity, getResources().getString(R.string.string_info_timeout));
		}

		// There is no dialog dismissal here, because applyFilterData goes on to request the list;
		// the loading dialog stays up until that response or a failure arrives.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String responseData = responseInfo.result;
			applyFilterData(responseData);
		}
	};

	@Override
	public void onTopicTrigger(TopicMessage message) {
		if (message.getType() == TopicType.DOUBLE_CLICK_TO_TOP_AND_REFRESH_STAGE_LIST) {
			if (!stageListView.isStackFromBottom()) {
				stageListView.setStackFromBottom(true);
			}
			// Whatever the current setting, the list ends up stacked from the top before page 1 is
			// reloaded.
			stageListView.setStackFromBottom(false);
			onRefresh();
		}
	}

	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);

		DialogUtils.showLoadingDialog(activity, "正在加载……");

		// A missing title defaults to 驿站 and is written back into params, so initFilterViews shows
		// it too.
		if (TextUtils.isEmpty(params.title)) {
			params.title = "驿站";
		}
		setTitleWithTitleAction(params.title, new MyTitleRefreshListener("stage_list"), -1, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.drawable.navigationbar_home_search, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentNavigator.openSearch(activity, 6);
			}
		});

		// Creates the list and the HTTP client that renderStages and both request methods use, so
		// this must run before any request is sent.
		stages = new ArrayList<ChoicesStage>();
		httpUtils = new HttpUtils();

		initListView(v);
		initFilterViews(v);
	}
}
