/*
 * Hosts the relay management centre: six fragments from RelayFragmentFactory in a ViewPager under
 * a tab strip, plus an options item that opens RelaySetActivity. onCreate must call initFragments
 * before it builds ManageCenterPagerAdapter, because the adapter receives that list. The tab strip
 * is bound last, after the pager has its adapter.
 */
package com.sydetro.caifu.ui.relay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.PagerSlidingTabStrip;
import com.sydetro.caifu.fragment.relay.RelayFragmentFactory;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.sydetro.caifu.adapter.TitledFragmentPagerAdapter;

/**
 * 传机管理中心
 */
public class ManageCenterActivity extends BaseFragmentActivity {
    private PagerSlidingTabStrip tabStrip;

    private ViewPager pager;

    private ManageCenterPagerAdapter pagerAdapter;

    private List<Fragment> fragments;

    /**
     * The factory arguments run 0, 2, 4, 1, 5, 3, not in sequence; the order of this list must
     * stay in step with the six titles given in ManageCenterPagerAdapter.
     */
    private void initFragments() {
        fragments = new ArrayList<Fragment>();

        fragments.add(RelayFragmentFactory.createFragment(0));
        fragments.add(RelayFragmentFactory.createFragment(2));
        fragments.add(RelayFragmentFactory.createFragment(4));

        fragments.add(RelayFragmentFactory.createFragment(1));
        fragments.add(RelayFragmentFactory.createFragment(5));
        fragments.add(RelayFragmentFactory.createFragment(3));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_center);

        setTitle(R.string.relay_center_manage_center);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setTextSize((int) getResources().getDimension(R.dimen.activity_textsize_medium));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.index_blue));

        // 去除间隔线
        tabStrip.setDividerColorResource(R.color.transparent);

        pager = (ViewPager) findViewById(R.id.pager);
        initFragments();

        pagerAdapter = new ManageCenterPagerAdapter(this, fragments, getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive in the pager.
        pager.setOffscreenPageLimit(1);

        // 4 dp converted to pixels for the screen density, for example 8 px at density 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabStrip.setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 设置
        menu.add(0, 1, 0, R.string.fragment_personal_tv_setting).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Intent intent = null;
        switch (item.getItemId()) {
            // Id 1 matches the item added in onCreateOptionsMenu.
            case 1:
                // 设置
                intent = new Intent();
                intent.setClass(this, RelaySetActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

        // The superclass is still called for every item, including the handled one.
        return super.onMenuItemSelected(featureId, item);
    }

    /** The pages under the tab strip, each with its tab title. */
    static class ManageCenterPagerAdapter extends TitledFragmentPagerAdapter {
        ManageCenterPagerAdapter(ManageCenterActivity host, List<Fragment> fragments, FragmentManager fm) {
            // Six titles, in the same order as the fragments list built in initFragments.
            super(fm, fragments, "话题", "推广", "商品", "活动", "投票", "培训");
        }
    }
}
