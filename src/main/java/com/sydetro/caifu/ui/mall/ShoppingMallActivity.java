/*
 * Hosts the mall screen: a tab strip over a ViewPager whose pages are a featured page followed by
 * one page per server category. onCreate sets the layout and prepares the share menu from typeIds.
 * onViewAction then binds the header views and calls loadCates; its response in cateCallback
 * replaces cateList, builds the fragment list and then attaches the pager adapter, in that order.
 * Tab titles come from cateList through cateIndexForPage, which must skip the same entries that
 * buildFragments skips.
 */
package com.sydetro.caifu.ui.mall;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.ShareBeans;
import com.sydetro.caifu.bean.mall.MallCateBean;
import com.sydetro.caifu.bean.relay.CultureCate;
import com.sydetro.caifu.ui.share.ShareActionListener;
import com.sydetro.caifu.ui.share.ShareDialog;
import com.sydetro.caifu.ui.share.ShareMenuRegistry;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.RequestSigner;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ShoppingMallActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Activity activity;
    private ViewPager viewPager;
    private List<CultureCate> cateList;
    private List<Fragment> fragments;
    private XTabLayout tabLayout;
    private ShareDialog shareHelper;
    private List<ShareBeans> shareList;
    /**
     * Passed to ShareMenuRegistry to choose which share entries the dialog lists.
     */
    private int[] typeIds = new int[]{0, 1, 2, 3, 4, 8};

    /**
     * Sends a signed POST for the category list; the result arrives in cateCallback.
     */
    private void loadCates() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        RequestSigner.signParams(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://i.example/mall/getGoodsCate",
                params, cateCallback);
    }

    /**
     * cateList starts empty here, and only a successful category response replaces it.
     */
    private void bindViews(View view) {
        cateList = new ArrayList<>();
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_mall);
        tabLayout = (XTabLayout) view.findViewById(R.id.tabs_mall_type);
        LinearLayout back = (LinearLayout) view.findViewById(R.id.ll_mall_back);
        RelativeLayout search = (RelativeLayout) view.findViewById(R.id.rl_search);
        ImageView mall_share = (ImageView) view.findViewById(R.id.iv_share_mall);
        back.setOnClickListener(this);
        search.setOnClickListener(this);
        mall_share.setOnClickListener(this);
    }

    /**
     * Must run after buildFragments, since the page count and items come from fragments.
     * setupWithViewPager comes after setAdapter so the tabs are built from the adapter's page
     * titles. An offscreen limit of 1 keeps one page on each side of the current one alive.
     */
    private void setupViewPager() {
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are looked up in cateList by the category each fragment was built from.
                return cateList.get(cateIndexForPage(position)).getName();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Maps a pager position to its cateList index, counting only entries that are non-null with a
     * non-empty id, as buildFragments does. Position 0 is the featured page and takes the name at
     * index 0. For entries [all, A, (no id), B], position 2 maps to index 3. A position beyond the
     * counted pages falls back to its own value.
     */
    private int cateIndexForPage(int position) {
        if (position == 0) {
            return 0;
        }
        int page = 0;
        for (int i = 1; i < cateList.size(); i++) {
            if (cateList.get(i) != null && !TextUtils.isEmpty(cateList.get(i).getId())) {
                page++;
                if (page == position) {
                    return i;
                }
            }
        }
        return position;
    }


    /**
     * When cateList is non-empty, index 0 always becomes the featured MallChoiceFragment, whatever
     * its id. Each later entry with a usable id gets a MallTypeFragment for that id, and other
     * entries are skipped, so there can be fewer pages than categories. An empty or null cateList
     * gives no pages.
     */
    private void buildFragments() {
        fragments = new ArrayList<>();
        if (fragments.size() > 0) {
            fragments.clear();
        }

        if (AppUtils.isNotEmptyList(cateList)) {
            fragments.add(MallChoiceFragment.newInstance());

            for (int i = 1; i < cateList.size(); i++) {
                if (cateList.get(i) != null
                        && !TextUtils.isEmpty(cateList.get(i).getId())) {
                    fragments.add(MallTypeFragment.newInstance(cateList.get(i).getId()));
                }
            }
        }
    }

    /**
     * 加载底部分享菜单
     */
    private void showShareDialog() {
        // Every channel shares the same title and third argument and differs only in the fourth
        // argument. Channels whose method body is empty do nothing when picked.
        shareHelper.setItemsAndShow(shareList);
        shareHelper.setShareListener(new ShareActionListener() {
            @Override
            public void shareToDynamic() {
            }

            @Override
            public void shareToWXFriend() {
                ShareHelper.shareForeignContent(activity, "-示例商城", 14, 1, "");
            }

            @Override
            public void shareToWXCircle() {
                ShareHelper.shareForeignContent(activity, "-示例商城", 14, 2, "");
            }

            @Override
            public void shareToWeiBo() {
                ShareHelper.shareForeignContent(activity, "-示例商城", 14, 3, "");
            }

            @Override
            public void shareToQQ() {
                ShareHelper.shareForeignContent(activity, "-示例商城", 14, 7, "");
            }

            @Override
            public void shareToQQZone() {
                ShareHelper.shareForeignContent(activity, "-示例商城", 14, 8, "");
            }

            @Override
            public void shareToFriend() {
            }

            @Override
            public void shareSaveImage() {
            }

            @Override
            public void shareCopy() {
                ShareHelper.shareForeignContent(activity, "-示例商城", 14, 6, "");
            }

            @Override
            public void shareCollect(int index) {
            }

            @Override
            public void shareDelete() {
            }

            @Override
            public void shareRefresh() {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_mall_back:
                finish();
                break;
            case R.id.rl_search:
                IntentNavigator.openSearch(mContext, 1);
                break;
            case R.id.iv_share_mall:
                showShareDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base title bar is hidden because the layout has its own back, search and share
        // controls.
        getTitleView().setVisibility(View.GONE);
        activity = this;
        setContentField(R.layout.activity_shopping_mall_layout);
        shareHelper = new ShareDialog(this);
        shareList = new ArrayList<>();
        // shareList is filled once here and reused each time the dialog opens.
        shareList.addAll(ShareMenuRegistry.getInstance().getShareBeans(typeIds));
    }

    @Override
    protected void onViewAction(View v) {
        // Views are bound here, after the base class has handled the content view, and the
        // category request is sent right after.
        super.onViewAction(v);
        bindViews(v);
        loadCates();
    }

    /**
     * request mall category data from server
     */
    private RequestCallBack<String> cateCallback = new RequestCallBack<String>() {

        // A parse error, a status other than 1 or an empty category list leaves the pager without
        // pages and cateList unchanged.
        @Override
        public void onSuccess(
                ResponseInfo<String> responseInfo) {
            responseInfo.result = AppUtils.stripBom(responseInfo.result);
            String response = responseInfo.result;
            MallCateBean mallCateBean = null;
            try {
                mallCateBean = new Gson().fromJson(response, MallCateBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mallCateBean != null && mallCateBean.getStatus() == 1) {
                if (AppUtils.isNotEmptyList(mallCateBean.getData())) {
                    cateList = mallCateBean.getData();
                    buildFragments();
                    setupViewPager();
                }
            }
        }

        // Failures are ignored: no message is shown, and the pager and tabs stay empty.
        @Override
        public void onFailure(HttpException error, String msg) {
        }
    };

}
