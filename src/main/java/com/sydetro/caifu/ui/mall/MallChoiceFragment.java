/*
 * Builds the mall's featured page: a pull-to-refresh list whose single header holds a banner
 * carousel, a horizontal stage strip, a praise grid and a goods grid. onCreate shows a loading
 * dialog and allocates the banner and stage lists. onCreateView inflates the layout once, calls
 * initHeader to create the header widgets, then calls loadData, whose POST response reaches
 * dataCallback, which closes the dialog and fills each header section. The header widgets must
 * exist before the response arrives, since the fill methods write into them. Taps on banners,
 * stages, grid items and the two "more" links open web pages or activities through IntentNavigator
 * or UrlRouter.
 */
package com.sydetro.caifu.ui.mall;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.mall.GoodsAdapter;
import com.sydetro.caifu.adapter.mall.PraiseListAdapter;
import com.sydetro.caifu.adapter.mall.StageAdapter;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.home.ChoiceBanner;
import com.sydetro.caifu.bean.home.Column;
import com.sydetro.caifu.bean.home.Stage;
import com.sydetro.caifu.bean.mall.MallBean;
import com.sydetro.caifu.bean.mallbean.GoodsInfo;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.common.banner2.GlideImageLoader;
import com.sydetro.caifu.ui.mall.SmoothListView.SmoothListView;
import com.sydetro.caifu.ui.stagechannel.MoreStageListActivty;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.UrlRouter;
import com.sydetro.caifu.widget.MyGridView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MallChoiceFragment extends BaseFragment implements View.OnClickListener, SmoothListView.SmoothListViewListener {
    private SmoothListView listView;
    private View rootView;
    private Banner banner;
    private RecyclerView stageList;
    private MyGridView praiseGrid;
    private MyGridView goodsGrid;

    private List<ChoiceBanner> bannerList;
    private List<Stage> stages;
    /**
     * Static, so the one-second gap between accepted banner clicks is shared by every instance of
     * this fragment; -1 means no click has been accepted yet.
     */
    private static long lastClickTime = -1;
    /**
     * Holds the URL of the first column from the last successful response. The praise-list "more"
     * link opens it, and a response with no columns leaves it unchanged.
     */
    private String moreUrl;

    /**
     * request data from server
     */
    private RequestCallBack<String> dataCallback = new RequestCallBack<String>() {

        // A byte order mark is stripped first so that Gson and the session check see plain JSON.
        // When LoginSessionHandler rejects the response, only the loading dialog is closed and no
        // section changes. Otherwise a parse failure leaves mallBean null, and sections are filled
        // only when status is 1 and data is present, so an error response keeps whatever the
        // header showed before.
        @Override
        public void onSuccess(
                ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String response = responseInfo.result;
            if (!LoginSessionHandler.handleResponseWithToast(activity, response, true)) {
                // The dialog is closed only while an activity is attached and not finishing, since
                // the response can arrive after the user has left.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    DialogUtils.dismissLoadingDialog();
                }
                return;
            }

            MallBean mallBean = null;
            try {
                mallBean = new Gson().fromJson(response, MallBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                DialogUtils.dismissLoadingDialog();
            }
            if (mallBean != null && mallBean.getStatus() == 1) {
                if (mallBean.getData() != null) {
                    // Each call replaces one header section's adapter or contents on its own, so
                    // their order does not matter.
                    setupBanners(mallBean.getData().getBanner());
                    setupStages(mallBean.getData().getStage());
                    setMoreUrl(mallBean.getData().getColumn());
                    setupPraiseGrid(mallBean.getData().getPraise_goods());
                    setupGoodsGrid(mallBean.getData().getGoods());
                }
            }
        }

        // Network errors close the loading dialog and show the timeout text, again only while the
        // activity is still usable.
        @Override
        public void onFailure(HttpException error, String msg) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                DialogUtils.dismissLoadingDialog();
                ToastUtils.show(activity,
                        activity.getResources().getString(
                                R.string.string_info_timeout));
            }
        }
    };

    private void setMoreUrl(List<Column> columns) {
        if(AppUtils.isNotEmptyList(columns)){
            moreUrl = columns.get(0).url;
        }
    }

    /**
     * Caps the strip at five stages plus a trailing entry with is_last_item "yes" that serves as
     * the "more" cell. A list of exactly five first gains that entry; the second check then trims
     * back to the first five and appends a fresh one. Both paths therefore end with six items:
     * eight stages, for example, become stages 0–4 plus the extra entry. Lists under five get no
     * extra entry. stage must not be null.
     */
    private void setupStages(List<Stage> stage) {
        if (stage.size() == 5) {
            Stage data = new Stage();
            data.is_last_item = "yes";
            stage.add(data);
        }
        if (stage.size() > 5) {
            stage = stage.subList(0, 5);
            Stage data = new Stage();
            data.is_last_item = "yes";
            stage.add(data);
        }

        stages = stage;

        StageAdapter stageAdapter = new StageAdapter(stages, activity);
        stageList.setAdapter(stageAdapter);
        final List<Stage> clickStages = stage;
        stageAdapter.setOnItemClickListener(new StageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // When the list was capped, position 5 is the appended "more" entry; positions 0–4
                // are real stages and open by their sid.
                if (position != 5) {
                    String stageId = clickStages.get(position).getSid();
                    IntentNavigator.openStageHomeBySid(activity, stageId);
                } else {
                    MoreStageListActivty.start(activity);
                }
            }
        });
    }

    public static MallChoiceFragment newInstance() {
        return new MallChoiceFragment();
    }

    private void setupPraiseGrid(List<GoodsInfo> goodsInfos) {
        PraiseListAdapter praiseListAdapter = new PraiseListAdapter(goodsInfos, activity);
        praiseGrid.setAdapter(praiseListAdapter);
    }

    private void setupGoodsGrid(List<GoodsInfo> goodsInfos) {
        GoodsAdapter goodsAdapter = new GoodsAdapter(goodsInfos, activity);
        goodsGrid.setAdapter(goodsAdapter);
    }

    /**
     * 设置轮播图片
     *
     * @param banners 轮播图片列表
     */
    private void setupBanners(List<ChoiceBanner> banners) {
        // bannerList must mirror what the carousel shows, because the click listener indexes
        // bannerList by carousel position. The first non-empty batch loads the images and starts
        // the carousel; later batches replace bannerList's contents and call update. An empty or
        // null list hides the banner and leaves bannerList as it was. Exceptions are only printed.
        try {
            if (AppUtils.isNotEmptyList(banners)) {
                banner.setVisibility(View.VISIBLE);
                if (bannerList.size() == 0) {
                    bannerList.addAll(banners);
                    banner.setImages(bannerList);
                    banner.start();
                } else {
                    bannerList.clear();
                    bannerList.addAll(banners);
                    if (banner != null) {
                        banner.update(banners);
                    }
                }
            } else {
                banner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the praise and goods grids. The tapped GoodsInfo comes from that grid's own
     * adapter, and its id and url open as a web page of type "12".
     */
    private class GoodsItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GoodsInfo goodsInfo = (GoodsInfo) parent.getAdapter().getItem(position);
            WebParams webParams = new WebParams();
            webParams.id = goodsInfo.id;
            webParams.url = goodsInfo.url;
            webParams.type = "12";
            webParams.isActivity = true;
            IntentNavigator.openWebPage(activity, webParams);
        }
    }

    /**
     * listView must already be set, since the header is attached to it at the end. The views found
     * here are the ones the dataCallback fill methods later write to.
     */
    private void initHeader() {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.fragment_mall_choice_header_layout, null);
        banner = (Banner) headerView.findViewById(R.id.banner_mall_choice);
        initBanner();

        stageList = (RecyclerView) headerView.findViewById(R.id.rv_stages);

        praiseGrid = (MyGridView) headerView.findViewById(R.id.gv_praise_list);
        // Three columns with four 10dp gaps, both edges and two between: on a 1080px-wide screen
        // at density 3, (1080 − 4×30) / 3 = 320px.
        int columnWidth = (CaifuApp.screenWidth - AppUtils.dpToPx(activity, 10.0F) * 4) / 3;
        praiseGrid.setColumnWidth(columnWidth);
        praiseGrid.setOnItemClickListener(new GoodsItemClickListener());

        goodsGrid = (MyGridView) headerView.findViewById(R.id.gv_goods_list);
        goodsGrid.setOnItemClickListener(new GoodsItemClickListener());
        // Two columns with three 10dp gaps: on the same screen, (1080 − 3×30) / 2 = 495px.
        int columnWidthGoods = (CaifuApp.screenWidth - AppUtils.dpToPx(activity, 10.0F) * 3) / 2;
        goodsGrid.setColumnWidth(columnWidthGoods);

        LinearLayout llMoreStage = (LinearLayout) headerView.findViewById(R.id.ll_more_stage);
        LinearLayout llMorePraiseList = (LinearLayout) headerView.findViewById(R.id.ll_more_praise_list);
        llMoreStage.setOnClickListener(this);
        llMorePraiseList.setOnClickListener(this);

        // Vertical scrolling is turned off so the horizontal stage strip does not take vertical
        // drags from the enclosing list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stageList.setLayoutManager(layoutManager);
        stageList.setHasFixedSize(false);

        listView.setAdapter(null);
        listView.addHeaderView(headerView);

    }

    private void initBanner() {
        // The height is 39% of screen width, truncated: a 1080px-wide screen gives 421px.
        int bannerHeight = (int) (((double) CaifuApp.screenWidth) * 0.39);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        banner.setLayoutParams(layoutParams);
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        // Autoplay is off. The images are supplied later in setupBanners, which starts the
        // carousel again once data exists.
        banner.isAutoPlay(false);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(bannerListener);
        banner.start();
    }

    /**
     * Each call sends a fresh signed POST with a new HttpUtils, and dataCallback handles the
     * response; refreshes take this path too.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        HttpUtils httpUtils = new HttpUtils();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.example/mall/mallIndex", params, dataCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allocated here, before onCreateView, because setupBanners and the banner click handler
        // read bannerList.
        bannerList = new ArrayList<>();
        stages = new ArrayList<>();
        // The dialog stays up until dataCallback reports success or failure.
        DialogUtils.showLoadingDialog(activity, "正在加载...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreations. If it is still attached to an old
        // parent, it must be detached before being returned, or adding it to the new container
        // would fail.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Inflation, header setup and the first load happen only on the first call; later calls
        // return the cached view without reloading.
        if (rootView == null) {
            try {
                rootView = inflater.inflate(R.layout.fragment_mall_choice_layout, container, false);
            } catch (InflateException e) {
                e.printStackTrace();
            }
            listView = (SmoothListView) rootView.findViewById(R.id.lv_mall_choice);
            listView.setRefreshEnable(true);
            listView.setLoadMoreEnable(false);
            listView.setRefreshTime(getCurrentTime());
            listView.setSmoothListViewListener(this);

            // listview加载头部
            initHeader();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onRefresh() {
        // After a two-second delay the reload is sent and the refresh indicator is stopped at
        // once. The indicator therefore ends when the request starts, not when its response
        // arrives.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadData();
                listView.stopRefresh();
                listView.setRefreshTime("刚刚");
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Load-more is disabled in onCreateView; if it is triggered anyway, this only stops the
        // indicator after two seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.stopLoadMore();
            }
        }, 2000);
    }

    // 轮播监听
    private com.youth.banner.listener.OnBannerListener bannerListener = new com.youth.banner.listener.OnBannerListener() {

        @Override
        public void OnBannerClick(int position) {
            // A click is accepted if it is the first one recorded or if more than 1000 ms have
            // passed since the last accepted one. With clicks at 0 ms and 600 ms, the second is
            // dropped; a click at 1500 ms is accepted. lastClickTime is updated before the bounds
            // check, so an out-of-range position still starts a new interval.
            long nowTime = Calendar.getInstance().getTimeInMillis();
            if (lastClickTime == -1) {
                lastClickTime = nowTime;
                if (position > bannerList.size() - 1 || position < 0) {
                    return;
                }
                final String url = bannerList.get(position).getUrl();
                final String adid = bannerList.get(position).getId();
                if (!StringUtils.isEmpty(url)) {
                    String jumpUrl = url;
                    // URLs containing "/column" or "/mall" are opened as given; any other URL has
                    // auth parameters appended by UrlRouter.
                    if (!(jumpUrl.contains("/column") || jumpUrl.contains("/mall"))) {
                        jumpUrl = UrlRouter.appendAuthParams(url);
                    }
                    // The first accepted click goes through UrlRouter with the banner id. Later
                    // accepted clicks build WebParams and go through IntentNavigator below.
                    UrlRouter.openLinkWithId(jumpUrl, activity, adid);
                }
            } else {
                if ((nowTime - lastClickTime) > 1000) {
                    lastClickTime = nowTime;
                    if (position > bannerList.size() - 1 || position < 0) {
                        return;
                    }
                    final String url = bannerList.get(position).getUrl();
                    final String adid = bannerList.get(position).getId();
                    if (!StringUtils.isEmpty(url)) {
                        String jumpUrl = url;
                        if (!(jumpUrl.contains("/column") || jumpUrl.contains("/mall"))) {
                            jumpUrl = UrlRouter.appendAuthParams(url);
                        }
                        WebParams webParams = new WebParams();
                        webParams.id = adid;
                        webParams.url = jumpUrl;
                        webParams.isActivity = true;
                        // Only URLs containing "/g/" are marked type "12"; others keep the default
                        // type of WebParams.
                        if (jumpUrl.contains("/g/")) {
                            webParams.type = "12";
                        }
                        IntentNavigator.openWebPage(activity, webParams);
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_more_stage:
                MoreStageListActivty.start(activity);
                break;
            case R.id.ll_more_praise_list:
                // Nothing happens until a response has supplied a column URL.
                if(!StringUtils.isEmpty(moreUrl)){
                    WebParams webParams = new WebParams();
                    webParams.url = moreUrl;
                    webParams.isActivity = true;
                    IntentNavigator.openWebPage(activity, webParams);
                }
                break;
        }
    }
}
