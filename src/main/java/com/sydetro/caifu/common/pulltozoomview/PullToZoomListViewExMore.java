package com.sydetro.caifu.common.pulltozoomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * A paging list whose first row is a header (the layout named by android:layout) that grows when
 * the list is pulled down at its top and springs back on release.
 * {@link #getRootView()} gives the list itself.
 */
public class PullToZoomListViewExMore extends FrameLayout {

	private static final int[] ATTRS = { android.R.attr.layout };

	private final PagingListView listView;
	private final FrameLayout headerContainer;
	private View headerView;
	private int headerHeight;
	private float lastY = -1;

	public PullToZoomListViewExMore(Context context) {
		this(context, null);
	}

	public PullToZoomListViewExMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new PagingListView(context);
		headerContainer = new FrameLayout(context);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			int layout = a.getResourceId(0, 0);
			a.recycle();
			if (layout != 0) {
				headerView = LayoutInflater.from(context).inflate(layout, headerContainer, false);
				headerContainer.addView(headerView);
			}
		}
		listView.addHeaderView(headerContainer);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public PagingListView getRootView() {
		return listView;
	}

	public View getHeaderView() {
		return headerView != null ? headerView : headerContainer;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
		headerHeight = params.height;
		headerContainer.setLayoutParams(params);
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerContainer.getLayoutParams();
		if (lp == null) {
			return;
		}
		lp.height = height;
		headerContainer.setLayoutParams(lp);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (lastY >= 0 && headerHeight > 0 && listView.getFirstVisiblePosition() == 0
					&& headerContainer.getTop() >= 0) {
				float dy = ev.getY() - lastY;
				int current = headerContainer.getHeight();
				if (dy > 0 || current > headerHeight) {
					setHeaderHeight(Math.max(headerHeight, current + (int) (dy / 2)));
				}
			}
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (headerHeight > 0) {
				setHeaderHeight(headerHeight);
			}
			break;
		default:
			lastY = ev.getY();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
