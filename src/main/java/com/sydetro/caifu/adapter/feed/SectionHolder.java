/*
 * Holds public widget references for one feed row. It has no methods, so each field is null until
 * assigned. The fields cover a user header, a shared-photo block and one label that combines add
 * time and the deleted tip. A footer holds like, comment and reward controls with reward and reply
 * lists.
 */
package com.sydetro.caifu.adapter.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.common.listview.HorizontalListView;
import com.sydetro.caifu.widget.MyListView;

public class SectionHolder {

	public ImageView headImg;
	public ImageView identityIcon;
	public TextView nickName;
	public RelativeLayout serviceIconLayout;
	public TextView addTime;
	public TextView angelInfo;
	public LinearLayout moreShare;
	public TextView shareWords;
	public TextView sharedPhotoNickName;
	public LinearLayout pubPhotoUser;
	public ImageView sharedPhoto;
	public TextView deleteText;
	public TextView addTimeAndDeletedTip;
	public LinearLayout allListParent;
	public LinearLayout likeBtn;
	public TextView likeText;
	public LinearLayout commentBtn;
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
	 * These are plain View fields, so only View methods apply to them without a cast.
	 */
	public View likeLineSpacing;
	public View commentLineSpacing;
}
