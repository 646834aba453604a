/*
 * Renders a single-level list of FilterCustomBean rows, each showing the trimmed name and a
 * highlight chosen by isSelect. The list, inflater and mContext fields it uses are inherited from
 * BaseListAdapter. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.sydetro.caifu.adapter.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.filter.FilterCustomBean;

import java.util.List;

/**自定义适配器
 */
public class FilterCustomAdapter extends BaseListAdapter<FilterCustomBean> {
	public FilterCustomAdapter(List<FilterCustomBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {

		FilterCustomBean smallTypeData = list.get(position);

		// Because rows are reused, every branch below sets both text and colours; otherwise a
		// recycled row would keep the previous item's highlight.
		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.filter_layout_single_level_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.id_filter_tv_name);
			holder.background = (LinearLayout) view.findViewById(R.id.item_bacground);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String name = smallTypeData.name;

		// A null or empty name shows as empty text. Others are trimmed before display.
		if (!TextUtils.isEmpty(name)) {
			holder.nameView.setText(name.trim());
		} else {
			holder.nameView.setText("");
		}
		// Only the string "1" selects the grey background with the full-text colour; null, empty
		// or any other value falls back to black text on white.
		if (!TextUtils.isEmpty(smallTypeData.isSelect)) {
			if (smallTypeData.isSelect.equals("1")) {
				holder.nameView.setTextColor(mContext.getResources().getColor(R.color.tv_full_text_color));
				holder.background.setBackgroundColor(mContext.getResources().getColor(R.color.bg_gray));
			} else {
				holder.nameView.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.background.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
		} else {
			holder.nameView.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.background.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}

		return view;
	}

	class ViewHolder {
		TextView nameView;
		LinearLayout background;
	}

}
