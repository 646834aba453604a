/*
 * Runs a keyword search for share goods with paged results, a category filter, a sort filter and a
 * list of past keywords. On creation it asks the server for saved keywords and for the filter
 * options; the filter reply builds two single-level popup views, and a pick in either one sets
 * cateId or sortId. Every search goes through searchGoods, which posts the keyword, both filter
 * ids and pageNo; goodsSearchCallback then adds the page to the list and posts messages to the
 * handler, which switches between the history panel, the result list and the empty view. keyword,
 * pageNo, cateId and sortId are shared fields that each trigger sets before it calls searchGoods.
 */
package com.sydetro.caifu.ui.search.search_popularize.search_share_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.popularize.GoodsShareAdapter;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.filter.FilterBean;
import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.filter.LevelFirstData;
import com.sydetro.caifu.bean.filter.LevelSecondData;
import com.sydetro.caifu.bean.search.HisHotData;
import com.sydetro.caifu.bean.search.SearchHot;
import com.sydetro.caifu.bean.search.SearchHotBean;
import com.sydetro.caifu.bean.search.search_share.SearchGoodsShareResp;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.common.filter.FilterSingLelevelView.SingleItemClickCallback;
import com.sydetro.caifu.common.flowlayout.FlowLayout;
import com.sydetro.caifu.common.flowlayout.TagAdapter;
import com.sydetro.caifu.common.flowlayout.TagFlowLayout;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.listview.XListView.IXListViewListener;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FilterPopup;
import com.sydetro.caifu.widget.SearchEditText;
import com.sydetro.caifu.widget.SearchEditText.OnEditClearListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the click listener for the cancel and clear-history views, as the refresh and
 * load-more listener of the goods list, and as the clear listener of the search box.
 */
public class SearchGoodsShareActivity extends BaseActivity implements
		OnClickListener, IXListViewListener, OnEditClearListener {
	private HttpUtils httpUtils;
	private SearchEditText searchEdit;
	private TextView cancelText;
	private TextView clearHistoryView;
	private XListView goodsListView;
	/**
	 * Backs the history tag adapter, newest word first; recordHistoryWord keeps it at ten entries
	 * at most.
	 */
	private List<HisHotData> historyWords;
	private LinearLayout historyLayout;
	private TagFlowLayout historyFlow;
	private LinearLayout historyTab;
	private TagAdapter<HisHotData> historyAdapter;
	/**
	 * Built over prizeBeans in initViews, so the list it shows is the one the callbacks clear and
	 * extend.
	 */
	private GoodsShareAdapter goodsAdapter;
	private Activity activity;
	private String uid;
	/**
	 * Replaced by the list appendItemsAndGet returns; a trailing bean with flag 1 marks the end of
	 * the results.
	 */
	private List<SharePrizeBean> prizeBeans;
	private LinearLayout noGoodsLayout;
	private LinearLayout rootGoodsTab;
	/**
	 * Last searched keyword, reused by refresh, load more and filter picks.
	 */
	private String keyword;
	// Filter
	private LinearLayout filterAllLayout;
	private TextView filterAllTitle;
	private ImageView filterAllIcon;
	private LinearLayout filterSortLayout;
	private TextView filterSortTitle;
	private ImageView filterSortIcon;
	/**
	 * Default tab titles read from the layout, so handler case 2 can restore them after a filter
	 * pick renamed the tabs.
	 */
	private CharSequence filterAllDefaultTitle;
	private CharSequence filterSortDefaultTitle;
	private FilterPopup filterController;
	FilterSingLelevelView allFilterView, sortFilterView;
	/**
	 * filterViews, filterTitles, filterIcons, filterLayouts and filterCounts run in parallel:
	 * index 0 is the category filter and index 1 the sort filter.
	 */
	List<View> filterViews = new ArrayList<View>();
	List<TextView> filterTitles = new ArrayList<TextView>();
	List<ImageView> filterIcons = new ArrayList<ImageView>();
	List<LinearLayout> filterLayouts = new ArrayList<LinearLayout>();
	List<Integer> filterCounts = new ArrayList<Integer>();
	List<FilterCustomBean> allFilterItems = new ArrayList<FilterCustomBean>();
	List<FilterCustomBean> sortFilterItems = new ArrayList<FilterCustomBean>();
	/**
	 * Stays -1 until a filter tab click sets it to a tab index; it is then passed to the popup
	 * controller.
	 */
	private int selectedFilter = -1;
	private String cateId;
	private String sortId;
	/**
	 * One-based page to request: reset to 1 for a new keyword, a filter pick or a refresh, raised
	 * by load more and lowered again when that request fails.
	 */
	private int pageNo = 1;

	/**
	 * Message codes: 2 returns to the history panel with the filters reset, 3 shows the results, 4
	 * hides history and empties the word list, 888 shows the empty view for a first page, 999
	 * marks the end of later pages.
	 */
	Handler handler = new Handler() {
		@SuppressLint("Recycle")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * Reset filters and show history tab
			 */
			case 2:
				// With both ids empty, the next searchGoods call sends empty strings for them, so
				// it is unfiltered.
				cateId = "";
				sortId = "";
				filterAllTitle.setText(filterAllDefaultTitle);
				filterSortTitle.setText(filterSortDefaultTitle);
				goodsListView.setVisibility(View.GONE);
				rootGoodsTab.setVisibility(View.GONE);
				noGoodsLayout.setVisibility(View.GONE);
				historyLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				AppUtils.hideKeyboardIfActive(activity);
				historyLayout.setVisibility(View.GONE);
				noGoodsLayout.setVisibility(View.GONE);
				rootGoodsTab.setVisibility(View.VISIBLE);
				goodsListView.setVisibility(View.VISIBLE);
				break;
			case 4:
				historyLayout.setVisibility(View.GONE);
				if (historyWords != null) {
					historyWords.clear();
				}
				break;
			case 888:
				// empty stage goods
				AppUtils.hideKeyboardIfActive(activity);
				historyLayout.setVisibility(View.GONE);
				goodsListView.setVisibility(View.GONE);
				rootGoodsTab.setVisibility(View.VISIBLE);
				noGoodsLayout.setVisibility(View.VISIBLE);
				break;
			case 999:
				// Only one end marker is added: if pages 3 and 4 both come back empty, page 3 adds
				// a flag-1 bean and page 4 finds it last and adds none.
				if (prizeBeans != null && prizeBeans.size() > 0) {
					SharePrizeBean lastBean = prizeBeans.get(prizeBeans.size() - 1);
					if (lastBean.flag != 1) {
						SharePrizeBean endBean = new SharePrizeBean();
						endBean.flag = 1;
						prizeBeans.add(endBean);
					}
					goodsAdapter.notifyDataSetChanged();
					// Turns off pull-to-load so no further pages are asked for after the end.
					goodsListView.setPullLoadEnable(false);
				}
				break;
			default:
				break;
			}
		}
	};

	// on commission condition loaded
	private RequestCallBack<String> commissionCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.dismissLoadingDialog();
			ToastUtils.show(
					activity,
					activity.getResources().getString(
							R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The byte order mark is stripped before Gson parses the body.
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String responseBody = responseInfo.result;
			handleFilterResult(responseBody);
		}
	};

	/**
	 * On hot key words callback
	 */
	private RequestCallBack<String> hotKeywordsCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(
					activity,
					activity.getResources().getString(
							R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String responseBody = responseInfo.result;
			SearchHotBean hotBean = null;
			try {
				Gson gson = new Gson();
				hotBean = gson.fromJson(responseBody, SearchHotBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}

			// A body that fails to parse leaves hotBean null, and nothing is shown or reported.
			if (hotBean != null) {
				if (hotBean.getStatus() != 1 || hotBean.data == null) {
					ToastUtils.show(activity, hotBean.getMessage());
				} else {
					showHistoryKeywords(hotBean.data);
				}
			}
		}
	};

	// on goods searched
	RequestCallBack<String> goodsSearchCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			onLoad(goodsListView);
			// Undoes the load-more step: if onLoadMore raised pageNo to 3 and that request fails,
			// pageNo goes back to 2 so the next load asks for page 3 again; page 1 is never
			// lowered.
			if (pageNo > 1) {
				pageNo--;
			}
			DialogUtils.showToast(
					activity,
					activity.getResources().getString(
							R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			responseInfo.result = AppUtils.stripBom(responseInfo.result);
			String result = responseInfo.result;
			SearchGoodsShareResp searchResp = null;
			try {
				searchResp = new Gson().fromJson(result, SearchGoodsShareResp.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			onLoad(goodsListView);
			// When LoginSessionHandler.handleResponse returns false, the reply is handled like an
			// empty page: the empty view for page 1, the end marker for later pages.
			if (!LoginSessionHandler.handleResponse(activity, result)) {
				if (pageNo == 1) {
					handler.sendEmptyMessage(888);
				} else {
					handler.sendEmptyMessage(999);
				}
			} else {
				if (searchResp == null || searchResp.data == null
						|| searchResp.getStatus() != 1) {
					if (searchResp != null) {
						DialogUtils.showToast(activity, searchResp.getMessage());
					}
				} else {
					// A first page clears the earlier results, so a new keyword or filter does not
					// add onto the old list.
					if (pageNo == 1 && prizeBeans != null
							&& prizeBeans.size() > 0) {
						prizeBeans.clear();
					}
					List<SharePrizeBean> cacheGoods = searchResp.data.stageGoods;
					AppUtils.setListPullLoadEnable(goodsListView, cacheGoods);
					if (cacheGoods == null || cacheGoods.size() <= 0) {
						if (pageNo == 1) {
							handler.sendEmptyMessage(888);
						} else {
							handler.sendEmptyMessage(999);
						}
					} else {
						// Items are added through the adapter and prizeBeans takes the list it
						// returns, which handler case 999 later extends.
						prizeBeans = goodsAdapter.appendItemsAndGet(cacheGoods);
						// The list is shown 100 ms later through the handler, which also hides the
						// keyboard.
						handler.sendEmptyMessageDelayed(3, 100);
					}
				}
			}
		}
	};

	private SingleItemClickCallback filterClickCallback = new SingleItemClickCallback() {
		public void onSingleItemClick(FilterCustomBean item) {
			if (item != null) {
				// customtype comes from handleFilterResult: "1" for category items and "2" for
				// sort items. A category with an empty id, such as the entry added at the front,
				// resets cateId to empty; a sort item with an empty sort_id keeps the earlier
				// sortId.
				if (item.customtype.equals("1")) {
					if (!TextUtils.isEmpty(item.name)) {
						filterAllTitle.setText(item.name);
					}
					if (!TextUtils.isEmpty(item.big_cate_id)) {
						cateId = item.big_cate_id;
					} else {
						cateId = "";
					}
					filterController.dismissPopup(activity, 1);
				} else if (item.customtype.equals("2")) {
					if (!TextUtils.isEmpty(item.name)) {
						filterSortTitle.setText(item.name);
					}
					if (!TextUtils.isEmpty(item.sort_id)) {
						sortId = item.sort_id;
					}
					filterController.dismissPopup(activity, 2);
				}
				// Any pick restarts at page 1 with the current keyword and the new filter values.
				pageNo = 1;
				searchGoods(keyword);
			}
		}
	};

	/**
	 * 搜索框 on editor action listener
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// This local keyword hides the field; the field is set only when the trimmed text is
			// not empty.
			String keyword = searchEdit.getText().toString().trim();
			if (actionId == EditorInfo.IME_ACTION_SEND
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				handled = true;
				// soft keyboard actions may come without a key event
				switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
				case KeyEvent.ACTION_UP:
					if (!StringUtils.isEmpty(keyword)) {
						SearchGoodsShareActivity.this.keyword = keyword;
						pageNo = 1;
						searchGoods(keyword);
						// Editor searches add the word to local history; tag clicks search without
						// adding one.
						recordHistoryWord(keyword);
					}
					break;
				default:
					break;
				}
			}
			return handled;
		}
	};

	/**
	 * 搜索框 on text changed listener
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable arg0) {
			// Emptying the box schedules the same return to history as the clear button, 100 ms
			// later.
			if (TextUtils.isEmpty(arg0)) {
				handler.sendEmptyMessageDelayed(2, 100);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}
	};

	private OnClickListener filterClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// selectedFilter changes only when the matching filter view exists; otherwise the
			// earlier value, which may be -1, is passed to the popup.
			switch (v.getId()) {
			case R.id.id_layout_filter_all:
				if (filterViews != null && filterViews.size() > 0) {
					selectedFilter = 0;
				}
				break;
			case R.id.id_layout_filter_sort:
				if (filterViews != null && filterViews.size() > 1) {
					selectedFilter = 1;
				}
				break;
			default:
				break;
			}
			// Any open popup is dismissed before the chosen one is shown.
			filterController.dismissPopup(activity, selectedFilter);
			filterController.showPopup(activity, rootGoodsTab, selectedFilter);
		}
	};

	private RequestCallBack<String> clearHistoryCallback = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			DialogUtils.showToast(
					activity,
					activity.getResources().getString(
							R.string.string_info_timeout));
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {
			arg0.result = AppUtils.stripBom(arg0.result);
			String result = arg0.result;
			// Returns at once when the session handler rejects the reply.
			if (!LoginSessionHandler.handleResponseWithToast(mContext, result,
					true)) {
				return;
			}
			RespString respString = null;
			try {
				Gson gson = new Gson();
				respString = gson.fromJson(result, RespString.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// A reply that fails to parse or has a status other than 1 changes nothing on screen.
			if (respString == null || respString.getStatus() != 1) {
			} else {
				if (historyWords != null) {
					historyWords.clear();
				}
				historyTab.setVisibility(View.GONE);
				// With the words gone, the clear view shows the no-history text and is disabled.
				updateHistoryState(1);
				ToastUtils.show(activity, respString.getMessage());
			}
		}
	};

	private OnClickListener clearHistoryClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			clearHistory();
		}
	};

	/**
	 * kind 0 enables the clear view with its text and listener; any other value shows the
	 * no-history text and disables it.
	 */
	private void updateHistoryState(int kind) {
		if (kind == 0) {
			// if has history data
			clearHistoryView.setText(activity.getResources().getString(
					R.string.tip_clear_history_search));
			clearHistoryView.setClickable(true);
			clearHistoryView.setEnabled(true);
			clearHistoryView.postInvalidate();
			clearHistoryView.setOnClickListener(clearHistoryClickListener);
		} else {
			clearHistoryView.setText(activity.getResources().getString(
					R.string.tip_no_history_search));
			clearHistoryView.setClickable(false);
			clearHistoryView.setEnabled(false);
			clearHistoryView.postInvalidate();
		}
	}

	/**
	 * The extra keys "cateId" and "sort_id" must match the ones readIntentArgs reads back.
	 */
	public static void start(Context from, String cateId, String sortId) {
		Intent intent = new Intent();
		intent.setClass(from, SearchGoodsShareActivity.class);
		intent.putExtra("cateId", cateId);
		intent.putExtra("sort_id", sortId);
		from.startActivity(intent);
	}

	/**
	 * The shared lists are created before the adapter, which is given prizeBeans.
	 */
	private void initViews(View parentView) {
		httpUtils = new HttpUtils();
		filterController = new FilterPopup();
		historyWords = new ArrayList<HisHotData>();
		prizeBeans = new ArrayList<SharePrizeBean>();

		// listview
		goodsListView = (XListView) parentView
				.findViewById(R.id.lv_goods_share);
		setupListView();
		goodsAdapter = new GoodsShareAdapter(prizeBeans, activity);
		goodsListView.setAdapter(goodsAdapter);

		noGoodsLayout = (LinearLayout) parentView
				.findViewById(R.id.ll_no_goods_parent);

		// search edit
		searchEdit = (SearchEditText) parentView
				.findViewById(R.id.et_search_goods_share);
		searchEdit.setOnEditClearListener(this);
		searchEdit.addTextChangedListener(searchTextWatcher);
		searchEdit.setOnEditorActionListener(editorActionListener);

		// search cancel
		cancelText = (TextView) parentView.findViewById(R.id.search_tv_cancel);
		cancelText.setOnClickListener(this);

		// history tab
		historyLayout = (LinearLayout) parentView
				.findViewById(R.id.ll_history_search_parent);
		historyLayout.setVisibility(View.VISIBLE);

		clearHistoryView = (TextView) parentView
				.findViewById(R.id.tv_clear_history);
		clearHistoryView.setOnClickListener(this);

		historyTab = (LinearLayout) parentView.findViewById(R.id.ll_tab_his);

		historyFlow = (TagFlowLayout) parentView
				.findViewById(R.id.flow_history);
		historyFlow
				.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
					@Override
					public boolean onTagClick(View view, int position,
							FlowLayout parent) {
						// The position indexes historyWords, the same list the tag adapter holds.
						HisHotData hotData = historyWords.get(position);
						String key = hotData.word;
						keyword = hotData.word;
						if (!TextUtils.isEmpty(key)) {
							pageNo = 1;
							searchGoods(key);
						}
						return true;
					}
				});
		
		// root
		rootGoodsTab = (LinearLayout) parentView
				.findViewById(R.id.ll_root_goods_tab);
		rootGoodsTab.setVisibility(View.GONE);
		
		// Filter
		filterAllLayout = (LinearLayout) parentView
				.findViewById(R.id.id_layout_filter_all);
		filterAllTitle = (TextView) parentView
				.findViewById(R.id.id_filter_tv_title_all);
		filterAllIcon = (ImageView) parentView
				.findViewById(R.id.id_filter_iv_titleimg_all);
		filterSortLayout = (LinearLayout) parentView
				.findViewById(R.id.id_layout_filter_sort);
		filterSortTitle = (TextView) parentView
				.findViewById(R.id.id_filter_tv_title_sort);
		filterSortIcon = (ImageView) parentView
				.findViewById(R.id.id_filter_iv_titleimg_sort);
		// Read before any filter pick can rename the tabs.
		filterAllDefaultTitle = filterAllTitle.getText();
		filterSortDefaultTitle = filterSortTitle.getText();
		filterAllLayout.setOnClickListener(filterClickListener);
		filterSortLayout.setOnClickListener(filterClickListener);
		// Filled in index order, 0 for category and 1 for sort, to line up with filterViews.
		filterLayouts.add(filterAllLayout);
		filterLayouts.add(filterSortLayout);
		filterTitles.add(filterAllTitle);
		filterTitles.add(filterSortTitle);
		filterIcons.add(filterAllIcon);
		filterIcons.add(filterSortIcon);
	}

	/**
	 * Show history keywords
	 * 
	 * @param searchHot
	 */
	private void showHistoryKeywords(SearchHot searchHot) {
		if (historyWords != null) {
			historyWords.clear();
		}
		// When newList is null, historyWords stays cleared and no adapter is built here.
		List<HisHotData> newList = searchHot.historyKeywords;
		if (newList != null) {
			historyTab.setVisibility(View.VISIBLE);
			goodsListView.setVisibility(View.GONE);
			historyWords.addAll(searchHot.historyKeywords);
			historyAdapter = new TagAdapter<HisHotData>(historyWords) {
				@Override
				public View getView(FlowLayout parent, int position,
						HisHotData s) {
					return this.createTagView(parent, position, s);
				}

				public View createTagView(FlowLayout parent, int position,
						HisHotData s) {
					TextView tv = (TextView) LayoutInflater.from(activity)
							.inflate(
									R.layout.activity_search_gridview_item,
									historyFlow, false);
					tv.setText(s.word);
					return tv;
				}
			};
			historyFlow.setAdapter(historyAdapter);
		}
		if (newList == null || newList.size() <= 0) {
			historyTab.setVisibility(View.GONE);
			if (historyAdapter != null) {
				historyAdapter.notifyDataChanged();
			}
			updateHistoryState(1);
			historyLayout.postInvalidate();
		} else {
			updateHistoryState(0);
		}
	}

	/**
	 * Search goods
	 * 
	 * @param key
	 */
	private void searchGoods(String key) {
		// Putting the key in the box keeps it in step with tag clicks and refreshes; a non-empty
		// key does not trigger the watcher's reset, and the cursor goes to the end.
		searchEdit.setText(key);
		searchEdit.setSelection(key.length());

		RequestParams params = new RequestParams();
		params.addBodyParameter("keywordType", "9");
		params.addBodyParameter("keyword", key);
		// A null or empty id is sent as an empty string, so both filter parameters are always
		// present.
		if (!StringUtils.isEmpty(cateId)) {
			params.addBodyParameter("cateId", cateId);
		} else {
			params.addBodyParameter("cateId", "");
		}
		if (!StringUtils.isEmpty(sortId)) {
			params.addBodyParameter("sort_id", sortId);
		} else {
			params.addBodyParameter("sort_id", "");
		}
		params.addBodyParameter("page", pageNo + "");
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST,
				"https://api.shop.example/search/getGoodsShareAllicance", params,
				goodsSearchCallback);
	}

	/**
	 * Each value is null when the intent lacks that extra; searchGoods then sends it as an empty
	 * string.
	 */
	private void readIntentArgs() {
		cateId = getIntent().getStringExtra("cateId");
		sortId = getIntent().getStringExtra("sort_id");
	}

	// handle the filter result
	private void handleFilterResult(String result) {
		// Builds the two filter pages. Example: three named categories and two sorts give a
		// category list of four with the added front entry, and filterCounts [4, 2]; a missing
		// level adds a blank View and a count of 0 so index 1 still means sort.
		FilterBean filterBean = null;
		if (LoginSessionHandler.handleResponse(activity, result)) {
			try {
				Gson gson = new Gson();
				filterBean = gson.fromJson(result, FilterBean.class);
			} catch (JsonSyntaxException e) {
				filterBean = null;
				ToastUtils.show(activity, activity.getResources().getString(
						R.string.string_info_exception));
			}
		}

		// 1 or 2, used minus one to pick the tab layout to show.
		int filterVariable;
		if (filterBean != null && filterBean.data != null) {
			if (filterBean.data.level_first != null && filterBean.data.level_first.size() > 0) {
				filterVariable = 1;
				List<LevelFirstData> level_first = filterBean.data.level_first;
				LevelFirstData lfd = new LevelFirstData();
				lfd.name = "全部";
				lfd.id = "";
				// The added front entry has an empty id, so picking it clears cateId through
				// filterClickCallback.
				level_first.add(0, lfd);
				LevelFirstData levelFirstDataTemp;
				for (int i = 0; i < level_first.size(); i++) {
					levelFirstDataTemp = level_first.get(i);
					// Categories with no name are skipped, so the count covers named entries only.
					if (!TextUtils.isEmpty(levelFirstDataTemp.name)) {
						FilterCustomBean filterItem = new FilterCustomBean();
						filterItem.name = levelFirstDataTemp.name;
						filterItem.big_cate_id = levelFirstDataTemp.id;
						filterItem.customtype = "1";
						allFilterItems.add(filterItem);
					}
				}
				allFilterView = new FilterSingLelevelView(activity,
						allFilterItems);
				allFilterView.setOnSelectListener(filterClickCallback);
				filterViews.add(allFilterView);
				filterCounts.add(allFilterItems.size());
				if (filterLayouts.get(filterVariable - 1) != null) {
					filterLayouts.get(filterVariable - 1).setVisibility(
							View.VISIBLE);
				}
			} else {
				// set empty view
				View empty = new View(activity);
				filterViews.add(empty);
				filterCounts.add(0);
			}

			if (filterBean.data.level_second != null && filterBean.data.level_second.size() > 0) {
				filterVariable = 2;
				List<LevelSecondData> level_second = filterBean.data.level_second;
				LevelSecondData levelSecondDataTemp;
				for (int i = 0; i < level_second.size(); i++) {
					levelSecondDataTemp = level_second.get(i);
					FilterCustomBean filterItem = new FilterCustomBean();
					filterItem.name = levelSecondDataTemp.sort;
					filterItem.sort_id = levelSecondDataTemp.sort_id;
					filterItem.customtype = "2";
					sortFilterItems.add(filterItem);
				}
				sortFilterView = new FilterSingLelevelView(activity,
						sortFilterItems);
				sortFilterView.setOnSelectListener(filterClickCallback);
				filterViews.add(sortFilterView);
				filterCounts.add(sortFilterItems.size());
				if (filterLayouts.get(filterVariable - 1) != null) {
					filterLayouts.get(filterVariable - 1).setVisibility(
							View.VISIBLE);
				}
			} else {
				// set empty view
				View empty = new View(activity);
				filterViews.add(empty);
				filterCounts.add(0);
			}
		}
		// Called even when filterBean is null, with the views and counts gathered so far.
		filterController.initPagesWithFooter(activity, filterViews,
				filterTitles, filterIcons, filterCounts, true, false);
	}

	/**
	 * Setup list view
	 */
	private void setupListView() {
		goodsListView.setCacheColorHint(getResources().getColor(
				R.color.bg_gray));

		// automatically load more
		goodsListView.setAutoLoadEnable(true);
		// enable pull refresh
		goodsListView.setPullRefreshEnable(true);
		// enable pull loadmore
		goodsListView.setPullLoadEnable(true);
		goodsListView.setXListViewListener(this);
		goodsListView.setRefreshTime(getTime());
	}

	/**
	 * Record search history word
	 * 
	 * @param keyword
	 */
	private void recordHistoryWord(String keyword) {
		// A word already in the list keeps its place. Otherwise, with ten words, the last one is
		// removed and the new word goes to index 0, so the list never tops ten.
		this.historyTab.setVisibility(View.VISIBLE);
		boolean exists = false;
		if (historyWords != null && historyWords.size() > 0) {
			for (int i = 0; i < historyWords.size(); i++) {
				String word = historyWords.get(i).word;
				if (keyword.equals(word)) {
					exists = true;
					break;
				}
			}
		}
		if (!exists) {
			if (historyWords != null && historyWords.size() >= 10) {
				historyWords.remove(historyWords.size() - 1);
			}
			HisHotData newKey = new HisHotData();
			newKey.word = keyword;
			historyWords.add(0, newKey);
			// Built here only when no server list created an adapter earlier.
			if (historyAdapter == null) {
				historyAdapter = new TagAdapter<HisHotData>(historyWords) {
					@Override
					public View getView(FlowLayout parent, int position,
							HisHotData t) {
						return this.createTagView(parent, position, t);
					}

					public View createTagView(FlowLayout parent, int position,
							HisHotData t) {
						TextView tv = (TextView) LayoutInflater.from(activity)
								.inflate(
										R.layout.activity_search_gridview_item,
										historyFlow, false);
						tv.setText(t.word);
						return tv;
					}
				};
				historyFlow.setAdapter(historyAdapter);
			}
			historyAdapter.notifyDataChanged();
			updateHistoryState(0);
		}
	}

	/**
	 * 加载历史搜索
	 */
	private void loadHotKeywords() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("keywordType", "9");
		RequestSigner.signParams(params);
		httpUtils
				.send(HttpMethod.POST, "https://api.shop.example/search/getKeywordsByType",
						params, hotKeywordsCallback);
	}

	/**
	 * 清除历史搜索
	 */
	private void clearHistory() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "9");
		params.addBodyParameter("uid", uid);
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST,
				"https://api.shop.example/search/clearHistoryKeyword", params,
				clearHistoryCallback);
	}

	/**
	 * 佣金加载
	 */
	void loadCommissionCondition() {
		RequestParams params = new RequestParams();
		RequestSigner.signParams(params);
		httpUtils.send(HttpMethod.POST, "https://api.shop.example/stagegoods/getCommissionCondition",
				params, commissionCallback);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_tv_cancel:
			AppUtils.hideKeyboardAndFinish(activity);
			break;
		case R.id.tv_clear_history:
			// Hides history and empties the words at once, before the server answers.
			handler.sendEmptyMessage(4);
			clearHistory();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, since every callback and helper uses activity.
		activity = this;
		getTitleView().setVisibility(View.GONE);
		setContentField(R.layout.activity_search_goods_share_layout);
		loadHotKeywords();
		loadCommissionCondition();
	}

	@Override
	public void onEditClear() {
		handler.sendEmptyMessageDelayed(2, 100);
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page with the stored keyword.
		pageNo++;
		searchGoods(keyword);
		onLoad(goodsListView);
	}

	@Override
	public void onRefresh() {
		// Starts again from page 1 with the stored keyword.
		pageNo = 1;
		searchGoods(keyword);
		onLoad(goodsListView);
	}

	@Override
	protected void onViewAction(View contentView) {
		super.onViewAction(contentView);
		readIntentArgs();
		initViews(contentView);
		// uid is read from preferences under the key "uid".
		uid = PreferencesUtils.getString(activity, "uid");
	}
}
