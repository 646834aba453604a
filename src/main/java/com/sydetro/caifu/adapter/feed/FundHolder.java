/*
 * Holds public widget references for one feed row. It declares no methods, so each field is null
 * until assigned elsewhere. It has two parallel sets of score, add and cash views: the
 * shared-prefixed ones for the shared item block, and the unprefixed goods ones for the main item
 * block. After them come like, comment, buy, reward and reply controls, with a horizontal reward
 * list and a reply list.
 */
package com.sydetro.caifu.adapter.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydetro.caifu.common.listview.HorizontalListView;
import com.sydetro.caifu.widget.MyGridView;
import com.sydetro.caifu.widget.MyListView;

public class FundHolder {

	public ImageView headImg;
	public ImageView identityIcon;
	public TextView nickName;
	public RelativeLayout serviceIconLayout;
	public TextView addTime;
	public TextView angelInfo;
	public LinearLayout moreShare;
	public TextView shareWords;
	public View lineSpacing;
	public LinearLayout shareGoodsParent;
	public LinearLayout shareGoods;
	public ImageView shareGoodsCover;
	public TextView sharedGoodsName;
	public LinearLayout pubGoodsMainLayout;
	public MyGridView goodsPicGrid;
	public TextView goodsName;
	public TextView goodsAddress;
	public LinearLayout goStage;
	public ImageView goodsScoreIcon;
	public TextView goodsScoreValue;
	public TextView goodsAdd;
	public TextView goodsCash;
	public TextView goodsCashValue;
	public LinearLayout servicePriceParent;
	/**
	 * This is the first of the shared-block price views. They mirror goodsScoreIcon through
	 * goodsCashValue above, but each is a separate field with its own widget.
	 */
	public ImageView sharedGoodsScoreIcon;
	public TextView sharedGoodsScoreValue;
	public TextView sharedGoodsAdd;
	public TextView sharedGoodsCash;
	public TextView sharedGoodsCashValue;
	public TextView deleteText;
	public LinearLayout allListParent;
	public LinearLayout likeBtn;
	public TextView likeText;
	public LinearLayout commentBtn;
	public LinearLayout buyGoodsBtn;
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
	 * likeLineSpacing and commentLineSpacing are plain View, so only View methods apply to them
	 * without a cast.
	 */
	public View likeLineSpacing;
	public View commentLineSpacing;
}
