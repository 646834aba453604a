package com.sydetro.caifu.adapter.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.common.listview.HorizontalListView;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.MyListView;

/**
 * Public fields with no behaviour. Each stays null until the code that inflates a row assigns it,
 * and a layout lacking that id also leaves it null.
 */
public class MarketHolder {

	public ImageView iconView;
	public ImageView coverView;
	public TextView nameView;
	public RelativeLayout headerLayout;
	public TextView subtitleView;
	public TextView priceView;
	public LinearLayout priceRow;
	public LinearLayout contentRow;
	public LinearLayout summaryRow;
	public TextView summaryView;
	public View dividerView;
	public ImageView arrowView;
	public TextView titleView;
	public TextView valueView;
	public TextView changeView;
	public MyGridView gridView;
	public TextView labelView;
	public TextView tagView;
	public LinearLayout tagRow;
	public LinearLayout actionRow;
	public ImageView badgeView;
	public TextView countView;
	public LinearLayout countRow;
	public LinearLayout moreRow;
	public TextView moreView;
	public LinearLayout bottomRow;
	
	/**
	 * From here on: the list widgets and the rows around them.
	 */
	public LinearLayout listLayout;
	public MyListView listView;
	public TextView hintView;
	public LinearLayout hintRow;
	public LinearLayout horizontalLayout;
	public HorizontalListView horizontalList;
	public LinearLayout horizontalRow;
	public View topDivider;
	public View bottomDivider;
	public LinearLayout footerLayout;
	
}
