package com.sydetro.caifu.adapter.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.common.listview.HorizontalListView;
import com.sydetro.caifu.widget.MyListView;

/**
 * Public fields with no behaviour; each stays null until assigned, and a missing id leaves it
 * null.
 */
public class SectionHolder {

	public ImageView iconView;
	public ImageView coverView;
	public TextView nameView;
	public RelativeLayout headerLayout;
	public TextView subtitleView;
	public TextView priceView;
	public LinearLayout priceRow;
	public TextView summaryView;
	public LinearLayout contentRow;
	public TextView titleView;
	public ImageView arrowView;
	public TextView labelView;
	public TextView tagView;
	public LinearLayout tagRow;
	public LinearLayout actionRow;
	public ImageView badgeView;
	public TextView countView;
	public LinearLayout countRow;
	public LinearLayout moreRow;
	public TextView moreView;
	public LinearLayout infoRow;
	public LinearLayout listLayout;
	public MyListView listView;
	public TextView hintView;
	public LinearLayout hintRow;
	public LinearLayout extraRow;
	
	/**
	 * This holder has no horizontalLayout field, only horizontalList and horizontalRow.
	 */
	public HorizontalListView horizontalList;
	public LinearLayout horizontalRow;
	public View topDivider;
	public View bottomDivider;
	
}
