package com.sydetro.caifu.ui.findfriends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydetro.caifu.R;

/**
 * Title bar with three entries (phone contacts, Weibo, WeChat). Its child views are looked up by
 * id rather than inflated here.
 */
public class FriendsTitle extends LinearLayout {

	private LinearLayout personLayout;// 手机通讯录
	private LinearLayout weiboLayout;// 微博
	private LinearLayout weixinLayout;// 微信好友

	private ImageView personImage;// 手机通讯录
	private ImageView weiboImage;// 微博
	private ImageView weixinImage;// 微信好友

	private Context context;

	public FriendsTitle(Context context, AttributeSet attrs) {
		// Passes defStyleAttr 0, so no theme default style is applied.
		super(context, attrs, 0);
		this.context = context;
	}

	/**
	 * 获取控件引用
	 */
	public void findViews() {
		// Must be called after the children exist and before setTabClickListener or the Weibo
		// setters. Until then the fields are null.
		weiboLayout = (LinearLayout) this.findViewById(R.id.ll_weibo_frenids);
		weixinLayout = (LinearLayout) this.findViewById(R.id.ll_weix_frenids);
		personLayout = (LinearLayout) this.findViewById(R.id.ll_person_friends);

		weiboImage = (ImageView) this.findViewById(R.id.weibo_title_img);
		weixinImage = (ImageView) this.findViewById(R.id.weix_title_img);
		personImage = (ImageView) this.findViewById(R.id.person_title_img);
	}

	/**
	 * 设置控件的点击事件
	 */
	public void setTabClickListener(View.OnClickListener listener) {
		// All three entries share one listener, which has to tell them apart by view id.
		personLayout.setOnClickListener(listener);
		weiboLayout.setOnClickListener(listener);
		weixinLayout.setOnClickListener(listener);
	}

	/**
	 * Only the Weibo icon has selected and unselected images here.
	 */
	public void setWeiboSelected(){
		weiboImage.setImageResource(R.drawable.findfriends_weibo_ok_icon);
	}
	public void setWeiboUnselected(){
		weiboImage.setImageResource(R.drawable.findfriends_weibo_before_icon);
	}
}
