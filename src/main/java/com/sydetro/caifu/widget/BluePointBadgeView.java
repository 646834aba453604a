package com.sydetro.caifu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A {@link BadgeView} that shows a small blue point instead of the number. */
public class BluePointBadgeView extends BadgeView {

	public BluePointBadgeView(Context context) {
		this(context, null);
	}

	public BluePointBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackground(4, Color.parseColor("#2f7de1"));
		setPadding(0, 0, 0, 0);
		setWidth(dip(8));
		setHeight(dip(8));
	}

	@Override
	public void setBadgeCount(int count) {
		setText("");
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
