/*
 * Shows four swipeable management-center tabs for one stage, whose id comes from the launching
 * intent's "intent_sid" extra. onCreate sets the layout, and onViewAction hands the view to
 * initViews. initViews reads the id, builds the fragment list, attaches the adapter to the pager
 * and binds the tab indicator to it. Page selections reach currentPosition through pageHandler.
 * Activity results go to whichever fragment the pager currently shows.
 */
package com.sydetro.caifu.ui.stage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.adapter.FragmentPageAdapter;
import com.sydetro.caifu.fragment.manage.ManageCenterFragment;

import java.util.ArrayList;
import java.util.List;

public class StagePublishedActivity extends BaseFragmentActivity {

	private ViewPager pager;
	private BGAFixedIndicator indicator;
	private PublishedPagerAdapter adapter;
	private List<Fragment> fragments;
	private String stageId;
	/**
	 * Written only from pageHandler, so it is updated on the thread that created the handler, one
	 * message after each page selection.
	 */
	private int currentPosition = 0;
	@SuppressLint("HandlerLeak")
	private Handler pageHandler = new Handler() {
		public void handleMessage(Message msg) {
			currentPosition = msg.what;
		}
	};

	private class PublishedPagerAdapter extends FragmentPageAdapter {
		/**
		 * Titles are looked up by page index, so this array must have an entry for every fragment
		 * position.
		 */
		private final String[] titles = AppConstants.cultureCategoryLabels;

		public PublishedPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
			super(fragments, fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	/**
	 * Tab order follows insertion order: each fragment gets a type code plus the stage id, and its
	 * index also selects its title.
	 */
	private void loadFragments() {
		fragments = new ArrayList<Fragment>();

		fragments.add(ManageCenterFragment.newInstance(0, stageId));
		fragments.add(ManageCenterFragment.newInstance(8, stageId));
		fragments.add(ManageCenterFragment.newInstance(1, stageId));
		fragments.add(ManageCenterFragment.newInstance(3, stageId));
	}

	void initViews(View v) {
		stageId = getIntent().getStringExtra("intent_sid");

		setTitle("管理中心");
		indicator = (BGAFixedIndicator) v.findViewById(R.id.published_tabs);
		pager = (ViewPager) findViewById(R.id.published_pager);

		// The fragment list is built only when a non-empty stage id arrived in the intent.
		if (!StringUtils.isEmpty(stageId)) {
			loadFragments();
		}
		adapter = new PublishedPagerAdapter(fragments, getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Keeps one page on each side of the current page alive.
		pager.setOffscreenPageLimit(1);
		
		// Converts 4 dp to pixels for this screen, e.g. 8 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// The listener goes on the indicator rather than the pager; initData below is what binds
		// the indicator to the pager, starting at tab 0.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				pageHandler.sendEmptyMessage(position);
			}
		});
		indicator.initData(0, pager);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picks the fragment by pager.getCurrentItem(), so only the page on screen receives the
		// result.
		if(fragments != null && fragments.get(pager.getCurrentItem()) != null) {
			fragments.get(pager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.activity_stage_published);
	}

	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);
		initViews(v);
	}

}
