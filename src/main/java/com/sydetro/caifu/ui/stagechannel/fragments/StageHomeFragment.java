/*
 * Runs the stage channel home screen: a collapsing header with three topic cards and a stage list,
 * above a tab strip whose pages are StageBellFragment instances, one per stage category. onCreate
 * builds the TopicModel presenter with this fragment as its view, and onViewCreated wires the
 * widgets and calls load. The presenter's data arrives in showBell, which fills the header, builds
 * the page list and only then installs the pager adapter. The adapter gets each page from
 * createFragment, which returns the prebuilt entry in pages, so pages must be filled before the
 * adapter exists. showStageCates takes a reordered category list, rebuilds the pages, flips
 * toggled and saves the new id order.
 */
package com.sydetro.caifu.ui.stagechannel.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.trinea.android.common.util.StringUtils;

import com.androidkun.xtablayout.XTabLayout;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.bellbean.FindBellBean;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.popularize.view.NoScrollViewPager;
import com.sydetro.caifu.ui.stagechannel.contract.StageBellView;
import com.sydetro.caifu.ui.stagechannel.request.CategoryEditor;
import com.sydetro.caifu.ui.stagechannel.request.TopicModel;
import com.sydetro.caifu.ui.stagechannel.weiget.StageTabPagerAdapter;
import com.sydetro.caifu.ui.stagechannel.weiget.view.EditDialog;
import com.sydetro.caifu.ui.stagechannel.weiget.view.StageHeadView;

import java.util.ArrayList;
import java.util.List;

public class StageHomeFragment extends Fragment implements StageBellView, StageTabPagerAdapter.StageTabFragmentFactory {

    /**
     * Assigned in onAttach by casting the context, so the host activity must implement
     * StageHomeCallback; showStage uses it to report a tapped stage that has no sid.
     */
    public StageHomeCallback callback;
    private CollapsingToolbarLayout toolbar;
    private SwipeRefreshLayout swipeRefresh;
    private XTabLayout tabLayout;
    private AppBarLayout appBar;
    private NoScrollViewPager viewPager;
    private StageTabPagerAdapter pagerAdapter;
    private StageHeadView headView;
    private CategoryEditor presenter;
    private ArrayList<FindBellBean.DataBean.CateTopicBean> cateTopics;
    private List<FindBellBean.DataBean.TopicBean> topics;
    private ImageView editButton;
    private List<FindBellBean.DataBean.StageCateBean> stageCates;
    private View rootView;
    /**
     * Read from the "tid" argument and returned by getStageId; pull-to-refresh sets it to null,
     * after which getStageId returns an empty string.
     */
    private String tid = null;
    /**
     * The three header topic ids joined with "&" in showBell, for example "11&12&13"; every bell
     * page receives it as part of its filter.
     */
    private String topicIds = null;
    /**
     * Flipped on each showStageCates call and passed to every page built or refiltered afterwards,
     * together with the category id and topicIds.
     */
    private boolean toggled = false;
    /**
     * Page fragments in the same order as stageCates; createFragment and the tab listener index
     * into it by position, so both lists must stay the same length.
     */
    private List<Fragment> pages = null;
    /**
     * Kept in a final field so initViews can remove and re-add this same instance.
     */
    private final AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // pull-to-refresh only while the app bar is fully expanded
            if (verticalOffset >= 0) {
                swipeRefresh.setEnabled(true);
            }else {
                swipeRefresh.setEnabled(false);
            }
        }
    };

    private void initViews(View view) {
        toolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsingToolbar);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        // The spinner scales in and moves from 20 px above the top edge down to 100 px.
        swipeRefresh.setProgressViewOffset(true, -20, 100);
        swipeRefresh.setColorSchemeColors(0xff888888, 0xff888888, 0xff888888, 0xff888888);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With tid cleared, getStageId returns an empty string for the reload that
                // follows.
                tid=null;
                presenter.load();
                // The spinner is hidden after a fixed two seconds, whether or not load has
                // answered by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        tabLayout = (XTabLayout) view.findViewById(R.id.tabLayout);
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        // Removing before adding keeps a single registration when initViews runs again on the kept
        // root view.
        appBar.removeOnOffsetChangedListener(offsetListener);
        appBar.addOnOffsetChangedListener(offsetListener);
        viewPager = (NoScrollViewPager) view.findViewById(R.id.viewpager);
        editButton = (ImageView) view.findViewById(R.id.stage_item_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means no user is signed in, so the login screen opens instead of
                // the category editor.
                if (StringUtils.isEmpty(CaifuApp.getInstance().getToken())) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    EditDialog dialog = new EditDialog(getViewContext());
                    dialog.setOnConfirmListener(StageHomeFragment.this);
                    if (stageCates != null) {
                        // The dialog gets a new list holding the current categories, so reordering
                        // inside it leaves stageCates itself unchanged.
                        dialog.setData(new ArrayList<>(stageCates));
                    }
                }
            }
        });
        viewPager.setNoScroll(false);
        viewPager.setOffscreenPageLimit(0);
        headView = (StageHeadView) view.findViewById(R.id.stage_head_view_meiwen_id);
        headView.bindClickListeners();
        headView.setStageListener(StageHomeFragment.this);
        toolbar.setTitle("");
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                int slidePosition = tab.getPosition();//滑动到（page）都触发的方法
                StageBellFragment fragment = null;
                // The page is taken from pages, not from the adapter; when pagerAdapter is null no
                // page is refiltered.
                if (pagerAdapter != null) {
                    fragment = (StageBellFragment) pages.get(slidePosition);

                }

                if (fragment != null) {
                    // Refilters the selected page with its own category id, the header topic ids
                    // and the current toggled flag; slidePosition must be valid in both pages and
                    // stageCates.
                    fragment.updateFilter(stageCates.get(slidePosition).getId(),topicIds,toggled);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
    }


    /**
     * Builds one StageBellFragment per category in order. Only page 0 receives the preloaded
     * cateTopics and the others get null; for example, three categories give pages 0, 1 and 2 with
     * topics only on page 0.
     */
    private List<Fragment> createPages(List<FindBellBean.DataBean.StageCateBean> cates) {
        List<Fragment> list = new ArrayList<>();
        int size = cates.size();
        for (int x = 0; x < size; x++) {
            if (x == 0) {
                list.add(StageBellFragment.newInstance(x, cateTopics, cates.get(x).getId(),topicIds,toggled));
            } else {
                list.add(StageBellFragment.newInstance(x, null, cates.get(x).getId(),topicIds,toggled));
            }
        }
        return list;
    }

    @Override
    public Fragment createFragment(int position, FindBellBean.DataBean.StageCateBean cate) {
        return pages.get(position);
    }

    @Override
    public String getStageId() {
        return tid == null ? "" : tid;
    }

    //主题详情点击
    @Override
    public void showTab(int position) {
        FindBellBean.DataBean.TopicBean topicBean = null;
        // Positions beyond the loaded topics are ignored; showBell fills the header only when
        // exactly three topics arrive, so the cards map to positions 0 to 2.
        if (topics == null || position >= topics.size()) {
            return;
        }
        switch (position) {
            case 0:
                topicBean = topics.get(0);
                break;
            case 1:
                topicBean = topics.get(1);
                break;
            case 2:
                topicBean = topics.get(2);
                break;
        }
        // Opens the topic's url as a web page, with comment, collect and activity features all
        // turned off.
        WebParams webParams = new WebParams();
        webParams.url = topicBean.getUrl();
        webParams.id = topicBean.getId();
        webParams.type = "4";
        webParams.isComment = false;
        webParams.isCollect = false;
        webParams.isActivity = false;
        IntentNavigator.openWebPage(getViewContext(), webParams);
    }

    //驿站点击
    @Override
    public void showStage(FindBellBean.DataBean.StageBean stage) {
        // A stage with a null or empty sid is not opened; the host is told through callback
        // instead, when one is set.
        if (stage.getSid() == null || stage.getSid().length() == 0) {
            if (callback != null)
                callback.onNoStage();
            return;
        }

        IntentNavigator.openStageHomeWithH5Flag(getViewContext(), stage.getSid(), "flag_card");
    }

    //展示顶部轮播图和驿站详情
    @Override
    public void showBell(FindBellBean.DataBean data) {
        if (data != null) {
            topics = data.getTopic();
            // The cards and topicIds change only when exactly three topics arrive; any other count
            // leaves the previous topicIds in place.
            if (topics != null && topics.size() == 3) {
                headView.setfirstTop(topics.get(0));
                headView.setSecTop(topics.get(1));
                headView.setThreeTop(topics.get(2));
                topicIds = topics.get(0).getId() + "&" + topics.get(1).getId() + "&" + topics.get(2).getId();
            }
            List<FindBellBean.DataBean.StageBean> stages = data.getStage();
            if (stages != null && stages.size() > 0) {
                // One empty StageBean is appended to the received list before it goes to the
                // header, so the header shows one more entry than the server sent.
                stages.add(new FindBellBean.DataBean.StageBean());
                headView.setListAdapter(stages);
            }
            stageCates = data.getStage_cate();
            // This local list shadows the topics field, which still holds the header topics.
            List<FindBellBean.DataBean.CateTopicBean> topics = data.getCate_topic();
            cateTopics = new ArrayList<>();
            if (topics != null) {
                int size = topics.size();
                for (int i = 0; i < size; i++) {
                    FindBellBean.DataBean.CateTopicBean topic = topics.get(i);
                    // Every fourth item is flagged: for i = 3, (3 + 1) % 4 is 0, so items 3, 7, 11
                    // and so on get isthree set.
                    if ((i + 1) % 4 == 0) {
                        topic.setIsthree(true);
                    }
                    cateTopics.add(topic);
                }
            }
            if (stageCates != null && stageCates.size() > 0) {
                int size = stageCates.size();
                // pages is rebuilt before the adapter is created, so createFragment can serve
                // every position.
                pages = createPages(stageCates);
                // When the fragment is not added, only pages is rebuilt and the pager keeps
                // whatever adapter it had.
                if (isAdded()) {
                    pagerAdapter = new StageTabPagerAdapter(getChildFragmentManager(), size, stageCates, getActivity());
                    pagerAdapter.setFragmentFactory(this);//动态创建fragment
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                }
            }

        }
    }

    @Override
    public void showStageCates(List<FindBellBean.DataBean.StageCateBean> stageCates) {
        if (stageCates != null) {
            if (toggled) {
                toggled = false;
            } else {
                toggled = true;
            }
            // The entries are replaced inside the existing list object, the same one that showBell
            // handed to the pager adapter.
            this.stageCates.clear();
            this.stageCates.addAll(stageCates);
            pages=createPages(stageCates);
            // Joins the ids with "&" and no trailing separator; for example, ids 5, 8 and 2 give
            // "5&8&2", which saveCategories stores.
            StringBuffer buffer = new StringBuffer();
            int size=stageCates.size();
            for (int i = 0; i < size; i++) {
                if(i==size-1){
                    buffer.append(stageCates.get(i).getId());
                }else {
                    buffer.append(stageCates.get(i).getId() + "&");
                }

            }
            // Skipped when showBell has not yet built an adapter; pages has already been rebuilt
            // either way.
            if (pagerAdapter!= null) {
              pagerAdapter.notifyDataSetChanged();
            }
            presenter.saveCategories("" + buffer.toString());
            if(size>0){
                // Returns to the first page and scrolls the tab strip back to its start so the new
                // first category is in view.
                viewPager.setCurrentItem(0);
            }
            tabLayout.smoothScrollTo(0,0);
        }
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement StageHomeCallback.
        callback = (StageHomeCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Starts empty until showBell builds the pages.
        pages = new ArrayList<>();
        if (arguments != null) {
            tid = arguments.getString("tid");
        }
        presenter = new TopicModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated. onViewCreated
        // then runs initViews on the same view, which sets its listeners again and requests data
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_find_bell_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including when onCreateView returned the kept rootView, so
        // listeners are reattached and data is requested again.
        initViews(view);
        if (presenter != null) {
            presenter.load();
        }
    }

    public interface StageHomeCallback {
        void onNoStage();
    }

}
