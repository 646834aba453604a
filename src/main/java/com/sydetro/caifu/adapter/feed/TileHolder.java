package com.sydetro.caifu.adapter.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Only framework view types, so no app widget class is needed in the layout. Every field stays
 * null until the inflating code assigns it.
 */
public class TileHolder {

	public ImageView iconView;
	public ImageView coverView;
	public TextView nameView;
	public RelativeLayout headerLayout;
	public TextView subtitleView;
	public TextView priceView;
	public LinearLayout priceRow;
	public LinearLayout contentRow;
	public TextView summaryView;
	public View dividerView;
	public LinearLayout imageRow;
	public ImageView arrowView;
	public ImageView thumbView;
	public TextView titleView;
	public ImageView markView;
	public TextView tagView;
	public TextView valueView;
	public TextView changeView;
	public TextView dateView;
	
}
