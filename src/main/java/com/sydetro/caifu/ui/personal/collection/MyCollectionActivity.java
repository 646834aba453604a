/*
 * Shows the user's collected items in a paged list with pull-to-refresh, a filter popup and a
 * per-item options dialog. The activity is the CollecterView for a CollecterPresenter. It starts
 * loads with uploadMessage and exposes the paging cursor, the chosen collection type and a page
 * size of 10. Results arrive through showCollecters or onLoadFailed. A cursor of "0" marks a
 * first-page load, which replaces the list or shows an empty view, while any other cursor appends.
 * Buttons in the empty view post a tab-change TopicMessage and close the activity.
 */
package com.sydetro.caifu.ui.personal.collection;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.filter.FilterCustomBean;
import com.sydetro.caifu.bean.params.ServiceTypeParams;
import com.sydetro.caifu.bean.plaza.MyCollecterBean;
import com.sydetro.caifu.common.filter.FilterSingLelevelView;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.homepage.Service_Act_Activity;
import com.sydetro.caifu.ui.mall.ShoppingMallActivity;
import com.sydetro.caifu.ui.personal.collection.adapter.MyCollectionAdapter;
import com.sydetro.caifu.ui.personal.collection.dialog.CollecterDialog;
import com.sydetro.caifu.ui.personal.collection.dialog.CollecterView;
import com.sydetro.caifu.ui.personal.collection.presenter.CollecterPresenter;
import com.sydetro.caifu.ui.personal.collection.presenter.CollecterPresenterView;
import com.sydetro.caifu.util.DynamicActions;
import com.sydetro.caifu.util.FilterPopup;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends Activity implements View.OnClickListener, CollecterView{

    LinearLayout statusBarView;
    ImageView backIcon;
    TextView backText;
    LinearLayout backLayout;
    TextView sortTitle;
    ImageView sortIcon;
    LinearLayout sortLayout;

    private CollecterPresenterView presenter;
    private FilterPopup filterPopup;
    /**
     * Type code sent with each load: 0 at start, then whatever filterCallback picks.
     */
    private int collectionType;

    /**RecyClerView列表 */
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MyCollectionAdapter adapter;
    private List<MyCollecterBean.DataBean> dataList;


    private CollecterDialog moreDialog;

    /**
     * Paging cursor. "0" asks for the first page and makes showCollecters and onLoadFailed treat
     * the reply as a fresh load. Otherwise it holds the add_time of the last item shown.
     */
    private String lastAddTime = "0";
    
    private void startServiceActivity(ServiceTypeParams params){
        Intent intent = new Intent();
        intent.setClass(this, Service_Act_Activity.class);
        intent.putExtra("intent_service_type", params);
        startActivity(intent);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = this.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Reads the internal status_bar_height id by reflection and converts it to pixels. Any
     * exception is printed and yields 0, which gives the spacer in initViews zero height.
     */
    private int getStatusBarHeight(){
        Class<?> c ;
        Object obj ;
        int statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            int x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x); //获取高度
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }



    private void initViews(){
        backIcon = (ImageView) findViewById(R.id.id_layout_left_iv);
        backText = (TextView) findViewById(R.id.id_layout_left_tv);
        backLayout = (LinearLayout)findViewById(R.id.id_layout_left);
        sortTitle = (TextView) findViewById(R.id.id_filter_tv_title_sort);
        sortIcon = (ImageView) findViewById(R.id.id_filter_iv_titleimg_sort);
        sortLayout = (LinearLayout)findViewById(R.id.id_layout_filter_sort);

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Needs presenter and filterPopup, which onCreate creates before calling initViews.
        presenter.setupFilter(filterCallback, filterPopup, sortTitle, sortIcon);

        // With a translucent status bar the layout draws beneath it. The spacer is therefore sized
        // to the status bar height so the content starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView = (LinearLayout) findViewById(R.id.linear_bar);
            statusBarView.setVisibility(View.VISIBLE);
            int length = getStatusBarHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)statusBarView.getLayoutParams();
            layoutParams.height = length;
            statusBarView.setLayoutParams(layoutParams);
        }
    }

    private void setupAdapter(){
        dataList = new ArrayList<>();
        adapter = new MyCollectionAdapter(dataList, getActivity());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (dataList != null) {
                    // The next page is requested after the add_time of the last loaded item.
                    lastAddTime = dataList.get(dataList.size()-1).getAdd_time();
                }
                // An item with no add_time falls back to "0". showCollecters then treats the reply
                // as a first page and replaces the list instead of appending.
                if (lastAddTime == null || lastAddTime.length() == 0) {
                    lastAddTime = "0";
                }
                presenter.uploadMessage();
            }
        },recyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners(){
        sortLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the reply replace the list. Load-more is switched off
                // meanwhile, and onLoadFailed switches it back on if this first page fails.
                lastAddTime = "0";
                presenter.uploadMessage();
                adapter.setEnableLoadMore(false);
                // The spinner stops after 2000 ms whether or not the reply has arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.ll_more_share_or_follow:
                        // One dialog is created on first use and reused. Each tap only updates the
                        // selected position before showing it.
                        if (moreDialog == null) {
                            moreDialog = new CollecterDialog(MyCollectionActivity.this);
                            moreDialog.setListener(MyCollectionActivity.this);
                        }
                        moreDialog.setSelectedId(position);
                        moreDialog.show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. The status flag is set before the content view. The presenter and
        // popup must exist before initViews uses them. The adapter must exist before
        // setupListeners attaches its child-click listener. The first page is requested last.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        setContentView(R.layout.activity_mycollection);
        presenter = new CollecterPresenter(this);
        filterPopup = new FilterPopup();
        collectionType = 0;
        initViews();
        setupAdapter();
        setupListeners();
        presenter.uploadMessage();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_layout_left:
                getActivity().finish();
                break;
            case R.id.id_layout_filter_sort:
                filterPopup.dismissPopup(getActivity(),0);
                filterPopup.showPopup(getActivity(),sortLayout,0);
                break;
            // Each empty-view button posts a tab-change message and finishes the activity. The
            // shopping and service buttons first open their own screen.
            case R.id.come_on_shopping: {
                Intent intent = new Intent(this, ShoppingMallActivity.class);
                startActivity(intent);
                TopicMessage msg = new TopicMessage();
                msg.setType(TopicType.CHANGE_TAB_CHOICE);
                TopicBus.getInstance().postToMainThread(msg);
                finish();
                break;
            }
            case R.id.look_go_service: {
                ServiceTypeParams params = new ServiceTypeParams();
                params.type = "0";
                params.title = "全部";
                startServiceActivity(params);
                TopicMessage msg = new TopicMessage();
                msg.setType(TopicType.CHANGE_TAB_CHOICE);
                TopicBus.getInstance().postToMainThread(msg);
                finish();
                break;
            }
            case R.id.come_on_plazz: {
                TopicMessage msg = new TopicMessage();
                msg.setType(TopicType.CHANGE_TAB_PLAZZ);
                TopicBus.getInstance().postToMainThread(msg);
                finish();
                break;
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onReasonSelected(int type, int position) {
        // Reads the adapter's current list and bounds-checks the position. A refresh or filter
        // change can replace the list while the dialog still holds an older position.
        List<MyCollecterBean.DataBean> dataList = adapter.getData();
        switch (type) {
            // Type 1 passes the item's id and type to presenter.onFilterSelected. Type 2 opens the
            // home page of the item's user by uid. Any other type does nothing.
            case 1:
                if (dataList != null && dataList.size() > position) {
                    presenter.onFilterSelected(dataList.get(position).getId(), dataList.get(position).getType());
                }
                break;
            case 2:
                if (dataList != null && dataList.size() > position) {
                    DynamicActions.openPersonHomeById(
                            dataList.get(position).getUser().uid, this);

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showCollecters(List<MyCollecterBean.DataBean> dataBeen) {
        if (lastAddTime.equals("0")) {
            // A null or empty first page installs a new empty list and an inflated empty view,
            // whose three buttons route to onClick.
            if (dataBeen == null || (dataBeen != null && dataBeen.size() == 0)) {
                //没有数据时显示空视图
                View nodateview = LayoutInflater.from(getActivity()).inflate(R.layout.mycollect_nodate_view, null);
                View onPlazz = nodateview.findViewById(R.id.come_on_plazz);
                onPlazz.setOnClickListener(this);
                View onShopping = nodateview.findViewById(R.id.come_on_shopping);
                onShopping.setOnClickListener(this);
                View goService = nodateview.findViewById(R.id.look_go_service);
                goService.setOnClickListener(this);
                dataList = new ArrayList<>();
                adapter.setNewData(dataList);
                adapter.setEmptyView(nodateview);
            } else {
                // The previous list is cleared before the field is pointed at the new page.
                if (dataList != null && dataList.size() > 0) {
                    dataList.clear();
                }
                dataList = dataBeen;
                if (dataList != null) {
                    adapter.setNewData(dataList);
                    // A first page shorter than getSize, e.g. 7 of 10, means no more pages, so
                    // load-more ends. isRefreshing is passed as loadMoreEnd's flag.
                    if (dataList.size() < getSize()) {
                        adapter.loadMoreEnd(refreshLayout.isRefreshing());
                    } else {
                        adapter.loadMoreComplete();
                    }
                }
            }
        }else{
            // Later pages are appended, and dataList is pointed at the adapter's list so the next
            // cursor comes from the newest item. A null or empty page completes and then ends
            // load-more.
            if (dataBeen != null) {
                adapter.addData(dataBeen);
                dataList = adapter.getData();
            }
            adapter.loadMoreComplete();
            if (dataBeen == null || dataBeen.size() == 0) {
                adapter.loadMoreEnd();
            }
        }
    }

    @Override
    public int getCollectionType(){
        return collectionType;
    }

    @Override
    public String getLastTime() {
        return lastAddTime;
    }

    @Override
    public int getSize() {
        return 10;
    }

    @Override
    public void onLoadFailed() {
        // A failed first page re-enables load-more, which a refresh had turned off, and stops the
        // spinner. A failed later page shows the adapter's load-more failure state.
        if (lastAddTime.equals("0")) {
            adapter.setEnableLoadMore(true);
            refreshLayout.setRefreshing(false);
        } else {
            adapter.loadMoreFail();
        }
    }


    /**
     * Maps the chosen label to a type code: 全部收藏 0, 心境 1, 帖子 4, 商品 12, 服务 10. Any other label
     * changes the title but keeps the previous code. The popup is then closed and the list
     * reloaded from the first page.
     */
    private FilterSingLelevelView.SingleItemClickCallback filterCallback = new FilterSingLelevelView.SingleItemClickCallback(){

        @Override
        public void onSingleItemClick(FilterCustomBean fc) {
            sortTitle.setText(""+fc.name);
            if ("全部收藏".equals(fc.name)){
                collectionType = 0;
            }else if ("心境".equals(fc.name)){
                collectionType = 1;
            }else if ("帖子".equals(fc.name)){
                collectionType = 4;
            }else if ("商品".equals(fc.name)){
                collectionType = 12;
            }else if ("服务".equals(fc.name)){
                collectionType = 10;
            }
            filterPopup.dismissPopup(getActivity(),0);
            //数据清零
            lastAddTime = "0";
            presenter.uploadMessage();
        }
    };
}
