package com.sydetro.caifu.servicecenter.question;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when a RecyclerView is scrolled near its end. Pages are counted from 0
 * (the first load, made by the caller); each time the list has grown since the last request and
 * its last row comes into view, {@link #onLoadMore(int)} gets the next page number. A caller whose
 * list is replaced by a new first page calls {@link #reset()}.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

	/** rows left below the last visible one when the next page is asked for */
	private static final int VISIBLE_THRESHOLD = 1;

	private final LinearLayoutManager layoutManager;
	private int currentPage = 0;
	private int previousTotal = 0;
	private boolean loading = true;

	public EndlessScrollListener(LinearLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		if (dy <= 0) {
			return;
		}
		int totalItemCount = layoutManager.getItemCount();
		int lastVisible = layoutManager.findLastVisibleItemPosition();
		if (totalItemCount < previousTotal) {
			// the list was cleared for a new search
			currentPage = 0;
			previousTotal = totalItemCount;
		}
		if (loading && totalItemCount > previousTotal) {
			loading = false;
			previousTotal = totalItemCount;
		}
		if (!loading && lastVisible + VISIBLE_THRESHOLD >= totalItemCount - 1) {
			currentPage++;
			loading = true;
			onLoadMore(currentPage);
		}
	}

	/** Counts from page 0 again, as for a new listener. */
	public void reset() {
		currentPage = 0;
		previousTotal = 0;
		loading = true;
	}

	public abstract void onLoadMore(int currentPage);
}
