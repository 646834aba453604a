/*
 * Binds each ChoiceLikeList entry to a row made of an avatar image and an identity badge. A
 * ViewHolder stored as the row's tag caches both ImageViews, so a recycled row skips the
 * findViewById lookups. The badge comes from LevelViewHelper using the entry's type, and the
 * avatar comes from AppUtils.loadAvatar using the entry's uid and avatar fields.
 */
package com.sydetro.caifu.adapter.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.home.ChoiceLikeList;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LevelViewHelper;

import java.util.List;

public class ChoiceLikeAdapter extends BaseListAdapter<ChoiceLikeList> {

	public ChoiceLikeAdapter(List<ChoiceLikeList> list, Context context) {
		super(list, context);
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The entry is read before the recycle check because both the new-row and recycled-row
		// paths bind it below.
		ChoiceLikeList bean = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_home_choice_item_heads_adapter, parent, false);
			holder.heads = (ImageView) convertView.findViewById(R.id.holder_iv_heads);
			holder.identity = (ImageView) convertView.findViewById(R.id.holder_iv_heads_identity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PreferencesUtils.getString(mContext, "uid");
		String url = bean.getUid();
		String thumb_avatar = bean.getAvatar();
		String type = bean.getType();
		// An empty type clears the badge view, so a recycled row does not keep the badge it
		// showed before.
		if (!StringUtils.isEmpty(type)) {
			LevelViewHelper.setLevelIcon(type, holder.identity);
		} else {
			holder.identity.setImageDrawable(null);
		}
		// The uid is passed as the first argument and the thumbnail avatar as the last.
		AppUtils.loadAvatar(url, holder.heads, mContext, thumb_avatar);
		return convertView;
	}

	/**
	 * Caches the avatar and badge views of one inflated row, set as its tag.
	 */
	class ViewHolder {
		ImageView heads, identity;
	}
}
