/*
 * Shows one mall category as a pull-to-refresh list whose three header views hold a banner pager,
 * a category tab and a goods grid. The first signed POST, sent from onCreateView, fetches banners,
 * goods and the filter choices for the big category id. Picking a category, city or sort item
 * switches to a second endpoint. pageNo pages the unfiltered request and filterPageNo the filtered
 * one, while the filtered and conditionFiltered flags decide whether showGoods replaces or appends
 * grid items. A scroll listener pins a filter bar once the grid header reaches the top, and the
 * banner pager wraps around by padding its page list at both ends.
 */
package com.sydetro.caifu.ui.mall;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.mall.BannerPagerAdapter;
import com.sydetro.caifu.adapter.mall.GoodsAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.home.Stage;
import com.sydetro.caifu.bean.mall.MallGoodsDataByFilterResp;
import com.sydetro.caifu.bean.mall.MallOtherTypeResp;
import com.sydetro.caifu.bean.mall.filter.FilterData;
import com.sydetro.caifu.bean.mall.filter.FilterEntity;
import com.sydetro.caifu.bean.mallbean.GoodsInfo;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.StringHelper;
import com.sydetro.caifu.util.UrlRouter;
import com.sydetro.caifu.ui.mall.SmoothListView.SmoothListView;
import com.sydetro.caifu.ui.mall.view.FilterView;
import com.sydetro.caifu.ui.mall.view.FloatingFilterView;
import com.sydetro.caifu.widget.MallBannerCustomLayout;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.pagetransfomer.AlphaTransformer;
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

public class MallTypeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, SmoothListView.SmoothListViewListener {

	private Context context;
	private LayoutInflater inflater;
	private View rootView;
	private SmoothListView listView;
	private ViewPager bannerPager;
	private MyGridView goodsGrid;
	/**
	 * Only its length is read, in onPageScrolled, so it is resized whenever the banner page list
	 * is rebuilt.
	 */
	private ImageView[] bannerImages;
	/**
	 * Padded copy of the banners, built as last, all banners, first, so that pager positions index
	 * it directly.
	 */
	private List<Stage> bannerStages = new ArrayList<Stage>();
	private List<MallBannerCustomLayout> bannerLayouts = new ArrayList<MallBannerCustomLayout>();
	private String bigCateId;
	private String rootBigCateId;
	private static final String KEY_BIG_CATE_ID = "big_cate_id";
	private GoodsAdapter goodsAdapter;
	/**
	 * Page number sent with the big-category request; bigCateCallBack reads it when the response
	 * arrives to choose between a first-page fill and an append.
	 */
	private int pageNo = 1;
	/**
	 * Page number for the condition request; reset to 1 whenever a filter selection changes.
	 */
	private int filterPageNo = 1;
	/**
	 * Sent as the page size, and any page shorter than this turns load-more off.
	 */
	private int pageSize = 20;
	/**
	 * Set only after a condition response succeeds and cleared by onRefresh; onLoadMore uses it to
	 * pick which endpoint and counter to advance.
	 */
	private boolean filtered = false;
	/**
	 * Set when the user picks a category, city or sort item; inside showGoods it makes
	 * filterPageNo, not pageNo, decide between replacing and appending.
	 */
	private boolean conditionFiltered = false;
	/**
	 * Set by onRefresh so the next first-page response resets the filter selections to the first
	 * entry of each list.
	 */
	private boolean filterDataPending = false;
	private FilterView filterView;
	/**
	 * Distance in dp from the list top at which the pinned filter bar appears; also the offset
	 * used when scrolling the grid header into place.
	 */
	private int scrollThreshold = 0;
	/**
	 * Top of the category tab in dp; once negative, scroll callbacks that arrive while the list is
	 * idle are skipped.
	 */
	private int tabViewTopDp;
	private int goodsHeaderTopDp;
	/**
	 * List position of the goods grid header, recalculated from the header count after the headers
	 * are added.
	 */
	private int goodsHeaderIndex = 2;
	private View tabView;
	private View goodsHeaderView;
	private boolean scrollIdle = true;
	private boolean filterShown = false;
	/**
	 * A click on the floating filter bar records its index here, and the panel is opened only
	 * after the pinned bar becomes visible.
	 */
	private boolean pendingFilterScroll = false;
	private int pendingFilterIndex = -1;

	private FilterData filterData;
	private String selectedCateId;
	private String selectedCity;
	private String selectedSort;
	/**
	 * Padded pager position of the selected banner; the click handlers use it to pick the entry in
	 * bannerStages.
	 */
	private int currentBannerIndex = 0;
	private FloatingFilterView floatingFilterView;
	private int twoColumnWidth;
	private int oneColumnWidth;

	/**
	 * Handles big-category responses: strips a BOM, lets LoginSessionHandler vet the body, and
	 * ignores unparseable JSON or any status other than 1.
	 */
	private RequestCallBack<String> bigCateCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException e, String s) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String jsonData = responseInfo.result;
			if (!LoginSessionHandler.handleResponseWithToast(activity, jsonData, true)) {
				return;
			}
			MallOtherTypeResp resp = null;
			try {
				resp = new Gson().fromJson(jsonData, MallOtherTypeResp.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (resp == null || resp.getStatus() != 1) return;
			// pageNo is read when the response arrives, so it must still hold the page that was
			// requested.
			if (pageNo == 1) {
				applyFirstPage(resp);
			} else {
				appendGoods(resp);
			}
		}
	};

	/**
	 * filtered becomes true only after a valid condition response, so later load-more calls keep
	 * using the condition endpoint.
	 */
	private RequestCallBack<String> conditionCallBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException e, String s) {
			ToastUtils.show(activity, activity.getResources().getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String jsonData = responseInfo.result;
			if (!LoginSessionHandler.handleResponseWithToast(activity, jsonData, true)) {
				return;
			}
			MallGoodsDataByFilterResp resp = null;
			try {
				resp = new Gson().fromJson(jsonData, MallGoodsDataByFilterResp.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (resp == null || resp.getStatus() != 1 || resp.getData() == null) return;

			filtered = true;
			showGoods(resp.getData().getGoods());
		}
	};

	/**
	 * Keeps the id in the fragment arguments so that onCreate reads it back, including when
	 * Android recreates the fragment.
	 */
	public static MallTypeFragment newInstance(String bigCateId) {
		MallTypeFragment fragment = new MallTypeFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_BIG_CATE_ID,bigCateId);
		fragment.setArguments(bundle);
		return fragment;
	}

    /**
     * Needs rootView already inflated; the fragment itself receives the refresh and load-more
     * callbacks.
     */
    private void initListView(View rootView) {
        listView = (SmoothListView) rootView.findViewById(R.id.listView);
        filterView = (FilterView) rootView.findViewById(R.id.real_filterView);

        listView.setRefreshEnable(true);
        listView.setLoadMoreEnable(true);
        listView.setSmoothListViewListener(this);
		listView.setRefreshTime(getCurrentTime());

			listView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
				@Override
				public void onSmoothScrolling(View itemView) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// tabViewTopDp starts at 0, so the first callbacks always run; afterwards idle
					// callbacks are skipped once the tab has scrolled above the top.
					if (scrollIdle && tabViewTopDp < 0) return;

					if (tabView == null) {
						// getChildAt counts from the first visible row, and child 1 is the
						// category tab while the banner is still on screen. The first view found
						// is cached.
						tabView = listView.getChildAt(1);
					}
					if (tabView != null) {
						tabViewTopDp = AppUtils.pxToDp(context, tabView.getTop());
					}

					if (goodsHeaderView == null) {
						// Converts the header's list position into a visible child index; for
						// example, with goodsHeaderIndex 2 and first visible row 1, this is child
						// 1.
						goodsHeaderView = listView.getChildAt(goodsHeaderIndex - firstVisibleItem);
					}
					if (goodsHeaderView != null) {
						goodsHeaderTopDp = AppUtils.pxToDp(context, goodsHeaderView.getTop());
					}

					// The pinned bar shows once the grid header's top is at or above the
					// threshold, for example -5 dp against 0, or once the header has scrolled past
					// the first visible row.
					if (goodsHeaderTopDp <= scrollThreshold || firstVisibleItem > goodsHeaderIndex) {
						filterShown = true;
						filterView.setVisibility(View.VISIBLE);
					} else {
						filterShown = false;
						filterView.setVisibility(View.GONE);
					}

					// Finishes a floating-bar click: its filter panel opens only after the scroll
					// has brought the pinned bar into view.
					if (pendingFilterScroll && filterShown) {
						pendingFilterScroll = false;
						filterView.showFilterLayout(pendingFilterIndex);
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					scrollIdle = scrollState == SCROLL_STATE_IDLE;
				}
			});
    }

	/**
	 * A later page that is missing or empty means the end has been reached, so load-more is
	 * switched off.
	 */
	private void appendGoods(MallOtherTypeResp resp) {
		if (resp.getData() != null && AppUtils.isNotEmptyList(resp.getData().getGoods())) {
			showGoods(resp.getData().getGoods());
		} else {
			listView.setLoadMoreEnable(false);
		}
	}

	/**
	 * Builds the padded page list. For banners A, B and C it holds C, A, B, C, A, which is five
	 * pages. An empty list makes get(-1) throw, and the catch leaves only what was added before
	 * the failure.
	 */
	private void setupBanners(List<Stage> banners) {
		if(bannerLayouts.size()>0){
			bannerLayouts.clear();
		}
		if(bannerStages != null) {
			bannerStages.clear();
		}
		try {
			bannerStages.add(banners.get(banners.size() - 1));
			for (int i = 0; i < banners.size(); i++) {
				bannerStages.add(banners.get(i));
			}
			bannerStages.add(banners.get(0));
		}catch(Exception e){
			e.printStackTrace();
		}

		// Sized to the padded count so that the wrap-around indexes in onPageScrolled match the
		// pages.
		bannerImages = new ImageView[bannerStages.size()];
		for (int i = 0; i < bannerStages.size(); i++) {
			ImageView img = new ImageView(activity);
			bannerImages[i] = img;
		}
		for (int i = 0; i < bannerStages.size(); i++) {
			//设置图片链接
			MallBannerCustomLayout bannerLayout = new MallBannerCustomLayout(activity);
			// A page without a cover is still added, so positions stay aligned with bannerStages.
			if (bannerStages != null && (!StringUtils.isEmpty(bannerStages.get(i).getCover()))) {
				bannerLayout.setData(bannerStages.get(i));
			}
			//加入到容器里面
			bannerLayouts.add(bannerLayout);
			//设置头部的点击事件
			bannerLayout.setOnCoverClickListener(new MallBannerCustomLayout.OnCoverClickListener() {
				@Override
				public void onClickCover() {
					WebParams webParams = new WebParams();
					// The selected page, not the loop index, decides the target; every page's
					// listener therefore acts on whichever banner is showing.
					String url = bannerStages.get(currentBannerIndex).getUrl();
					String id = null;
					// Only links containing "/g/" open a page. The id is the text after "/g/" up
					// to the start of the query, so ".../g/123?token=x&version=y" gives "123".
					if (!TextUtils.isEmpty(url) && url.contains("/g/")) {
						// Auth parameters are appended unless the link is a column or mall link,
						// so the branches below see the final URL.
						if (!url.contains("/column") && !url.contains("/mall")) {
							url = UrlRouter.appendAuthParams(url);

						}
						if (url.contains("?token=") && url.contains("&version=")) {
							id = StringHelper.substringBetween(url, "/g/", "?token=");
						} else if (url.contains("?token=") && !url.contains("&version=")) {
							id = StringHelper.substringBetween(url, "/g/", "?token=");
						} else if (!url.contains("?token=") && url.contains("version=")) {
							// With no token present, the id ends at "?version="; for example
							// ".../g/55?version=2" gives "55".
							id = StringHelper.substringBetween(url, "/g/", "?version=");
						} else if (!url.contains("?token=") && !url.contains("&version=")) {
							// With neither marker present, everything after "/g/" is taken as the
							// id.
							id = StringHelper.substringAfter(url, "/g/");
						}
						webParams.id = id;
						webParams.url = url;
						webParams.type = "12";
						webParams.isActivity = true;
						IntentNavigator.openWebPage(context, webParams);
					}
				}
			});
			//设置加载底部的点击事件
			bannerLayout.setOnBottomClickListener(new MallBannerCustomLayout.OnBottomClickListener() {
				@Override
				public void onClickBottom() {
					String sid = bannerStages.get(currentBannerIndex).getSid();
					IntentNavigator.openStageHomeBySid(activity,sid);
				}
			});
			bannerPager.setFocusable(true);
			BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(bannerLayouts);
			bannerPager.setAdapter(bannerAdapter);
			// Starts on padded position 2, which in the C, A, B, C, A example is B.
			bannerPager.setCurrentItem(2);
		}
	}

	/**
	 * Sizes the pager from the screen width. A 1080 px screen gives 1080*1000/1242 = 869 px wide
	 * and 1080*747/1242 = 649 px high, using integer division.
	 */
	private void setupBannerPager(View headerView) {
		int bannerWidth = CaifuApp.screenWidth * 1000 / 1242;
		int bannerHeight = CaifuApp.screenWidth * 747 / 1242;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
		bannerPager.setLayoutParams(params);
		AlphaTransformer transformer = new AlphaTransformer();
		bannerPager.setPageTransformer(false, transformer);
		// Touches on the surrounding banner area are forwarded to the narrower pager, so swipes
		// beside it still turn pages.
		headerView.findViewById(R.id.rl_banner).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return bannerPager.dispatchTouchEvent(motionEvent);
			}
		});
		bannerPager.setOffscreenPageLimit(3);
		bannerPager.addOnPageChangeListener(this);
		// Shows blank pages until the first response supplies real banners.
		setupPlaceholderBanners();
	}

	/**
	 * Used only for page 1. filterData keeps lists from earlier responses when a new response
	 * leaves a list empty.
	 */
	private void applyFirstPage(MallOtherTypeResp resp) {
		if (resp.getData() != null) {
			if (AppUtils.isNotEmptyList(resp.getData().getBanner())) {
				setupBanners(resp.getData().getBanner());
			}
			if (AppUtils.isNotEmptyList(resp.getData().getGoods())) {
				showGoods(resp.getData().getGoods());
			}
			if (AppUtils.isNotEmptyList(resp.getData().getCondition_goods_cate())) {
				filterData.setCategory(resp.getData().getCondition_goods_cate());
			}
			if (AppUtils.isNotEmptyList(resp.getData().getCondition_city())) {
				filterData.setCities(resp.getData().getCondition_city());
			}
			if (AppUtils.isNotEmptyList(resp.getData().getCondition_sort())) {
				filterData.setSorts(resp.getData().getCondition_sort());
			}
			filterView.setFilterData(filterData);
			filterView.setVisibility(View.GONE);
			// After a refresh, the selections and titles return to the first entry of each list.
			if (filterDataPending) {
				applyFilterConditions(resp);
			}
			listView.setAdapter(null);
			// The filter listeners are registered after the filter bar has received its data.
			setupFilterListeners();
		} else{
			// With no data block there is nothing to page through.
			listView.setLoadMoreEnable(false);
		}
	}

	/**
	 * Load-more is switched on first so that the branches below can turn it off. When a first page
	 * has fewer than 8 items, the caller's list is padded with placeholder items. For example, 3
	 * goods get 5 placeholders and load-more is disabled.
	 */
	private void showGoods(List<GoodsInfo> infoList) {
		listView.setLoadMoreEnable(true);
		if (AppUtils.isNotEmptyList(infoList)) {
			goodsGrid.setColumnWidth(twoColumnWidth);
			goodsGrid.setNumColumns(2);
			if (!filtered) {
				if (pageNo == 1) {
					if(infoList.size()<8){
						listView.setLoadMoreEnable(false);
						int padCount = 8 - infoList.size();
						for(int i=0;i<padCount;i++){
							GoodsInfo goodsInfo=new GoodsInfo();
							goodsInfo.is_show_no_data_layout=true;
							infoList.add(goodsInfo);
						}
					}
					// An unfiltered first page always gets a new adapter, which drops any earlier
					// items.
					goodsAdapter = new GoodsAdapter(infoList, activity);
					goodsGrid.setAdapter(goodsAdapter);
				} else {
					goodsAdapter.addAll(infoList);
					if (infoList.size() < pageSize) {
						listView.setLoadMoreEnable(false);
					}
				}
			}else {
				// Without a user-picked condition, pageNo decides between replacing and appending.
				if (!conditionFiltered) {
					if(pageNo==1){
						if(infoList.size()<8){
							listView.setLoadMoreEnable(false);
							int padCount = 8 - infoList.size();
							for(int i=0;i<padCount;i++){
								GoodsInfo goodsInfo=new GoodsInfo();
								goodsInfo.is_show_no_data_layout=true;
								infoList.add(goodsInfo);
							}
						}
						goodsAdapter.replaceAll(infoList);
					}else {
						goodsAdapter.addAll(infoList);
						if (infoList.size() < pageSize) {
							listView.setLoadMoreEnable(false);
						}
					}
				}else {
					// After a user pick, filterPageNo decides, and page 1 replaces the grid
					// contents through replaceGoods.
					if (filterPageNo == 1) {
						if(infoList.size()<8){
							listView.setLoadMoreEnable(false);
							int padCount = 8 - infoList.size();
							for(int i=0;i<padCount;i++){
								GoodsInfo goodsInfo=new GoodsInfo();
								goodsInfo.is_show_no_data_layout=true;
								infoList.add(goodsInfo);
							}
						}
						replaceGoods(infoList);
					} else {
						goodsAdapter.addAll(infoList);
						if (infoList.size() < pageSize) {
							listView.setLoadMoreEnable(false);
						}
					}
				}
			}
		} else {
			// No goods on any page ends load-more. The first page then shows a single no-data
			// item.
			listView.setLoadMoreEnable(false);
			if (!filtered) {
				if (pageNo == 1) {
					// Switches to one full-width column when the current adapter holds nothing, so
					// the no-data item spans the row.
					if (!AppUtils.isNotEmptyList(goodsAdapter.getData())) {
						//将listview的item布局改为一行显示
						goodsGrid.setColumnWidth(oneColumnWidth);
						goodsGrid.setNumColumns(1);
					}else{
						goodsGrid.setColumnWidth(twoColumnWidth);
						goodsGrid.setNumColumns(2);
					}
					// The first unfiltered page is replaced by a list holding only the no-data
					// marker.
					GoodsInfo info = new GoodsInfo();
					info.is_no_data = true;
					infoList.add(info);
					goodsAdapter = new GoodsAdapter(infoList, activity);
					goodsGrid.setAdapter(goodsAdapter);
				} else {
					// On a later empty page the existing items stay, and two columns are kept
					// while the adapter has data.
					if (AppUtils.isNotEmptyList(goodsAdapter.getData())) {
						goodsGrid.setColumnWidth(twoColumnWidth);
						goodsGrid.setNumColumns(2);
					}
				}
			} else {
				// A filtered first page with no results always uses one column and replaces the
				// grid with the no-data item.
				if (filterPageNo == 1) {
					//将listview的item布局改为一行显示
					goodsGrid.setColumnWidth(oneColumnWidth);
					goodsGrid.setNumColumns(1);
					GoodsInfo info = new GoodsInfo();
					info.is_no_data = true;
					infoList.add(info);
					replaceGoods(infoList);
				} else {
					if (AppUtils.isNotEmptyList(goodsAdapter.getData())) {
						goodsGrid.setColumnWidth(twoColumnWidth);
						goodsGrid.setNumColumns(2);

					}

				}
			}
		}
	}

	/**
	 * Creates the grid adapter on first use; after that it reuses the adapter and swaps its
	 * contents.
	 */
	private void replaceGoods(List<GoodsInfo> infoList) {
		if (goodsAdapter == null) {
			goodsAdapter = new GoodsAdapter(infoList, activity);
			goodsGrid.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.replaceAll(infoList);
		}
	}

	/**
	 * Opens the clicked goods item as a web page with the same type code and activity flag that
	 * the banners use.
	 */
	private class GoodsItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			GoodsInfo info = (GoodsInfo) adapterView.getAdapter().getItem(i);
			WebParams webParams = new WebParams();
			webParams.id = info.id;
			webParams.url = info.url;
			webParams.type = "12";
			webParams.isActivity = true;
			IntentNavigator.openWebPage(activity, webParams);
		}
	}

	/**
	 * The pinned and floating bars both get the same titles so they stay in step. The sort title
	 * shows the sort value itself.
	 */
	private void applyFilterConditions(MallOtherTypeResp resp) {
		// Reads the first entry of the category, city and sort lists. A list that is null or
		// empty is skipped and keeps the current selection.
		filterPageNo = 1;
		if (AppUtils.isNotEmptyList(resp.getData().getCondition_goods_cate())) {
			selectedCateId = resp.getData().getCondition_goods_cate().get(0).getId();
			filterView.setCategoryTitle(resp.getData().getCondition_goods_cate().get(0).getName());
			floatingFilterView.getFilterView().setCategoryTitle(resp.getData().getCondition_goods_cate().get(0).getName());
		}
		if (AppUtils.isNotEmptyList(resp.getData().getCondition_city())) {
			selectedCity = resp.getData().getCondition_city().get(0).getCity();
			filterView.setCityTitle(resp.getData().getCondition_city().get(0).getCity());
			floatingFilterView.getFilterView().setCityTitle(resp.getData().getCondition_city().get(0).getCity());
		}
		if (AppUtils.isNotEmptyList(resp.getData().getCondition_sort())) {
			selectedSort = resp.getData().getCondition_sort().get(0).getSort();
			filterView.setSortTitle(resp.getData().getCondition_sort().get(0).getSort());
			floatingFilterView.getFilterView().setSortTitle(resp.getData().getCondition_sort().get(0).getSort());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			bigCateId = bundle.getString(KEY_BIG_CATE_ID);
			rootBigCateId = bigCateId;
		}
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			try {
				rootView = inflater.inflate(R.layout.fragment_mall_type_page_layout, container, false);
			} catch (InflateException e) {
				e.printStackTrace();
			}
			// initFields must run first: it creates floatingFilterView and filterData, which
			// initHeaderViews and the response handler use, and it sends the first request.
			initFields();
			initListView(rootView);
			initHeaderViews();


		}
		return rootView;
	}

	/**
	 * The order in which headers are added fixes their positions: banner 0, tab 1, then the
	 * floating-filter attachment and the goods grid.
	 */
	private void initHeaderViews() {
		View bannerView = inflater.inflate(R.layout.header_banner_layout, null);
		View categoryTabView = inflater.inflate(R.layout.mall_header_tab_title_layout, null);
		View goodsGridView = inflater.inflate(R.layout.mall_header_goods_list_layout, null);

		bannerPager = (ViewPager) bannerView.findViewById(R.id.vp_banner);
		goodsGrid = (MyGridView) goodsGridView.findViewById(R.id.gv_goods_list);

		setupBannerPager(bannerView);
		setupPlaceholderBanners();
		goodsGrid.setOnItemClickListener(new GoodsItemClickListener());
		//计算grid item的两列和一列宽度
		twoColumnWidth = (CaifuApp.screenWidth-AppUtils.dpToPx(activity, 10.0F) * 3) / 2;
		oneColumnWidth = CaifuApp.screenWidth-AppUtils.dpToPx(activity, 10.0F) * 2;
		goodsGrid.setColumnWidth(twoColumnWidth);
		listView.setAdapter(null);
		listView.addHeaderView(bannerView);
		listView.addHeaderView(categoryTabView);
		floatingFilterView.attachToListView(new Object(), listView);
		listView.addHeaderView(goodsGridView);
		// The grid header's list position, which the scroll listener and the filter clicks use as
		// the scroll target.
		goodsHeaderIndex = listView.getHeaderViewsCount() - 2;
	}

	/**
	 * The first goods request is sent from here, once the filter objects exist.
	 */
	private void initFields() {
		context = getContext();
		filterData = new FilterData();
		floatingFilterView = new FloatingFilterView(activity);
		requestGoodsByBigCate();
	}

	/**
	 * Fills the pager with five blank, non-clickable pages and sizes bannerImages to 5 so that the
	 * wrap-around still works before real data arrives.
	 */
	private void setupPlaceholderBanners() {

		if(bannerLayouts.size()>0){
			bannerLayouts.clear();
		}
		bannerImages = new ImageView[5];
		for (int i = 0; i < 5; i++) {
			ImageView img = new ImageView(activity);
			bannerImages[i] = img;
		}
		for (int i = 0; i < 5; i++) {
			//设置图片链接
			MallBannerCustomLayout bannerLayout = new MallBannerCustomLayout(activity);
			//加入到容器里面
			bannerLayouts.add(bannerLayout);
			bannerLayout.setClickable(false);
			bannerLayout.setOnClickListener(null);
			bannerPager.setFocusable(true);
			BannerPagerAdapter bannerAdapter = new BannerPagerAdapter(bannerLayouts);
			bannerPager.setAdapter(bannerAdapter);
			bannerPager.setCurrentItem(2);
		}
	}

	/**
	 * 请求参数:big_cate_id(大分类的id:必填),page,size
	 */
	private void requestGoodsByBigCate() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();

		params.addBodyParameter("big_cate_id", bigCateId);
		params.addBodyParameter("page", pageNo + "");
		params.addBodyParameter("size", pageSize + "");
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/mall/getGoodsByBigCate", params, bigCateCallBack);
	}

	/**
	 * A floating-bar click only records the index and scrolls the grid header to the top, and the
	 * scroll listener opens the panel later. A pinned-bar click opens the panel at once.
	 */
	private void setupFilterListeners() {
		floatingFilterView.getFilterView().setOnFilterClickListener(new FilterView.OnFilterClickListener() {
			@Override
			public void onFilterClick(int index) {
				pendingFilterIndex = index;
				pendingFilterScroll = true;
				listView.smoothScrollToPositionFromTop(goodsHeaderIndex, AppUtils.dpToPx(context, scrollThreshold));
			}
		});
		filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
			@Override
			public void onFilterClick(int index) {
				pendingFilterIndex = index;
				filterView.showFilterLayout(index);
				listView.smoothScrollToPositionFromTop(goodsHeaderIndex, AppUtils.dpToPx(context, scrollThreshold));
			}
		});
		filterView.setOnItemCategoryClickListener(new FilterView.OnCategoryClickListener() {
			@Override
			public void onItemCategoryClick(FilterEntity filterEntity) {
					// Items with an empty id are ignored. Any other pick restarts paging at 1 and
					// refetches with all three current selections.
					if (!TextUtils.isEmpty(filterEntity.getId())) {
						conditionFiltered = true;
						filterPageNo = 1;
						selectedCateId = filterEntity.getId();
						filterView.setCategoryTitle(filterEntity.getName());
						floatingFilterView.getFilterView().setCategoryTitle(filterEntity.getName());
						requestGoodsByCondition();
					}
			}

		});
		filterView.setOnItemCityClickListener(new FilterView.OnCityClickListener() {
			@Override
			public void onItemCityClick(FilterEntity filterEntity) {
				if (!TextUtils.isEmpty(filterEntity.getCity())) {
					conditionFiltered = true;
					filterPageNo = 1;
					selectedCity = filterEntity.getCity();
					filterView.setCityTitle(filterEntity.getCity());
					floatingFilterView.getFilterView().setCityTitle(filterEntity.getCity());
					requestGoodsByCondition();
				}
			}
		});
		filterView.setOnItemSortClickListener(new FilterView.OnSortClickListener() {
			@Override
			public void onItemSortClick(FilterEntity filterEntity) {
				if (!TextUtils.isEmpty(filterEntity.getSort())) {
					conditionFiltered = true;
					filterPageNo = 1;
					selectedSort = filterEntity.getSort();
					filterView.setSortTitle(filterEntity.getSort());
					floatingFilterView.getFilterView().setSortTitle(filterEntity.getSort());
					requestGoodsByCondition();
				}
			}
		});
	}

	/**
	 * 请求参数: big_cate_id,small_cate_id,city,sort,page,size
	 */
	void requestGoodsByCondition() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		if(!TextUtils.isEmpty(rootBigCateId) && "0".equals(rootBigCateId) ){
			params.addBodyParameter("big_cate_id", "");
			params.addBodyParameter("small_cate_id", "");
		} else {
			params.addBodyParameter("big_cate_id", rootBigCateId);
			if(!TextUtils.isEmpty(selectedCateId)) {  //已选好了某个分类
				params.addBodyParameter("small_cate_id", selectedCateId);
			} else {
				params.addBodyParameter("small_cate_id", "");
			}
		}
		if (TextUtils.isEmpty(selectedCity)) {
			// The defaults are stored back into the fields, so later pages send the same values.
			selectedCity = "全国"; //初始化城市加载条件为全国
		}
		if (TextUtils.isEmpty(selectedSort)) {
			selectedSort = "综合排序"; //初始化排序条件为综合排序
		}
		params.addBodyParameter("city", selectedCity);
		params.addBodyParameter("sort", selectedSort);
		params.addBodyParameter("page", String.valueOf(filterPageNo));
		params.addBodyParameter("size", String.valueOf(pageSize));
		RequestSigner.signParams(params);
		http.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/mall/getGoodsByCondition", params, conditionCallBack);
	}

	@Override
	public void onRefresh() {
		filtered = false;
		filterDataPending = true;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				pageNo = 1;
				requestGoodsByBigCate();
				listView.stopRefresh();

				listView.setRefreshTime("刚刚");
			}
		}, 2 * 1000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!filtered) {
					pageNo += 1;
					requestGoodsByBigCate();
				} else {
					filterPageNo += 1;
					requestGoodsByCondition();
				}

				listView.stopLoadMore();
			}
		}, 2 * 1000);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		//为了滑动时连续滑动
		if(arg0 == 0 && arg1 == 0)
		{
			bannerPager.setCurrentItem(bannerImages.length-2,false);

		}else if(arg0 == bannerImages.length-1 && arg1 == 0){
			bannerPager.setCurrentItem(1,false);

		}

	}


	@Override
	public void onPageSelected(int arg0) {
		currentBannerIndex = arg0;
	}
}
