/*
 * Shows follow groups for editing. Each row holds the trimmed group name with the trimmed getNum
 * value beside it in brackets. Rows are recycled with an EditViewHolder stored in the view tag,
 * and getCount and getItem read the list live.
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

public class FollowGroupEditAdapter extends BaseAdapter {

	private List<MyGroup> groups;
	private LayoutInflater inflater;
	private TopicMessage manager;

	public FollowGroupEditAdapter(List<MyGroup> groups, Context context) {
		this.groups = groups;
		this.inflater = LayoutInflater.from(context);
		if (manager == null) {
			manager = new TopicMessage();
		}
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EditViewHolder holder = null;
		// The group is fetched before the view is resolved, so a position past the list end throws
		// before any inflation.
		MyGroup follow = groups.get(position);
		if (convertView == null) {
			holder = new EditViewHolder();
			convertView = inflater.inflate(R.layout.item_edit_follow_group_layout, parent, false);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_follow_edit_group_name);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_follow_edit_group_name_count);
			convertView.setTag(holder);
		} else {
			holder = (EditViewHolder) convertView.getTag();
		}
		// Null or empty names are shown blank. Others are trimmed first.
		if (!StringUtils.isEmpty(follow.getName())) {
			holder.nameText.setText(follow.getName().trim());
		} else {
			holder.nameText.setText("");
		}
		// Example: a num of " 12 " shows "(12)"; null or empty clears the field, so a recycled row
		// does not keep another group's count.
		if (!StringUtils.isEmpty(follow.getNum())) {
			holder.countText.setText("(" + follow.getNum().trim() + ")");
		} else {
			holder.countText.setText("");
		}
		return convertView;
	}

	/**
	 * Holds both text views so binding skips repeated findViewById lookups.
	 */
	class EditViewHolder {
		private TextView nameText;
		private TextView countText;
	}
}
