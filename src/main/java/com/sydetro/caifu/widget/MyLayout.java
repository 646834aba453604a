/*
 * LinearLayout that infers soft keyboard visibility from height changes between measure passes and
 * reports it to one optional listener.
 */
package com.sydetro.caifu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MyLayout extends LinearLayout {

	private OnSoftKeyboardListener onSoftKeyboardListener;

	public MyLayout(final Context context) {
		super(context);
	}

	public MyLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

		// getMeasuredHeight still holds the previous pass's result because super.onMeasure runs
		// afterwards; a smaller proposed height, say 1200 after 1800, counts as shown, any equal
		// or larger one as hidden, so a callback fires on every measure pass.
		if (this.onSoftKeyboardListener != null) {
			final int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
			final int actualHeight = this.getMeasuredHeight();
			if (actualHeight > proposedheight) {
				this.onSoftKeyboardListener.onShown();
			} else {
				this.onSoftKeyboardListener.onHidden();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public final void setOnSoftKeyboardListener(final OnSoftKeyboardListener hiddenKeyboardListener) {
		this.onSoftKeyboardListener = hiddenKeyboardListener;
	}

	public interface OnSoftKeyboardListener {

		public void onHidden();

		public void onShown();
	}

}
