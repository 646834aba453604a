/*
 * Holds public widget references for one feed row: user header views, a picture grid, an album
 * name line and a delete label. Each field stays null until assigned.
 */
package com.sydetro.caifu.adapter.feed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.widget.MyGridView;

public class GridHolder {

	public ImageView headImg;
	public ImageView identityIcon;
	public TextView nickName;
	public TextView angelInfo;
	public RelativeLayout serviceIconLayout;
	public TextView addTime;
	public MyGridView picGrid;
	public LinearLayout albumNameLayout;
	public TextView albumName;
	public TextView deleteText;
}
