/*
 * Shows the leaderboard screen as a tab strip over a ViewPager with three fragment pages: a
 * RankListFragment built with 0, a RankingFragment, and a RankListFragment built with 1. onCreate
 * styles the strip, builds the fragment list, wraps it in LeaderboardPagerAdapter with the
 * matching tab titles, and then ties the strip to the pager. The RankingFragment receives
 * LeaderboardHandler, and message 0 from it hides the loading layout held in progressWheel.
 */
package com.sydetro.caifu.ui.found.leaderboard;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.PagerSlidingTabStrip;
import com.sydetro.caifu.fragment.rank.RankListFragment;
import com.sydetro.caifu.fragment.rank.RankingFragment;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import com.sydetro.caifu.adapter.TitledFragmentPagerAdapter;

/**
 * 排行榜
 */
public class LeaderboardActivity extends BaseFragmentActivity {

	/**
	 * Loading layout that stays visible until LeaderboardHandler receives message 0.
	 */
	LinearLayout progressWheel;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private LeaderboardPagerAdapter adapter;
	private List<Fragment> fragments;

	/**
	 * Created at field initialisation, so it already exists when initFragments hands it to
	 * RankingFragment.
	 */
	private Handler handler = new LeaderboardHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("排行榜");
		setContentView(R.layout.activity_manage_center);

		progressWheel = (LinearLayout) findViewById(R.id.ranklist_progresswheel);

		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// getDimension returns pixels as a float, which the cast truncates to whole pixels.
		tabStrip.setTextSize((int) getResources().getDimension(
				R.dimen.activity_textsize_medium));
		tabStrip.setDividerColorResource(R.color.transparent);
		tabStrip.setTabPaddingLeftRight(3);
		tabStrip.setIndicatorColor(getResources().getColor(R.color.index_blue));
		tabStrip.setSelectedTextColor(getResources().getColor(R.color.index_blue));

		initFragments();
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the current one alive, so with three pages the middle
		// page keeps both neighbours.
		viewPager.setOffscreenPageLimit(1);
		adapter = new LeaderboardPagerAdapter(this, fragments,
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);

		// Converts 4 dp to pixels for the current density; at density 2.0 the gap between pages is
		// 8 px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		// The strip builds its tabs from the pager's adapter, so this call comes after setAdapter.
		tabStrip.setViewPager(viewPager);
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		// List order fixes the page order and must match the title order passed in
		// LeaderboardPagerAdapter.
		fragments.add(new RankListFragment(0));
		fragments.add(RankingFragment.newInstance(handler));
		fragments.add(new RankListFragment(1));
	}

    /** The pages under the tab strip, each with its tab title. */
    static class LeaderboardPagerAdapter extends TitledFragmentPagerAdapter {
        LeaderboardPagerAdapter(LeaderboardActivity host, List<Fragment> fragments, FragmentManager fm) {
            // Titles are given in the same order as the fragment list, so the second tab names the
            // RankingFragment page.
            super(fm, fragments, "人气榜", "我的排名", "财富榜");
        }
    }

    /** 0: a page is built; hide the loading layout. */
    static class LeaderboardHandler extends Handler {
        final LeaderboardActivity host;
        LeaderboardHandler(LeaderboardActivity host) { this.host = host; }
        @Override
        public void handleMessage(android.os.Message msg) {
            // progressWheel is null if onCreate has not run yet or the layout lacks that id, so
            // the check avoids a crash.
            if (msg.what == 0 && host.progressWheel != null) {
                host.progressWheel.setVisibility(View.GONE);
            }
        }
    }
}
