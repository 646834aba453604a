/*
 * Holds public widget references for one feed row: a user header, a shared-stage block and a
 * delete label. The cover is a RoundAngleImageView rather than a plain ImageView, so its own
 * methods apply without a cast.
 */
package com.sydetro.caifu.adapter.feed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.widget.RoundAngleImageView;

public class RoundImageHolder {

	public ImageView headImg;
	public ImageView identityIcon;
	public TextView nickName;
	public RelativeLayout serviceIconLayout;
	public TextView addTime;
	public TextView angelInfo;
	public LinearLayout moreShare;
	public LinearLayout shareStageParent;
	public TextView shareWords;
	public LinearLayout shareStageContent;
	public RoundAngleImageView stageCover;
	public TextView stageName;
	public ImageView sharedServiceIcon;
	public TextView deleteText;
}
