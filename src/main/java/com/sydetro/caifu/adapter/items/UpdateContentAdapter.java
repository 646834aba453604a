/*
 * Shows a list of update-note strings, one per row, each with a diamond icon. The icon color
 * alternates with the row position. Rows are reused through a ViewHolder stored in the view tag.
 */
package com.sydetro.caifu.adapter.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;

import java.util.List;

public class UpdateContentAdapter extends BaseListAdapter<String> {

	public UpdateContentAdapter(List<String> list, Context context) {
		super(list, context);
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_version_update_content_layout, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_update_icon);
			holder.content = (TextView) convertView.findViewById(R.id.tv_update_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String updateList = list.get(position);
		// An empty note leaves the text a recycled row already shows.
		if (!StringUtils.isEmpty(updateList)) {
			holder.content.setText(updateList);
		}
		// Even positions such as 0 and 2 get the blue diamond, and odd positions such as 1 and 3
		// get the indigo one. The icon is set on every bind, so recycled rows always match their
		// position.
		if (position % 2 == 0) {
			holder.icon.setImageResource(R.drawable.icon_diamond_blue);
		} else {
			holder.icon.setImageResource(R.drawable.icon_diamond_indigo);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView content;
	}
}
