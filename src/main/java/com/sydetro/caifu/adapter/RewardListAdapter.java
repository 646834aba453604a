/*
 * Renders reward entries as rows showing the rewarding user's avatar, nickname, identity icon,
 * gender icon and reward value. Entries live in the list inherited from BaseListAdapter, and
 * appendList grows that list in place for paging. initView binds one entry into either a recycled
 * row or a newly inflated one, with the child views cached in a RewardHolder tag.
 */
package com.sydetro.caifu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.UserBadgeHelper;
import com.sydetro.caifu.bean.culturearea.DynamicReward;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LevelViewHelper;

import java.util.List;

/**
 * @description:打赏列表adapter
 */
public class RewardListAdapter extends BaseListAdapter<DynamicReward> {

	private LayoutInflater inflater;

	public RewardListAdapter(List<DynamicReward> list, Context mContext) {
		super(list, mContext);
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Adds the new entries to the end of the same list the adapter reads and returns that list. It
	 * does not notify observers, so the caller must refresh the adapter for the new rows to
	 * appear.
	 */
	public List<DynamicReward> appendList(List<DynamicReward> newList) {
		this.list.addAll(newList);
		return list;
	}

	@SuppressLint("InflateParams")
	@Override
	public View initView(int position, View convertView, ViewGroup parent) {

		DynamicReward dynamicReward = list.get(position);

		RewardHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_reward_list_item,
					null);
			holder = new RewardHolder();

			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_heads);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.value = (TextView) convertView.findViewById(R.id.tv_value);
			holder.identity = (ImageView) convertView
					.findViewById(R.id.item_reward_list_user_identity);
			holder.sexIcon = (ImageView) convertView
					.findViewById(R.id.iv_sex_icon);

			convertView.setTag(holder);

		} else {
			holder = (RewardHolder) convertView.getTag();
		}

		// Every field read here goes through dynamicReward.user, so each entry must carry a
		// non-null user or binding throws a NullPointerException.
		String avatar = dynamicReward.user.avatar;
		if (!StringUtils.isEmpty(avatar)) {

			AppUtils.loadCoverImage(AppUtils.toFullImageUrl(avatar),
					holder.avatar, mContext);

		} else {

			holder.avatar.setImageResource(R.drawable.icon_default_cover);

		}

		// 身份
		String type = dynamicReward.user.type;
		// The icon is hidden for rows without a type, so a recycled row that showed an icon does
		// not keep it.
		if (!StringUtils.isEmpty(type)) {
			holder.identity.setVisibility(View.VISIBLE);
			LevelViewHelper.setLevelIcon(type, holder.identity);
		} else {
			holder.identity.setVisibility(View.GONE);
		}

		String nickname = dynamicReward.user.nick_name;
		if (!StringUtils.isEmpty(nickname)) {
			holder.nickname.setText(AppUtils.nullToEmpty(nickname));
		} else {
			holder.nickname.setText("");
		}

		String value = dynamicReward.value;
		if (!StringUtils.isEmpty(value)) {
			holder.value.setText(AppUtils.nullToEmpty(value));
		}

		// 性别
		String sex = dynamicReward.user.sex;
		if (!StringUtils.isEmpty(sex)) {
			UserBadgeHelper.setGenderIcon(sex, holder.sexIcon);
		} else {
			holder.sexIcon.setVisibility(View.GONE);
		}

		return convertView;
	}

	class RewardHolder {
		ImageView avatar;
		TextView nickname;
		TextView value;
		ImageView identity;
		ImageView sexIcon;
	}
}
