/*
 * Holds public widget references for one feed row. It has no methods, so each field is null until
 * assigned. It groups a user header and a shared-item block, plus a main item block with cover,
 * label, title, date, address and price. A footer holds like, comment, sign-up and reward buttons,
 * a horizontal reward list and a reply list.
 */
package com.sydetro.caifu.adapter.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.common.listview.HorizontalListView;
import com.sydetro.caifu.widget.MyListView;

public class ListHolder {

	public ImageView headImg;
	public ImageView identityIcon;
	public TextView nickName;
	public RelativeLayout serviceIconLayout;
	public TextView addTime;
	public TextView angelInfo;
	public LinearLayout moreShare;
	public LinearLayout shareServiceParent;
	public LinearLayout shareService;
	public TextView shareWords;
	public View lineSpacing;
	public ImageView shareServiceCover;
	public TextView sharedServiceTitle;
	public TextView sharedServicePrice;
	public LinearLayout mainServiceLayout;
	public ImageView serviceCover;
	public ImageView serviceLabel;
	public TextView serviceTitle;
	public TextView serviceDate;
	public TextView serviceAddress;
	public TextView servicePrice;
	public LinearLayout goStage;
	public TextView deleteText;
	public LinearLayout allListParent;
	public LinearLayout likeBtn;
	public TextView likeText;
	public LinearLayout commentBtn;
	public LinearLayout signUpBtn;
	public LinearLayout rewardBtn;
	public LinearLayout likeParent;
	public ImageView likeIcon;
	public TextView likeUsersName;
	public LinearLayout rewardParent;
	public LinearLayout replyLayout;
	public TextView showReplyAll;
	public HorizontalListView rewardList;
	public LinearLayout rewardArrow;
	public LinearLayout likeArrow;
	public MyListView replyList;
	/**
	 * The two spacing fields are plain View, so only View methods apply to them without a cast.
	 */
	public View likeLineSpacing;
	public View commentLineSpacing;
}
