package com.sydetro.caifu.common.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView whose top view (the first view of its content) is enlarged while the page is
 * pulled down at its top, and springs back on release.
 */
public class PullToZoomScrollViewEx extends ScrollView {

	private float lastY = -1;
	private float pulled = 0;

	public PullToZoomScrollViewEx(Context context) {
		super(context);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private View getZoomView() {
		if (getChildCount() == 0) {
			return null;
		}
		View content = getChildAt(0);
		if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
			return ((ViewGroup) content).getChildAt(0);
		}
		return content;
	}

	private void zoom(float amount) {
		View zoomView = getZoomView();
		if (zoomView == null || zoomView.getHeight() == 0) {
			return;
		}
		float scale = 1f + amount / zoomView.getHeight();
		zoomView.setPivotY(0);
		zoomView.setScaleX(scale);
		zoomView.setScaleY(scale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (lastY >= 0 && getScrollY() == 0) {
				float dy = ev.getY() - lastY;
				if (dy > 0 || pulled > 0) {
					pulled = Math.max(0, pulled + dy / 2);
					zoom(pulled);
					lastY = ev.getY();
					if (pulled > 0) {
						return true;
					}
				}
			}
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			pulled = 0;
			zoom(0);
			break;
		default:
			lastY = ev.getY();
			break;
		}
		return super.onTouchEvent(ev);
	}
}
