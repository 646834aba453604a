package com.sydetro.caifu.adapter.feed;

import android.view.View;
import android.widget.FrameLayout;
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
public class ColumnHolder {

	public ImageView iconView;
	public ImageView coverView;
	public TextView nameView;
	public RelativeLayout headerLayout;
	public TextView subtitleView;
	public TextView priceView;
	public ImageView badgeView;
	public LinearLayout priceRow;
	public TextView summaryView;
	public LinearLayout contentRow;
	public ImageView arrowView;
	public TextView titleView;
	public TextView labelView;
	public LinearLayout imageRow;
	public FrameLayout imageFrame;
	public ImageView imageView;
	/**
	 * The app widget types here must match the layout elements or the cast on assignment fails.
	 */
	public MyGridView gridView;
	public LinearLayout gridLayout;
	public ImageView playView;
	public LinearLayout tagRow;
	public TextView tagView;
	public TextView valueView;
	public LinearLayout valueRow;
	public LinearLayout detailRow;
	public ImageView thumbView;
	public TextView changeView;
	
	public LinearLayout infoRow;
	public LinearLayout noteRow;
	public TextView infoView;
	public ImageView markView;
	public LinearLayout countRow;
	public LinearLayout actionRow;
	public MyListView listView;
	public TextView hintView;
	public ImageView flagView;
	public LinearLayout hintRow;
	public LinearLayout horizontalLayout;
	public HorizontalListView horizontalList;
	public LinearLayout horizontalRow;
	public View topDivider;
	public View bottomDivider;
	public LinearLayout footerLayout;
	
}
