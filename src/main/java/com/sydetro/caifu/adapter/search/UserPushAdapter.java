/*
 * Fills item_search_user_layout rows from UserPush entries and reuses views through a holder
 * stored as the view's tag. Each bind reads the bean through its getters, loads the avatar or
 * falls back to a grey background, passes the type to LevelViewHelper for the identity icon, and
 * writes the nickname, intro and both counts.
 */
package com.sydetro.caifu.adapter.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.homepage.UserPush;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LevelViewHelper;

public class UserPushAdapter extends BaseListAdapter<UserPush> {

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		UserPushViewHolder holder = null; 
		UserPush item = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_user_layout, parent, false);
			holder = new UserPushViewHolder();
			
			holder.headImg = (ImageView) convertView.findViewById(R.id.iv_search_user_head_img);
			holder.identity = (ImageView) convertView.findViewById(R.id.iv_search_user_identity);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_search_user_nickname);
			holder.intro = (TextView) convertView.findViewById(R.id.tv_search_user_intro);
			holder.attNum = (TextView) convertView.findViewById(R.id.tv_search_user_att_num);
			holder.fansNum = (TextView) convertView.findViewById(R.id.tv_search_user_fans_num);
			
			convertView.setTag(holder);
		} else {
			holder = (UserPushViewHolder) convertView.getTag();
		}
		
		String avatar = item.getAvatar();
		if(!StringUtils.isEmpty(avatar)) {
			AppUtils.loadImage(avatar, holder.headImg, mContext);
		} else {
			// Clearing the drawable first removes a reused row's earlier avatar, which would
			// otherwise cover the grey background.
			holder.headImg.setImageDrawable(null);
			holder.headImg.setBackgroundColor(mContext.getResources().getColor(R.color.bg_more_gray));
		}
		
		String type = item.getType();
		if(!StringUtils.isEmpty(type)) {
			LevelViewHelper.setLevelIcon(type, holder.identity);
		} else {
			holder.identity.setVisibility(View.GONE);
		}

		String nick_name = item.getNick_name();
		if(!StringUtils.isEmpty(nick_name)) {
			holder.nickname.setText(nick_name.trim());
		} else {
			// Writes blank text instead of skipping, so a reused row does not keep the previous
			// user's nickname; the two counts below follow the same rule.
			holder.nickname.setText("");
		}
		
		String intro = item.getIntro();
		if(!StringUtils.isEmpty(intro)) {
			holder.intro.setText(intro.trim());
 		} else{
 			// An empty intro falls back to the default_intro string resource rather than blank
 			// text.
 			holder.intro.setText(mContext.getResources().getString(R.string.default_intro));
 		}
		
		String att_num = item.getAtt_num();
		if(!StringUtils.isEmpty(att_num)) {
			holder.attNum.setText(att_num);
 		} else {
			holder.attNum.setText("");
 		}
		
		String fans_num = item.getFans_num();
		if(!StringUtils.isEmpty(fans_num)) {
			holder.fansNum.setText(fans_num);
		} else {
			holder.fansNum.setText("");
		}
		
		return convertView;
	}

	/**
	 * Passes null for both the list and the context to BaseListAdapter. Because it is protected,
	 * only subclasses or same-package code can create the adapter.
	 */
	protected UserPushAdapter() {
		super(null,null);
	}
	
	/**
	 * The six child views of one user row, looked up once per inflated view and reused each time
	 * the row is recycled.
	 */
	class UserPushViewHolder {
		ImageView headImg;
		ImageView identity;
		TextView nickname;
		TextView intro;
		TextView attNum;
		TextView fansNum;
	}
	
}
