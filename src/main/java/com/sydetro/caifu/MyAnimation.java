/*
 * View subclass with only the three-argument constructor, which passes everything to View
 * unchanged.
 */
package com.sydetro.caifu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyAnimation extends View {

	public MyAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
