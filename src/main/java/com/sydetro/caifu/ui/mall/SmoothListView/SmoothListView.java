package com.sydetro.caifu.ui.mall.SmoothListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.sydetro.caifu.common.listview.XListView;

/**
 * The mall's pull-to-refresh / load-more list: an {@link XListView} under the names the mall
 * screens use (refresh / load-more switches and a {@link SmoothListViewListener}).
 */
public class SmoothListView extends XListView {

	private OnScrollListener mOwnScrollListener;

	public SmoothListView(Context context) {
		super(context);
	}

	public SmoothListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmoothListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRefreshEnable(boolean enable) {
		setPullRefreshEnable(enable);
	}

	public void setLoadMoreEnable(boolean enable) {
		setPullLoadEnable(enable);
	}

	public void setSmoothListViewListener(final SmoothListViewListener listener) {
		setXListViewListener(listener == null ? null : new IXListViewListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}

			@Override
			public void onLoadMore() {
				listener.onLoadMore();
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOwnScrollListener = l;
		super.setOnScrollListener(l);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mOwnScrollListener instanceof OnSmoothScrollListener) {
			((OnSmoothScrollListener) mOwnScrollListener).onSmoothScrolling(this);
		}
	}

	/** Callbacks of the pull-to-refresh header and the load-more footer. */
	public interface SmoothListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** A scroll listener also told each time the list moves. */
	public interface OnSmoothScrollListener extends OnScrollListener {
		void onSmoothScrolling(View view);
	}
}
