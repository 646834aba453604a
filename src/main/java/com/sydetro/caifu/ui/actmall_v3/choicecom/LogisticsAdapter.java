/*
 * Shows logistics companies as a list in which the first row of each group carries a letter
 * header, and lets the side bar jump to a group. Groups are keyed by the first character of each
 * item's sortLetters, so items of one group must already sit next to each other in the list. Rows
 * reuse a ViewHolder stored in the view tag.
 */
package com.sydetro.caifu.ui.actmall_v3.choicecom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.goods.Logistics;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter implements SectionIndexer {

	private List<Logistics> logisticsList = null;
	private Context context;

	public LogisticsAdapter(Context context, List<Logistics> logisticsList) {
		this.context = context;
		this.logisticsList = logisticsList;
	}

	@Override
	public int getCount() {
		return this.logisticsList.size();
	}

	@Override
	public Object getItem(int position) {
		return logisticsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// Scans linearly for the first item whose sortLetters, upper-cased, begins with the given
		// character code. For example, section 'S' (83) returns the index of the first "S…" item.
		// The result is -1 when no group starts with it.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = logisticsList.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the first character of sortLetters as an int, without upper-casing. getView
		// feeds this back to getPositionForSection to find the group's first row.
		return logisticsList.get(position).sortLetters.charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		final Logistics log = logisticsList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_group_member_item, null);
			viewHolder.logoView = (ImageView) convertView.findViewById(R.id.iv_logistics_logo);
			viewHolder.companyNameView = (TextView) convertView.findViewById(R.id.tv_logistics_company);
			viewHolder.groupLetterView = (TextView) convertView.findViewById(R.id.tv_group_letter);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A row shows the group header only when it is the first row of its group. For example,
		// with items A, A, B, headers appear at positions 0 and 2 and are hidden at position 1
		// even when the row view is recycled.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.groupLetterView.setVisibility(View.VISIBLE);
			viewHolder.groupLetterView.setText(log.sortLetters);
		} else {
			viewHolder.groupLetterView.setVisibility(View.GONE);
		}

		viewHolder.companyNameView.setText(this.logisticsList.get(position).name);
		// The logo path goes through toFullImageUrl before it is loaded into the recycled image
		// view.
		AppUtils.loadCoverImage(AppUtils.toFullImageUrl(log.img), viewHolder.logoView, context);

		return convertView;
	}

	final static class ViewHolder {
		ImageView logoView;
		TextView companyNameView;
		TextView groupLetterView;
	}

}
