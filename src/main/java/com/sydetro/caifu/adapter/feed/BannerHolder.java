package com.sydetro.caifu.adapter.feed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Header, price, tag and text views only, with no list or grid widgets. Every field stays null
 * until assigned.
 */
public class BannerHolder {

	public ImageView iconView;
	public ImageView coverView;
	public TextView nameView;
	public RelativeLayout headerLayout;
	public TextView subtitleView;
	public TextView priceView;
	public LinearLayout priceRow;
	public TextView summaryView;
	public ImageView arrowView;
	public TextView titleView;
	public TextView tagView;
	public LinearLayout tagRow;
	public TextView valueView;
	
}
