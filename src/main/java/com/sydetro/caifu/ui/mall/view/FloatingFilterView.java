package com.sydetro.caifu.ui.mall.view;

import android.app.Activity;
import android.widget.LinearLayout;

import com.sydetro.caifu.ui.mall.SmoothListView.SmoothListView;

/**
 * The filter bar that scrolls with the mall list as one of its header rows; when it leaves the
 * screen the screen shows its pinned copy instead.
 */
public class FloatingFilterView extends LinearLayout {

	private final FilterView filterView;

	public FloatingFilterView(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		filterView = new FilterView(activity);
		addView(filterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public FilterView getFilterView() {
		return filterView;
	}

	/** Adds this bar to the list as its next header row (data is the row's data, unselectable). */
	public void attachToListView(Object data, SmoothListView listView) {
		listView.addHeaderView(this, data, false);
	}
}
