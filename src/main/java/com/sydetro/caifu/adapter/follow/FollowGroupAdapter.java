/*
 * Shows a list of MyGroup follow groups as one TextView row per group, displaying its trimmed
 * name. getView recycles rows by keeping a ViewHolder in the view tag, and getItem returns the
 * MyGroup at the position. The constructor also creates a TopicMessage held in manager.
 */
package com.sydetro.caifu.adapter.follow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.groupbean.MyGroup;
import com.sydetro.caifu.event.TopicMessage;

import java.util.List;

public class FollowGroupAdapter extends BaseAdapter {

	private List<MyGroup> groups;
	private LayoutInflater inflater;
	private TopicMessage manager;

	public FollowGroupAdapter(List<MyGroup> groups, Context context) {
		this.groups = groups;
		this.inflater = LayoutInflater.from(context);
		if (manager == null) {
			manager = new TopicMessage();
		}
	}

	@Override
	public int getCount() {
		// The count follows the list's current size, so the list passed in must not be null, and
		// later changes show only after notifyDataSetChanged.
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MyGroup follow = groups.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the row to it; the list view adds it.
			convertView = inflater.inflate(R.layout.item_follow_group_layout, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_follow_group_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Null or empty names show an empty row. Others are trimmed before display.
		if (!StringUtils.isEmpty(follow.getName())) {
			holder.nameText.setText(follow.getName().trim());
		} else {
			holder.nameText.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		private TextView nameText;
	}
}
