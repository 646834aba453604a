package com.sydetro.caifu.ui.actcard;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dragging of the cards of {@link CardSlidePanel}: the support library's ViewDragHelper, driven
 * through a {@link DragHelperCallback}.
 */
public class DragHelper {

	private final ViewDragHelper helper;

	private DragHelper(ViewGroup parent, float sensitivity, final DragHelperCallback cb) {
		helper = ViewDragHelper.create(parent, sensitivity, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return cb.tryCaptureView(child, pointerId);
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				cb.onViewPositionChanged(changedView, left, top, dx, dy);
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				cb.onViewReleased(releasedChild, xvel, yvel);
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return cb.getViewHorizontalDragRange(child);
			}

			@Override
			public int getViewVerticalDragRange(View child) {
				return cb.getViewVerticalDragRange(child);
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				return cb.clampViewPositionHorizontal(child, left, dx);
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				return cb.clampViewPositionVertical(child, top, dy);
			}
		});
	}

	public static DragHelper create(ViewGroup forParent, float sensitivity, DragHelperCallback cb) {
		return new DragHelper(forParent, sensitivity, cb);
	}

	/** Which edges start a drag (ViewDragHelper.EDGE_* bits). */
	public void setEdgeTrackingEnabled(int edgeFlags) {
		helper.setEdgeTrackingEnabled(edgeFlags);
	}

	public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
		return helper.smoothSlideViewTo(child, finalLeft, finalTop);
	}

	public boolean continueSettling(boolean deferCallbacks) {
		return helper.continueSettling(deferCallbacks);
	}

	/** 0 idle, 1 dragging, 2 settling. */
	public int getViewDragState() {
		return helper.getViewDragState();
	}

	public boolean shouldInterceptTouchEvent(MotionEvent ev) {
		return helper.shouldInterceptTouchEvent(ev);
	}

	public void processTouchEvent(MotionEvent ev) {
		helper.processTouchEvent(ev);
	}

	/** What the panel decides while a card is dragged. */
	public abstract static class DragHelperCallback {
		public abstract boolean tryCaptureView(View child, int pointerId);

		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
		}

		public void onViewReleased(View releasedChild, float xvel, float yvel) {
		}

		public int getViewHorizontalDragRange(View child) {
			return 0;
		}

		public int getViewVerticalDragRange(View child) {
			return 0;
		}

		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return 0;
		}

		public int clampViewPositionVertical(View child, int top, int dy) {
			return 0;
		}
	}
}
