/*
 * Keeps the host activity and gives subclasses shared handling for pull-to-refresh lists. onLoad
 * ends refresh and load-more, turns off pull-to-load and stamps the current time, while
 * setListViewStatus ends both states after a delay.
 */
package com.sydetro.caifu.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.common.listview.XScrollView;
import com.sydetro.caifu.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseListFragment extends Fragment {

	public Activity activity;
	
	/**
	 * Formats the current moment as month-day and 24-hour time with no year, the label onLoad
	 * shows as the last refresh time.
	 */
	public String getTime() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		AppUtils.getDefaultResources(activity);
	}

	public void onLoad(XListView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(getTime());
	}
	
	public void onLoad(XScrollView listView) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(getTime());
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Waits 1500 ms before stopping, so the indicators stay visible briefly; a null list is
	 * ignored.
	 */
	public void setListViewStatus(final XListView listview) {
		if (listview != null) {
			listview.postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.stopRefresh();
					listview.stopLoadMore();
				}
			}, 1500);
		}
	}
	 
}
