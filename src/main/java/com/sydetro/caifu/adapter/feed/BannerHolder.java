/*
 * Holds public widget references for one feed row: a user header group, a memorial block and a
 * delete label. It has no methods, so each field stays null until assigned.
 */
package com.sydetro.caifu.adapter.feed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BannerHolder {

	public ImageView headImg;
	public ImageView identityIcon;
	public TextView nickName;
	public RelativeLayout serviceIconLayout;
	public TextView addTime;
	public TextView angelInfo;
	public LinearLayout memorialLayout;
	public LinearLayout memorialType;
	public TextView memorialWords;
	public ImageView memorialCover;
	public TextView memorialName;
	public TextView memorialIntro;
	public TextView deleteText;
}
