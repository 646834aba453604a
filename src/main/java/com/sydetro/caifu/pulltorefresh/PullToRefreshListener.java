package com.sydetro.caifu.pulltorefresh;

/** Callbacks of a {@link PullToRefreshLayout}. */
public interface PullToRefreshListener {
	void onRefresh();

	void onLoadMore();
}
