/*
 * Shows a user's favourites as rows with the author's avatar, identity icon, nickname and time,
 * plus a cover image, a title and a "favourited X" line chosen by feed type. Rows are recycled
 * through a CollectViewHolder kept in the view's tag. addCollects appends a page of results to the
 * same list the adapter draws from. It does not call notifyDataSetChanged itself, so the caller
 * refreshes the adapter after adding.
 */
package com.sydetro.caifu.adapter.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.personal.Collect;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LevelViewHelper;

import java.util.List;

/**
 * 用户收藏适配器
 */
public class CollectAdapter extends BaseListAdapter<Collect> {

	public CollectAdapter(List<Collect> list, Context context) {
		super(list, context);
	}

	/**
	 * 将新加载的收藏与旧列表合并
	 * 
	 * @return 新的收藏列表
	 */
	public List<Collect> addCollects(List<Collect> collects) {
		// 把新数据追加到列表末尾
		list.addAll(collects);
		// Returns the adapter's own list, which now holds the old items followed by the new ones
		// in load order.
		return list;
	}

	/**
	 * Each view that an earlier binding may have changed is set again or reset here, since a
	 * recycled row keeps the last collect's state.
	 */
	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		Collect collect = list.get(position);
		CollectViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_personal_collection_item, parent, false);

			holder = new CollectViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.coll_iv_heads);
			holder.identityIcon = (ImageView) convertView
					.findViewById(R.id.coll_iv_identity);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.coll_tv_username);
			holder.time = (TextView) convertView.findViewById(R.id.coll_tv_time);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_content_card);
			holder.stageImage = (ImageView) convertView
					.findViewById(R.id.iv_stage);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_stagetitle);
			holder.detail = (TextView) convertView
					.findViewById(R.id.tv_stagedetail);
			convertView.setTag(holder);
		} else {
			holder = (CollectViewHolder) convertView.getTag();
		}

		// feed_type picks the label in the switch below. A missing feed_type is read as empty,
		// since a switch on a null String throws NullPointerException.
		String type = AppUtils.nullToEmpty(collect.feed_type);
		String avatar = collect.avatar;
		String categoryName = collect.type_name;

		// 头像
		if (!StringUtils.isEmpty(avatar)) {
			AppUtils.loadCoverImage(avatar, holder.avatar, mContext);
		} else {
			// Cleared on an empty avatar so a recycled row shows no stale picture.
			holder.avatar.setImageDrawable(null);
		}

		holder.time.setText(AppUtils.nullToEmpty(collect.add_time));

		// 昵称
		holder.nickname.setText(AppUtils.nullToEmpty(collect.nick_name));

		// The card is made visible on every bind; nothing in this adapter hides it.
		holder.contentLayout.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(collect.cover)) {
			AppUtils.loadImage(collect.cover, holder.stageImage, mContext);
		} else {
			// An empty cover falls back to the default topic image instead of leaving the previous
			// row's picture.
			holder.stageImage.setImageResource(R.drawable.default_share_topic_img);
		}
		if (!StringUtils.isEmpty(collect.type)) {
			// collect.type drives the level icon, while feed_type, held in the local type, drives
			// the label; the two are separate fields.
			LevelViewHelper.setLevelIcon(collect.type, holder.identityIcon);
		} else {
			holder.identityIcon.setImageDrawable(null);
		}

		// Title and detail are blanked first. Cases that set nothing therefore show empty text
		// rather than stale text, for example an unknown feed_type, or type 10 with no category
		// name.
		holder.title.setText("");
		holder.detail.setText("");
		// Each case renders a non-blank trimmed title as rich text with the font_normal style. The
		// title is null-checked before trim because trim on null would throw.
		switch (type) {
		case "1": // 心境
			if (collect.title != null
					&& !StringUtils.isEmpty(collect.title.trim())) {
				AppUtils.setRichText(holder.title, collect.title.trim(), mContext,
						"font_normal");
			}
			holder.detail.setText("收藏了心境");
			break;
		case "2": // 照片
			if (collect.title != null
					&& !StringUtils.isEmpty(collect.title.trim())) {
				AppUtils.setRichText(holder.title, collect.title.trim(), mContext,
						"font_normal");
			}
			holder.detail.setText("收藏了照片");
			break;
		case "3": // 日志
			if (collect.title != null
					&& !StringUtils.isEmpty(collect.title.trim())) {
				AppUtils.setRichText(holder.title, collect.title.trim(), mContext,
						"font_normal");
			}
			holder.detail.setText("收藏了日志");
			break;
		case "4": // 帖子
			if (collect.title != null
					&& !StringUtils.isEmpty(collect.title.trim())) {
				AppUtils.setRichText(holder.title, collect.title.trim(), mContext,
						"font_normal");
			}
			holder.detail.setText("收藏了帖子");
			break;
		case "9": // 分享
			if (collect.title != null
					&& !StringUtils.isEmpty(collect.title.trim())) {
				AppUtils.setRichText(holder.title, collect.title.trim(), mContext,
						"font_normal");
			}
			holder.detail.setText("收藏了分享");
			break;
		// Type 10 builds its label from the category name instead of a fixed word; for example,
		// type_name " Poetry " yields 收藏了Poetry after trimming.
		case "10":
			if (collect.title != null
					&& !StringUtils.isEmpty(collect.title.trim())) {
				AppUtils.setRichText(holder.title, collect.title.trim(), mContext,
						"font_normal");
			}
			if(!StringUtils.isEmpty(categoryName)){
				holder.detail.setText("收藏了" + categoryName.trim());
			}
			break;
		case "12": // 商品
			if (collect.title != null && !StringUtils.isEmpty(collect.title.trim())) {
				AppUtils.setRichText(holder.title, collect.title.trim(), mContext,
						"font_normal");
			}
			holder.detail.setText("收藏了商品");
			break;
		// Unknown feed types keep the blank title and detail set above.
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Caches the eight child views of one favourite row.
	 */
	class CollectViewHolder {
		ImageView avatar;
		ImageView identityIcon;
		TextView nickname;
		TextView time;
		LinearLayout contentLayout;
		ImageView stageImage;
		TextView title;
		TextView detail;
	}
}
