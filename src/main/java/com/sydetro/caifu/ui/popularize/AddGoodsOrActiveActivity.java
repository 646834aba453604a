/*
 * Lists the user's own goods (type 12) or activities (type 10) in a paged pull-to-refresh list and
 * lets the user pick some and attach a share rate to them. The screen asks the presenter for rates
 * and for page 1 of items, and the presenter answers through showRates, showPrizes and showEmpty.
 * The fields page and firstLoad are shared between the list callbacks and showPrizes, so a page
 * number must be set before each request. Confirming a rate in the dialog sends the selected items
 * with that rate, and success opens the manager screen and closes this one.
 */
package com.sydetro.caifu.ui.popularize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.popularize.ShareGoodsAdapter;
import com.sydetro.caifu.bean.shareprize.RateBean;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.ui.popularize.presenter.PopularizeApi;
import com.sydetro.caifu.ui.popularize.presenter.PopularizePresenter;
import com.sydetro.caifu.ui.popularize.view.SharePrizeView;
import com.sydetro.caifu.util.DialogUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加商品或者活动Activity *
 */
public class AddGoodsOrActiveActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, SharePrizeView {
    private XListView listView;
    private TextView addButton;
    private ShareGoodsAdapter shareAdapter;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private HttpUtils httpUtils;
    private List<SharePrizeBean> shareList;
    /**
     * page is 1-based, and type comes from the launching intent; 12 selects the goods wording and
     * 10 selects the activity titles.
     */
    private int page = 1, type = 0;
    /**
     * Stays true until the first refresh or load-more, so the guide preference is checked only for
     * the result of the initial load.
     */
    private boolean firstLoad=true;
    private PopularizeApi presenter;
    /**
     * Filled by showRates; while it is empty, tapping the add button does nothing.
     */
    private List<RateBean> rateList = new ArrayList<RateBean>();
    //首次加载时读取的偏好标记
    private int guideFlag = 0;
    private ShareRateDialog rateDialog;
    private List<SharePrizeBean> selectedList = new ArrayList<SharePrizeBean>();

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, AddGoodsOrActiveActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    private void loadType() {
        // A missing extra gives 0, which takes the non-12, non-10 branches everywhere below.
        type = getIntent().getIntExtra("type", 0);
    }

    private void setupListView() {
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getTime());
    }
    @Override
    public void showEmpty(){
        ToastUtils.show(mContext, "设置成功");
        if (type == 12) {
            SharePrizeManagerActivity.start(AddGoodsOrActiveActivity.this, 0);
        }else {
            SharePrizeManagerActivity.start(AddGoodsOrActiveActivity.this, 1);
        }
        finish();
    }

    @Override
    public void showPrizes(List<SharePrizeBean> prizes){
        DialogUtils.dismissLoadingDialog();
        // Page 1 replaces the list, and an empty or null first page swaps the list and add button
        // for the empty layout.
        if (page == 1) {
            shareList.clear();
            if (prizes != null) {
                shareList.addAll(prizes);
            }
            if (prizes == null || prizes.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            }
        }else if (prizes != null) {
            shareList.addAll(prizes);
        }
        // Pages hold 20 items, so a short page (for example 13 items) is treated as the last one
        // and turns load-more off; a null result turns it back on.
        if (prizes!=null&&prizes.size()<20){
            listView.setPullLoadEnable(false);
        }else{
            listView.setPullLoadEnable(true);
        }

        if (shareAdapter != null) {
            shareAdapter.notifyDataSetChanged();
        }

        // Reads a different preference key for goods and for activities; a stored 0 makes the
        // presenter run scheduleLoad for this type.
        if(firstLoad) {
            if (type == 12) {
                guideFlag = PreferencesUtils.getInt(this, "isfirstgoods");
            } else {
                guideFlag = PreferencesUtils.getInt(this, "isactives");
            }

            if (guideFlag==0) {
                presenter.scheduleLoad(type);
            }
        }
    }

    @Override
    public void showRates(List<RateBean> rates) {
        // Replaces the rates wholesale; rates must not be null, because addAll(null) throws.
        rateList.clear();
        rateList.addAll(rates);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_share_active_tx:
                selectedList = shareAdapter.getSelectedGoods();
                if (rateList!=null&&rateList.size()>0) {
                    if (selectedList != null && selectedList.size() > 0) {
                        // A fresh dialog is built on every tap, so it always shows the latest
                        // rateList.
                        rateDialog = null;
                        rateDialog = new ShareRateDialog(this, rateList);
                        rateDialog.setConfirmRequired(true);
                        rateDialog.show();
                        // The success toast is shown by showEmpty, once the request has succeeded.
                        rateDialog.setRateSelectListener(new ShareRateDialog.RateSelectListener() {
                            @Override
                            public void onRateSelected(RateBean bean) {
                                // The listener reads the selectedList field when the rate is
                                // chosen, and sends it with the chosen rate's number and the fixed
                                // value 1.
                                presenter.loadRateDetails(httpUtils, type, 1, selectedList, bean.getNumber());
                            }
                        });
                    } else {
                        if (type == 12) {
                            ToastUtils.show(AddGoodsOrActiveActivity.this, "请选择商品");
                        } else {
                            ToastUtils.show(AddGoodsOrActiveActivity.this, "请选择活动");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onViewAction calls into both presenter and httpUtils, so they have to exist before it
        // runs.
        httpUtils = new HttpUtils();
        presenter = new PopularizePresenter(this,this);
        setContentField(R.layout.activity_goods_active);
    }

    @Override
    public void onLoad(XListView xListView) {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setPullLoadEnable(false);
        xListView.setRefreshTime(getTime());
    }

    @Override
    public void onLoadMore() {
        firstLoad=false;
        // The page is advanced before the request, so showPrizes sees page > 1 and appends.
        page++;
        presenter.loadPrizes(httpUtils, page, type);
        onLoad(listView);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes showPrizes clear the list and re-check the empty state.
        page = 1;
        firstLoad=false;
        presenter.loadPrizes(httpUtils, page, type);
        onLoad(listView);
    }

    @Override
    protected void onViewAction(View rootView) {
        super.onViewAction(rootView);
        // type must be read first, because the adapter, the title and the empty text all depend on
        // it.
        loadType();
        presenter.loadRates(httpUtils);
        page = 1;
        // The adapter keeps this same list, and showPrizes mutates it in place and only calls
        // notifyDataSetChanged.
        shareList = new ArrayList<SharePrizeBean>();
        listView = (XListView) rootView.findViewById(R.id.list_find_friend_id);
        setupListView();

        addButton = (TextView) rootView.findViewById(R.id.add_share_active_tx);
        addButton.setOnClickListener(this);

        shareAdapter = new ShareGoodsAdapter(this, shareList, type);
        listView.setAdapter(shareAdapter);

        emptyLayout = (RelativeLayout) findViewById(R.id.share_default_rl);
        emptyImage = (ImageView) findViewById(R.id.share_default_img);
        emptyText = (TextView) findViewById(R.id.share_default_tv);
        emptyLayout.setVisibility(View.GONE);
        emptyImage.setImageResource(R.drawable.icon_sell_no_data);
        // Only type 10 gets the activity title and empty text; every other type uses the goods
        // wording.
        if (type == 10) {
            setTitle("添加活动");
            emptyText.setText("你还没有发布相关活动");
        } else {
            setTitle("添加商品");
            emptyText.setText("你还没有发布相关商品");
        }
        // The loading dialog is dismissed in showPrizes when the first page arrives.
        DialogUtils.showLoadingDialog(this, "");
        presenter.loadPrizes(httpUtils, page, type);
        onLoad(listView);
    }
}
