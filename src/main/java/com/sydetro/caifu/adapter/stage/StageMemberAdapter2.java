/*
 * Turns a list of StageMemberList entries into list rows, each inflated from the member item
 * layout and showing a nickname, an avatar and an identity icon. The avatar is forced to a square
 * whose side is the size given at construction, and the icon is picked by LevelViewHelper from the
 * member type. Rows are recycled through a MemberViewHolder kept in the view tag. setMembers swaps
 * the backing list and refreshes the list.
 */
package com.sydetro.caifu.adapter.stage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.stagev2.StageMemberList;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LevelViewHelper;

import java.util.List;

public class StageMemberAdapter2 extends BaseAdapter {

	public List<StageMemberList> members;
	public Context context;
	/**
	 * Side length, in the units LayoutParams takes, of the square layout given to every avatar
	 * before its image loads.
	 */
	private int avatarSize;

	public StageMemberAdapter2(List<StageMemberList> members, Context context,
			int size) {
		this.members = members;
		this.context = context;
		this.avatarSize = size;
	}

	public StageMemberList getMember(int position) {
		return members.get(position);
	}

	public void setMembers(List<StageMemberList> members) {
		this.members = members;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they move whenever setMembers replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MemberViewHolder holder;
		StageMemberList member = getMember(position);

		// A new row inflates the layout and caches its children in a holder stored as the tag; a
		// recycled row reads that holder back instead of searching the view tree again.
		if (convertView == null) {
			holder = new MemberViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_stage_message_member_layout, parent, false);
			holder.outOfView = (RelativeLayout) convertView
					.findViewById(R.id.rl_out_of_view);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.tv_stage_message_nick_name);
			holder.headImg = (ImageView) convertView
					.findViewById(R.id.iv_stage_message_head_img);
			holder.identityIcon = (ImageView) convertView
					.findViewById(R.id.iv_stage_message_head_identity);
			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}

		String nickName = member.getNick_name();
		if (!StringUtils.isEmpty(nickName)) {
			holder.nickName.setText(nickName);
		}

		String headImg = member.getAvatar();
		// Size and image are only applied when an avatar address exists; with an empty one the
		// image view keeps whatever it had.
		if (!StringUtils.isEmpty(headImg)) {

			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					avatarSize, avatarSize);
			holder.headImg.setLayoutParams(params);
			AppUtils.loadImage(headImg, holder.headImg, context);
		}

		String type = member.getType();
		// The identity icon is only set for a non-empty type, and LevelViewHelper decides which
		// icon that type maps to.
		if (!StringUtils.isEmpty(type)) {
			LevelViewHelper.setLevelIcon(type, holder.identityIcon);
		}

		return convertView;
	}

	private class MemberViewHolder {

		private TextView nickName;
		private ImageView headImg, identityIcon;
		private RelativeLayout outOfView;
	}

}
