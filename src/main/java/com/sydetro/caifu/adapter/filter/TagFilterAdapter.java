/*
 * Lists filter tags from TagData in a single-level layout, building a new row on each call with
 * the tag's trimmed name, coloured by its isSelect flag.
 */
package com.sydetro.caifu.adapter.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.filter.TagData;

import java.util.List;

/**
 * 标签过滤
 */
public class TagFilterAdapter extends BaseListAdapter<TagData> {
	public TagFilterAdapter(List<TagData> list, Context context) {
		super(list, context);
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {

		TagData smallTypeData = list.get(position);

		// convertView is not used, so any text or colour left unset stays at the layout's default.
		View view = inflater.inflate(R.layout.filter_layout_single_level_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.id_filter_tv_name);

		String name = smallTypeData.name;

		if (!TextUtils.isEmpty(name)) {
			holder.nameView.setText(name.trim());
		}

		// Highlights only when isSelect equals "1"; any other non-empty value gives black text,
		// and null or empty keeps the layout colour.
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
