/*
 * A ListView that draws three extra views over its rows: a pinned section header, the index bar
 * and a preview label. It measures and lays these out itself in onMeasure and onLayout, and draws
 * them in dispatchDraw after the rows, each gated by its own visible flag. Touches go to the index
 * bar first. While the bar takes them the preview is shown, and the chosen section arrives through
 * onSectionSelected, which scrolls the list and moves the preview. setAdapter casts to
 * FriendsAdapter, so only that adapter type can be used here.
 */
package com.sydetro.caifu.ui.personal.friends;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.caifu.R;

public class PinnedHeaderListView extends ListView implements SectionChangeListener {

	PinnedSectionAdapter adapter;
	View pinnedHeaderView;
	View indexBarView;
	View previewView;

	int headerWidth;
	int headerHeight;
	int indexBarWidth;
	int indexBarHeight;
	int indexBarMargin;
	int previewWidth;
	int previewHeight;

	/**
	 * y of the latest index bar touch in this view's coordinates. onLayout centres the preview on
	 * it.
	 */
	float previewY;

	boolean pinnedVisible = false;
	boolean previewVisible = false;
	boolean indexBarVisible = true;
	Context context;

	public PinnedHeaderListView(Context context) {
		super(context);
		this.context = context;
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	private void setPreviewTextVisibility(Boolean visible) {
		if (visible) {
			previewVisible = true;
		} else {
			previewVisible = false;
		}

	}

	@Override
	public void onSectionSelected(float sectionY, int section, String title) {
		// Stored for the next onLayout pass, which places the preview at this height.
		previewY = sectionY;
		if (previewView instanceof TextView) {
			((TextView) previewView).setText(title);
		}
		// Jumps the list so the chosen section's letter row is at the top.
		this.setSelection(section);
	}

	public void updatePinnedHeader(int firstVisibleItem) {
		if (pinnedHeaderView != null) {
			// The adapter's state for the first visible row: 0 hides the header, 1 pins it at the
			// top, and 2 lets the next section push it up.
			int headerState = adapter.getPinnedHeaderState(firstVisibleItem);
			switch (headerState) {
			case 0:
				pinnedVisible = false;
				break;

			case 1:

				// The header is laid out again only when its top has moved.
				if (pinnedHeaderView.getTop() != 0) {
					pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
				}
				adapter.configurePinnedHeader(pinnedHeaderView, firstVisibleItem);
				pinnedVisible = true;
				break;

			case 2:
				int moveTo = 0;
				// Worked example: with a header 40 high and the first row's bottom at 25, moveTo
				// is -15. The header is then drawn 15 pixels above the top, as if pushed by the
				// next section.
				if (this.getChildAt(0).getBottom() < pinnedHeaderView
						.getHeight()) {
					// 被挤到上边去了

					moveTo = this.getChildAt(0).getBottom()
							- pinnedHeaderView.getHeight();
				}

				if (pinnedHeaderView.getTop() != moveTo) {
					pinnedHeaderView.layout(0, moveTo, headerWidth, moveTo
							+ headerHeight);
				}
				adapter.configurePinnedHeader(pinnedHeaderView, firstVisibleItem);
				pinnedVisible = true;
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The rows are drawn first, so the header, index bar and preview appear on top. The
		// preview is drawn last and covers the bar.
		super.dispatchDraw(canvas);
		if (pinnedHeaderView != null && pinnedVisible) {
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
		}
		if (indexBarView != null && indexBarVisible) {
			drawChild(canvas, indexBarView, getDrawingTime());
		}
		if (previewView != null && previewVisible) {
			drawChild(canvas, previewView, getDrawingTime());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeaderView != null) {
			// The header is reset to the top on every layout before updatePinnedHeader may shift
			// it.
			pinnedHeaderView.layout(0, 0, headerWidth, headerHeight);
			updatePinnedHeader(this.getFirstVisiblePosition());
		}
		// The bar sits at the right edge, inset by indexBarMargin on the right, top and bottom. It
		// is not placed while hidden.
		if (indexBarView != null && indexBarVisible) {
			indexBarView.layout(getMeasuredWidth() - indexBarMargin
					- indexBarWidth, indexBarMargin, getMeasuredWidth()
					- indexBarMargin, getMeasuredHeight() - indexBarMargin);
		}
		// The preview sits just left of the bar and is centred vertically on previewY. It is only
		// visible after the bar has taken a touch, so indexBarView is set by then.
		if (previewView != null && previewVisible) {
			previewView.layout(indexBarView.getLeft() - previewWidth,
					(int) previewY - previewHeight / 2, indexBarView.getLeft(),
					(int) (previewY - previewHeight / 2) + previewHeight);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeaderView != null) {
			// The extra views are measured with the list's own specs. A hidden bar or preview
			// keeps its last measured size.
			measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = pinnedHeaderView.getMeasuredWidth();
			headerHeight = pinnedHeaderView.getMeasuredHeight();
		}
		if (indexBarView != null && indexBarVisible) {
			measureChild(indexBarView, widthMeasureSpec, heightMeasureSpec);
			indexBarWidth = indexBarView.getMeasuredWidth();
			indexBarHeight = indexBarView.getMeasuredHeight();
		}
		if (previewView != null && previewVisible) {
			measureChild(previewView, widthMeasureSpec, heightMeasureSpec);
			previewWidth = previewView.getMeasuredWidth();
			previewHeight = previewView.getMeasuredHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The bar receives this list's event unchanged, which is why IndexBarView subtracts
		// getTop. When the bar declines, the preview is hidden and the list scrolls normally.
		if (indexBarView != null && ((IndexBarView) indexBarView).onTouchEvent(ev)) {
			setPreviewTextVisibility(true);
			return true;
		} else {
			setPreviewTextVisibility(false);
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.adapter = (FriendsAdapter) adapter;
		super.setAdapter(adapter);
	}

	public void setIndexBarView(View view) {
		// The same dimension IndexBarView uses as its inner margin, here used as the outer inset.
		indexBarMargin = (int)context.getResources().getDimension(R.dimen.index_bar_view_margin);
		indexBarView = view;
	}

	/**
	 * Only sets the flag. onMeasure, onLayout and dispatchDraw skip the bar while the flag is off.
	 */
	public void setIndexBarVisibility(Boolean visible) {
		if (visible) {
			indexBarVisible = true;
		} else {
			indexBarVisible = false;
		}
	}

	public void setPinnedHeaderView(View view) {
		pinnedHeaderView = view;
		if (pinnedHeaderView != null) {
			setFadingEdgeLength(0);
		}
	}

	public void setPreviewView(View view) {
		previewView = view;
	}

}
