/*
 * Shows a scrolling, paged list of stations, each with up to three goods images, and a looping GIF
 * background. The presenter loads a page, reading the page number from getStageId, and hands the
 * results back through showShops. Pull-to-refresh resets the state to page 1, while load-more
 * raises the page and sets pageLoading so that the next result is appended. The fields page,
 * itemCount and pageLoading are shared by the refresh listener, the load-more callback and
 * showShops, all on the main thread.
 */
package com.sydetro.caifu.ui.stagechannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.bellbean.StageMoreShopingBean;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.ui.stagechannel.contract.StageMoreView;
import com.sydetro.caifu.ui.stagechannel.request.ChannelLoader;
import com.sydetro.caifu.ui.stagechannel.request.MoreShoppingModel;
import com.sydetro.caifu.ui.stagechannel.weiget.Stage_More_Adapter;
import com.sydetro.caifu.ui.stagechannel.weiget.decoration.DividerItemDecoration;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.widget.GifView;

import java.util.List;

public class MoreStageListActivty extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, StageMoreView {


    private Stage_More_Adapter adapter;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private ChannelLoader presenter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Never assigned here; getStageId returns the page number rather than this field.
     */
    private String stageId = null;
    /**
     * Page number that getStageId reports to the presenter; it starts at 1 and goes back to 1 on
     * every refresh.
     */
    private int page = 1;
    private int itemCount = 0;
    /**
     * Set while a load-more request is in flight, so that only the next response is appended and
     * repeat requests reuse the same page.
     */
    private boolean pageLoading;
    GifView backgroundGif;

    public static void start(Activity context){
            context.startActivity(new Intent(context, MoreStageListActivty.class));
    }
    @Override
    public String getStageId() {
        // Returns the current page number as a string, for example "2" after the first load-more.
        return page + "";
    }

    @Override
    public void showShops(List<StageMoreShopingBean.SageShopBean> list) {

        // Alternates the item type by index (0 gets 1, 1 gets 2, 2 gets 1, and so on), presumably
        // so the adapter can pick between two row layouts.
        for (int i = 0; i < list.size(); i++) {
            if (i % 2 == 0) {
                list.get(i).setItemType(1);
            } else {
                list.get(i).setItemType(2);
            }
        }
        // Page 1 replaces the whole list. Any later page is appended only while pageLoading is
        // set. Clearing the flag means a second response to the same request is not added twice.
        if (page == 1) {
            if (list != null) {
                adapter.setNewData(list);
                itemCount = adapter.getData().size();
            }
        } else if (pageLoading) {
            pageLoading = false;
            adapter.addData(list);
            itemCount = adapter.getData().size();
        }
    }

    @Override
    public String getStageName() {
        return "10";
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更多驿站");
        // The presenter must exist before the view setup in onViewAction runs, because that code
        // calls presenter.load().
        presenter = new MoreShoppingModel(this);
        setContentField(R.layout.fragment_stage_more_layout);
    }

    @Override
    public void onLoadMoreRequested() {
        // Makes itemCount reflect the rows already shown before deciding whether another page
        // exists.
        itemCount = adapter.getData().size();
        // Fewer than 10 rows in total means the first page was already short, so loading ends and
        // the footer is hidden (loadMoreEnd(true)).
        if (adapter.getData().size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            // A short last page ends paging. For example, on page 2 with 17 rows, 17 < 20, so
            // loadMoreEnd runs.
            if (itemCount < page * 10 && !pageLoading) {
                adapter.loadMoreEnd();
            } else {
                // Repeated requests while a load is pending fetch the same page again instead of
                // skipping one.
                if (!pageLoading) {
                    page = page + 1;
                }
                pageLoading = true;
                presenter.load();
                // The load-more footer is cleared after a fixed 2 seconds, not when the response
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.loadMoreComplete();
                    }
                }, 2000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // backgroundGif is assigned in onViewAction, so this relies on the view setup having
        // already run.
        backgroundGif.setPaused(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        backgroundGif.setPaused(false);
    }
    @Override
    protected void onViewAction(View rootView) {
        super.onViewAction(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        // Looked up on the activity rather than rootView, so the GIF can sit outside the inflated
        // content.
        backgroundGif = (GifView) this.findViewById(R.id.img_backg_id);
        backgroundGif.setMovieResource(R.drawable.more_stage_back_icons);
        backgroundGif.setPaused(false);
        swipeLayout.setProgressViewOffset(true, -20, 100);
        // 设置下拉进度的主题颜色
        swipeLayout.setColorSchemeColors(Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and drops any pending load-more, so the response
                // replaces the list in showShops.
                page = 1;
                pageLoading = false;
                itemCount = page;
                presenter.load();
                // The spinner is stopped after a fixed 2 seconds, whatever happens to the request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        adapter = new Stage_More_Adapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // 6 dp is converted to pixels for the divider decoration.
        int dp = AppUtils.dpToPxApp(6.0F);

        recyclerView.addItemDecoration(new DividerItemDecoration(0, dp));

        // The first load starts before the load-more listener is attached.
        presenter.load();

        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The item is taken from the adapter's current data at the clicked position.
                StageMoreShopingBean.SageShopBean item = (StageMoreShopingBean.SageShopBean) adapter.getData().get(position);
                switch (view.getId()) {

                    case R.id.stage_more_shopping_name:
                    case R.id.more_stage_heard_icon:
                    case R.id.join_in:
                        // The name, avatar and join button all open the station page for this
                        // item's sid.
                        IntentNavigator.openStageHomeWithH5Flag(getContext(), item.getSid(), "flag_goods");
                        break;

                    case R.id.shopping_img_first: {

                        // Each image opens the goods entry at its own index (0, 1 or 2), so the
                        // goods list must have at least that many entries.
                        StageMoreShopingBean.SageShopBean.GoodsListBean listBean = item.getGoods_list().get(0);
                        WebParams webParams = new WebParams();
                        webParams.id = listBean.getId();
                        webParams.url = listBean.getUrl();
                        webParams.type = "12";
                        webParams.isActivity = true;
                        IntentNavigator.openWebPage(getContext(), webParams);

                    }
                    break;

                    case R.id.shopping_img_sec: {

                        StageMoreShopingBean.SageShopBean.GoodsListBean listBean = item.getGoods_list().get(1);
                        WebParams webParams = new WebParams();
                        webParams.id = listBean.getId();
                        webParams.url = listBean.getUrl();
                        webParams.type = "12";
                        webParams.isActivity = true;
                        IntentNavigator.openWebPage(getContext(), webParams);

                    }
                    break;

                    case R.id.shopping_img_third: {

                        StageMoreShopingBean.SageShopBean.GoodsListBean listBean = item.getGoods_list().get(2);
                        WebParams webParams = new WebParams();
                        webParams.id = listBean.getId();
                        webParams.url = listBean.getUrl();
                        webParams.type = "12";
                        webParams.isActivity = true;
                        IntentNavigator.openWebPage(getContext(), webParams);

                    }
                    break;

                }
            }
        });

    }
}
