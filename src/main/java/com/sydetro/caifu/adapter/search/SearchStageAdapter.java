/*
 * Lists stage search results, one item_search_stage_layout row per SearchResultStage, and reuses
 * recycled rows through a holder kept in the view's tag. initView reads each field through the
 * bean's getters, loads the icon through the stored activity, and puts a fixed fallback in place
 * of any empty field.
 */
package com.sydetro.caifu.adapter.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.search.SearchResultStage;
import com.sydetro.caifu.util.AppUtils;

public class SearchStageAdapter extends BaseListAdapter<SearchResultStage> {

	/**
	 * Kept as an Activity; initView uses it both to load icons and to read colour resources.
	 */
	Activity context;

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		StageViewHolder holder = null;
		SearchResultStage subCategory = list.get(position);
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// children are looked up once; otherwise the holder comes back from the tag.
		if (convertView == null) {
			holder = new StageViewHolder();
			convertView = inflater.inflate(R.layout.item_search_stage_layout, parent, false);
			holder.cover = (ImageView) convertView
					.findViewById(R.id.iv_near_stage_cover);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_search_stage_name);
			holder.intro = (TextView) convertView
					.findViewById(R.id.tv_search_stage_intro);
			holder.memberNum = (TextView) convertView
					.findViewById(R.id.tv_search_stage_member_num);
			holder.cardNum = (TextView) convertView
					.findViewById(R.id.tv_search_stage_card_num);
			holder.serverIcon = (ImageView) convertView.findViewById(R.id.id_iv_v3_icon_stage_server);
			convertView.setTag(holder);
		} else {
			holder = (StageViewHolder) convertView.getTag();
		}
		String icon = subCategory.getIcon();
		// 设置图片
		if (!StringUtils.isEmpty(icon)) {
			AppUtils.loadImage(icon, holder.cover, context);
		} else {
			// An empty icon gets a grey background colour in place of an image.
			holder.cover.setBackgroundColor(context.getResources().getColor(R.color.bg_more_gray));
		}
		String name = subCategory.getName();
		// 设置驿站名字
		if(!StringUtils.isEmpty(name)) {
			holder.name.setText(name);
		} else {
			// Writing empty text clears the name a reused row showed for its previous stage.
			holder.name.setText("");
		}
		
		// 设置驿站简介
		if (!StringUtils.isEmpty(subCategory.getIntro())) {
			holder.intro.setText(subCategory.getIntro());
		} else {
			holder.intro.setText("该驿站暂无简介");
		}
		String user_num = subCategory.getUser_num();
		// 设置驿站人数
		if (!StringUtils.isEmpty(user_num)) {
			holder.memberNum.setText(user_num);
			holder.memberNum.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE keeps the count's space, so the row layout does not shift.
			holder.memberNum.setVisibility(View.INVISIBLE);
		}
		String topic_num = subCategory.getTopic_num();
		// 设置驿站卡片数
		if (!StringUtils.isEmpty(topic_num)) {
			holder.cardNum.setText(topic_num);
			holder.cardNum.setVisibility(View.VISIBLE);
		} else {
			holder.cardNum.setVisibility(View.INVISIBLE);
		}
		String type = subCategory.getType();
		// Only type "2" shows the server icon; an empty type leaves the icon as the reused row had
		// it.
		if (!TextUtils.isEmpty(type)) {
			if ("2".equals(type)) {
				holder.serverIcon.setVisibility(View.VISIBLE);
			} else {
				holder.serverIcon.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	/**
	 * Takes the rows and the activity, which also loads the icons. Being protected, it can only be
	 * called from subclasses or same-package code.
	 */
	protected SearchStageAdapter(List<SearchResultStage> list, Activity context) {
		super(list, context);
		this.context = context;
	}
	
	class StageViewHolder {
		ImageView cover;
		TextView name;
		TextView intro;
		TextView memberNum;
		TextView cardNum;
		/**
		 * Although private, initView can read it, because the holder is an inner class of the
		 * adapter.
		 */
		private ImageView serverIcon;
	}
}
