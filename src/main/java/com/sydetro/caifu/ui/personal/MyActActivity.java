/*
 * Shows three tabbed pages in a ViewPager under a PagerSlidingTabStrip. The pager adapter holds
 * fragments from RelayFragmentFactory for the arguments 1, 3 and 5, titled 活动, 培训 and 投票; the
 * strip is styled first and attached with setViewPager only after the pager has its adapter.
 */
package com.sydetro.caifu.ui.personal;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.PagerSlidingTabStrip;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import com.sydetro.caifu.fragment.relay.RelayFragmentFactory;
import java.util.Arrays;
import java.util.List;
import com.sydetro.caifu.adapter.TitledFragmentPagerAdapter;

public class MyActActivity extends BaseFragmentActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MyActPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_center);
        setTitle(R.string.fragment_personal_tv_partake);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setSelectedTextColor(getResources().getColor(
                R.color.index_blue));
        tabStrip.setTextSize((int) getResources().getDimension(
                R.dimen.activity_textsize_medium));
        tabStrip.setDividerColorResource(R.color.transparent);
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MyActPagerAdapter(MyActActivity.this,
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // 4 dp is converted to pixels for the current density and truncated by the int cast; at
        // density 2.0 this gives an 8 px gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabStrip.setViewPager(viewPager);
    }

    /** The pages under the tab strip, each with its tab title. */
    static class MyActPagerAdapter extends TitledFragmentPagerAdapter {
        MyActPagerAdapter(MyActActivity host, FragmentManager fm) {
            // The three fragments are made once, when this adapter is constructed, and are not
            // created again here on later page requests.
            super(fm, Arrays.asList(RelayFragmentFactory.createFragment(1), RelayFragmentFactory.createFragment(3),
                    RelayFragmentFactory.createFragment(5)), "活动", "培训", "投票");
        }
    }
}
