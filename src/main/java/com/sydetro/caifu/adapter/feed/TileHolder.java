/*
 * Holds public widget references for one feed row, each null until assigned. They cover the
 * poster's header and a delete label. A shared person-home block has its own head image, identity
 * icon, nick name, sex icon, follow and fans counts, and summary.
 */
package com.sydetro.caifu.adapter.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TileHolder {

	public ImageView headImg;
	public ImageView identityIcon;
	public TextView nickName;
	public RelativeLayout serviceIconLayout;
	public TextView addTime;
	public TextView angelInfo;
	public LinearLayout moreShare;
	public LinearLayout sharePersonHomeParent;
	public View lineSpacing;
	public TextView shareWords;
	public LinearLayout sharePersonHomeLayout;
	public ImageView personHeadImg;
	public ImageView personIdentityIcon;
	public TextView personNickName;
	public ImageView sexIcon;
	public TextView followNums;
	public TextView fansNums;
	public TextView summary;
	public TextView deleteText;
}
