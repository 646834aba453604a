package com.sydetro.caifu.common.pulltozoomview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that asks its {@link Pagingable} for the next page when its last row comes into
 * view, while it has more items; a change of the adapter's data ends the loading.
 */
public class PagingListView extends ListView {

	private boolean hasMoreItems = false;
	private boolean isLoading = false;
	private Pagingable pagingableListener;

	private final DataSetObserver loadedObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			isLoading = false;
		}
	};

	public PagingListView(Context context) {
		this(context, null);
	}

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& hasMoreItems && !isLoading && pagingableListener != null) {
					isLoading = true;
					pagingableListener.onLoadMoreItems();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getAdapter() != null) {
			getAdapter().unregisterDataSetObserver(loadedObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(loadedObserver);
		}
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	public boolean hasMoreItems() {
		return hasMoreItems;
	}

	public void setPagingableListener(Pagingable pagingableListener) {
		this.pagingableListener = pagingableListener;
	}

	/** Asked for the next page. */
	public interface Pagingable {
		void onLoadMoreItems();
	}
}
