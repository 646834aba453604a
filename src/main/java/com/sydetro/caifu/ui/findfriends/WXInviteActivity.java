package com.sydetro.caifu.ui.findfriends;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.PreferencesUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.ShareHelper;

/**
 * Invite screen that shares a fixed title, text, image and link to WeChat.
 */
public class WXInviteActivity extends Activity implements View.OnClickListener{
	
	private TextView backButton;
	private TextView titleNameView;
	private LinearLayout weixinFriendsLayout;
	private LinearLayout wxCircleLayout;
	public String nickname;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			finish();
			break;
		case R.id.ll_wx_frenids:
			// The first argument is 0 for the friends entry and 1 for the circle entry; all other
			// arguments are the same.
			ShareHelper.shareToWeChat(0, WXInviteActivity.this,"才府-中国传统文化社区","发现中式生活，和我一起了解中国传统文化，快来加入我们吧！", "http://pub.appserver.example/defalut_share.png", "http://app.appserver.example/");
			break;
		case R.id.ll_wxc_frenids:
			ShareHelper.shareToWeChat(1, WXInviteActivity.this,"才府-中国传统文化社区","发现中式生活，和我一起了解中国传统文化，快来加入我们吧！", "http://pub.appserver.example/defalut_share.png", "http://app.appserver.example/");
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxinvite);
		backButton = (TextView) findViewById(R.id.title_btn_back);
		titleNameView = (TextView) findViewById(R.id.title_btn_name);
		weixinFriendsLayout = (LinearLayout) findViewById(R.id.ll_wx_frenids);
		wxCircleLayout = (LinearLayout) findViewById(R.id.ll_wxc_frenids);
		titleNameView.setText("微信好友");
		backButton.setOnClickListener(this);
		weixinFriendsLayout.setOnClickListener(this);
		wxCircleLayout.setOnClickListener(this);
		// Read once on create from preferences; this field is the only place it is stored.
		nickname = PreferencesUtils.getString(WXInviteActivity.this, "nickname");
	}

	
}
