package com.sydetro.caifu.adapter.feed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.widget.MyGridView;

/**
 * Header and price views plus one MyGridView. Every field stays null until assigned, and the
 * grid's layout element must be that class.
 */
public class GridHolder {

	public ImageView iconView;
	public ImageView coverView;
	public TextView nameView;
	public RelativeLayout headerLayout;
	public TextView subtitleView;
	public TextView priceView;
	public MyGridView gridView;
	public LinearLayout priceRow;
	public TextView summaryView;
	public TextView titleView;
	
}
