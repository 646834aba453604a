/*
 * Lists stage members as rows with an avatar, a level icon for the member's type and a nickname.
 * It reuses recycled rows through a ViewHolder stored as the row's tag.
 */
package com.sydetro.caifu.adapter.stage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.stagev2.StageMemberList;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LevelViewHelper;

import java.util.List;

/**
 * @ClassName: StageMemberAdapter
 * @description 所有成员
 */

public class StageMemberAdapter extends BaseListAdapter<StageMemberList> {

	public StageMemberAdapter(List<StageMemberList> list, Context ctx) {
		super(list, ctx);
	}

	/**
	 * Holds the member bound most recently. initView overwrites it on every call, so it reflects
	 * only the last position drawn.
	 */
	private StageMemberList current = new StageMemberList();

	class ViewHolder {
		ImageView avatarView;
		TextView nickNameView;
		ImageView idIconView;
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		current = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_stage_all_members_layout, parent, false);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.iv_head_img_stage_all_members);
			holder.idIconView = (ImageView) convertView
					.findViewById(R.id.iv_head_img_id_icon_stage_all_members);
			holder.nickNameView = (TextView) convertView
					.findViewById(R.id.tv_nickname_stage_all_members);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String avatar = current.getAvatar();
		// An empty avatar, type or nickname leaves its view untouched, so a recycled row keeps
		// whatever the previous member set there.
		if (!StringUtils.isEmpty(avatar)) {
			AppUtils.loadImage(avatar, holder.avatarView, mContext);
		}
		String type = current.getType();
		if (!StringUtils.isEmpty(type)) {
			LevelViewHelper.setLevelIcon(type, holder.idIconView);
		}
		String nickName = current.getNick_name();
		if (!StringUtils.isEmpty(nickName)) {
			holder.nickNameView.setText(nickName);
		}
		return convertView;
	}

}
