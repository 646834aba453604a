package com.sydetro.caifu.ui.stage_v3.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A multi-line EditText that can scroll its own text inside a ScrollView: while it can still
 * scroll, the parent is asked not to take the touch.
 */
public class SolveEdittext extends EditText {

	public SolveEdittext(Context context) {
		super(context);
	}

	public SolveEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SolveEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (canScrollVertically(1) || canScrollVertically(-1)) {
			getParent().requestDisallowInterceptTouchEvent(
					event.getAction() != MotionEvent.ACTION_UP
							&& event.getAction() != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(event);
	}
}
