/*
 * Hosts two swipeable tabs in a ViewPager, a daily-reward page and an account-record page, with
 * titles taken from AppConstants.dailyRewardTabs. onCreate sets the layout, then initViews
 * attaches the pager adapter and binds the fixed tab indicator to the pager. The back area closes
 * the activity.
 */
package com.sydetro.caifu.ui.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;

import com.sydetro.caifu.BaseFragment;
import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.ui.personal.web.AccountRecordFragment;
import com.sydetro.caifu.ui.personal.web.DailyRewardFragment;

public class MeriValueActivityV2 extends FragmentActivity {

	private LinearLayout backLayout;
	private BGAFixedIndicator tabIndicator;
	private ViewPager viewPager;
	private MeriValuePagerAdapter pagerAdapter;

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.id_layout_left);

		tabIndicator = (BGAFixedIndicator) findViewById(R.id.merivalue_tabs);
		viewPager = (ViewPager) findViewById(R.id.merivalue_pager);

		pagerAdapter = new MeriValuePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		// Converts 4 dp to pixels for the current screen, giving 8 px at a density of 2.0.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		// Binds the indicator to the pager with tab 0 selected.
		tabIndicator.initData(0, viewPager);

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MeriValueActivityV2.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mervalueactivity);
		this.initViews();
	}

	/**
	 * Supplies one fragment per tab title; the page count is the title array's length.
	 */
	private class MeriValuePagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = AppConstants.dailyRewardTabs;

		public MeriValuePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return this.titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			// Only positions 0 and 1 create a fragment; any other position returns null.
			switch (position) {
			case 0:
				fragment = new DailyRewardFragment();
				break;
			case 1:
				fragment = new AccountRecordFragment();
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Uses the same array as getCount, so each title index lines up with its page.
			return this.titles[position];
		}
	}
}
