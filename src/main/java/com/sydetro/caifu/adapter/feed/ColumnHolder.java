/*
 * Holds public widget references for one feed row. There is no constructor or method, so every
 * field is null until code elsewhere assigns it. The fields cover a header, text content, a
 * single-picture area and a multi-picture area, a short-video area and an address line. A footer
 * holds like, comment and reward controls, with nested horizontal, grid and list widgets.
 */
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

public class ColumnHolder {

	public ImageView iconView;
	public ImageView coverView;
	public TextView nameView;
	public RelativeLayout headerLayout;
	public TextView priceView;
	public TextView summaryView;
	public TextView subtitleView;
	public ImageView hotIcon;
	public LinearLayout footerRow;
	public ImageView followShareIcon;
	public LinearLayout contentRow;
	public TextView sendHeadText;
	public TextView fullTextView;
	public LinearLayout onePicLayout;
	public FrameLayout mulPicsLayout;
	public ImageView onePicImage;
	public MyGridView gridView;
	public LinearLayout shortVideoLayout;
	public ImageView shortVideoImage;
	public LinearLayout addressLayout;
	public TextView addressText;
	public TextView deleteText;
	public LinearLayout operationParent;
	public LinearLayout likeButton;
	public TextView titleView;
	public LinearLayout commentButton;
	public LinearLayout rewardButton;
	public LinearLayout likeParent;
	public ImageView likeIcon;
	public ImageView arrowView;
	public ImageView rewardIcon;
	public TextView likeUsersText;
	public LinearLayout rewardParent;
	public LinearLayout replyLayout;
	public TextView showAllReplyText;
	public HorizontalListView horizontalList;
	public LinearLayout rewardArrow;
	public LinearLayout likeArrow;
	public MyListView listView;
	/**
	 * Typed as plain View, so only View methods, such as visibility changes, apply without a cast.
	 */
	public View likeSpacing;
	public View commentSpacing;
	public LinearLayout allListParent;
}
