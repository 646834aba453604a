/*
 * Shows the user's relay messages as two factory-built fragments in a ViewPager under a tab strip.
 * The adapter creates its fragments itself, so onCreate only inflates the shared layout, styles
 * the strip, attaches the adapter and binds the strip last.
 */
package com.sydetro.caifu.ui.relay;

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

/**
 * 我的传机消息列表
 */
public class MyRelayMsgActivity extends BaseFragmentActivity {

    private PagerSlidingTabStrip tabStrip;

    private ViewPager pager;

    private MyRelayMsgPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_center);

        // 我的消息
        setTitle(R.string.my_relay_msg_title);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setTextSize((int) getResources().getDimension(R.dimen.activity_textsize_medium));

        // 去除间隔线
        tabStrip.setDividerColorResource(R.color.transparent);

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new MyRelayMsgPagerAdapter(this, getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);

        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        // 4 dp converted to pixels for the screen density, for example 8 px at density 2.0.
        pager.setPageMargin(pageMargin);

        tabStrip.setViewPager(pager);
    }

    /** The pages under the tab strip, each with its tab title. */
    static class MyRelayMsgPagerAdapter extends TitledFragmentPagerAdapter {
        MyRelayMsgPagerAdapter(MyRelayMsgActivity host, FragmentManager fm) {
            // Factory fragments 0 and 1 are paired in order with the two titles, and each new
            // adapter creates fresh instances.
            super(fm, Arrays.asList(RelayFragmentFactory.createFragment(0), RelayFragmentFactory.createFragment(1)), "评论", "通知");
        }
    }
}
