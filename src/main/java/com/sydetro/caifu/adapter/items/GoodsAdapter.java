/*
 * Binds GoodsInfo entries to product cells that show a cover, a title, a stage label, a price and
 * a reward score. The constructor turns the given size into one square LayoutParams that every
 * cover shares. The goods type then picks which of the price and reward views are shown. Rows are
 * reused through a ViewHolder kept in the view tag.
 */
package com.sydetro.caifu.adapter.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.mallbean.GoodsInfo;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

public class GoodsAdapter extends BaseListAdapter<GoodsInfo> {
	/**
	 * A single instance is shared by every cover view and is built once in the constructor.
	 */
	private LinearLayout.LayoutParams layoutParams;
	private int size;

	public GoodsAdapter(List<GoodsInfo> list, Context context, int size) {
		super(list, context);
		this.size = size;
		// The cover side is (size - 20) / 2 with integer division, so size 740 gives a 360 by 360
		// cover, and size 741 gives 360 as well.
		layoutParams = new LinearLayout.LayoutParams((size - 20) / 2, (size - 20) / 2);
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each bind reads the entry fresh from the list, so a recycled row always shows the entry
		// at its new position.
		final GoodsInfo info = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.commidty_item, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.iv_commidty_cover);
			holder.reward = (ImageView) convertView.findViewById(R.id.iv_commidty_reward);
			holder.title = (TextView) convertView.findViewById(R.id.tv_commidty_title);
			holder.stageName = (TextView) convertView.findViewById(R.id.tv_commidty_stage_name);
			holder.score = (TextView) convertView.findViewById(R.id.tv_commidty_reward_num);
			holder.addLabel = (TextView) convertView.findViewById(R.id.tv_add);
			holder.symbolLabel = (TextView) convertView.findViewById(R.id.tv_symbol);
			holder.money = (TextView) convertView.findViewById(R.id.tv_commidty_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This runs on every bind, so new rows and recycled rows both get the square cover size.
		holder.cover.setLayoutParams(layoutParams);
		// Empty text fields leave the text already in a recycled view. An empty cover clears the image.
		if (!TextUtils.isEmpty(info.cover)) {
			AppUtils.loadImage(info.cover, holder.cover, mContext);
		} else {
			holder.cover.setImageDrawable(null);
		}
		if (!TextUtils.isEmpty(info.name)) {
			holder.title.setText(info.name);
		}
		if (!TextUtils.isEmpty(info.stage_name)) {
			// For example, a stage_name of "X" is shown as "[X·驿站]".
			holder.stageName.setText("[" + info.stage_name + "·驿站]");
		}

		if (!TextUtils.isEmpty(info.price)) {
			holder.money.setText(info.price);
		}
		if (!TextUtils.isEmpty(info.score)) {
			holder.score.setText(info.score);
		}
		// Type "1" shows only the money with its symbol. Type "2" shows the reward, the score, the
		// plus label, the symbol and the money. Type "3" shows the reward and the score but hides
		// the money and its symbol. Any other or null type leaves the visibility a recycled row
		// already had.
		String type = info.type;
		if ("1".equals(type)) {
			holder.reward.setVisibility(View.GONE);
			holder.score.setVisibility(View.GONE);
			holder.addLabel.setVisibility(View.GONE);
			holder.symbolLabel.setVisibility(View.VISIBLE);
			holder.money.setVisibility(View.VISIBLE);
		} else if ("2".equals(type)) {
			holder.reward.setVisibility(View.VISIBLE);
			holder.score.setVisibility(View.VISIBLE);
			holder.addLabel.setVisibility(View.VISIBLE);
			holder.symbolLabel.setVisibility(View.VISIBLE);
			holder.money.setVisibility(View.VISIBLE);
		} else if ("3".equals(type)) {
			holder.reward.setVisibility(View.VISIBLE);
			holder.score.setVisibility(View.VISIBLE);
			holder.addLabel.setVisibility(View.GONE);
			holder.symbolLabel.setVisibility(View.GONE);
			holder.money.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the eight views of one cell, set as the cell's tag.
	 */
	public class ViewHolder {
		ImageView cover;
		ImageView reward;
		TextView title;
		TextView stageName;
		TextView score;
		TextView addLabel;
		TextView symbolLabel;
		TextView money;

	}
}
