/*
 * Shows the stage catalogue as a vertical category tab strip beside a pager that holds one
 * StageListFragment per category, with a search bar above. onViewCreated calls initViews, which
 * asks the StageCategoryModel presenter to load. The answer arrives in showMenu, which creates one
 * page per category and installs the adapter; the adapter then gets each page through
 * createFragment. The fragment listens on TopicBus from onCreate to onDestroy and, on a reload or
 * stage-home message, refreshes the selected category's list.
 */
package com.sydetro.caifu.ui.stagechannel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.bellbean.StageMenuBean;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.popularize.view.NoScrollViewPager;
import com.sydetro.caifu.ui.stagechannel.contract.StageMenuView;
import com.sydetro.caifu.ui.stagechannel.request.ChannelLoader;
import com.sydetro.caifu.ui.stagechannel.request.StageCategoryModel;
import com.sydetro.caifu.ui.stagechannel.weiget.StageMenuPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;

public class StageMenuFragment extends Fragment implements TopicListener,StageMenuView, StageMenuPagerAdapter.StageMenuFragmentFactory {

    VerticalTabLayout tabLayout;
    LinearLayout searchBar;
    private NoScrollViewPager viewPager;
    private List<Fragment> pages;
    private StageMenuPagerAdapter pagerAdapter;
    ChannelLoader presenter;
    List<StageMenuBean.DataBean.StageCateBean> cateList;
    View rootView;
    /**
     * Builds one list page per category in order, with index i and that category's id. Every page
     * receives the same stage list, which only page 0 reads; null cates gives no pages.
     */
    private List<Fragment> createPages(List<StageMenuBean.DataBean.StageCateBean> cates,ArrayList<StageMenuBean.DataBean.StageListBean> stageList) {
        List<Fragment> list = new ArrayList<>();
        if (cates != null) {
            for(int i=0;i<cates.size();i++){
                list.add(StageListFragment.newInstance(i, stageList, cates.get(i).getId()));
            }
        }
        return list;
    }

    private void initViews(View view) {
        viewPager = (NoScrollViewPager) view.findViewById(R.id.fragment_container);
        viewPager.setNoScroll(true);
        viewPager.setOffscreenPageLimit(0);
        tabLayout = (VerticalTabLayout) view.findViewById(R.id.tablayout);
        searchBar= (LinearLayout) view.findViewById(R.id.sousuo_id);
        // The request starts here, and its answer arrives later in showMenu.
        presenter.load();
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            IntentNavigator.openSearch(getViewContext(), 6);
            }
        });
    }
    @Override
    public Fragment createFragment(int position) {
        // Returns the prebuilt page, so pages must be set by showMenu before the adapter asks for
        // it.
        return pages.get(position);
    }

    @Override
    public String getStageId() {
        return "1";
    }

    @Override
    public void showMenu(List<StageMenuBean.DataBean.StageCateBean> cateList, List<StageMenuBean.DataBean.StageListBean> stageList) {
        // A null category list leaves the existing pages and adapter untouched.
        if (cateList == null) {
            return;
        }
        this.cateList = cateList;
        // Copied into an ArrayList so it can be stored in each page's arguments.
        ArrayList<StageMenuBean.DataBean.StageListBean> stageItemList=new ArrayList<>();
        // Copied into an ArrayList because newInstance stores it as a Serializable argument.
        // A null stageList leaves it empty.
        if (stageList != null) {
            stageItemList.addAll(stageList);
        }
        pages=createPages(cateList,stageItemList);
        if (isAdded()) {
            // The adapter is built only once, from the first cateList; later calls reuse it and
            // pass it only the new fragment factory.
            if (pagerAdapter == null) {
                pagerAdapter = new StageMenuPagerAdapter(getChildFragmentManager(), cateList, getViewContext());
            }
            pagerAdapter.setFragmentFactory(this);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public String getStageType() {
        return "10";
    }

    @Override
    public String getStageTitle() {
        return "";
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new StageCategoryModel(this);
        // Registration is paired with removeListener in onDestroy, so messages arrive only during
        // that span.
        TopicBus.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Inflated once; a recreated view returns the same layout, and onViewCreated then calls
         // load again.
         if (rootView == null) {
            rootView = inflater.inflate(R.layout.stages_list_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        TopicBus.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onTopicTrigger(TopicMessage message) {
        // Both message types are handled the same way. The selected tab's page is given its own
        // category id again, which resets it to page 1 and reloads it.
        if (message.getType() == TopicType.HOMEPAGE_RELOAD) {
            // pages stays null until the first showMenu, so messages before then are ignored.
            if (tabLayout != null && pages != null) {
                int post = tabLayout.getSelectedTabPosition();
                StageListFragment listFragment = (StageListFragment) pages.get(post);
                if (listFragment != null) {
                    listFragment.setCatId(cateList.get(post).getId());
                }
            }
        } else if (message.getType() == TopicType.NOTIFY_STAGE_HOME) {
            if (tabLayout != null && pages != null) {
                int post = tabLayout.getSelectedTabPosition();
                StageListFragment listFragment = (StageListFragment) pages.get(post);
                if (listFragment != null) {
                    listFragment.setCatId(cateList.get(post).getId());
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, so the category request is sent again on every
        // recreation.
        initViews(view);
    }

}
