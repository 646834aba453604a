/*
 * Shows a management screen that pages between ActManageFragment instances with a fixed tab
 * indicator above them. onViewAction reads the store id from the "sid" extra, then attaches
 * CommodityPagerAdapter to the ViewPager and binds the indicator to it. The adapter takes its page
 * count and titles from AppConstants.commodityStatusLabels and builds each page with a type number
 * and that store id.
 */
package com.sydetro.caifu.ui.actmall.manament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;

/**
 * 
 *@description:商品管理界面
 */

public class ActCommodityManagement extends BaseFragmentActivity {

	private BGAFixedIndicator indicator;
	private ViewPager viewPager;

	private CommodityPagerAdapter pagerAdapter;

	/**
	 * Read in onViewAction before the adapter exists, and then passed to every fragment that
	 * getItem builds.
	 */
	private String storeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.act_commodity_management);
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		setTitle("管理中心");
		// This must run before setAdapter, because getItem captures storeId when each page is
		// first created.
		storeId = getIntent().getStringExtra("sid");
		indicator = (BGAFixedIndicator) view.findViewById(R.id.pager_tab_myorder);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager_myorder);
		pagerAdapter = new CommodityPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Opens on position 1, which getItem builds as ActManageFragment(2, storeId).
		viewPager.setCurrentItem(1);
		// Converts 4dp to pixels for the screen density. For example, at density 2.0 the gap
		// between pages is 8px.
		int mPageMarginWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(mPageMarginWidth);
		indicator.initData(1, viewPager);
	}

	private class CommodityPagerAdapter extends FragmentPagerAdapter {
		private String[] titles = AppConstants.commodityStatusLabels;

		private CommodityPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The page count follows the label array's length, while getItem builds pages only for
			// positions 0 to 2.
			return titles.length;
		}

		@Override
		public Fragment getItem(int i) {
			// Position i maps to fragment type i + 1, so position 2 gives type 3. Any other
			// position leaves fragment null.
			ActManageFragment fragment = null;
			switch (i) {
			case 0:
				fragment = new ActManageFragment(1, storeId);
				break;
			case 1:
				fragment = new ActManageFragment(2, storeId);
				break;
			case 2:
				fragment = new ActManageFragment(3, storeId);
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles use the same position index as getItem, so label i names the page of type i +
			// 1.
			return titles[position];
		}
	}

}
