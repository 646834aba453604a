package com.sydetro.caifu.widget.pinnerlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.sydetro.caifu.common.listview.XListView;

/**
 * An {@link XListView} over a {@link SectionedBaseAdapter} whose current section header stays
 * pinned at the top while its rows scroll under it; the next header pushes it up.
 */
public class PinnedHeaderListView extends XListView {

	private SectionedBaseAdapter mSectionAdapter;
	private View mCurrentHeader;
	private int mCurrentSection = -1;
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mSectionAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter
				: null;
		mCurrentHeader = null;
		mCurrentSection = -1;
		super.setAdapter(adapter);
	}

	/** Ends loading more; the state given is that of the footer afterwards (0: normal). */
	public void stopLoadMore(int state) {
		stopLoadMore();
	}

	/** Whether the scroll bar on the right is shown. */
	public void setIsRightScoll(boolean isRightScroll) {
		setVerticalScrollBarEnabled(isRightScroll);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mSectionAdapter == null || mSectionAdapter.getCount() == 0 || isPullRefreshing()) {
			return;
		}
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (position < 0) {
			return;
		}
		int section = mSectionAdapter.getSectionForPosition(position);
		if (section != mCurrentSection || mCurrentHeader == null) {
			mCurrentHeader = mSectionAdapter.getSectionHeaderView(section, mCurrentHeader, this);
			mCurrentSection = section;
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mCurrentHeader.measure(widthSpec, heightSpec);
			mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(),
					mCurrentHeader.getMeasuredHeight());
		}
		mHeaderOffset = 0;
		// the next section's header pushes the pinned one up
		for (int i = 1; i < getChildCount(); i++) {
			int flat = getFirstVisiblePosition() + i - getHeaderViewsCount();
			if (flat >= 0 && flat < mSectionAdapter.getCount()
					&& mSectionAdapter.isSectionHeader(flat)) {
				int top = getChildAt(i).getTop();
				if (top < mCurrentHeader.getHeight()) {
					mHeaderOffset = top - mCurrentHeader.getHeight();
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(0, mHeaderOffset);
		canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
		mCurrentHeader.draw(canvas);
		canvas.restore();
	}
}
