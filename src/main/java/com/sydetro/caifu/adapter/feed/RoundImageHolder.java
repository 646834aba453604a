package com.sydetro.caifu.adapter.feed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.widget.RoundAngleImageView;

public class RoundImageHolder {

	public ImageView iconView;
	public ImageView coverView;
	public TextView nameView;
	public RelativeLayout headerLayout;
	public TextView subtitleView;
	public TextView priceView;
	public LinearLayout priceRow;
	public LinearLayout contentRow;
	public TextView summaryView;
	public LinearLayout imageRow;
	/**
	 * Typed as RoundAngleImageView, so the layout element assigned here must be that widget or the
	 * cast fails.
	 */
	public RoundAngleImageView roundImageView;
	public TextView titleView;
	public ImageView arrowView;
	public TextView tagView;
	
}
