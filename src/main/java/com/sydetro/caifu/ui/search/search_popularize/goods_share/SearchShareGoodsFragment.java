/*
 * Shows a paged, filterable list of shared goods for a search keyword. onCreateView reads the
 * keyword, builds the views, requests the commission conditions and then starts a delayed auto
 * refresh; that response builds two filter popups, one for category and one for sort. Each goods
 * request posts the keyword, cateId, sort_id and page, and goodsCallback merges the results
 * through the adapter into prizeList. It then signals the handler to show the list, the empty
 * layout, or an end-of-list footer. The fields page, bigCateId and sortId are written by pull
 * gestures and filter clicks and read by loadGoods.
 */
package com.sydetro.caifu.ui.search.search_popularize.goods_share;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import com.sydetro.caifu.adapter.popularize.GoodsShareAdapter;
import com.sydetro.caifu.bean.filter.FilterBean;
import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.filter.LevelFirstData;
import com.sydetro.caifu.bean.filter.LevelSecondData;
import com.sydetro.caifu.bean.search.search_share.SearchGoodsShareResp;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.common.listview.XListView;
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
 * 搜索——二级列表(宝贝共享)
 */
public class SearchShareGoodsFragment extends BaseListFragment implements XListView.IXListViewListener {
	
	private View rootView;
	private LinearLayout noGoodsLayout,goodsTabLayout,allFilterLayout,sortFilterLayout;
	private XListView goodsListView;
	private HttpUtils httpUtils;
	private String keyword,sortId;
	private GoodsShareAdapter adapter;
	private List<SharePrizeBean> prizeList;
	private int type;
	private TextView allFilterTitle,sortFilterTitle;
	private ImageView allFilterImage,sortFilterImage;
	
	//过滤数据-----------------
	private FilterPopup filterManager;	
	/**
	 * Parallel lists indexed by filter slot, 0 for category and 1 for sort; handleFilterResult
	 * adds one view and one count per slot, using a blank View with count 0 when a level is empty,
	 * so the indexes stay aligned with filterTitles and filterImages.
	 */
	List<View> filterViews = new ArrayList<View>();	
	List<TextView> filterTitles = new ArrayList<TextView>();
	List<ImageView> filterImages = new ArrayList<ImageView>();
	List<LinearLayout> filterLayouts = new ArrayList<LinearLayout>();
	List<Integer> filterCounts = new ArrayList<Integer>();
	List<FilterCustomBean> level1Items = new ArrayList<FilterCustomBean>();
	List<FilterCustomBean> level2Items = new ArrayList<FilterCustomBean>();	
	FilterSingLelevelView firstLevelView;
	FilterSingLelevelView secondLevelView;
	private String bigCateId;
	/**
	 * Stays -1 until a filter tab is clicked; it is passed as the slot index to filterManager.
	 */
	private int selectedFilter = -1;
	/**
	 * One-based page number, reset to 1 on refresh or filter change, raised by load-more and
	 * lowered again when a later page fails.
	 */
	private int page = 1;
	
		@SuppressLint("InflateParams") @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			keyword = this.getArguments().getString("keyword");
			type = getArguments().getInt("type");
			rootView = inflater.inflate(R.layout.fragment_search_share_goods_layout, null);
			
			initViews(rootView);
			// The filter request and the first goods load both run asynchronously, so either
			// response may arrive first.
			loadCommissionCondition();
			if (goodsListView != null) {
				// The first load is deferred by 100 ms through the list view's message queue
				// rather than started inline.
				goodsListView.postDelayed(new Runnable() {
		            @Override
		            public void run() {
		                goodsListView.autoRefresh();
		            }
		        }, 100);
			}
			return rootView;
		}
		
		private void initViews(View view) {
			// httpUtils is created here, so initViews must run before loadCommissionCondition or
			// loadGoods send anything.
			httpUtils = new HttpUtils();
			filterManager = new FilterPopup();
			prizeList = new ArrayList<SharePrizeBean>();
			goodsListView = (XListView)view.findViewById(R.id.lv_goods_share);
			setupListView();
			// The adapter is built on prizeList; goodsCallback later reassigns prizeList to
			// whatever addData returns.
			adapter = new GoodsShareAdapter(prizeList, getActivity());
			goodsListView.setAdapter(adapter);
			noGoodsLayout = (LinearLayout)view.findViewById(R.id.ll_no_goods_parent);
			goodsTabLayout = (LinearLayout)view.findViewById(R.id.ll_root_goods_tab);
			allFilterLayout = (LinearLayout)view.findViewById(R.id.id_layout_filter_all);
			allFilterTitle = (TextView)view.findViewById(R.id.id_filter_tv_title_all);
			allFilterImage = (ImageView)view.findViewById(R.id.id_filter_iv_titleimg_all);
			sortFilterLayout = (LinearLayout)view.findViewById(R.id.id_layout_filter_sort);
			sortFilterTitle = (TextView)view.findViewById(R.id.id_filter_tv_title_sort);
			sortFilterImage = (ImageView)view.findViewById(R.id.id_filter_iv_titleimg_sort);
			allFilterLayout.setOnClickListener(filterClickListener);
			sortFilterLayout.setOnClickListener(filterClickListener);
			// Insertion order fixes slot 0 as the category tab and slot 1 as the sort tab,
			// matching the order of filterViews.
			filterLayouts.add(allFilterLayout);
			filterLayouts.add(sortFilterLayout);
			filterTitles.add(allFilterTitle);
			filterTitles.add(sortFilterTitle);
			filterImages.add(allFilterImage);
			filterImages.add(sortFilterImage);
		}	
		
		private void loadGoods(String keyword) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("keywordType", "9");
			params.addBodyParameter("keyword", keyword);
			// Unset filters are sent as empty strings, so the request always carries both cateId
			// and sort_id.
			if(!StringUtils.isEmpty(bigCateId)){
				params.addBodyParameter("cateId", bigCateId);
			}else{
				params.addBodyParameter("cateId", "");
			}
			if(!StringUtils.isEmpty(sortId)){
				params.addBodyParameter("sort_id", sortId);
			}else{
				params.addBodyParameter("sort_id", "");
			}
			params.addBodyParameter("page", page+"");
			// Signing is done only after every parameter has been added.
			RequestSigner.sign(params);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/search/getGoodsShareAllicance", params, goodsCallback);
		}

		private void setupListView() {
			goodsListView.setCacheColorHint(ContextCompat.getColor(getContext(), R.color.bg_gray));
			goodsListView.setAutoLoadEnable(true);
			goodsListView.setPullRefreshEnable(true);
			goodsListView.setPullLoadEnable(true);
			goodsListView.setXListViewListener(this);
			goodsListView.setRefreshTime(getTime());
		}

		private void handleFilterResult(String json) {
			FilterBean bean = null;
			// If the session check fails or the JSON does not parse, bean stays null and only the
			// final initPagesWithFooter call runs.
			if(LoginSessionHandler.checkResult(getActivity(), json)) {
				try {
					bean = new Gson().fromJson(json, FilterBean.class);
				} catch (JsonSyntaxException e) {
					ToastUtils.show(getActivity(), getString(R.string.string_info_exception));
				}
			}
			if(bean != null && bean.data != null) {
				List<LevelFirstData> firstData = bean.data.level_first;
				if(firstData != null && firstData.size() > 0) {
					// A leading entry with an empty id is inserted into the server's list; picking
					// it makes onSingleItemClick set bigCateId to "", which clears the category
					// filter.
					LevelFirstData dataAll = new LevelFirstData();
					dataAll.name = "全部";
					dataAll.id = "";
					firstData.add(0, dataAll);
					for (int i = 0; i < firstData.size(); i++) {
						LevelFirstData data = firstData.get(i);
						// Entries with an empty name are skipped, so level1Items can be shorter
						// than firstData.
						if(!TextUtils.isEmpty(data.name)) {
							FilterCustomBean customBean = new FilterCustomBean();
							customBean.name = data.name;
							customBean.big_cate_id = data.id;
							customBean.customtype = "1";
							level1Items.add(customBean);
						}
					}
					firstLevelView = new FilterSingLelevelView(getActivity(), level1Items);
					firstLevelView.setOnSelectListener(singleItemCallback);
					filterViews.add(firstLevelView);
					filterCounts.add(level1Items.size());
					// The category tab is made visible only when category data exists.
					if(filterLayouts.get(0) != null) {
						filterLayouts.get(0).setVisibility(View.VISIBLE);
					}
				} else {
					View view = new View(getActivity());
					filterViews.add(view);
					filterCounts.add(0);
				}
				
				List<LevelSecondData> secondData = bean.data.level_second;
				if(secondData != null && secondData.size() > 0) {
					for (int i = 0; i < secondData.size(); i++) {
						LevelSecondData data = secondData.get(i);
						FilterCustomBean customBean = new FilterCustomBean();
						// Sort items take their display name from the sort field and carry sort_id
						// for the request.
						customBean.name = data.sort;
						customBean.sort_id = data.sort_id;
						customBean.customtype = "2";
						level2Items.add(customBean);
					}
					secondLevelView = new FilterSingLelevelView(getActivity(), level2Items);
					secondLevelView.setOnSelectListener(singleItemCallback);
					filterViews.add(secondLevelView);
					filterCounts.add(level2Items.size());
					if(filterLayouts.get(1) != null) {
						filterLayouts.get(1).setVisibility(View.VISIBLE);
					}
				} else {
					View view = new View(getActivity());
					filterViews.add(view);
					filterCounts.add(0);
				}
			}
			// This call runs even when bean is null. The lists are only ever appended to, so a
			// second call would duplicate entries.
			filterManager.initPagesWithFooter(getActivity(), filterViews, filterTitles, filterImages, filterCounts, true, false);
			
		}
		
		// 请求佣金条件,结果用于初始化筛选项
				void loadCommissionCondition() {
					RequestParams params = new RequestParams();
					RequestSigner.sign(params);
					httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/stagegoods/getCommissionCondition", params, commissionCallback);
				}
				
	/**
	 * Handles the filter-condition response; on failure no filter views are built and only a
	 * timeout toast is shown.
	 */
	private RequestCallBack<String> commissionCallback = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// 隐藏加载框
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(getActivity(), getActivity().getResources()
					.getString(R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String json = responseInfo.result;
			handleFilterResult(json);
		}
	};
		
		RequestCallBack<String> goodsCallback = new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Rolls back the increment from onLoadMore so the next load-more asks for the same
				// page again; page never drops below 1.
				if (page > 1) {
					page--;
				}
				// 隐藏加载框
				DialogUtils.dismissLoadingDialog();
				ToastUtils.show(getActivity(), getActivity().getResources()
						.getString(R.string.string_info_timeout));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				arg0.result = AppUtils.stripBom(arg0.result);
				String json = arg0.result;
				SearchGoodsShareResp s = null;
				try {
					s = new Gson().fromJson(json,SearchGoodsShareResp.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Stops the list's refresh or load indicator before the result is examined,
				// whatever the outcome.
				onLoad(goodsListView);
				if(LoginSessionHandler.checkResult(getActivity(), json)){
					if (s != null && s.data != null && s.getStatus() == 1) {
						// On page 1 the old items are cleared so a refresh or filter change
						// replaces the list instead of appending to it.
						if(page == 1){
							if(prizeList != null && prizeList.size() > 0){
								prizeList.clear();
							}
						}
						List<SharePrizeBean> goods = s.data.stageGoods;
						AppUtils.setListPullLoadEnable(goodsListView, goods);
						if(goods !=null && goods.size() > 0){
							// prizeList is replaced with the list returned by addData, so the
							// handler's footer logic works on the same data.
							prizeList = adapter.addData(goods);
							handler.sendEmptyMessageDelayed(3, 100);
						}else{
							// An empty first page shows the empty layout (888), while an empty
							// later page marks the end of the list (999).
							if(page == 1){
								handler.sendEmptyMessage(888);
							}else{
								handler.sendEmptyMessage(999);
							}
						}
					} else if (s != null) {
						// A parsed response with a status other than 1 shows the server's message
						// and changes no views.
						DialogUtils.showToast(getActivity(), s.getMessage());
					}
				}else{
					// A failed session check is handled like an empty result for the current page.
					if(page == 1){
						handler.sendEmptyMessage(888);
					}else{
						handler.sendEmptyMessage(999);
					}
				}
			}

		};
	
		/**
		 * Message codes: 3 shows the list, 888 shows the empty layout, and 999 appends a footer
		 * item and disables load-more.
		 */
		Handler handler = new Handler(){
			@Override
			@SuppressLint("Recycle") public void handleMessage(Message msg) {
				switch (msg.what) {
				case 3:
					DialogUtils.dismissLoadingDialog();
					goodsListView.setVisibility(View.VISIBLE);
					noGoodsLayout.setVisibility(View.GONE);
					break;
				case 888:
					DialogUtils.dismissLoadingDialog();
					goodsListView.setVisibility(View.GONE);
					noGoodsLayout.setVisibility(View.VISIBLE);
					break;
				case 999:
					if(prizeList != null && prizeList.size() > 0){
						SharePrizeBean bean = prizeList.get(prizeList.size() - 1);
						// Checks the last item so that repeated 999 messages add only one footer
						// item with flag 1.
						if(bean.flag != 1){
							SharePrizeBean footer = new SharePrizeBean();
							footer.flag = 1;
							prizeList.add(footer);
						}
						adapter.setData(prizeList);
						adapter.notifyDataSetChanged();
						goodsListView.setPullLoadEnable(false);
					}
					break;
				default:
					break;
				}
			}
		};
		
		private FilterSingLelevelView.SingleItemClickCallback singleItemCallback = new FilterSingLelevelView.SingleItemClickCallback() {
			
			@Override
			public void onSingleItemClick(FilterCustomBean customBean) {
				//请求列表数据
				if(customBean != null) {
					// A customtype of "1" marks a category item and "2" marks a sort item, as set
					// in handleFilterResult.
					if(customBean.customtype.equals("1")) {
						//设置title
						if(!TextUtils.isEmpty(customBean.name)) {
							allFilterTitle.setText(customBean.name);
						}
						if(!TextUtils.isEmpty(customBean.big_cate_id)) {
							bigCateId = customBean.big_cate_id;
						} else {
							bigCateId = "";
						}
						filterManager.dismissPopup(getActivity(), 1);
					} else if(customBean.customtype.equals("2")) {
						if(!TextUtils.isEmpty(customBean.name)) {
							sortFilterTitle.setText(customBean.name);
						}
						// An empty sort_id leaves the previous sortId in place, whereas an empty
						// category id resets bigCateId to "".
						if(!TextUtils.isEmpty(customBean.sort_id)) {
							sortId = customBean.sort_id;
						}
						filterManager.dismissPopup(getActivity(), 2);
					}
					// Any selection restarts from page 1, so the page-1 branch in goodsCallback
					// clears the old results.
					page = 1;
					loadGoods(keyword);
				}
			}
		};
		
		private View.OnClickListener filterClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.id_layout_filter_all:
					// A slot is chosen only if that many filter views exist; otherwise
					// selectedFilter keeps its previous value, which may be -1.
					if(filterViews != null && filterViews.size() > 0) {
						selectedFilter = 0;
					}
					break;
				case R.id.id_layout_filter_sort:
					if(filterViews != null && filterViews.size() > 1) {
						selectedFilter = 1;
					}
					break;
				default:
					break;
				}
				// Any open popup for that slot is dismissed before the popup is shown under
				// goodsTabLayout.
				filterManager.dismissPopup(getActivity(), selectedFilter);
				filterManager.showPopup(getActivity(), goodsTabLayout, selectedFilter);
				
			}
		};	
		
		@Override
		public void onRefresh() {
			// onLoad is called right after the request is sent, and called again when the response
			// arrives.
			page = 1;
			loadGoods(keyword);
			onLoad(goodsListView);
		}

		@Override
		public void onLoadMore() {
			// page is increased before the request; goodsCallback.onFailure undoes this when the
			// request fails.
			page++;
			loadGoods(keyword);
			onLoad(goodsListView);
		}
}
