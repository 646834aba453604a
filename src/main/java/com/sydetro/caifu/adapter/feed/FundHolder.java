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
public class FundHolder {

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
	public TextView titleView;
	public LinearLayout gridLayout;
	public MyGridView gridView;
	public TextView labelView;
	public TextView valueView;
	public LinearLayout valueRow;
	public LinearLayout detailRow;
	public ImageView thumbView;
	public TextView changeView;
	public TextView tagView;
	public TextView dateView;
	public TextView sourceView;
	public ImageView markView;
	public TextView statusView;
	
	public TextView infoView;
	public TextView noteView;
	public TextView descView;
	public TextView authorView;
	public LinearLayout infoRow;
	public LinearLayout noteRow;
	public ImageView flagView;
	public TextView totalView;
	public LinearLayout totalRow;
	public LinearLayout tagRow;
	public TextView countView;
	public LinearLayout countRow;
	public LinearLayout actionRow;
	/**
	 * MyListView, MyGridView and HorizontalListView are app widgets, so the matching layout
	 * element must be that class or the cast on assignment fails.
	 */
	public MyListView listView;
	public TextView hintView;
	public LinearLayout hintRow;
	public LinearLayout listLayout;
	public LinearLayout horizontalLayout;
	public HorizontalListView horizontalList;
	public LinearLayout horizontalRow;
	public View topDivider;
	public View bottomDivider;
	
}
