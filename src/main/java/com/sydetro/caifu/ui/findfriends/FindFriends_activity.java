package com.sydetro.caifu.ui.findfriends;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.listener.MyTitleRefreshListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Two-tab screen whose pager pages and tab headers must stay in step. Index 0 is the find tab and
 * index 1 is the near tab, in onClick, updateTabs and the fragment list alike.
 */
public class FindFriends_activity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private LinearLayout findTitleLayout;
	private LinearLayout nearTitleLayout;
	private TextView backButton;
	private TextView titleNameView;
	private View findUnderline;
	private View nearUnderline;
	private ViewPager viewPager;
	private FindFriendsPagerAdapter adapter;
	private TextView findFriendsText;
	private TextView nearFriendsText;

	/**
	 * Reads the status bar height by reflection on the platform's internal dimen class. Any
	 * failure along the way is caught and the method returns 0, which collapses the spacer to zero
	 * height.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The static field holds a resource id, not a size, so it still has to go through
			// getDimensionPixelSize.
			int resId = Integer.parseInt(field.get(obj).toString());
			result = getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS. The flag exists only from API 19, so callers guard
	 * with an SDK check.
	 */
	@TargetApi(android.os.Build.VERSION_CODES.KITKAT)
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

	private void initViews() {
		// On API 19+ onCreate makes the status bar translucent, so content would draw underneath
		// it. The linear_bar spacer, sized to the bar's height, pushes the content down.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.linear_bar);
			mLinearLayout.setVisibility(View.VISIBLE);
			int statusBarHeight = getStatusBarHeight();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLinearLayout
					.getLayoutParams();
			lp.height = statusBarHeight;
			mLinearLayout.setLayoutParams(lp);
		}
		findTitleLayout = (LinearLayout) this.findViewById(R.id.ll_find_title);
		nearTitleLayout = (LinearLayout) this.findViewById(R.id.ll_near_title);
		backButton = (TextView) findViewById(R.id.title_btn_back);
		titleNameView = (TextView) findViewById(R.id.title_btn_name);
		titleNameView.setText("发现好友");

		findUnderline = this.findViewById(R.id.view_line_find);
		nearUnderline = this.findViewById(R.id.undline_near);
		viewPager = (ViewPager) this.findViewById(R.id.viewpager_find);
		findFriendsText = (TextView) findViewById(R.id.txt_finds_frend);
		nearFriendsText = (TextView) findViewById(R.id.txt_recommend_friends);

		// The page listener is bound only later in bindListeners, so the first tab's look has to
		// be set here directly.
		updateTabs(0);// 初始化

		// The add order fixes the page indices that onClick and updateTabs assume.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new FindFriendsFragment());
		fragments.add(new NearPersonFragment());

		// A limit of 1 keeps the neighbouring page alive, so with two pages neither is ever
		// rebuilt.
		viewPager.setOffscreenPageLimit(1);// 非相邻的fragment将会重新被加载
		adapter = new FindFriendsPagerAdapter(getSupportFragmentManager(),
				fragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
	}

	private void bindListeners() {
		findTitleLayout.setOnClickListener(this);
		nearTitleLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);

		findTitleLayout.setOnTouchListener(new MyTitleRefreshListener(
				"find_friend"));
		nearTitleLayout.setOnTouchListener(new MyTitleRefreshListener(
				"near_friend"));

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		// Setting the window flag before setContentView lets the spacer logic in initViews apply.
		// initViews must run before bindListeners, which uses the fields it fills.
		setContentView(R.layout.activity_findfrends);
		initViews();
		bindListeners();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_find_title:
			// When the page actually changes, setCurrentItem also fires onPageSelected. The direct
			// updateTabs call covers a tap on the tab already shown.
			viewPager.setCurrentItem(0);
			updateTabs(0);
			break;

		case R.id.ll_near_title:
			viewPager.setCurrentItem(1);
			updateTabs(1);
			break;
			
		case R.id.title_btn_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateTabs(position);
	}

	/**
	 * Serves the fragment list exactly as passed in. The activity's two-entry list satisfies
	 * getItem's size check.
	 */
	public class FindFriendsPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public FindFriendsPagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments != null && fragments.size() >= 2 ? fragments
					.get(position) : null;
		}
	}

	/**
	 * Highlights one tab's underline and text colour and greys the other. Positions other than 0
	 * and 1 leave both tabs unchanged.
	 */
	private void updateTabs(int position) {
		switch (position) {
		case 0:
			findUnderline.setVisibility(View.VISIBLE);
			nearUnderline.setVisibility(View.INVISIBLE);
			findFriendsText.setTextColor(getResources().getColor(
					R.color.btn_back_ground));
			nearFriendsText.setTextColor(getResources().getColor(
					R.color.dynamic_text_color_grey));
			break;
		case 1:
			findUnderline.setVisibility(View.INVISIBLE);
			nearUnderline.setVisibility(View.VISIBLE);
			findFriendsText.setTextColor(getResources().getColor(
					R.color.dynamic_text_color_grey));
			nearFriendsText.setTextColor(getResources().getColor(
					R.color.btn_back_ground));
			break;
		default:
			break;
		}
	}

}
