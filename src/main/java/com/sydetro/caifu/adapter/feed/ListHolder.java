package com.sydetro.caifu.adapter.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.common.listview.HorizontalListView;
import com.sydetro.caifu.widget.MyListView;

/**
 * Public fields with no behaviour. Each stays null until the code that inflates a row assigns it,
 * and a layout lacking that id also leaves it null.
 */
public class ListHolder {

	public ImageView iconView;
	public ImageView coverView;
	public TextView nameView;
	public RelativeLayout headerLayout;
	public TextView subtitleView;
	public TextView priceView;
	public LinearLayout priceRow;
	public TextView summaryView;
	public View dividerView;
	public LinearLayout contentRow;
	public LinearLayout imageRow;
	public ImageView arrowView;
	public TextView titleView;
	public TextView labelView;
	public LinearLayout detailRow;
	public ImageView thumbView;
	public ImageView markView;
	public TextView tagView;
	public TextView valueView;
	public TextView changeView;
	public TextView dateView;
	public LinearLayout tagRow;
	public TextView statusView;
	public LinearLayout statusRow;
	public LinearLayout actionRow;
	public ImageView badgeView;
	
	public TextView countView;
	public LinearLayout countRow;
	public LinearLayout moreRow;
	public TextView moreView;
	public LinearLayout infoRow;
	public LinearLayout listLayout;
	/**
	 * MyListView and HorizontalListView must match their layout elements or the cast on assignment
	 * fails.
	 */
	public MyListView listView;
	public TextView hintView;
	public LinearLayout hintRow;
	public LinearLayout extraRow;
	public LinearLayout horizontalLayout;
	public HorizontalListView horizontalList;
	public LinearLayout horizontalRow;
	public View topDivider;
	public View bottomDivider;
	
}
