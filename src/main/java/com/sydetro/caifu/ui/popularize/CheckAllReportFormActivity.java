/*
 * Shows a paged report in sections under pinned headers, with totals at the top and a popup filter
 * for all details (type 0), goods (12) or activities (10). The presenter loads a page and calls
 * showStageForms with grouped rows, their section keys, the totals and a row count.
 * stageFormGroups and stageKeys are parallel lists shared with the adapter. They are rebuilt on
 * page 1 and extended on later pages, with a section that continues across a page break merged
 * rather than repeated.
 */
package com.sydetro.caifu.ui.popularize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.popularize.StageSectionAdapter;
import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.shareprize.StageFormBean;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.ui.popularize.presenter.StageListPresenter;
import com.sydetro.caifu.ui.popularize.presenter.StageLoader;
import com.sydetro.caifu.ui.popularize.view.StageFormView;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.FilterPopup;
import com.sydetro.caifu.widget.pinnerlistview.PinnedHeaderListView;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看总报表Activity *
 */
public class CheckAllReportFormActivity extends BaseActivity implements StageFormView, PinnedHeaderListView.IXListViewListener {
    private PinnedHeaderListView listView;
    private TextView selectText,totalCountText,totalAmountText;
    private HttpUtils httpUtils;
    private int page = 1,type = 0;
    /**
     * Index i of stageFormGroups holds the rows for section key i in stageKeys; the two must keep
     * the same length.
     */
    private  List<List<StageFormBean>>  stageFormGroups= new ArrayList<List<StageFormBean>>();
    private List<String> stageKeys = new ArrayList<String>();
    private StageSectionAdapter adapter;
    private StageLoader presenter;
    private FilterPopup filterHelper = new FilterPopup();

    private FilterSingLelevelView.SingleItemClickCallback filterCallback = new FilterSingLelevelView.SingleItemClickCallback() {
        @Override
        public void onSingleItemClick(FilterCustomBean filterCustomBean) {
            selectText.setText(""+filterCustomBean.name);
            // Each known filter name resets paging to 1 so the result replaces the list; an
            // unknown name keeps the current type and page but still reloads.
            if ("全部明细".equals(filterCustomBean.name)) {
                type = 0;
                page = 1;
            } else if ("商品".equals(filterCustomBean.name)) {
                type = 12;
                page = 1;
            } else if ("活动".equals(filterCustomBean.name)) {
                type = 10;
                page = 1;
            }
            presenter.loadStages(httpUtils, type, page);
            filterHelper.dismissPopup(CheckAllReportFormActivity.this, 0);
        }
    };
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CheckAllReportFormActivity.class);
        activity.startActivity(intent);
    }

    /**下拉刷新时间*/
    public void finishLoading(PinnedHeaderListView headListView) {
        headListView.stopRefresh();
        headListView.stopLoadMore(0);
        headListView.setRefreshTime(getTime());
    }

    @Override
    public void showStageForms(List<List<StageFormBean>>results,List<String> keys,String totalAmount,String totalCount, int size){
        // Fewer than 10 rows (for example 7) is taken as the last page, so load-more is turned
        // off.
        if (size==0||size<10){
            listView.setPullLoadEnable(false);
        }else{
            listView.setPullLoadEnable(true);
        }
        if (page == 1) {
            DialogUtils.dismissLoadingDialog();
            stageFormGroups.clear();
            stageKeys.clear();
            totalAmountText.setText("¥" + totalAmount);
            totalCountText.setText("¥" + totalCount);
            // An empty first page still gets one placeholder key with an empty group, so the
            // adapter has a section to draw its empty state in.
            if (size==0){
                stageKeys.add("12");
                stageFormGroups.add(new ArrayList<StageFormBean>());
                adapter.setEmptyState(true);
            }else{
                adapter.setEmptyState(false);
            }
        }else{
            // If a later page starts with the section the list already ends with, its rows join
            // the last group and the duplicate key and group are dropped. For example, held keys
            // [A, B] and new keys [B, C] become [A, B, C], and B's new rows go onto the existing B
            // group. This removes entries from the lists the caller passed in.
            if (keys.size() > 0 && keys.get(0).equals(stageKeys.get(stageKeys.size() - 1))) {
                keys.remove(0);
                if (results.size() > 0) {
                    stageFormGroups.get(stageFormGroups.size() - 1).addAll(results.get(0));
                    results.remove(0);
                }
            }
        }
        // Whatever groups and keys remain after the merge are appended in order, which keeps the
        // two lists parallel.
        if (results != null && results.size() > 0) {
            stageFormGroups.addAll(results);
        }
        if (keys != null && keys.size() > 0) {
            stageKeys.addAll(keys);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpUtils = new HttpUtils();
        setContentField(R.layout.activity_checkall_reportfrom);
        setTitle("详细总报表");
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request so showStageForms takes the append path.
        page++;
        presenter.loadStages(httpUtils,type,page);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoading(listView);
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        page = 1;
        presenter.loadStages(httpUtils,type,page);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishLoading(listView);
            }
        }, 1000);
    }

    @Override
    protected void onViewAction(View rootView) {
        super.onViewAction(rootView);
        presenter = new StageListPresenter(this,this);
        final View listheadView = LayoutInflater.from(this).inflate(R.layout.all_list_view_prize, null);
        // 拦截头部的点击
        listheadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        final View titleView = LayoutInflater.from(this).inflate(R.layout.check_all_view_title, null);
        totalCountText = (TextView) listheadView.findViewById(R.id.all_many_tv);
        totalAmountText = (TextView) listheadView.findViewById(R.id.all_many_share_tv);
        // Any open popup is dismissed first, so a second tap does not stack filter popups.
        selectText = (TextView) titleView.findViewById(R.id.select_textView);
        selectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterHelper.dismissPopup(CheckAllReportFormActivity.this, 0);
                filterHelper.showPopup(CheckAllReportFormActivity.this, titleView, 0);
            }
        });
        listView = (PinnedHeaderListView) findViewById(R.id.list_find_friend_id);
        setupListView();
        // Headers are added in order: the totals block first, then the title row with the filter.
        listView.addHeaderView(listheadView);
        listView.addHeaderView(titleView);
        adapter = new StageSectionAdapter(CheckAllReportFormActivity.this,stageFormGroups,stageKeys,true);
        listView.setAdapter(adapter);
        DialogUtils.showLoadingDialog(CheckAllReportFormActivity.this, "");
        presenter.loadStages(httpUtils, type, page);
        // Registers the filter callback with the popup helper after the first load has been sent.
        presenter.setupFilter(filterCallback, filterHelper);
    }

    /**
     * Load-more starts off and is only enabled by showStageForms once a full page arrives.
     */
    private void setupListView() {
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setIsRightScoll(false);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
        finishLoading(listView);
    }
}
