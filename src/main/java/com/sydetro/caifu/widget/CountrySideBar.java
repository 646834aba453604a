package com.sydetro.caifu.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The letter index of a sorted list: a {@link SideBar}. */
public class CountrySideBar extends SideBar {

	public CountrySideBar(Context context) {
		super(context);
	}

	public CountrySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
