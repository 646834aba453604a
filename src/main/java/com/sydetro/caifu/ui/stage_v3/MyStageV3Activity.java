/*
 * Shows two pages, from CreatedManagedStageFragment and JoinedStageFragment, in a ViewPager with a
 * fixed tab indicator. Once the layout is ready, it reads StageMyParams and a page type from the
 * Intent, sets the title and builds the pager. The params reach both fragments and also pick the
 * tab titles, and a null params is treated as self for both the title and the tabs. The screen
 * finishes when TopicBus delivers FINISH_StageV3_ACTIVITY, which CreateRelayActivity_V3 posts.
 */
package com.sydetro.caifu.ui.stage_v3;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import cn.bingoogolapple.bgaindicator.BGAFixedIndicator;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.BaseFragmentActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.FragmentPageAdapter;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.constant.StationLabels;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.fragment.stage.CreatedManagedStageFragment;
import com.sydetro.caifu.fragment.stage.JoinedStageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的驿站
 */
public class MyStageV3Activity extends BaseFragmentActivity implements TopicListener {
	public StageMyParams stageParams;
	private int pageType;
	/**
	 * Tab title sets for the self, male and female cases, indexed by page position in
	 * getPageTitle.
	 */
	private final String[] selfTitles = StationLabels.myStationTabs;
	private final String[] maleTitles = StationLabels.hisStationTabs;
	private final String[] femaleTitles = StationLabels.herStationTabs;
	private List<Fragment> fragments;
	
	private void updateTitle() {
		// A missing params counts as self. For someone else, a nickName of "abc" gives "abc的驿站",
		// and an empty one falls back to the plain title.
		if (stageParams == null || stageParams.isSelf) {// 如果是本人
			setTitle("驿站");
		} else {
			if (!StringUtils.isEmpty(stageParams.nickName)) {
				setTitle(stageParams.nickName + "的驿站");
			} else {
				setTitle("驿站");
			}
		}
	}
	
	private void setupPager(View layout) {
        BGAFixedIndicator mStagePagerSliding = (BGAFixedIndicator) layout.findViewById(R.id.pager_sliding_mystage_v3);
		ViewPager viewPager = (ViewPager) layout.findViewById(R.id.viewpaper_mystage);
		initFragments();
		viewPager.setAdapter(new StagePagerAdapter(stageParams, fragments, getSupportFragmentManager()));
		// With two pages, a limit of 1 keeps the other page's fragment alive while one is shown.
		viewPager.setOffscreenPageLimit(1);
		// 4 dp is converted to pixels for the screen density and truncated, e.g. 8 px at density
		// 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		// pageType为0时显示第一页, 否则显示第二页
		int currentIndex;
		if (pageType == 0) {
			currentIndex = 0;
		} else {
			currentIndex = 1;
		}
		viewPager.setCurrentItem(currentIndex);
        // The indicator gets the same start index, so its selected tab matches the page shown.
        mStagePagerSliding.initData(currentIndex, viewPager);
	}
	
	private void readIntentExtras() {
		// Both extras may be absent: stageParams is then null and pageType defaults to 0, which
		// opens the first page.
		stageParams = (StageMyParams) getIntent().getSerializableExtra("stage_params");
		pageType = getIntent().getIntExtra("page_type", 0);
	}
	
	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		// List order sets the page index: position 0 is CreatedManagedStageFragment and 1 is
		// JoinedStageFragment, matching the 0 or 1 chosen from pageType.
		fragments.add(CreatedManagedStageFragment.newInstance(stageParams));
		fragments.add(JoinedStageFragment.newInstance(stageParams));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.activity_mystage_v3_layout);
		TopicBus.getInstance().addListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TopicBus.getInstance().removeListener(this);
	}
	
	@Override
	public void onTopicTrigger(TopicMessage event) {
		if (event.getType() == TopicType.FINISH_StageV3_ACTIVITY) {
			finish();
		}
	}
	
	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);
		// Extras are read first because updateTitle and setupPager both use stageParams, and
		// setupPager also uses pageType.
		readIntentExtras();
		updateTitle();
		setupPager(v);
	}
	
	private class StagePagerAdapter extends FragmentPageAdapter {
		private StageMyParams params;
		
		StagePagerAdapter(StageMyParams params, List<Fragment> fragmentList, FragmentManager fm) {
			super(params, fragmentList, fm);
			this.params = params;
		}
		
		@Override
		public int getCount() {
			return super.getCount();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// position indexes straight into a titles array, so each array needs an entry for
			// every page. Only sex "2" picks the female titles; "1", any other value or an empty
			// one picks the male titles.
			if (params != null) {
				if (params.isSelf) {
					return selfTitles[position];
				}else if (!TextUtils.isEmpty(params.sex)) {// 如果传的参数不是空的
					if ("1".equals(params.sex)) {// 如果是男
						return maleTitles[position];
					} else if ("2".equals(params.sex)) {// 如果是女
						return femaleTitles[position];
					} else {
						return maleTitles[position];
					}
				} else {// 如果传的参数为空
					return maleTitles[position];
				}
			} else {// 如果传的参数为空
				return selfTitles[position];
			}
		}
	}
}
