/*
 * Drives the home page's curated tab: it fetches a single JSON index from the server, caches it
 * per login token and parses it off the main thread. It then fills the banner carousel, the
 * scrolling headline strip, the event list, three program slots, a featured article and a goods
 * grid. onCreate sets up the cache, bus listener, HTTP client and login receiver, and posts an
 * automatic pull-to-refresh. onViewCreated binds the views and replays any cached response first.
 * Each refresh, a login broadcast or a reload message calls requestIndex, whose callback
 * overwrites the cache and runs ChoiceDataTask, which hands the parsed bean to showChoiceData. Bus
 * messages also collect a group id and user id that a later message sends to the follow-modify
 * endpoint.
 */
package com.sydetro.caifu.fragment.homepage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.RespString;
import com.sydetro.caifu.bean.found.Talk;
import com.sydetro.caifu.bean.home.ChoiceBanner;
import com.sydetro.caifu.bean.home.ChoiceBean;
import com.sydetro.caifu.bean.home.Column;
import com.sydetro.caifu.bean.home.EventBean;
import com.sydetro.caifu.bean.home.GoodTopicBean;
import com.sydetro.caifu.bean.home.GoodsBean;
import com.sydetro.caifu.bean.params.ServiceTypeParams;
import com.sydetro.caifu.bean.params.StageTypeParams;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.common.banner2.GlideImageLoader;
import com.sydetro.caifu.common.listview.XScrollView;
import com.sydetro.caifu.common.qrcode.activity.CaptureActivity;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.fragment.BaseListFragment;
import com.sydetro.caifu.headscroll.ScrollTopView;
import com.sydetro.caifu.ui.actcard.FlyCardActivity;
import com.sydetro.caifu.ui.found.near.NearPersonActivity;
import com.sydetro.caifu.ui.homepage.Service_Act_Activity;
import com.sydetro.caifu.ui.homepage.StageListActivity;
import com.sydetro.caifu.ui.homepage.WebActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.mall.ShoppingMallActivity;
import com.sydetro.caifu.ui.search.SearchV3Activity;
import com.sydetro.caifu.ui.stagechannel.StageAndLettresActivity;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DataCache;
import com.sydetro.caifu.util.DialogUtils;
import com.sydetro.caifu.util.LoginSessionHandler;
import com.sydetro.caifu.util.RequestSigner;
import com.sydetro.caifu.util.UrlRouter;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.MyListView;
import com.sydetro.caifu.widget.horizonlist.HorizontalListViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also serves as the pull-to-refresh listener of its XScrollView and as a TopicBus subscriber, so
 * refreshes and reloads from elsewhere come in through onRefresh and onTopicTrigger.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ChoiceFragment extends BaseListFragment
        implements TopicListener,
        XScrollView.IXScrollViewListener{
    /**
     * Set only from ANGEL_LIST_USERID bus messages with a non-empty tag, and sent as the optional
     * f_uid parameter by modifyGroupFollow.
     */
    String angelUserId;

    /**
     * Static, so the one-second banner click throttle is shared by every instance of this fragment
     * and survives recreation; -1 means no banner click has been handled yet.
     */
    private static long lastClickTime = -1;

    private HttpUtils httpUtils;
    private List<ChoiceBanner> bannerList;
    ChoiceDataTask loadTask;
    private DataCache dataCache;
    /**
     * The class name, prefixed with the current token to form the cache key, so each logged-in
     * user (or the logged-out state) gets its own cached index.
     */
    private String cacheKey;
    private LoginBroadcastReceiver loginReceiver;
    private Banner banner;
    private ImageView nearView, sweepView, meetingFriendView, siteView, beautyCover;
    private RelativeLayout searchLayout, moreServerLayout;
    private LinearLayout moreLayout,findLayout, goodsLayout, moreCommodityLayout,
            actListLayout, mallLayout, stageListLayout;
    private MyListView homeListView;
    /**
     * Shown when the parsed index is null or its status is not 1, and hidden again on the next
     * successful display.
     */
    LinearLayout noDataLayout;
    private ScrollTopView scrollTopView;//跑马灯
    private XScrollView scrollView;
    private View contentView;
    private int screenWidth;
    private TextView beautyTitle, beautyViewFrom, recommendOneTitle, recommendTwoTitle,
            recommendThreeTitle, recommendOneContent;
    private TextView recommendTwoContent, recommendThreeContent;
    private ImageView recommendImageOne, recommendImageTwo, recommendImageThree;
    /**
     * Backing list owned by goodsAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list object.
     */
    private List<GoodsBean> goodsList = new ArrayList<>();
    private HorizontalListViewAdapter goodsAdapter;
    /**
     * Kept after display so openColumn can look up the id, url and name for the slot that was
     * tapped; null until an index with columns arrives.
     */
    private List<Column> columns;
    /**
     * The first entry of the index's good_topic list; null until one arrives, and both the article
     * cover and the "more" link do nothing while it is null.
     */
    private GoodTopicBean goodTopic;
    /**
     * Set only from SEND_GROUP_ID bus messages with a non-empty tag, and sent as group_id by
     * modifyGroupFollow.
     */
    private String groupId;

    /**
     * Handles a tap on a carousel page, ignoring taps that come within one second of the last
     * handled one, for example a tap at T is handled, one at T+800 ms is dropped and one at T+1200
     * ms is handled.
     */
    OnBannerListener bannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            // Wall-clock milliseconds, compared against the shared static lastClickTime.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            //判断是否是第一次点击画廊图标
            if (lastClickTime == -1) {
                // The time is recorded before the position check, so even a tap on an out-of-range
                // position starts the one-second window.
                lastClickTime = currentTime;
                //有效性判断
                if (position <= bannerList.size() - 1 && position >= 0) {

                    //获取到点击item对应资源的跳链接
                    String url = bannerList.get(position).getUrl();
                    String id = bannerList.get(position).getId();
                    // The very first tap always goes through openLinkWithId with the banner id,
                    // without the path check used on later taps.
                    if (!StringUtils.isEmpty(url)) {
                        UrlRouter.openLinkWithId(url, getActivity(), id);
                    }
                }

                //如果时间超过一秒钟啧进入执行（是为了防止短时间内多次点击）
            } else if (currentTime - lastClickTime > 1000) {
                //和上面部分注释相同
                lastClickTime = currentTime;
                if (position <= bannerList.size() - 1 && position >= 0) {
                    String url = bannerList.get(position).getUrl();
                    String id = bannerList.get(position).getId();
                    if (!StringUtils.isEmpty(url) && !TextUtils.isEmpty(url)) {
                        // Links whose path contains /s/, /u/, /user/ or /k/ are opened by
                        // openInternalUrl without the banner id; every other non-empty link goes
                        // through openLinkWithId.
                        if (url.contains("/s/") || (url.contains("/u/") || url.contains("/user/"))
                                || url.contains("/k/")) {
                            UrlRouter.openInternalUrl(activity, url);
                        } else {
                            UrlRouter.openLinkWithId(url, getActivity(), id);
                        }
                    }
                }
            }
        }
    };
    /**
     * Receives the index response, and is shared by refreshes, login broadcasts and
     * HOMEPAGE_RELOAD messages.
     */
    private RequestCallBack<String> indexCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException exception, String msg) {
            // Disables the article cover on failure; showChoiceData makes it clickable again once
            // any parsed result arrives.
            beautyCover.setClickable(false);
            DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> infos) {
            // 对Json数据进行判断
            infos.result = AppUtils.stripBom(infos.result);
            // The BOM is stripped before caching, so a later cache replay parses the same text as
            // this live response.
            String result = infos.result;
            // The raw response is cached before parsing, under the token-plus-class-name key with
            // 172800 as the lifetime argument, so the next launch can show it at once via
            // loadCachedData.
            dataCache.put(CaifuApp.getInstance().getToken() + cacheKey, result, 172800);
            // Parsing runs in a fresh task each time; the result is shown through onPostExecute on
            // the main thread.
            new ChoiceDataTask().execute(result);
        }
    };
    /**
     * One listener for every body tile; the view id picks the destination, and several ids lead to
     * the same screen.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ServiceTypeParams serviceTypeParams = new ServiceTypeParams();
            switch (v.getId()) {
                case R.id.ll_go_act_list:
                    // Type "0" titled "全部" opens the unfiltered service list, from both the event
                    // header and the "more services" row.
                    serviceTypeParams.type = "0";
                    serviceTypeParams.title = "全部";
                    openServiceList(serviceTypeParams);
                    break;
                case R.id.id_rl_go_more_server:
                    serviceTypeParams.type = "0";
                    serviceTypeParams.title = "全部";
                    openServiceList(serviceTypeParams);
                    break;
                case R.id.ll_more:
                    // Both the "more" row and the article cover open the featured article's stage
                    // by id, and they do nothing before an index with a good_topic has loaded.
                    if (goodTopic != null) {
                        StageAndLettresActivity.start(getActivity(), goodTopic.id);
                    }
                    break;
                case R.id.iv_beauty_cover:
                    if (goodTopic != null) {
                        StageAndLettresActivity.start(getActivity(), goodTopic.id);
                    }
                    break;
                case R.id.ll_more_commidty:
                    Intent more_intent = new Intent(getActivity(), ShoppingMallActivity.class);
                    startActivity(more_intent);
                    break;
                case R.id.ll_go_mall:
                    Intent mall_intent = new Intent(getActivity(), ShoppingMallActivity.class);
                    startActivity(mall_intent);
                    break;
                case R.id.ll_go_stage_list:
                    // A null id opens the stage screen without a specific topic.
                    StageAndLettresActivity.start(getActivity(), null);

                    break;
                case R.id.iv_site:
                    // Fixed filter for the venue list: adapterType 0, myType and type 3, id 99,
                    // titled "场馆".
                    StageTypeParams stageTypeParams = new StageTypeParams();
                    stageTypeParams.adapterType = "0";
                    stageTypeParams.myType = "3";
                    stageTypeParams.type = "3";
                    stageTypeParams.title = "场馆";
                    stageTypeParams.id = "99";
                    openStageList(stageTypeParams);
                    break;
                case R.id.iv_meeting_friend:
                    Intent card_intent = new Intent(getActivity(), FlyCardActivity.class);
                    startActivity(card_intent);
                    break;
                // The three program images map to column slots 0, 1 and 2, and openColumn checks
                // that the slot exists.
                case R.id.iv_recommend_activity_one:
                    openColumn(0);
                    break;
                case R.id.iv_recommend_activity_two:
                    openColumn(1);
                    break;
                case R.id.iv_recommend_activity_three:
                    openColumn(2);
                    break;
            }
        }
    };
    /**
     * Handles the header bar that is inflated outside the scrolling content: search is open to
     * anyone, while scan and nearby need a token.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_search:
                    startActivity(new Intent(getActivity(),
                            SearchV3Activity.class));
                    break;
                case R.id.rl_sweep:
                    // An empty token means nobody is logged in, so the user is sent to the login
                    // screen instead of the scanner.
                    if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), CaptureActivity.class));
                    }
                    break;
                case R.id.rl_near:
                    if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), NearPersonActivity.class));
                    }
                    break;

            }
        }
    };
    /**
     * Handles the reply to modifyGroupFollow, showing the server's message either way.
     */
    private RequestCallBack<String> groupModifyCallback = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException exception, String msg) {
            DialogUtils.showToast(activity, activity.getResources().getString(R.string.string_info_timeout));
        }

        @Override
        public void onSuccess(ResponseInfo<String> infos) {
            // 对Json数据进行判断
            infos.result = AppUtils.stripBom(infos.result);
            // The shared session handler sees the response first, and the body is parsed only when
            // it returns true.
            if (LoginSessionHandler.handleResponseWithToast(getActivity(), infos.result, true)) {
                RespString resp = null;
                try {
                    Gson gson = new Gson();
                    resp = gson.fromJson(infos.result, RespString.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    // Unparseable JSON is logged and dropped without any toast.
                    return;
                }
                // On status 1 the message is shown only if it is non-empty, while any other status
                // always shows it.
                if (resp.getStatus() == 1) {
                    if (!StringUtils.isEmpty(resp.getMessage())) {
                        ToastUtils.show(getActivity(), resp.getMessage());
                    }
                } else {
                    ToastUtils.show(getActivity(), resp.getMessage());
                }

            }
        }
    };

    /**
     * Opens the web page for program slot position, starting nothing when there are too few
     * columns or the slot lacks an id, url or name.
     */
    private void openColumn(int position) {
        Intent host_intent = new Intent();
        host_intent.setClass(getActivity(), WebActivity.class);
        // Marks the WebActivity launch as a column page of type "1", alongside the id, url and
        // title extras added below.
        host_intent.putExtra("colum", 1);
        host_intent.putExtra("type", "1");
        // The size check stops taps on empty slots; showColumns also makes those images
        // unclickable.
        if (AppUtils.isNotEmptyList(columns) && columns.size() > position) {
            if (!TextUtils.isEmpty(columns.get(position).id)) {
                host_intent.putExtra("web_id", columns.get(position).id);
            } else {
                // Any missing field aborts the launch, so a partly filled intent is never started.
                return;
            }
            if (!TextUtils.isEmpty(columns.get(position).url)) {
                host_intent.putExtra("web_url", columns.get(position).url);
            } else {
                return;
            }
            if (!TextUtils.isEmpty(columns.get(position).name)) {
                host_intent.putExtra("web_title", columns.get(position).name);
            } else {
                return;
            }
            startActivity(host_intent);
        }
    }


    /**
     * Binds every view. Its order matters: initBanner sets screenWidth, which initRecommendViews
     * then uses, and findLayout must be bound before initRecommendViews resizes it.
     */
    private void initViews(View v) {
        // The scroll view and header buttons come from the fragment's root view v, while the
        // scrolling body comes from contentView, which initRefresh places inside the scroll view.
        scrollView = (XScrollView) v.findViewById(R.id.choice_scorllview);
        //组头
        nearView = (ImageView) v.findViewById(R.id.rl_near);
        searchLayout = (RelativeLayout) v.findViewById(R.id.rl_search);
        sweepView = (ImageView) v.findViewById(R.id.rl_sweep);

        scrollTopView = (ScrollTopView) contentView.findViewById(R.id.sc_head_scroll);
        // Needs both scrollView and contentView, which are bound by this point.
        initRefresh();
        //轮播图
        banner = (Banner) contentView.findViewById(R.id.banner);
        // Also sets screenWidth and (re)creates bannerList before anything below reads them.
        initBanner();

        findLayout = (LinearLayout) contentView.findViewById(R.id.ll_find);
        meetingFriendView = (ImageView) contentView.findViewById(R.id.iv_meeting_friend);
        goodsLayout = (LinearLayout) contentView.findViewById(R.id.ll_goods);
        beautyCover = (ImageView) contentView.findViewById(R.id.iv_beauty_cover);
        beautyTitle = (TextView) contentView.findViewById(R.id.tv_beauty_title);
        beautyViewFrom = (TextView) contentView.findViewById(R.id.tv_beauty_view_from);
        initRecommendViews();
        actListLayout = (LinearLayout) contentView.findViewById(R.id.ll_go_act_list);
        mallLayout = (LinearLayout) contentView.findViewById(R.id.ll_go_mall);
        stageListLayout = (LinearLayout) contentView.findViewById(R.id.ll_go_stage_list);
        siteView = (ImageView) contentView.findViewById(R.id.iv_site);
        moreLayout = (LinearLayout) contentView.findViewById(R.id.ll_more);
        moreCommodityLayout = (LinearLayout) contentView.findViewById(R.id.ll_more_commidty);
        homeListView = (MyListView) contentView.findViewById(R.id.lv_home);

        noDataLayout = (LinearLayout) contentView.findViewById(R.id.home_layout_angel_nodata);

        //找时机服务的更多
        moreServerLayout = (RelativeLayout) contentView.findViewById(R.id.id_rl_go_more_server);

        // The goods grid is looked up from the root view v, unlike the other body views.
        MyGridView gridView = (MyGridView) v.findViewById(R.id.find_shop_list);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Each goods cell is treated as 100dp wide with 10dp gaps, and the leftover width becomes
        // the spacing.
        int tempWidth = AppUtils.dpToPxApp(100.0F);
        int tempSpan = AppUtils.dpToPxApp(10.0F);
        // Splits what is left after three 100dp cells and two 10dp gaps into two spacings; at 1080
        // px wide with 300 px cells and 30 px gaps that is (1080 - 900 - 60) / 2 = 60 px.
        gridView.setHorizontalSpacing((outMetrics.widthPixels - tempWidth * 3 - tempSpan * 2) / 2);
        goodsAdapter = new HorizontalListViewAdapter(getActivity(), goodsList);
        gridView.setAdapter(goodsAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads goodsList directly, so the grid position must match the order
                // showChoiceData copied the goods in.
                openGoodsDetail(goodsList.get(position));
            }
        });
        // Runs last because it attaches listeners to views bound above.
        setClickListeners();
    }

    /**
     * Renders a parsed index: a null bean or a status other than 1 shows a toast and the no-data
     * layout, while success fills each section only when its list is non-empty, leaving that
     * section as it was otherwise.
     */
    private void showChoiceData(ChoiceBean bean) {
        // Restores the cover's clickability, which a network failure turns off.
        beautyCover.setClickable(true);
        if (bannerList != null) {
            bannerList.clear();
        }
        // A null bean here means the JSON failed to parse in ChoiceDataTask.
        if (bean != null && bean.getStatus() == 1) {
            noDataLayout.setVisibility(View.GONE);
            //轮播图
            List<ChoiceBanner> bannerlists = bean.getData().getBanner();
            // An empty or missing banner list hides the carousel instead of showing the old pages.
            if (AppUtils.isNotEmptyList(bannerlists)) {
                banner.setVisibility(View.VISIBLE);
                // bannerList was cleared at the top of this method, so the carousel gets setImages
                // and a fresh start with the new pages.
                if (bannerList.size() == 0) {
                    bannerList.addAll(bannerlists);
                    banner.setImages(bannerList);
                    //开始轮播
                    banner.start();
                } else {
                    bannerList.clear();
                    bannerList.addAll(bannerlists);
                    if (banner != null)
                        banner.update(bannerList);
                }
            } else {
                banner.setVisibility(View.GONE);
            }
            // The headline strip is set only when talks exist, and keeps its previous content
            // otherwise.
            if (AppUtils.isNotEmptyList(bean.getData().getTalk())){
                List<Talk> talks = bean.getData().getTalk();
                if (AppUtils.isNotEmptyList(talks))
                    scrollTopView.setData(talks);
            }
            //活动列表
            if (AppUtils.isNotEmptyList(bean.getData().getEvent())) {
                List<EventBean> eventBeanList = bean.getData().getEvent();
                // A new adapter is built for every display, sized with the screenWidth that
                // initBanner measured.
                EventListAdapter homepageEventAdapter = new EventListAdapter(eventBeanList, getActivity(), screenWidth);
                homeListView.setAdapter(homepageEventAdapter);
            }
            //推荐节目
            if (AppUtils.isNotEmptyList(bean.getData().getColumn())) {
                // Stored for openColumn before the slots are drawn.
                columns = bean.getData().getColumn();
                showColumns(columns);
            }
            //美文
            if (AppUtils.isNotEmptyList(bean.getData().getGood_topic())) {
                // Only the first good_topic entry is shown.
                goodTopic = bean.getData().getGood_topic().get(0);
                AppUtils.loadImage(goodTopic.push_img, beautyCover, getActivity());
                beautyTitle.setText(goodTopic.title);
                beautyViewFrom.setText("来自" + goodTopic.stage_name + "驿站");
            }

            //添加商品

            if (AppUtils.isNotEmptyList(bean.getData().getGoods()) && bean.getData().getGoods().size() >= 3) {
                // This section is shown only when at least three goods arrive, which fills the
                // three-column grid; fewer, or none, hides the whole section.
                goodsLayout.setVisibility(View.VISIBLE);
                goodsList.clear();
                for (GoodsBean goods : bean.getData().getGoods()) {
                    goodsList.add(goods);
                }
                if (goodsAdapter != null) {
                    goodsAdapter.notifyDataSetChanged();
                }
            } else {
                goodsLayout.setVisibility(View.GONE);
            }

        } else {
            // The same failure path handles both a parse failure and a non-1 status from the
            // server.
            ToastUtils.show(activity, getResources().getString(R.string.string_info_exception));
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a goods item as web page type "12" using the item's url and id.
     */
    private void openGoodsDetail(GoodsBean goods) {
        WebParams goodsUrl = new WebParams();
        goodsUrl.url = goods.url;
        goodsUrl.id = goods.id;
        goodsUrl.type = "12";
        IntentNavigator.openWebPage(getActivity(), goodsUrl);
    }

    /***
     * 跳转到服务列表页
     */
    private void openServiceList(ServiceTypeParams serviceInfo) {
        Intent intent = new Intent();
        intent.setClass(activity, Service_Act_Activity.class);
        intent.putExtra("intent_service_type", serviceInfo);
        startActivity(intent);
    }


    /***
     * 跳转到场馆列表页
     */
    private void openStageList(StageTypeParams stageInfo) {
        Intent intent = new Intent();
        intent.setClass(activity, StageListActivity.class);
        intent.putExtra("intent_stage_filter", stageInfo);
        startActivity(intent);
    }

    private void parseCachedData(String data) {
        // The cached string is first checked by the session handler with false as its flag, as
        // live responses are checked with true elsewhere, and it is parsed only if that returns
        // true.
        if (LoginSessionHandler.handleResponseWithToast(activity, data, false)) {
            loadTask = new ChoiceDataTask();
            loadTask.execute(data);
        }
    }

    //推荐节目
    private void showColumns(List<Column> columns) {
        // Fills as many of the three slots as there are columns and makes each unfilled image
        // unclickable; for example two columns fill slots one and two and disable the third, and a
        // fourth or later column is ignored.
        if (columns.size() >= 3) {
            AppUtils.loadImage(columns.get(0).cover, recommendImageOne, getActivity());
            AppUtils.loadImage(columns.get(1).cover, recommendImageTwo, getActivity());
            AppUtils.loadImage(columns.get(2).cover, recommendImageThree, getActivity());
            recommendOneTitle.setText(columns.get(0).name);
            recommendTwoTitle.setText(columns.get(1).name);
            recommendThreeTitle.setText(columns.get(2).name);
            recommendOneContent.setText(columns.get(0).intro);
            recommendTwoContent.setText(columns.get(1).intro);
            recommendThreeContent.setText(columns.get(2).intro);
        } else if (columns.size() == 2) {
            AppUtils.loadImage(columns.get(0).cover, recommendImageOne, getActivity());
            AppUtils.loadImage(columns.get(1).cover, recommendImageTwo, getActivity());
            // Unclickable images stop itemClickListener from reaching openColumn for slots that
            // have no data.
            recommendImageThree.setClickable(false);
            recommendOneTitle.setText(columns.get(0).name);
            recommendTwoTitle.setText(columns.get(1).name);
            recommendOneContent.setText(columns.get(0).intro);
            recommendTwoContent.setText(columns.get(1).intro);
        } else if (columns.size() == 1) {
            AppUtils.loadImage(columns.get(0).cover, recommendImageOne, getActivity());
            recommendImageTwo.setClickable(false);
            recommendImageThree.setClickable(false);
            recommendOneTitle.setText(columns.get(0).name);
            recommendOneContent.setText(columns.get(0).intro);
        } else {
            recommendImageOne.setClickable(false);
            recommendImageTwo.setClickable(false);
            recommendImageThree.setClickable(false);
        }
    }

    /**
     * Keeps focus on the scroll view itself so the nested list and grid cannot take focus on their
     * own.
     */
    private void initScrollView() {
        // FOCUS_BLOCK_DESCENDANTS stops child views from taking focus at all, while the scroll
        // view stays focusable.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch pulls focus back to the scroll view.
                v.requestFocusFromTouch();
                // Returning false leaves the touch unconsumed, so scrolling and pull-to-refresh
                // still get it.
                return false;
            }
        });
    }

    /**
     * Measures the screen, sizes the carousel and configures it; screenWidth set here is reused by
     * initRecommendViews and the event adapter.
     */
    private void initBanner() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        //按高宽比设置视图高宽
        int screenHeight = (int) (screenWidth * 0.39);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
        banner.setLayoutParams(params);
        // A new empty list for the carousel; showChoiceData fills it later.
        bannerList = new ArrayList<>();
        //设置圆形指示器显示
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());

        //设置指示器的位置
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        //设置是否开启自动轮播
        banner.isAutoPlay(true);
        //设置自动轮播之间的时间间隔
        banner.setDelayTime(3000);
        // Passes the raw gravity value 6 to the carousel library for its indicator position.
        banner.setIndicatorGravity(6);
        //设置点击事件监听器
        banner.setOnBannerListener(bannerListener);
        //开始轮播
        banner.start();
    }

    /**
     * Connects views to the two shared click listeners; the program images get theirs in
     * initRecommendViews.
     */
    private void setClickListeners() {
        siteView.setOnClickListener(itemClickListener);
        moreLayout.setOnClickListener(itemClickListener);
        moreCommodityLayout.setOnClickListener(itemClickListener);
        moreServerLayout.setOnClickListener(itemClickListener);
        beautyCover.setOnClickListener(itemClickListener);
        meetingFriendView.setOnClickListener(itemClickListener);
        nearView.setOnClickListener(headerClickListener);
        searchLayout.setOnClickListener(headerClickListener);
        sweepView.setOnClickListener(headerClickListener);
        actListLayout.setOnClickListener(itemClickListener);
        mallLayout.setOnClickListener(itemClickListener);
        stageListLayout.setOnClickListener(itemClickListener);
    }

    /**
     * Turns on pull-to-refresh only (no load-more), registers this fragment as the listener and
     * puts contentView inside the scroll view.
     */
    private void initRefresh() {
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(true);
        scrollView.setIXScrollViewListener(this);
        scrollView.setRefreshTime(getTime());
        // This is the only place contentView is attached, so the body views become visible only
        // through the scroll view.
        scrollView.setView(contentView);
    }

    /**
     * Binds and sizes the three program slots from screenWidth, so initBanner must have run first.
     */
    private void initRecommendViews() {
        // The program area is half the screen width tall, for example 540 px on a 1080 px screen.
        LinearLayout.LayoutParams findLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                screenWidth / 2);
        findLayout.setLayoutParams(findLayoutParams);
        recommendImageOne = (ImageView) contentView.findViewById(R.id.iv_recommend_activity_one);
        recommendImageTwo = (ImageView) contentView.findViewById(R.id.iv_recommend_activity_two);
        recommendImageThree = (ImageView) contentView.findViewById(R.id.iv_recommend_activity_three);
        recommendOneTitle = (TextView) contentView.findViewById(R.id.tv_recommend_activity_one_title);
        recommendTwoTitle = (TextView) contentView.findViewById(R.id.tv_recommend_activity_two_title);
        recommendThreeTitle = (TextView) contentView.findViewById(R.id.tv_recommend_activity_three_title);
        recommendOneContent = (TextView) contentView.findViewById(R.id.tv_recommend_activity_one_content);
        recommendTwoContent = (TextView) contentView.findViewById(R.id.tv_recommend_activity_two_content);
        recommendThreeContent = (TextView) contentView.findViewById(R.id.tv_recommend_activity_three_content);
        recommendImageOne.setOnClickListener(itemClickListener);
        recommendImageTwo.setOnClickListener(itemClickListener);
        recommendImageThree.setOnClickListener(itemClickListener);
        //计算比例
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                screenWidth * 362 / 278 / 2 - 88);
        // Slot one is screenWidth * 362 / 278 / 2 - 88 px tall in integer steps; at 1080 px:
        // 390960 / 278 = 1406, / 2 = 703, - 88 = 615.
        recommendImageOne.setLayoutParams(imageLp);
        LinearLayout.LayoutParams imageLp2 = null;
        // Screens 1440 px or wider subtract 45dp instead of 44dp before halving, since slots two
        // and three share the height of slot one.
        if (screenWidth >= 1440) {
            imageLp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (screenWidth * 362 / 278 / 2 - 88 - AppUtils.dpToPx((Context) getActivity(), 45)) / 2);
        } else {
            imageLp2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (screenWidth * 362 / 278 / 2 - 88 - AppUtils.dpToPx((Context) getActivity(), 44)) / 2);
        }
        // Slots two and three each take half of slot one's height less the dp gap; at 1080 px,
        // with 44dp converting to 132 px, (615 - 132) / 2 = 241 px.
        recommendImageTwo.setLayoutParams(imageLp2);
        recommendImageThree.setLayoutParams(imageLp2);

    }

    /**
     * Creates the HTTP client that requestIndex and modifyGroupFollow both use; it runs in
     * onCreate before any request is possible.
     */
    private void initNetwork() {
        httpUtils = new HttpUtils();
        bannerList = new ArrayList<>();
    }

    private void loadCachedData() {
        // Uses the same token-plus-class-name key that indexCallback writes, so a change of login
        // reads a different entry.
        String cachedResult = dataCache.get(CaifuApp.getInstance().getToken() + cacheKey);
        // With nothing cached the view stays empty until the posted auto-refresh fetches live
        // data.
        if (!StringUtils.isEmpty(cachedResult)) {
            parseCachedData(cachedResult);
        }
    }

    /**
     * Sends a signed POST with no other parameters; the reply goes to indexCallback.
     */
    private void requestIndex() {
        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.homepage.example/index/indexView", params, indexCallback);
    }

    /**
     * Sends the collected group id, and the user id if one was received, to the follow-modify
     * endpoint; group_id is added even if no SEND_GROUP_ID message has arrived.
     */
    protected void modifyGroupFollow() {
        RequestParams params = new RequestParams();
        if (!StringUtils.isEmpty(angelUserId)) {
            params.addBodyParameter("f_uid", angelUserId);
        }
        params.addBodyParameter("group_id", groupId);
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.homepage.example/follow/modifyGroupFollow", params, groupModifyCallback);
    }

    /**
     * Listens for the app's login broadcast so the index is fetched again after a login state
     * change; onDestroy unregisters it.
     */
    void registerLoginReceiver() {
        loginReceiver = new LoginBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sydetro.caifu.action.userlogin");
        getActivity().registerReceiver(loginReceiver, intentFilter);
    }

    public class LoginBroadcastReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the login action is handled; the filter registers no other.
            if (intent.getAction().equals("com.sydetro.caifu.action.userlogin")) {
                Bundle extras = intent.getExtras();
                // Reads the status from the extras; 1 and 2 reload the index and every other value
                // is ignored.
                int loginStatusCode = extras.getInt("userlogin");
                switch (loginStatusCode) {
                    case 1:
                    case 2:
                        requestIndex();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Parses an index string on a background thread and shows it on the main thread; live
     * responses and cache replays both use it.
     */
    private class ChoiceDataTask extends AsyncTask<String, Void, ChoiceBean> {

        @Override
        protected ChoiceBean doInBackground(String... params) {
            return parseJson(params);
        }

        protected ChoiceBean parseJson(String... params) {
            String result = params[0];
            ChoiceBean bean = null;
            Gson gson = new Gson();
            try {
                // A JsonSyntaxException is swallowed, leaving bean null, which showChoiceData
                // shows as the no-data state.
                bean = gson.fromJson(result, ChoiceBean.class);
            } catch (JsonSyntaxException e) {

            }
            return bean;
        }

        @Override
        protected void onPostExecute(ChoiceBean result) {
            showResult(result);
        }

        protected void showResult(ChoiceBean result) {
            showChoiceData(result);
        }
    }

    /**
     * Creates instance state before any view exists; the delayed auto-refresh depends on
     * scrollView being bound by onViewCreated within 800 ms.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the activity field, which must already be set when onCreate runs.
        dataCache = DataCache.getInstance(activity);
        // The cache key is the fragment's class name, combined with the token at each read and
        // write.
        cacheKey = this.getClass().getName();
        // Subscribed here and removed in onDestroy, so bus messages arrive for the fragment's
        // whole life, even without a view.
        TopicBus.getInstance().addListener(this);
        initNetwork();
        registerLoginReceiver();
        // After 800 ms the scroll view's own refresh runs, which in turn reaches onRefresh and the
        // network request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.autoRefresh();
            }
        }, 800);
    }

    /**
     * Inflates two layouts: the returned one holds the header and scroll view, and the body is
     * kept in contentView for initRefresh to place inside the scroll view.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so it has no layout params until setView attaches it.
        contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_home_choice, null);
        return inflater.inflate(R.layout.fragment_home_choice_head, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initScrollView and before cached data is shown.
        initViews(view);
        initScrollView();
        // Cached data appears first, and the live response from the posted refresh replaces it
        // when it arrives.
        loadCachedData();
    }

    /**
     * Resumes carousel autoplay, which onPause stops.
     */
    @Override
    public void onResume() {
        super.onResume();
        banner.startAutoPlay();
        IntentFilter intentFilter = new IntentFilter("com.sydetro.caifu.homepage.choicelist.collect.upate");
        intentFilter.addAction("com.sydetro.caifu.homepage.choicelist.like.upate");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registrations in onCreate.
        TopicBus.getInstance().removeListener(this);
        // The null check covers a receiver that was never registered.
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Dispatches bus messages: two store ids (ignoring empty tags, which keeps the previous
     * value), one sends the follow change with whatever ids are stored, and one reloads the index.
     */
    @Override
    public void onTopicTrigger(TopicMessage message) {
        if (message.getType() == TopicType.SEND_GROUP_ID) {
            String tag = message.getTag();
            if (!StringUtils.isEmpty(tag)) {
                groupId = tag;
            }
        } else if (message.getType() == TopicType.ANGEL_LIST_USERID) {
            String tag = message.getTag();
            if (!StringUtils.isEmpty(tag)) {
                angelUserId = tag;
            }
        } else if (message.getType() == TopicType.REMOVE_USER_INTO_GROUP) {
            // Uses the groupId and angelUserId held at this moment, so the two id messages must
            // arrive before this one.
            modifyGroupFollow();
        } else if (message.getType() == TopicType.HOMEPAGE_RELOAD) {
            // Goes through the same delayed path as a pull-to-refresh.
            onRefresh();
        }
    }

    /**
     * Waits 1500 ms, then sends the index request and calls onLoad on the scroll view; onLoad runs
     * right after the request is sent, not after its reply.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                requestIndex();
                onLoad(scrollView);
            }
        }, 1500);
    }

    /**
     * Left empty because load-more is turned off in initRefresh.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel while the fragment is not in the foreground; onResume starts it
        // again.
        banner.stopAutoPlay();
    }
}
