/*
 * Shows a paged list of share-prize items that can be narrowed by a type filter and reordered by a
 * sort filter. onCreate asks for the filter options first. When that reply arrives,
 * handleFilterResponse builds the two popup pages and then calls loadPrizes, even if the reply
 * could not be parsed. params holds the current type and sort_id, and pageIndex holds the page
 * being requested. Filter picks, pull-to-refresh and pull-up loading change these and call
 * loadPrizes again. handlePrizeResponse builds a new adapter for page 1 and appends rows for later
 * pages, stepping pageIndex back when a later page fails.
 */
package com.sydetro.caifu.ui.popularize.popularize_buyers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.popularize.SharePrizeAdapter;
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
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FilterPopup;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.listener.MyTitleRefreshListener;
import com.sydetro.caifu.ui.search.search_popularize.search_share_activity.SearchActsShareActivity;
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
 * 活动分享列表页
 *
 */
public class ActsShareActivity extends BaseActivity implements
        XListView.IXListViewListener {

    private XListView listView;
    private LinearLayout noDataLayout;
    private SharePrizeAdapter adapter;
    private HttpUtils httpUtils;
    /**
     * Owns the popup pages built from filterViews; it is shown and dismissed by tab index.
     */
    private FilterPopup filterHelper;

    private LinearLayout rootTabLayout;

    /**
     * Both views are created only when the server returns options for their level.
     */
    FilterSingLelevelView firstFilterView;
    FilterSingLelevelView secondFilterView;

    private Activity activity;
    private StageTypeParams params;

    /**
     * Popup pages in tab order: index 0 is the type filter and index 1 is the sort filter. A blank
     * View fills a slot whose level has no options, so indexes stay aligned with filterTitles and
     * filterIcons.
     */
    List<View> filterViews = new ArrayList<View>();
    List<TextView> filterTitles = new ArrayList<TextView>();
    List<ImageView> filterIcons = new ArrayList<ImageView>();
    List<LinearLayout> filterLayouts = new ArrayList<LinearLayout>();
    /**
     * Option count for each page in filterViews, with 0 for a blank page.
     */
    List<Integer> filterCounts = new ArrayList<Integer>();

    /**
     * Type options carry customtype "1" and sort options carry customtype "2"; filterItemCallback
     * uses that mark to tell them apart.
     */
    List<FilterCustomBean> firstFilterItems = new ArrayList<FilterCustomBean>();
    List<FilterCustomBean> secondFilterItems = new ArrayList<FilterCustomBean>();

    /**
     * Stays -1 until a tab whose page exists is clicked.
     */
    private int selectedFilterIndex = -1;

    /**
     * Pages are counted from 1; onLoadMore raises this before sending, and the failure paths lower
     * it again.
     */
    private int pageIndex = 1;
    /**
     * Sent as "size", and also compared with the returned count to decide whether another page may
     * exist.
     */
    private int pageSize = 10;

    /**
     * selectedType and sortId copy params.type and params.sort_id for the search page;
     * selectedType stays null until the first type pick.
     */
    private String selectedType;
    private String sortId = "1";

    /**
     * Holds only the data list from the latest successful response, not every loaded row; later
     * pages reach the screen through adapter.appendItems.
     */
    private List<SharePrizeBean> shareList;

    // 初始化视图
    private void initViews() {
        // 显示加载对话框
        DialogUtils.showLoadingDialog(activity, "正在加载...");

        // httpUtils and params are created here, and loadFilterConditions and loadPrizes both
        // dereference them, so initViews has to run before either of them.
        httpUtils = new HttpUtils();
        filterHelper = new FilterPopup();

        params = new StageTypeParams();

        listView = (XListView) findViewById(R.id.lv_acts_share);
        this.setupListView();

        noDataLayout = (LinearLayout) findViewById(R.id.ll_acts_share_no_data);

        rootTabLayout = (LinearLayout) findViewById(R.id.ll_root_goods_tab);

        // 全部! 筛选标签所在的布局
        allFilterLayout = (LinearLayout) findViewById(R.id.id_layout_filter_all);

        allFilterTitle = (TextView) findViewById(R.id.id_filter_tv_title_all);
        allFilterIcon = (ImageView) findViewById(R.id.id_filter_iv_titleimg_all);

        // 排序筛选标签
        sortFilterLayout = (LinearLayout) findViewById(R.id.id_layout_filter_sort);

        sortFilterTitle = (TextView) findViewById(R.id.id_filter_tv_title_sort);
        sortFilterIcon = (ImageView) findViewById(R.id.id_filter_iv_titleimg_sort);

        // 添加点击事件监听器
        allFilterLayout.setOnClickListener(filterClickListener);
        sortFilterLayout.setOnClickListener(filterClickListener);

        // Layout, title and icon are added in the same order, so index 0 is the type tab and index
        // 1 is the sort tab in all three lists. This matches the order in which
        // handleFilterResponse fills filterViews.
        filterLayouts.add(allFilterLayout);
        filterLayouts.add(sortFilterLayout);

        filterTitles.add(allFilterTitle);
        filterTitles.add(sortFilterTitle);

        filterIcons.add(allFilterIcon);
        filterIcons.add(sortFilterIcon);
    }

    private void loadPrizes() {
        RequestParams reqParams = new RequestParams();

        reqParams.addBodyParameter("size", String.valueOf(pageSize));
        reqParams.addBodyParameter("page", String.valueOf(pageIndex));

        // 如果选择了具体类型，就要设置筛选条件
        if (!StringUtils.isEmpty(params.type)) {
            reqParams.addBodyParameter("type", params.type);
        }

        // 设置排序条件
        if (StringUtils.isEmpty(params.sort_id)) {
            // An empty sort_id becomes "1" and is written back into params, so a sort_id is sent
            // on every request.
            params.sort_id = "1";
        }

        reqParams.addBodyParameter("sort_id", params.sort_id);

        // 执行参数签名
        RequestSigner.signParams(reqParams);

        // The request is sent asynchronously after signing, and prizeCallback receives the reply.
        // Every list request shares this callback and the pageIndex field.
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                "https://api.example/event/getCommissionByCondition",
                reqParams, prizeCallback);

    }

    private RequestCallBack<String> prizeCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException exception, String msg) {
            // 加载没成功，就关闭对话框
            DialogUtils.dismissLoadingDialog();
            // Only later pages step back. For example, onLoadMore raised pageIndex from 2 to 3, so
            // a failure returns it to 2 and the next pull-up asks for page 3 again. Page 1 is
            // never lowered below 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
            ToastUtils
                    .show(activity, getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            // The BOM is stripped before the text reaches the session check and Gson.
            response.result = AppUtils.stripBom(response.result);
            String result = response.result;

            // 处理响应结果
            handlePrizeResponse(result);
        }
    };

    private void setupListView() {
        listView.setCacheColorHint(getResources().getColor(R.color.bg_gray));
        // 设置是否允许自动加载
        listView.setAutoLoadEnable(true);
        // 设置是否允许下拉刷新操作
        listView.setPullRefreshEnable(true);
        // 设置是否允许上拉加载更多
        listView.setPullLoadEnable(true);
        // This activity receives the list's onRefresh and onLoadMore calls.
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
    }

    /**
     * Handles both first-page and later-page replies; the value of pageIndex when the reply
     * arrives decides which path runs. The loading dialog is dismissed before any checks.
     */
    private void handlePrizeResponse(String result) {
        DialogUtils.dismissLoadingDialog();
        // 处理登陆超时
        if (LoginSessionHandler.handleResponseWithToast(activity, result, true)) {

            // Nothing below runs when the session check returns false, so the list and pageIndex
            // stay as they were.
            SharePrizeResp prizeResp = null;

            try {
                // 尝试解析？
                prizeResp = new Gson().fromJson(result, SharePrizeResp.class);
            } catch (JsonSyntaxException e) {
                // A parse error shows a toast and returns without touching pageIndex or the list.
                ToastUtils.show(activity, getResources().getString(R.string.string_info_exception));
                return;
            }

            // 如果为第一页数据，先清空原有数据列表
            if (pageIndex == 1 && shareList != null) {
                // For page 1, the previous reply's list is emptied before the new data is handled.
                shareList.clear();
            }

            // 数据请求失败
            if (prizeResp == null || prizeResp.getStatus() != 1) {
                // A null body or a status other than 1 on page 1 swaps the list for the no-data
                // layout. On a later page, pageIndex steps back so the same page is requested next
                // time.
                if (pageIndex == 1) {
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    pageIndex--;
                }
            } else {
                shareList = prizeResp.getData();

                // 如果为第一页数据，重新赋值数据，同时重新生成适配器对象
                if (pageIndex == 1) {

                    // Only a non-null empty list shows the no-data layout; a null data list falls
                    // to the else branch and shows the list.
                    if (shareList != null && shareList.size() <= 0) {
                        // 隐藏列表，显示无内容提示
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        // 显示列表，隐藏无内容提示布局
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    }

                    // 服务器返回的个数小于一次分页个数，说明没有更多数据了，直接关闭上拉加载
                    if (shareList != null && shareList.size() < pageSize) {

                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }

                    // A new adapter is built for every page 1 reply, so a refresh or filter change
                    // fully replaces the earlier rows.
                    adapter = new SharePrizeAdapter(shareList, activity);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // 加载完成，关闭对话框
                    DialogUtils.dismissLoadingDialog();
                } else {// 如果为后续页数据，就直接添加到适配器的集合对象中
                    // An empty later page changes neither the adapter nor the pull-up state, and
                    // pageIndex keeps its raised value.
                    if (shareList != null && shareList.size() > 0) {
                        // 服务器返回的个数小于一次分页个数，说明没有更多数据了，直接关闭上拉加载
                        if (shareList != null
                                && shareList.size() < pageSize) {
                            // A short page is appended through handler message 999, which may
                            // first add an item with flag 1. A full page is appended here
                            // directly.
                            handler.sendEmptyMessage(999);
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                            adapter.appendItems(shareList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Signs an empty parameter set and asks for the type and sort options; conditionCallback
     * passes the reply to handleFilterResponse.
     */
    void loadFilterConditions() {
        RequestParams reqParams = new RequestParams();

        // 执行参数签名
        RequestSigner.signParams(reqParams);

        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                "https://api.example/event/getCommissionCondition",
                reqParams, conditionCallback);

    }

    private RequestCallBack<String> conditionCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException exception, String msg) {
            // 加载没成功，就关闭对话框
            DialogUtils.dismissLoadingDialog();

            // On a network failure handleFilterResponse is not reached, so the popups are not
            // built and no list request is made.
            ToastUtils.show(activity, getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> response) {
            response.result = AppUtils.stripBom(response.result);
            String result = response.result;

            // 处理响应结果
            handleFilterResponse(result);
        }
    };

    /**
     * Also runs when the session check fails or parsing throws. In that case filterBean is null,
     * both level blocks are skipped, the popup is built from the lists as they stand, and
     * loadPrizes still runs.
     */
    private void handleFilterResponse(String result) {
        FilterBean filterBean = null;
        // 处理登陆超时
        if (LoginSessionHandler.handleResponse(activity, result)) {
            try {
                // 尝试解析？
                filterBean = new Gson().fromJson(result, FilterBean.class);
            } catch (JsonSyntaxException e) {
                ToastUtils.show(activity, getString(R.string.string_info_exception));
            }
        }

        if (filterBean != null && filterBean.data != null) {

            // 第一级别的所有数据
            List<LevelFirstData> firstLevels = filterBean.data.level_first;

            if (firstLevels != null && firstLevels.size() > 0) {
                // 先添加一个全部选项
                LevelFirstData rootFirstData = new LevelFirstData();

                // A leading 全部 entry with an empty type lets the user clear the type filter;
                // choosing it makes loadPrizes omit "type".
                rootFirstData.name = "全部";
                rootFirstData.type = "";

                firstLevels.add(0, rootFirstData);

                // 组装类型筛选条件数据
                for (int i = 0; i < firstLevels.size(); i++) {
                    LevelFirstData temp = firstLevels.get(i);

                    // Entries with an empty name are skipped, so the first page can hold fewer
                    // options than the server sent plus one.
                    if (!TextUtils.isEmpty(temp.name)) {
                        FilterCustomBean customBean = new FilterCustomBean();

                        customBean.name = temp.name;
                        customBean.type = temp.type;

                        // 给具备特殊标识的赋值
                        customBean.customtype = "1";

                        firstFilterItems.add(customBean);
                    }
                }

                firstFilterView = new FilterSingLelevelView(activity,
                        firstFilterItems);

                firstFilterView
                        .setOnSelectListener(filterItemCallback);

                filterViews.add(firstFilterView);
                filterCounts.add(firstFilterItems.size());

                // The type tab becomes visible only when type options exist.
                if (filterLayouts.get(0) != null) {
                    filterLayouts.get(0).setVisibility(View.VISIBLE);
                }
            } else {
                // 为了下标的正确性，需要添加一个空界面
                View emptyView = new View(activity);

                // The blank page keeps the sort filter at index 1.
                filterViews.add(emptyView);
                filterCounts.add(0);
            }

            // 第二级别的所有数据
            List<LevelSecondData> secondLevels = filterBean.data.level_second;

            if (secondLevels != null && secondLevels.size() > 0) {
                // 组装排序筛选条件数据
                for (int i = 0; i < secondLevels.size(); i++) {
                    LevelSecondData second = secondLevels.get(i);

                    FilterCustomBean customBean = new FilterCustomBean();

                    // Sort options are not filtered by name. The label comes from the sort field
                    // and the value sent is sort_id.
                    customBean.name = second.sort;
                    customBean.sort_id = second.sort_id;

                    // 给具备特殊标识的赋值
                    customBean.customtype = "2";

                    secondFilterItems.add(customBean);
                }

                secondFilterView = new FilterSingLelevelView(activity,
                        secondFilterItems);

                secondFilterView
                        .setOnSelectListener(filterItemCallback);

                filterViews.add(secondFilterView);
                filterCounts.add(secondFilterItems.size());

                if (filterLayouts.get(1) != null) {
                    filterLayouts.get(1).setVisibility(View.VISIBLE);
                }
            } else {
                // 为了下标的正确性，需要添加一个空界面
                View emptyView = new View(activity);

                filterViews.add(emptyView);
                filterCounts.add(0);
            }
        }

        // The popup pages are built once for each filter reply. loadPrizes is called next, and
        // this is the only place the first list load starts.
        filterHelper.initPagesWithFooter(activity, filterViews, filterTitles,
                filterIcons, filterCounts, true, false);

        // 加载对应的分享数据
        loadPrizes();

    }

    private FilterSingLelevelView.SingleItemClickCallback filterItemCallback = new FilterSingLelevelView.SingleItemClickCallback() {
        @Override
        public void onSingleItemClick(FilterCustomBean customBean) {
            if (customBean != null) {

                // customtype says which page the pick came from: "1" sets the type and "2" sets
                // the sort.
                if (customBean.customtype.equals("1")) {

                    // 设置筛选页面(菜单)的标题
                    if (!TextUtils.isEmpty(customBean.name)) {
                        allFilterTitle.setText(customBean.name);

                    }

                    // An empty type, as on 全部, sets both type fields to "", which loadPrizes
                    // treats as no type filter.
                    if (!TextUtils.isEmpty(customBean.type)) {
                        params.type = customBean.type;
                        selectedType = customBean.type;

                    } else {
                        params.type = "";
                        selectedType = "";
                    }

                    // 收起菜单
                    filterHelper.dismissPopup(activity, 1);


                } else if (customBean.customtype.equals("2")) {
                    // 设置筛选页面(菜单)的标题
                    if (!TextUtils.isEmpty(customBean.name)) {
                        sortFilterTitle.setText(customBean.name);
                    }

                    // An option with an empty sort_id changes the tab title but keeps the previous
                    // sort.
                    if (!TextUtils.isEmpty(customBean.sort_id)) {
                        params.sort_id = customBean.sort_id;
                        sortId = customBean.sort_id;
                    }

                    // 收起菜单
                    filterHelper.dismissPopup(activity, 2);

                }

                // 重置页码到首页，并重新加载分享数据
                pageIndex = 1;
                // Every pick restarts at page 1 and reloads, even when the value did not change.
                loadPrizes();
            }
        }
    };

    // 全部! 筛选标签所在的布局
    private LinearLayout allFilterLayout;

    private TextView allFilterTitle;
    private ImageView allFilterIcon;

    // 排序筛选标签
    private LinearLayout sortFilterLayout;

    private TextView sortFilterTitle;
    private ImageView sortFilterIcon;

    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_layout_filter_all:

                    // The index changes only when the matching page exists; otherwise it keeps its
                    // earlier value, which is -1 before any successful click.
                    if (filterViews != null && filterViews.size() > 0) {
                        selectedFilterIndex = 0;
                    }

                    break;

                case R.id.id_layout_filter_sort:

                    if (filterViews != null && filterViews.size() > 1) {
                        selectedFilterIndex = 1;
                    }

                    break;
            }

            // Any open popup is closed before the chosen one is shown.
            filterHelper.dismissPopup(activity,
                    selectedFilterIndex);

            filterHelper.showPopup(activity, rootTabLayout,
                    selectedFilterIndex);

        }
    };

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ActsShareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity is set before loadFilterConditions and the callbacks use it.
        activity = this;

        this.setContentField(R.layout.activity_acts_share_layout);

        // 加载所有的筛选条件
        loadFilterConditions();

    }

    /**
     * Message 999 comes only from handlePrizeResponse for a short later page.
     */
    Handler handler = new Handler() {
        @Override
        @SuppressLint("Recycle")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 999:
                    if (shareList != null && shareList.size() > 0) {
                        SharePrizeBean tempShare = shareList.get(shareList.size() - 1);

                        // An item with flag 1 is added only when the last row does not already
                        // have that flag, so repeated messages on the same list add just one.
                        if (tempShare.flag != 1) {
                            tempShare = new SharePrizeBean();
                            tempShare.flag = 1;

                            shareList.add(tempShare);
                        }

                        // 追加数据并通知列表刷新
                        adapter.appendItems(shareList);
                        adapter.notifyDataSetChanged();
                        // Pull-up stays off after a short page until a page 1 reply turns it on
                        // again.
                        listView.setPullLoadEnable(false);
                    }

                    break;
            }
        }
    };

    /**
     * 下拉刷新加载最新数据
     */
    @Override
    public void onRefresh() {
        this.pageIndex = 1;
        loadPrizes();

        // onLoad runs as soon as the request is sent, not when the reply arrives.
        onLoad(listView);
    }

    /**
     * 上拉加载更多数据
     */
    @Override
    public void onLoadMore() {
        // The counter moves forward before the request and is moved back if the request fails.
        this.pageIndex++;
        loadPrizes();

        onLoad(listView);
    }

    @Override
    protected void onViewAction(View v) {
        // initViews runs at the end of this method, after the title bar is set up.
        super.onViewAction(v);

        // The back action finishes the activity. The search action opens SearchActsShareActivity
        // with the current selectedType and sortId.
        setTitleWithTitleAction("活动分享", new MyTitleRefreshListener("o2o_service_list"),
                -1, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, R.drawable.navigationbar_home_search, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 跳转到搜索页面
                        SearchActsShareActivity.start(activity, selectedType, sortId);
                    }
                });

        // 初始化视图
        this.initViews();
    }
}
