/*
 * Shows a swipeable intro built from four drawable images with a matching row of indicator dots,
 * and reveals a start button only on the last page. onCreate sets the layout and calls initViews,
 * which builds the dots and pages and then attaches GuidePagerAdapter and pageChangeListener.
 * onViewAction binds the start button, which writes false for the "isfirst" preference and moves
 * on to SplashActivity. On creation the screen also stores the current version name, deletes the
 * cached user icon file if it exists and drops the xUtils database.
 */
package com.sydetro.caifu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.SplashActivity;
import com.sydetro.caifu.util.AppInfo;
import com.sydetro.caifu.util.FileUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class GuideActivity extends BaseActivity {
	private ImageView startButton;
	private ImageView[] guidePages; // 存储引导页面
	private ImageView[] indicatorDots;// 底部小点图片
	private DbUtils dbUtils;
	private RelativeLayout guideLayout;

	
	/**
	 * Maps the selected position onto a page index with modulo and shows the start button only on
	 * the last index; with four pages, position 3 gives 3 % 4 = 3 == 4 - 1 and the button appears,
	 * while position 1 hides it.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {// 翻页事件
		@Override
		public void onPageSelected(int position) {
			// 更改指示器图标
			updateIndicator(position % guidePages.length);
			if (position % guidePages.length == indicatorDots.length - 1) {
				startButton.setVisibility(View.VISIBLE);
			} else {
				startButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	
	private View.OnClickListener startClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The "isClick" extra of "1" tells SplashActivity it was reached from this button, and
			// finish() takes the guide off the back stack so Back cannot return to it.
			PreferencesUtils.putBoolean(getApplicationContext(), "isfirst", false);
			Intent intent = new Intent(getApplicationContext(),
					SplashActivity.class);
			intent.putExtra("isClick", "1");
			startActivity(intent);
			finish();
		}
	};
	
	/**
	 * getCount uses the dot count, which equals the page count because initViews sizes both arrays
	 * from the same resource list; pages are the same ImageView instances each time, not new
	 * views.
	 */
	public class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return indicatorDots.length;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == ((View) obj);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Java's % keeps the sign of the dividend, so a negative position is shifted back into
			// range; for example -1 % 4 = -1, and adding 4 gives page 3.
			int hacked_position = position % guidePages.length;
			if (hacked_position < 0) {
				hacked_position += guidePages.length;
			}
			ImageView view = guidePages[hacked_position];
			// A view can have only one parent, so a page still attached from an earlier
			// instantiation is detached first; otherwise addView throws IllegalStateException.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(guidePages[position
					% guidePages.length]);
		}
	};
	
	void initViews() {
		ViewPager guidePager = (ViewPager) findViewById(R.id.viewPager_guide);
		ViewGroup dotLayout = (ViewGroup) findViewById(R.id.Layout_dot_guide);
		// The order of these resources sets the page order, and the length of this array sets how
		// many pages and dots exist.
		int[] imageResId = new int[] { R.drawable.home_guide_1, R.drawable.home_guide_2,
				R.drawable.home_guide_3, R.drawable.home_guide_4 };
		
		indicatorDots = new ImageView[imageResId.length];
		for (int i = 0; i < indicatorDots.length; i++) {//将小点加入父界面，当前第一个小点选中
			ImageView imageView = new ImageView(this);
			// LayoutParams sizes are in pixels, so each dot is 20 by 20 pixels whatever the screen
			// density.
			ViewGroup.LayoutParams dotParams = new ViewGroup.LayoutParams(20, 20);
			imageView.setLayoutParams(dotParams);
			indicatorDots[i] = imageView;
			if (i == 0) {
				indicatorDots[i].setBackgroundResource(R.drawable.login_page_indicator_focused);
			} else {
				indicatorDots[i].setBackgroundResource(R.drawable.login_page_indicator_unfocused);
			}
			dotLayout.addView(indicatorDots[i]);
		}

		guidePages = new ImageView[imageResId.length];
		for (int i = 0; i < guidePages.length; i++) {// 初始化引导图片列表
			ImageView iv = new ImageView(this);
			guidePages[i] = iv;
			iv.setBackgroundResource(imageResId[i]);
		}
		
		// The adapter and the listener both read guidePages and indicatorDots, so they are
		// attached only after both arrays are filled.
		guidePager.setAdapter(new GuidePagerAdapter());
		guidePager.setOnPageChangeListener(pageChangeListener);
		guidePager.setCurrentItem(0);
	}
	
	/**
	 * Marks only the dot at current as focused; an index outside the array leaves every dot
	 * unfocused.
	 */
	private void updateIndicator(int current) {
		for (int i = 0; i < indicatorDots.length; i++) {
			if (i == current) {
				indicatorDots[i].setBackgroundResource(R.drawable.login_page_indicator_focused);
			} else {
				indicatorDots[i].setBackgroundResource(R.drawable.login_page_indicator_unfocused);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题
		hideTitleBar();
		setContentField(R.layout.activity_guide);
		initViews();
		PreferencesUtils.putString(this, "current_versionname", AppInfo.getVersionName());
		String user_icon = PreferencesUtils.getString(CaifuApp.getInstance(), "user_icon", "");
		// The icon path is read from preferences with an empty default and is deleted only when
		// FileUtil reports that a file exists there.
		if (FileUtil.isExistingFile(user_icon)) {
			FileUtil.deleteFile2(user_icon);
		}
		
		// 获取数据库并清空
		dbUtils = CaifuApp.getDbUtils();
		// A failure to drop the database is only logged, and the guide still shows.
		try {
			dbUtils.dropDb();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onViewAction(View view) {
		super.onViewAction(view);
		guideLayout = (RelativeLayout) view.findViewById(R.id.rl_guide);
		startButton = (ImageView) view.findViewById(R.id.iv_guide);
		// startButton stays null until this runs, and pageChangeListener dereferences it on every
		// page change.
		startButton.setOnClickListener(startClickListener);
	}
}
