/*
 * Shows the stages of one category in a list, with paged load-more and a join button on each row.
 * Page index 0 starts from the list passed to newInstance, while the other pages call the
 * StageCategoryModel presenter's load and receive rows in showMenu. The page number and category
 * are returned as strings by getStageId and getStageTitle through the StageMenuView interface.
 * onLoadMoreRequested increases page before loading, and showMenu appends rows whenever page is
 * above 1. Join results arrive in showLoading or hideLoading, which update the row at
 * clickedPosition.
 */
package com.sydetro.caifu.ui.stagechannel.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.bellbean.StageMenuBean;
import com.sydetro.caifu.ui.findfriends.LazyLoadFragment;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.stagechannel.contract.StageMenuView;
import com.sydetro.caifu.ui.stagechannel.request.StageCategoryModel;
import com.sydetro.caifu.ui.stagechannel.request.StageJoiner;
import com.sydetro.caifu.ui.stagechannel.weiget.StageListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StageListFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener, StageMenuView {
    private RecyclerView recyclerView;
    private StageListAdapter adapter;
    private List<StageMenuBean.DataBean.StageListBean> stageList;
    private StageJoiner presenter;
    private View emptyView;
    private View rootView;
    /**
     * Set the first time onCreateView inflates the view; loadData does nothing before then.
     */
    private boolean viewCreated;
    private boolean dataLoaded;
    /**
     * Number of rows shown; onLoadMoreRequested compares it with page * 10 to tell whether the
     * last page came back full.
     */
    private int loadedCount=0;
    /**
     * True from a load-more request until its rows are appended in showMenu; while it is true,
     * page does not advance again.
     */
    private boolean pageLoading;
    /**
     * One-based page number; setCatId resets it to 1.
     */
    private int page = 1;
    private String catId = null;
    private int index =0;
    private String userId=null;
    /**
     * Row whose join button was tapped last; showLoading and hideLoading change that row.
     */
    private int clickedPosition=0;
    /**
     * The list is stored as a Serializable argument, and onCreate reads it back only for index 0.
     */
    public static StageListFragment newInstance(int index, ArrayList<StageMenuBean.DataBean.StageListBean> stageList, String catId) {
        StageListFragment fragment = new StageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("cat_id", catId);
        bundle.putSerializable("STAGE_BELL_LIST", stageList);
        fragment.setArguments(bundle);
        return fragment;

    }

    private void initViews(View view) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated against the RecyclerView's parent without attaching it, then shown by the
        // adapter when a category has no stages.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.default_layout, (ViewGroup) recyclerView.getParent(), false);
        ((ImageView) emptyView.findViewById(R.id.share_default_img)).setImageResource(R.drawable.icon_culture_circle_no_data);
        ((TextView) emptyView.findViewById(R.id.share_default_tv)).setText("此分类下暂无驿站");
        initAdapter();
        loadData();
    }

    private void initAdapter() {
        adapter = new StageListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(StageListFragment.this, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.jiaru_icon:
                       clickedPosition=position;
                        if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        } else {
                            // Joins the tapped row's stage by its sid; the result comes back
                            // through showLoading or hideLoading.
                            presenter.join(((StageMenuBean.DataBean.StageListBean)adapter.getData().get(position)).getSid());
                        }

                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StageMenuBean.DataBean.StageListBean bean = (StageMenuBean.DataBean.StageListBean) adapter.getData().get(position);
                // An is_enter value of 1 opens the stage home by sid; any other value opens it
                // with the "flag_card" H5 flag.
                if (bean.getIs_enter() == 1) {
                    IntentNavigator.openStageHomeBySid(getViewContext(), bean.getSid());
                } else {
                    IntentNavigator.openStageHomeWithH5Flag(getViewContext(), bean.getSid(), "flag_card");
                }
            }
        });

    }

    @Override
    public String getStageId() {
        // Returns the current page as text, for example "2" after one load-more.
        return page + "";
    }

    public void setCatId(String catId) {
        // Switches the category and reloads from page 1; pageLoading is cleared so showMenu treats
        // the response as a fresh first page.
        this.catId = catId;
        page = 1;
        pageLoading = false;
        if (presenter != null) {
            presenter.load();
        }

    }

    @Override
    public void showMenu(List<StageMenuBean.DataBean.StageCateBean> cateList, List<StageMenuBean.DataBean.StageListBean> stageList) {
       // Page 1 replaces all rows. Later pages are appended only while a load-more request is
       // pending, so a response that arrives with pageLoading false is dropped.
       if(page==1){
           if((this.stageList!=null))
               this.stageList.clear();
           this.stageList=stageList;
           // The adapter may not exist yet if rows arrive before initViews has run.
           if(adapter==null){
               initAdapter();
               if(this.stageList==null||this.stageList.size()==0){
                   adapter.setEmptyView(emptyView);
               }else {
                   loadedCount=this.stageList.size();
                   adapter.setNewData(this.stageList);
               }

           }else {
               if(this.stageList!=null) {
                   adapter.setNewData(this.stageList);
                   loadedCount=this.stageList.size();
               }else {
                   adapter.setNewData(null);
                   adapter.setEmptyView(emptyView);
                   loadedCount=0;
               }
           }
       }else {
           if(stageList!=null && pageLoading) {
               pageLoading=false;
               adapter.addData(stageList);
               // Counts every row in the adapter after the append, so the next page * 10 check
               // sees the running total.
               loadedCount=adapter.getData().size();
               this.stageList=adapter.getData();
           }
       }

    }

    @Override
    public String getStageType() {
        return "10";
    }

    @Override
    public String getStageTitle() {
        return catId == null ? "" : catId;
    }

    @Override
    protected void loadData() {
        // Acts only once the view exists and the inherited visible flag is set. Page 0 shows its
        // preloaded rows, or the empty view without a request when it has none; other pages ask
        // the presenter.
        if (viewCreated && visible && !dataLoaded) {
            if(stageList!=null&&stageList.size()>0){
                loadedCount=stageList.size();
                adapter.setNewData(stageList);

            }else {
                if(index==0){
                    adapter.setEmptyView(emptyView);
                }else {
                    presenter.load();
                }
            }
        }
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        // A successful join marks the row with is_join 1 and shows a toast; hideLoading sets the
        // value to 2 instead.
        adapter.getItem(clickedPosition).setIs_join(1);
        adapter.notifyDataSetChanged();
        ToastUtils.show(getViewContext(),"加入成功");
    }

    @Override
    public void hideLoading() {
        adapter.getItem(clickedPosition).setIs_join(2);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new StageCategoryModel(this);
        userId= CaifuApp.getInstance().getToken();
        if (getArguments() != null) {
            index=getArguments().getInt("index");
            catId = getArguments().getString("cat_id");
            // Only the first page keeps the list from the arguments; other pages start empty and
            // load their own rows.
            if(index==0){
                stageList= (List<StageMenuBean.DataBean.StageListBean>) getArguments().getSerializable("STAGE_BELL_LIST");
            }else {
                stageList=new ArrayList<>();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once per fragment instance; later calls return the same view, so initViews and
        // its first loadData also run only once.
        if (rootView == null) {
            viewCreated=true;
            rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
            rootView.findViewById(R.id.topview).setVisibility(View.GONE);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.mRecyclerView);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onLoadMoreRequested() {
        // Fewer than 10 rows means the first page was short, so loading stops. With 15 rows on
        // page 2, 15 < 20 also ends it. With 20 rows, page moves to 3 and load is called.
        if (adapter.getData().size() < 10) {
            adapter.loadMoreEnd(true);
        } else {
            if (loadedCount < (page * 10) && !pageLoading) {
                adapter.loadMoreEnd();
            } else {
                if (!pageLoading) {
                    // page advances only for a new request, so a repeated trigger while a request
                    // is pending asks for the same page again.
                    page++;
                }
                pageLoading = true;
                presenter.load();

                // The load-more indicator is cleared after a fixed two seconds, whether or not
                // rows have arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.loadMoreComplete();
                    }
                }, 2000);
            }
        }

    }
}
