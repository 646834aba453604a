package com.sydetro.caifu.common.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/** The tag flow of the goods specs in the buy dialog: a {@link TagFlowLayout}. */
public class SpecTagFlowLayout extends TagFlowLayout {

	public SpecTagFlowLayout(Context context) {
		super(context);
	}

	public SpecTagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
