/*
 * Renders the right-hand rows of a single-level filter from SmallTypeData. It inflates a new row
 * on each call and sets the trimmed name, coloured according to isSelect.
 */
package com.sydetro.caifu.adapter.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.filter.SmallTypeData;

import java.util.List;

/**
 * 一级右侧适配器
 */
public class SmallTypeFilterAdapter extends BaseListAdapter<SmallTypeData> {

	public SmallTypeFilterAdapter(List<SmallTypeData> list, Context context) {
		super(list, context);
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {

		SmallTypeData smallTypeData = list.get(position);

		View view = inflater.inflate(R.layout.filter_layout_single_level_item, parent, false);

		ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.id_filter_tv_name);

		String name = smallTypeData.name;

		// An empty name leaves the layout's default text, since the row is freshly inflated.
		if (!TextUtils.isEmpty(name)) {
			holder.nameView.setText(name.trim());
		}

		// "1" gives the navigation-bar colour and any other non-empty value gives black; null or
		// empty keeps the layout colour.
		if (!TextUtils.isEmpty(smallTypeData.isSelect)) {
			if (smallTypeData.isSelect.equals("1")) {
				holder.nameView.setTextColor(mContext.getResources().getColor(R.color.navigationbar_bg));
			} else {
				holder.nameView.setTextColor(mContext.getResources().getColor(R.color.black));
			}
		}

		return view;
	}

	class ViewHolder {
		TextView nameView;
	}

}
