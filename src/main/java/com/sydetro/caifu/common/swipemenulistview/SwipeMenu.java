package com.sydetro.caifu.common.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/** The buttons revealed when a row of a {@link SwipeMenuListView} is swiped left. */
public class SwipeMenu {

	private final Context mContext;
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	public SwipeMenuItem getMenuItem(int index) {
		return mItems.get(index);
	}
}
