/*
 * Shows a paged list of category topics and opens a web page when an entry is tapped. The first
 * rows come from the fragment arguments; the presenter then fetches pages, reading its parameters
 * from this view's getters: the topic id, the card id, the page number (getSortType) and the page
 * size (getPageNo). Results reach showStageList, which marks every fourth row across all pages and
 * either replaces the list or appends to it. Load-more raises pageNumber, and updateFilter
 * restarts at page 1 with new filters.
 */
package com.sydetro.caifu.ui.stagechannel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.bellbean.FindBellBean;
import com.sydetro.caifu.bean.bellbean.StagListBellBean;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.ui.stagechannel.contract.StageListView;
import com.sydetro.caifu.ui.stagechannel.request.CategoryTopicModel;
import com.sydetro.caifu.ui.stagechannel.request.ChannelLoader;
import com.sydetro.caifu.ui.stagechannel.weiget.StageBellListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StageBellFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, StageListView {
    private int detailsPage;
    private View rootView;
    private String topicId = null;
    private String cardId = null;
    private int pageNumber = 1;
    /**
     * Rows per page, used both for the end-of-list checks and for the row numbering that carries
     * across pages.
     */
    private int pageSize = 10;
    private int loadedCount = 0;
    private boolean editMode = true;
    private ChannelLoader presenter;
    private RecyclerView recyclerView;
    private StageBellListAdapter adapter;
    private View emptyView;
    /**
     * Holds the rows from the arguments at first, then the list from the most recent response.
     */
    private List<FindBellBean.DataBean.CateTopicBean> cateTopics;

    public static StageBellFragment newInstance(int pg,ArrayList<FindBellBean.DataBean.CateTopicBean> topic_List,
                                                    String cardId,String topicId,boolean isEdit) {
        Bundle args = new Bundle();
        args.putInt("MERCHANT_DETAILS_PAGE",pg);
        args.putSerializable("STAGE_BELL_LIST",topic_List);
        args.putString("CARD_ID", cardId);
        args.putString("T_ID", topicId);
        args.putBoolean("IS_EDIT", isEdit);
        StageBellFragment fragment = new StageBellFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupList() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        adapter = new StageBellListAdapter();
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
       // Rows passed in the arguments are shown at once, before any network response arrives.
       if (cateTopics!=null){//有值
           adapter.setNewData(cateTopics);
       }else{//无数据视图
           adapter.setEmptyView(emptyView);
       }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)  {
              FindBellBean.DataBean.CateTopicBean  bean = (FindBellBean.DataBean.CateTopicBean)adapter.getData().get(position);
                WebParams webP = new WebParams();
                webP.url = bean.getUrl();
                webP.id = bean.getId();
                // Topic entries open as a web page of type "4", with commenting and collecting
                // turned off.
                webP.type = "4";
                webP.isComment=false;
                webP.isCollect=false;
                webP.isActivity = false;
                IntentNavigator.openWebPage(getContext(),webP);
            }
        });
        loadedCount = adapter.getData().size();
    }

    @Override
    public String getStageId() {
        return topicId;
    }

    @Override
    public void showStageList(StagListBellBean.DataBean datas) {
        // Each response replaces cateTopics with its own list, so later code works only on the
        // newest page.
        if (datas != null) {
            if (datas!=null){
                cateTopics = datas.getCate_topic();
            }
            if (pageNumber == 1) {
                if (adapter != null) {
                    if (cateTopics != null) {
                        int size = cateTopics.size();
                        for (int i = 0; i < size; i++) {
                            // Every fourth row is flagged (indexes 3, 7, 11, and so on).
                            if ((i + 1) % 4 == 0) {
                                cateTopics.get(i).setIsthree(true);
                            }
                        }
                        loadedCount = cateTopics.size();
                    }
                }

                // An empty first page shows the empty view. loadedCount keeps its old value if the
                // response list is null.
                if (loadedCount == 0) {
                    adapter.setEmptyView(emptyView);
                }
                adapter.setNewData(cateTopics);
            } else {
                if (datas.getCate_topic() != null) {
                    int size = cateTopics.size();
                    for (int i = 0; i < size; i++) {
                        // Row numbering continues from the earlier pages. With page 2 and 10 rows
                        // per page, i = 1 gives 1 + 1 + 10 = 12, so the flags fall on i = 1, 5 and
                        // 9.
                        if ((i + 1 + (pageNumber - 1) * pageSize) % 4 == 0) {
                            cateTopics.get(i).setIsthree(true);
                        }
                    }
                    adapter.addData(cateTopics);
                    // loadedCount is refreshed and the footer cleared 2 seconds after the rows are
                    // appended.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadedCount = adapter.getData().size();
                            adapter.loadMoreComplete();
                        }
                    }, 2000);
                }
            }
        }
    }

    public void updateFilter(String cardId, String topicId, boolean isEdit) {
        // Does nothing until data and the adapter exist. The page resets to 1, and a reload
        // happens when edit mode, the card id or the topic id changes.
        if (cateTopics != null && adapter != null) {
            boolean changed = isEdit != this.editMode || !TextUtils.equals(cardId, this.cardId)
                    || !TextUtils.equals(topicId, this.topicId);
            // The new ids are stored before load() so that getStageId and getKeyword report them
            // to the presenter.
            this.cardId = cardId;
            this.topicId = topicId;
            pageNumber = 1;
            if (changed) {
                editMode = isEdit;
                presenter.load();
            }
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public String getKeyword() {
        return cardId;
    }

    @Override
    public String getSortType() {
        // Reports the current page number; the presenter reads it through this getter.
        return pageNumber + "";
    }

    @Override
    public String getPageNo() {
        // Reports the page size; the presenter reads it through this getter.
        return pageSize + "";
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailsPage = getArguments().getInt("MERCHANT_DETAILS_PAGE");
        // The list comes back through an unchecked cast of the serialized ArrayList from
        // newInstance.
        cateTopics = (List<FindBellBean.DataBean.CateTopicBean>) getArguments()
                .getSerializable("STAGE_BELL_LIST");
        topicId= getArguments().getString("T_ID");
        cardId= getArguments().getString("CARD_ID");
        editMode = getArguments().getBoolean("IS_EDIT");
        presenter = new CategoryTopicModel(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            // The view is built once and cached, so the list setup and the first load run only
            // once for each fragment instance.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.fragment_list_view, container, false);
                recyclerView = (RecyclerView)  rootView.findViewById(R.id.mRecyclerView);
                // Inflated against the RecyclerView's parent only for its layout parameters and
                // not attached there; the adapter shows it when the list is empty.
                emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout,
                        (ViewGroup) recyclerView.getParent(), false);
                setupList();
                presenter.load();
            }
        return rootView;
    }

//RequestLoadMoreListener
    @Override
    public void onLoadMoreRequested() {
        loadedCount = adapter.getData().size();
        // Fewer rows than one page in total means there is nothing more to fetch, so loading ends
        // with the footer hidden.
        if (adapter.getData().size() < pageSize) {
            adapter.loadMoreEnd(true);
        }else {
            // A short last page stops paging. For example, page 2 with 15 rows gives 15 < 20. With
            // exactly 20 rows, it moves to page 3 and loads.
            if (loadedCount < pageNumber * pageSize) {
                adapter.loadMoreEnd();
            } else {
                pageNumber = pageNumber + 1;
                presenter.load();
            }
        }
    }
}
