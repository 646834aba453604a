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
public class MixedHolder {

	public ImageView iconView;
	public ImageView coverView;
	public TextView nameView;
	public RelativeLayout headerLayout;
	public TextView subtitleView;
	public TextView priceView;
	public LinearLayout priceRow;
	public TextView summaryView;
	public View dividerView;
	public TextView labelView;
	public MyGridView gridView;
	public LinearLayout contentRow;
	public ImageView arrowView;
	public LinearLayout titleRow;
	public TextView titleView;
	public LinearLayout tagRow;
	public TextView tagView;
	public TextView valueView;
	public LinearLayout actionRow;
	public LinearLayout countRow;
	public ImageView badgeView;
	public TextView countView;
	public LinearLayout moreRow;
	public LinearLayout extraRow;
	public TextView moreView;
	public LinearLayout bottomRow;
	
	/**
	 * The list and grid fields are app widget types and must match their layout elements.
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
