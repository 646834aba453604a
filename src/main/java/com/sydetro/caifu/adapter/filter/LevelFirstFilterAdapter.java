/*
 * Builds the left-hand rows of a two-level filter from LevelFirstData, showing each entry's name
 * and an up or down arrow chosen by its isSelect flag. One constructor takes service-type
 * parameters and the other stage-type parameters, and each records which one in filterMode.
 * updateData swaps the backing list and selected position, then triggers a redraw.
 */
package com.sydetro.caifu.adapter.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.filter.LevelFirstData;
import com.sydetro.caifu.bean.params.ServiceTypeParams;
import com.sydetro.caifu.bean.params.StageTypeParams;

import java.util.List;

/**
 * 二级左侧适配器
 */
public class LevelFirstFilterAdapter extends BaseListAdapter<LevelFirstData> {

	private ServiceTypeParams serviceParams;
	private StageTypeParams stageParams;

	private int selectedPosition;

	/**
	 * Holds 0 when built with ServiceTypeParams and 1 when built with StageTypeParams; both
	 * constructors replace the -1 initial value.
	 */
	private int filterMode = -1;

	public LevelFirstFilterAdapter(List<LevelFirstData> list, Context context,
			int selectedPosition, ServiceTypeParams serviceParams) {
		super(list, context);
		this.serviceParams = serviceParams;
		this.selectedPosition = selectedPosition;

		this.filterMode = 0;
	}

	public LevelFirstFilterAdapter(List<LevelFirstData> list, Context context,
			int selectedPosition, StageTypeParams stageParams) {
		super(list, context);
		this.stageParams = stageParams;
		this.selectedPosition = selectedPosition;

		this.filterMode = 1;
	}

	/**
	 * Replaces the list reference held by the base class, then notifyDataSetChanged makes the list
	 * view request fresh rows.
	 */
	public void updateData(List<LevelFirstData> list, int selectedPosition) {
		this.list = list;
		this.selectedPosition = selectedPosition;
		this.notifyDataSetChanged();
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		LevelFirstData levelFirstData = list.get(position);
		
		// A fresh row is inflated on each call and convertView is ignored, so no state carries
		// over between rows.
		View view = inflater.inflate(R.layout.filter_layout_two_level_item_left, parent, false);
		LevelFirstViewHolder holder = new LevelFirstViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.id_filter_tv_name_left);
		holder.iconView = (ImageView) view.findViewById(R.id.id_filter_iv_name_left);

		String name = levelFirstData.name;

		if (!TextUtils.isEmpty(name)) {
			holder.nameView.setText(name.trim());
		}

		// "1" gives the highlighted background, navigation-bar text colour and down arrow, and "2"
		// gives white, black and the up arrow; null, empty or other values leave the layout
		// defaults.
		if (!TextUtils.isEmpty(levelFirstData.isSelect)) {
			if (levelFirstData.isSelect.equals("1")) {
				view.setBackgroundResource(R.color.foundfragment_bg_color);
				holder.nameView.setTextColor(mContext.getResources().getColor(R.color.navigationbar_bg));
				holder.iconView.setImageResource(R.drawable.icon_filter_type_down);
			} else if (levelFirstData.isSelect.equals("2")) {
				view.setBackgroundResource(R.color.white);
				holder.nameView.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.iconView.setImageResource(R.drawable.icon_filter_type_up);
			}
		}
		return view;
	}

	class LevelFirstViewHolder {
		TextView nameView;
		ImageView iconView;
	}

}
