/*
 * Shows a three-tab order list for the seller, with a back button on the left of the header and a
 * button on the right that opens the QR code capture screen. On KitKat and later, it sets up the
 * same translucent status bar and placeholder as the other seller screen. The pager adapter
 * records each fragment it creates in currentFragment, and onActivityResult passes results to that
 * fragment.
 */
package com.sydetro.caifu.ui.actmall_v3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.common.qrcode.activity.CaptureActivity;
import com.sydetro.caifu.ui.actpay.mysell.MyOrderListFragment;

@SuppressLint("InlinedApi")
public class MySellServerActivity extends FragmentActivity implements OnClickListener {

	private ViewPager viewPager;

	private BGAFixedIndicator indicator;

	private ServerPagerAdapter pagerAdapter;

	private Activity activity;

	// 标题栏左侧按钮
	private LinearLayout leftLayout;

	// 标题栏右侧按钮
	private LinearLayout rightLayout;
	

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

		// The result goes only to currentFragment, which is the fragment most recently created by
		// getItem and not necessarily the visible page.
		currentFragment.onActivityResult(requestCode, resultCode, data);

	}

	// 本类当前的对应的当前的界面
	MyOrderListFragment currentFragment = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_layout_left: {// 回退
			MySellServerActivity.this.finish();
			break;
		}
		// Before starting CaptureActivity, it stores "1" under the preference key intent_isrecount
		// and also puts a two-space string under the same name as an intent extra.
		case R.id.id_layout_right: {
			//二维码的相对处理
			Intent intent = new Intent();
			PreferencesUtils.putString(activity, "intent_isrecount", "1");
			intent.putExtra("intent_isrecount", "  ");
			intent.setClass(activity, CaptureActivity.class);
			startActivity(intent);

			break;
		}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		setContentView(R.layout.activity_my_buy_acts_layout);

		TextView title = (TextView) findViewById(R.id.id_title);
		title.setText(activity.getResources().getString(R.string.act_order_title));

		// The placeholder is shown only on the API levels where the translucent flag was set, and
		// takes the status bar height as its height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			// 设置状态栏占位高度
			LinearLayout linear = (LinearLayout) findViewById(R.id.linear_bar);
			linear.setVisibility(View.VISIBLE);
			int statusBarHeight = statusBarHeight();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linear.getLayoutParams();

			lp.height = statusBarHeight;
			linear.setLayoutParams(lp);
		}

		indicator = (BGAFixedIndicator) findViewById(R.id.pager_tab_myorder);
		viewPager = (ViewPager) findViewById(R.id.viewpager_myorder);
		pagerAdapter = new ServerPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// 为viewPager设置页面间的间距
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		
		// 为viewPager关联并设置viewPager初始化位置
		indicator.initData(0, viewPager);

		// 标题栏左侧按钮
		leftLayout = (LinearLayout) findViewById(R.id.id_layout_left);
		// 标题栏右侧按钮
		rightLayout = (LinearLayout) findViewById(R.id.id_layout_right);
		// The right header button is shown here and wired to onClick for the QR capture action.
		rightLayout.setVisibility(View.VISIBLE);
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The tab count comes from orderTabLabels. Positions 0, 1 and 2 create MyOrderListFragment
	 * with arguments 2, 1 and 0. Any other position leaves currentFragment unchanged and returns
	 * it, which is the previous fragment or null.
	 */
	private class ServerPagerAdapter extends FragmentPagerAdapter {

		private String[] titles = AppConstants.orderTabLabels;

		public ServerPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {

			switch (position) {

			case 0: {
				currentFragment = new MyOrderListFragment(2);
				break;
			}

			case 1: {
				currentFragment = new MyOrderListFragment(1);
				break;
			}

			case 2: {
				currentFragment = new MyOrderListFragment(0);
				break;
			}
			default:
				break;
			}

			return currentFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return titles[position];
		}

	}

}
