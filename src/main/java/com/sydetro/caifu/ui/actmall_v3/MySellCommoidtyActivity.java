/*
 * Shows the seller's commodity orders in a four-page pager, using the second indicator and pager
 * pair of a shared layout and hiding the first pair. The "type" intent extra chooses the starting
 * page. Each page's fragment is kept in a field, and onActivityResult passes results to the second
 * and third pages. On KitKat and later, the status bar is made translucent and a placeholder bar
 * is sized to the status bar height.
 */
package com.sydetro.caifu.ui.actmall_v3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;

import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.ui.actpay.mysell.MySellCommodityListFragment;
import com.sydetro.caifu.ui.actpay.mysell.MySellOrderFragment;
import com.sydetro.caifu.ui.actpay.mysell.MySellOrderListFragment;
import com.sydetro.caifu.ui.actpay.mysell.SellCommodityListFragment;

/**
 * 商品卖家的订单列表展示
 */
@SuppressLint("InlinedApi")
public class MySellCommoidtyActivity extends FragmentActivity implements OnClickListener {

	/**
	 * These fields are filled by getItem, or in onActivityResult by looking up the fragment by its
	 * tag.
	 */
	MySellOrderFragment firstFragment = null;

	MySellOrderListFragment secondFragment = null;

	MySellCommodityListFragment thirdFragment = null;

	SellCommodityListFragment fourthFragment = null;

	/**
	 * 获取状态栏高度
	 * */
	private int statusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		java.lang.reflect.Field field = null;
		int resId = 0, height = 0;

		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			resId = Integer.parseInt(field.get(obj).toString());
			height = getResources().getDimensionPixelSize(resId);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return height;

	}

	/**
	 * 伪沉浸状态栏
	 * */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (secondFragment == null) {
			secondFragment = (MySellOrderListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_myorder2 + ":1");
		}
		if (thirdFragment == null) {
			thirdFragment = (MySellCommodityListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_myorder2 + ":2");
		}
		if (secondFragment != null) {
			secondFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (thirdFragment != null) {
			thirdFragment.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_layout_left: {// 回退
			MySellCommoidtyActivity.this.finish();
			break;
		}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		setContentView(R.layout.activity_my_buy_acts_layout);

		// The placeholder is shown only on the API levels where the translucent flag was set,
		// filling the space under the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			// 设置状态栏占位高度
			LinearLayout linear = (LinearLayout) findViewById(R.id.linear_bar);
			linear.setVisibility(View.VISIBLE);
			int statusBarHeight = statusBarHeight();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linear.getLayoutParams();

			lp.height = statusBarHeight;
			linear.setLayoutParams(lp);
		}

		TextView title = (TextView) findViewById(R.id.id_title);
		title.setText("商品订单");

		// The type extra maps to pages as follows: "0" goes to page 3, "1" to 0, "2" to 1 and "3"
		// to 2. Any other value, or a missing extra, skips both setCurrentItem and initData.
		String selectIndex =  getIntent().getStringExtra("type");

		// 隐藏顶部的分类
		BGAFixedIndicator indicator1 = (BGAFixedIndicator) findViewById(R.id.pager_tab_myorder);
		indicator1.setVisibility(View.GONE);
		ViewPager viewPager1 = (ViewPager) findViewById(R.id.viewpager_myorder);
		viewPager1.setVisibility(View.GONE);

		// 标题栏左侧按钮
		LinearLayout headerLeftLayout = (LinearLayout) findViewById(R.id.id_layout_left);
		// 标题栏右侧按钮
		LinearLayout headerRightLayout = (LinearLayout) findViewById(R.id.id_layout_right);
		headerRightLayout.setVisibility(View.INVISIBLE);
		headerLeftLayout.setOnClickListener(this);

		BGAFixedIndicator indicator2 = (BGAFixedIndicator) findViewById(R.id.pager_tab_myorder2);
		indicator2.setVisibility(View.VISIBLE);
		ViewPager viewPager2 = (ViewPager) findViewById(R.id.viewpager_myorder2);
		viewPager2.setVisibility(View.VISIBLE);
		CommoidtyPagerAdapter pagerAdapter = new CommoidtyPagerAdapter(getSupportFragmentManager());

		viewPager2.setAdapter(pagerAdapter);

		if("0".equals(selectIndex)){
			viewPager2.setCurrentItem(3);
			// 为viewPager关联并设置viewPager初始化位置
			indicator2.initData(3, viewPager2);	
		}else if("1".equals(selectIndex)){
			viewPager2.setCurrentItem(0);
			// 为viewPager关联并设置viewPager初始化位置
			indicator2.initData(0, viewPager2);	
		}else if("2".equals(selectIndex)){
			viewPager2.setCurrentItem(1);
			// 为viewPager关联并设置viewPager初始化位置
			indicator2.initData(1, viewPager2);	
		}else if("3".equals(selectIndex)){
			viewPager2.setCurrentItem(2);
			// 为viewPager关联并设置viewPager初始化位置
			indicator2.initData(2, viewPager2);	
		}

		// With four pages, a limit of 3 keeps every other page in memory, so no fragment is
		// destroyed while swiping.
		viewPager2.setOffscreenPageLimit(3);
		// 为viewPager设置页面间的间距
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources().getDisplayMetrics());
		viewPager2.setPageMargin(pageMargin);

	}

	/**
	 * The page titles come from orderStatusLabels. getItem builds fragments only for positions 0
	 * to 3.
	 */
	private class CommoidtyPagerAdapter extends FragmentPagerAdapter {

		private String[] titles = AppConstants.orderStatusLabels;

		CommoidtyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {

			// Each call creates a new fragment and overwrites the matching field; the newInstance
			// arguments are 1, 2, 6 and 7.
			switch (position) {

			case 0:
				firstFragment = MySellOrderFragment.newInstance(1);
				break;

			case 1:
				secondFragment = MySellOrderListFragment.newInstance(2);
				break;
			case 2:
				thirdFragment = MySellCommodityListFragment.newInstance(6);
				break;
			case 3:
				fourthFragment = SellCommodityListFragment.newInstance(7);
				break;
			default:
				break;
			}

			// The string comparison matches the position itself. For example, position 2 gives
			// "2".equals("2") and returns thirdFragment, which was just built with argument 6.
			// Positions outside 0 to 3 return null.
			if(("" + 0).equals("" + position)){
				return firstFragment;
			}else if(("" + 1).equals("" + position)){
				return secondFragment;
			}else if(("" + 2).equals("" + position)){
				return thirdFragment;
			}else if(("" + 3).equals("" + position)){
				return fourthFragment;
			}
			return null;

		}

		@Override
		public CharSequence getPageTitle(int position) {

			return titles[position];
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
