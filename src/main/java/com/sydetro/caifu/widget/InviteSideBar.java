package com.sydetro.caifu.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The letter index of a sorted list: a {@link SideBar}. */
public class InviteSideBar extends SideBar {

	public InviteSideBar(Context context) {
		super(context);
	}

	public InviteSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
