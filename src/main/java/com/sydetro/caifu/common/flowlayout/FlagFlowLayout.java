package com.sydetro.caifu.common.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/** A {@link FlowLayout} for tag views that the caller adds itself. */
public class FlagFlowLayout extends FlowLayout {

	public FlagFlowLayout(Context context) {
		super(context);
	}

	public FlagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
