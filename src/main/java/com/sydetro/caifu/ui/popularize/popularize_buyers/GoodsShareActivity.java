/*
 * Shows a paged list of share-commission goods with two filter tabs, one for category and one for
 * sort order. Startup fetches the filter conditions first. handleFilterResponse builds both popup
 * lists and only then requests page 1 of the goods. Picking a filter writes into stageParams,
 * resets pageIndex to 1 and reloads. Refresh and load-more move pageIndex and reload through the
 * same requestPrizeList, listCallback and handlePrizeResponse path.
 */
package com.sydetro.caifu.ui.popularize.popularize_buyers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.popularize.GoodsShareAdapter;
import com.sydetro.caifu.bean.filter.FilterBean;
import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.filter.LevelFirstData;
import com.sydetro.caifu.bean.filter.LevelSecondData;
import com.sydetro.caifu.bean.params.StageTypeParams;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.bean.shareprize.SharePrizeResp;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FilterPopup;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.sydetro.caifu.ui.search.search_popularize.search_share_activity.SearchGoodsShareActivity;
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
 * Acts as its own XListView listener, so pull-to-refresh and load-more arrive in onRefresh and
 * onLoadMore.
 */
public class GoodsShareActivity extends BaseActivity implements XListView.IXListViewListener {
  private Activity activity;
  private LinearLayout noDataLayout;
  private LinearLayout tabLayout;
  private XListView listView;
  /**
   * Current filter sent with each list request. big_cate_id is left out when empty, and sort_id
   * falls back to "1" when empty.
   */
  private StageTypeParams stageParams;
  private GoodsShareAdapter prizeAdapter;
  /**
   * Holds the most recently returned page, not the whole list; on later pages it is replaced by
   * just that page before being appended to the adapter.
   */
  private List<SharePrizeBean> prizeList;
  private HttpUtils httpUtils;
  private FilterPopup filterManager;
  private TextView allTitleView, sortTitleView;
  FilterSingLelevelView firstLevelFilter, secondLevelFilter;
  /**
   * filterViews and filterCounts are filled in tab order, index 0 for category and 1 for sort. A
   * blank View with count 0 stands in for a missing list, so indices stay aligned with titleViews
   * and arrowViews.
   */
  List<View> filterViews = new ArrayList<>();
  List<TextView> titleViews = new ArrayList<>();
  List<ImageView> arrowViews = new ArrayList<>();
  List<LinearLayout> tabLayouts = new ArrayList<>();
  List<Integer> filterCounts = new ArrayList<>();
  List<FilterCustomBean> firstLevelItems = new ArrayList<>();
  List<FilterCustomBean> secondLevelItems = new ArrayList<>();
  /**
   * Mirrors stageParams only for handing the filter to the search screen; stays null until a
   * category is picked.
   */
  private String bigCateId;

  /**
   * Stays -1 until a tab is clicked whose filter view exists; passed to filterManager as the popup
   * index.
   */
  private int selectedTab = -1;
  /**
   * 1-based; load-more raises it before the request, and failure paths lower it again.
   */
  private int pageIndex = 1;
  /**
   * Also the last-page test: a page with fewer items than this turns load-more off.
   */
  private int pageSize = 10;
  private String sortId = "1";

  @SuppressLint("HandlerLeak")
  Handler messageHandler = new Handler() {
    @SuppressLint("Recycle")
    @Override
    public void handleMessage(Message msg) {
      // Handles a short later page. It appends one marker bean with flag 1 unless the last item
      // already has that flag, so a repeated message adds no second marker. It then appends page
      // plus marker to the adapter and stops load-more.
      switch (msg.what) {
        case 999:
          if (prizeList != null && prizeList.size() > 0) {
            if (prizeList.get(prizeList.size() - 1).flag != 1) {
              SharePrizeBean finishBean = new SharePrizeBean();
              finishBean.flag = 1;
              prizeList.add(finishBean);
            }
            prizeAdapter.appendItems(prizeList);
            prizeAdapter.notifyDataSetChanged();
            listView.setPullLoadEnable(false);
          }
          break;
      }
    }
  };

  /**
   * Starts this screen with an explicit intent and no extras, so all filter state begins at its
   * defaults.
   */
  public static void launch(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, GoodsShareActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.activity = this;
    setContentField(R.layout.activity_goods_share_layout);
    // Uses httpUtils, which setupViews creates, so view setup must have run by this point. The
    // goods list is only requested once this reply arrives.
    requestFilterCondition();
  }

  @Override
  public void onLoadMore() {
    // Raised before the request; a failure or a non-success status undoes it.
    pageIndex++;
    requestPrizeList();
    onLoad(listView);
  }

  @Override
  public void onRefresh() {
    // Page 1 makes handlePrizeResponse clear the list and build a new adapter.
    pageIndex = 1;
    requestPrizeList();
    onLoad(listView);
  }

  @Override
  protected void onViewAction(View rootView) {
    super.onViewAction(rootView);
    setTitleWithTitleAction(
        "商品分享",
        new MyTitleRefreshListener("o2o_service_list"),
        -1,
        null,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            activity.finish();
          }
        },
        R.drawable.navigationbar_home_search,
        null,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // bigCateId is null if no category was picked yet, while sortId starts as "1".
            SearchGoodsShareActivity.start(activity, bigCateId, sortId);
          }
        });
    setupViews();
  }

  private void setupViews() {
    // Stays up until a condition failure or a list response dismisses it.
    DialogUtils.showLoadingDialog(activity, "正在加载...");
    httpUtils = new HttpUtils();
    filterManager = new FilterPopup();
    stageParams = new StageTypeParams();
    listView = (XListView) findViewById(R.id.lv_goods_share);
    setupListView();

    noDataLayout = (LinearLayout) findViewById(R.id.ll_goods_share_no_data);

    tabLayout = (LinearLayout) findViewById(R.id.ll_root_goods_tab);
    LinearLayout filterLayout1 = (LinearLayout) findViewById(R.id.id_layout_filter_all);
    allTitleView = (TextView) findViewById(R.id.id_filter_tv_title_all);
    ImageView filterImage1 = (ImageView) findViewById(R.id.id_filter_iv_titleimg_all);

    LinearLayout filterLayout2 = (LinearLayout) findViewById(R.id.id_layout_filter_sort);
    sortTitleView = (TextView) findViewById(R.id.id_filter_tv_title_sort);
    ImageView filterImage2 = (ImageView) findViewById(R.id.id_filter_iv_titleimg_sort);

    filterLayout1.setOnClickListener(tabClickListener);
    filterLayout2.setOnClickListener(tabClickListener);

    // Category first, then sort, matching handleFilterResponse and the indices 0 and 1 in
    // tabClickListener.
    tabLayouts.add(filterLayout1);
    tabLayouts.add(filterLayout2);

    titleViews.add(allTitleView);
    titleViews.add(sortTitleView);

    arrowViews.add(filterImage1);
    arrowViews.add(filterImage2);
  }

  //填充筛选条件弹框数据
  private void handleFilterResponse(String response) {
    FilterBean bean = null;
    // bean stays null when the session check fails or the JSON is malformed. The popups are then
    // built from empty lists, and the goods list is still requested.
    if (LoginSessionHandler.handleResponse(activity, response)) {
      try {
        bean = new Gson().fromJson(response, FilterBean.class);
      } catch (JsonSyntaxException e) {
        ToastUtils.show(activity, getString(R.string.string_info_exception));
      }
    }
    if (bean != null && bean.data != null) {
      //筛选一级类目条件
      List<LevelFirstData> firstLevel = bean.data.level_first;
      if (firstLevel != null && firstLevel.size() > 0) {
        //添加“全部”选项
        LevelFirstData totalBean = new LevelFirstData();
        totalBean.name = "全部";
        totalBean.id = "";
        firstLevel.add(0, totalBean);
        for (int i = 0; i < firstLevel.size(); i++) {
          LevelFirstData level = firstLevel.get(i);
          // Unnamed entries are skipped, so the count can be lower. For example, 5 server
          // categories, one unnamed, plus "全部" give 5 items.
          if (!TextUtils.isEmpty(level.name)) {
            FilterCustomBean customBean = new FilterCustomBean();
            customBean.name = level.name;
            customBean.big_cate_id = level.id;
            customBean.customtype = "1";
            firstLevelItems.add(customBean);
          }
        }
        firstLevelFilter = new FilterSingLelevelView(activity, firstLevelItems);
        firstLevelFilter.setOnSelectListener(itemClickCallback);
        filterViews.add(firstLevelFilter);
        filterCounts.add(firstLevelItems.size());
        // The tab is shown only when its list has options.
        if (tabLayouts.get(0) != null) {
          tabLayouts.get(0).setVisibility(View.VISIBLE);
        }
      } else {
        // Placeholder keeps sort at index 1 even without categories.
        View blankView1 = new View(activity);
        filterViews.add(blankView1);
        filterCounts.add(0);
      }
      //筛选排序条件
      List<LevelSecondData> secondLevel = bean.data.level_second;
      if (secondLevel != null && secondLevel.size() > 0) {
        // Unlike categories, sort entries are kept even without a name, and no "全部" entry is
        // added.
        for (int i = 0; i < secondLevel.size(); i++) {
          LevelSecondData level = secondLevel.get(i);
          FilterCustomBean customBean = new FilterCustomBean();
          customBean.name = level.sort;
          customBean.sort_id = level.sort_id;
          customBean.customtype = "2";
          secondLevelItems.add(customBean);
        }
        secondLevelFilter = new FilterSingLelevelView(activity, secondLevelItems);
        secondLevelFilter.setOnSelectListener(itemClickCallback);
        filterViews.add(secondLevelFilter);
        filterCounts.add(secondLevelItems.size());
        if (tabLayouts.get(1) != null) {
          tabLayouts.get(1).setVisibility(View.VISIBLE);
        }
      } else {
        View blankView2 = new View(activity);
        filterViews.add(blankView2);
        filterCounts.add(0);
      }
    }
    //设置筛选条件数据
    filterManager.initPagesWithFooter(
        activity, filterViews, titleViews, arrowViews, filterCounts, true, false);
    //获取商品列表数据
    requestPrizeList();
  }

  private RequestCallBack<String> conditionCallback = new RequestCallBack<String>() {
    @Override
    public void onFailure(HttpException error, String message) {
      DialogUtils.dismissLoadingDialog();
      ToastUtils.show(activity, getResources().getString(R.string.string_info_timeout));
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
      // Strips the byte-order mark before the body is parsed as JSON.
      responseInfo.result = AppUtils.stripBom(responseInfo.result);
      String result = responseInfo.result;
      handleFilterResponse(result);
    }
  };

  private FilterSingLelevelView.SingleItemClickCallback itemClickCallback =
      new FilterSingLelevelView.SingleItemClickCallback() {
        @Override
        public void onSingleItemClick(FilterCustomBean data) {
          // A pick from either list resets to page 1 and reloads with the updated stageParams.
          if (data != null) {
            if (data.customtype.equals("1")) {
              if (!TextUtils.isEmpty(data.name)) {
                allTitleView.setText(data.name);
              }
              if (!TextUtils.isEmpty(data.big_cate_id)) {
                stageParams.big_cate_id = data.big_cate_id;
                bigCateId = data.big_cate_id;
              } else {
                stageParams.big_cate_id = "";
                bigCateId = "";
              }
              filterManager.dismissPopup(activity, 1);
            } else if (data.customtype.equals("2")) {
              if (!TextUtils.isEmpty(data.name)) {
                sortTitleView.setText(data.name);
              }
              // An empty sort_id keeps the previous sort; only the title text changes.
              if (!TextUtils.isEmpty(data.sort_id)) {
                stageParams.sort_id = data.sort_id;
                sortId = data.sort_id;
              }
              filterManager.dismissPopup(activity, 2);
            }
            pageIndex = 1;
            requestPrizeList();
          }
        }
      };

  private View.OnClickListener tabClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // selectedTab changes only if the clicked tab's view exists. Otherwise the previous
          // value, -1 at first, is passed on.
          switch (v.getId()) {
            case R.id.id_layout_filter_all: // 全部
              if (null != filterViews && 0 < filterViews.size()) {
                selectedTab = 0;
              }
              break;
            case R.id.id_layout_filter_sort: // 排序
              if (null != filterViews && 1 < filterViews.size()) {
                selectedTab = 1;
              }
              break;
            default:
              break;
          }
          filterManager.dismissPopup(activity, selectedTab);
          filterManager.showPopup(activity, tabLayout, selectedTab);
        }
      };

  private RequestCallBack<String> listCallback = new RequestCallBack<String>() {
    @Override
    public void onFailure(HttpException error, String message) {
      // Rolls back the load-more increment so the next attempt asks for the same page. For
      // example, failing on page 3 puts pageIndex back to 2.
      if (pageIndex > 1) {
        pageIndex--;
      }
      DialogUtils.dismissLoadingDialog();
      ToastUtils.show(activity, getResources().getString(R.string.string_info_timeout));
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
      responseInfo.result = AppUtils.stripBom(responseInfo.result);
      String result = responseInfo.result;
      handlePrizeResponse(result);
    }
  };

  private void handlePrizeResponse(String prizeResultJsonData) {
    // When this check returns false, nothing below runs, so the list and pageIndex stay unchanged.
    if (LoginSessionHandler.handleResponseWithToast(activity, prizeResultJsonData, true)) {
      SharePrizeResp resp;
      try {
        resp = new Gson().fromJson(prizeResultJsonData, SharePrizeResp.class);
      } catch (JsonSyntaxException e) {
        ToastUtils.show(activity, getResources().getString(R.string.string_info_exception));
        DialogUtils.dismissLoadingDialog();
        return;
      }
      // On page 1 the old list object, still held by the current adapter, is emptied before being
      // replaced.
      if (pageIndex == 1 && prizeList != null) {
        prizeList.clear();
      }
      // A null response takes the success path and leaves prizeList as it was. Only a status other
      // than 1 on page 1 shows the empty layout.
      if (resp == null || resp.getStatus() == 1) {
        if (resp != null) {
          prizeList = resp.getData();
        }

        // An empty page 1 shows the no-data layout, and a short one disables load-more. For
        // example, 7 items with pageSize 10 means there is no page 2. A new adapter replaces the
        // old one.
        if (pageIndex == 1) {
          if ((prizeList != null) && (prizeList.size() <= 0)) {
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
          } else {
            listView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
          }
          if (prizeList != null && prizeList.size() < pageSize) {
            listView.setPullLoadEnable(false);
          } else {
            listView.setPullLoadEnable(true);
          }
          prizeAdapter = new GoodsShareAdapter(prizeList, activity);
          listView.setAdapter(prizeAdapter);
          prizeAdapter.notifyDataSetChanged();
          DialogUtils.dismissLoadingDialog();
        } else if (prizeList != null && prizeList.size() > 0) {
          if (prizeList != null && prizeList.size() < pageSize) {
            // A short page is the last one; the handler appends it after adding the end marker.
            messageHandler.sendEmptyMessage(999);
            listView.setPullLoadEnable(false);
          } else {
            listView.setPullLoadEnable(true);
            prizeAdapter.appendItems(prizeList);
          }
        }
      } else {
        // A non-success status empties the view on page 1 and undoes the increment on later pages.
        if (pageIndex == 1) {
          listView.setVisibility(View.GONE);
          noDataLayout.setVisibility(View.VISIBLE);
        } else {
          pageIndex--;
        }
        DialogUtils.dismissLoadingDialog();
      }
    }
  }

  private void setupListView() {
    listView.setCacheColorHint(ContextCompat.getColor(mContext, R.color.bg_gray));
    // Starts with all loading enabled; handlePrizeResponse turns pull-load off once a page comes
    // back short.
    listView.setAutoLoadEnable(true);
    listView.setPullRefreshEnable(true);
    listView.setPullLoadEnable(true);
    listView.setXListViewListener(this);
    listView.setRefreshTime(getTime());
  }

  private void requestPrizeList() {
    RequestParams params = new RequestParams();
    params.addBodyParameter("size", String.valueOf(pageSize));
    params.addBodyParameter("page", String.valueOf(pageIndex));
    if (!StringUtils.isEmpty(stageParams.big_cate_id)) {
      params.addBodyParameter("big_cate_id", stageParams.big_cate_id);
    }
    // The default is written back into stageParams, so sort_id is sent with every request.
    if (StringUtils.isEmpty(stageParams.sort_id)) {
      stageParams.sort_id = "1";
    }
    params.addBodyParameter("sort_id", stageParams.sort_id);
    // Runs after every parameter is added, so it works on the full set.
    RequestSigner.signParams(params);
    httpUtils.send(
        HttpRequest.HttpMethod.POST,
        "https://api.shop.example/stagegoods/getCommissionByCondition",
        params,
        listCallback);
  }

  /**
   * Carries only what signParams adds. Its reply drives handleFilterResponse, which issues the
   * first list request.
   */
  void requestFilterCondition() {
    RequestParams params = new RequestParams();
    RequestSigner.signParams(params);
    httpUtils.send(
        HttpRequest.HttpMethod.POST,
        "https://api.shop.example/stagegoods/getCommissionCondition",
        params,
        conditionCallback);
  }
}
