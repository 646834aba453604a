/*
 * Shows the user's own relay pages, four fragments in a ViewPager under a tab strip, together with
 * a search bar and a message menu item. Each fragment receives the activity's MyRelayHandler, and
 * a message with what == 0 hides the loading layout. The search bar opens SearchResultActivity and
 * the menu item opens DynamicNewMsgActivity. The layout is the same one the management centre
 * inflates, and this screen turns its search bar visible.
 */
package com.sydetro.caifu.ui.relay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.PagerSlidingTabStrip;
import com.sydetro.caifu.util.ActivityUtil;
import com.sydetro.caifu.fragment.relay.MyRelayDynFragment;
import com.sydetro.caifu.fragment.relay.RelayFollowFragment;
import com.sydetro.caifu.fragment.relay.RelayListFragment;
import com.sydetro.caifu.fragment.relay.RelayStatsFragment;
import com.sydetro.caifu.ui.found.dynamiclist.DynamicNewMsgActivity;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.sydetro.caifu.ui.search.SearchResultActivity;
import com.sydetro.caifu.adapter.TitledFragmentPagerAdapter;

/**
 * 我的传机项目页面
 */
@SuppressLint("NewApi")
public class MyRelayActivity extends BaseFragmentActivity {
    private PagerSlidingTabStrip tabStrip;

    private ViewPager pager;

    private MyRelayPagerAdapter pagerAdapter;

    private List<Fragment> fragments;

    private LinearLayout searchLayout; // 搜索栏

    /**
     * Package-private for MyRelayHandler; it is null if the layout has no view with that id, which
     * the handler checks.
     */
    LinearLayout progressWheel;

    /**
     * Created during construction, before onCreate, so initFragments can pass it to every
     * fragment.
     */
    private Handler handler = new MyRelayHandler(this);

    /**
     * All four fragments share one handler; the order of this list must stay in step with the four
     * titles in MyRelayPagerAdapter.
     */
    private void initFragments() {
        fragments = new ArrayList<Fragment>();

        fragments.add(MyRelayDynFragment.newInstance(handler));
        fragments.add(RelayListFragment.newInstance(handler));
        fragments.add(RelayFollowFragment.newInstance(handler));
        fragments.add(RelayStatsFragment.newInstance(handler));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_center);

        // 我的传机
        setTitle(R.string.my_relay_title);

        progressWheel = (LinearLayout) findViewById(R.id.ranklist_progresswheel);

        searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        searchLayout.setVisibility(View.VISIBLE);
        searchLayout.setOnClickListener(searchClickListener);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.index_blue));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.index_blue));
        tabStrip.setTextSize((int) getResources().getDimension(R.dimen.activity_textsize_medium));

        // 去除间隔线
        tabStrip.setDividerColorResource(R.color.transparent);
        tabStrip.setTabPaddingLeftRight(3);

        // The fragments must exist before the adapter is built, because the adapter takes the
        // list.
        initFragments();

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(1);
        pagerAdapter = new MyRelayPagerAdapter(this, fragments, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        // 4 dp converted to pixels for the screen density, for example 8 px at density 2.0.
        pager.setPageMargin(pageMargin);

        tabStrip.setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 消息
        menu.add(0, 1, 0, "msg").setIcon(R.drawable.relay_my_menu_msg_icon)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // 消息
                ActivityUtil.startActivity(this, DynamicNewMsgActivity.class);
                break;

            default:
                break;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Declared after onCreate, but field initializers run during construction, so it is already
     * set when onCreate attaches it.
     */
    private View.OnClickListener searchClickListener = new SearchClickListener(this);

    /** The pages under the tab strip, each with its tab title. */
    static class MyRelayPagerAdapter extends TitledFragmentPagerAdapter {
        MyRelayPagerAdapter(MyRelayActivity host, List<Fragment> fragments, FragmentManager fm) {
            // Four titles, in the same order as the fragments list.
            super(fm, fragments, "动态", "驿站", "关注", "统计");
        }
    }

    /** 0: a page is built; hide the loading layout. */
    static class MyRelayHandler extends Handler {
        final MyRelayActivity host;
        MyRelayHandler(MyRelayActivity host) { this.host = host; }
        @Override
        public void handleMessage(android.os.Message msg) {
            // Other message codes are ignored, and a repeated 0 only hides a view that is already
            // hidden.
            if (msg.what == 0 && host.progressWheel != null) {
                host.progressWheel.setVisibility(View.GONE);
            }
        }
    }

    /** The search bar opens the search screen. */
    static class SearchClickListener implements View.OnClickListener {
        final MyRelayActivity host;
        SearchClickListener(MyRelayActivity host) { this.host = host; }
        @Override
        public void onClick(View v) {
            host.startActivity(new android.content.Intent(host, SearchResultActivity.class));
        }
    }
}
