/*
 * Lists ChoicesStage entries as cards with an icon, name, status icon, category and a tappable
 * address. A footer row is shown for entries whose flag is 1. Tapping the address opens
 * AddressOverlayActivity, passing the stage's coordinates when it has them. The addStages method
 * appends entries and refreshes the list, and the flag doubles as the ListView view type.
 */
package com.sydetro.caifu.adapter.items;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.home.ChoicesStage;
import com.sydetro.caifu.ui.map.AddressOverlayActivity;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

public class StageMoreAdapter extends BaseListAdapter<ChoicesStage> {

	public StageMoreAdapter(List<ChoicesStage> list, Context context) {
		super(list, context);
	}

	public ChoicesStage getStage(int index) {
		return list.get(index);
	}

	/**
	 * Appends the entries in place and notifies the list, so it redraws with the added rows.
	 */
	public void addStages(List<ChoicesStage> more) {
		list.addAll(more);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return getStage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The flag is the view type and must be 0 or 1 to match the two types declared below.
		return getStage(position).getFlag();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The variable is final because the address click listener captures it, so a tap uses this
		// row's stage.
		final ChoicesStage stage = list.get(position);
		switch (getStage(position).getFlag()) {
			case 0:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.fragment_home_stage_more_item, parent, false);
					holder = new ViewHolder();
					holder.cover = (ImageView) convertView.findViewById(R.id.stage_more_item_iv_cover);
					holder.title = (TextView) convertView.findViewById(R.id.stage_more_item_tv_title);
					holder.address = (TextView) convertView.findViewById(R.id.stage_more_item_tv_address);
					holder.statusIcon = (ImageView) convertView.findViewById(R.id.stage_more_iv_status);
					holder.type = (TextView) convertView.findViewById(R.id.stage_more_item_tv_type);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				String icon = stage.getIcon();
				// An empty icon leaves the image a recycled card already shows.
				if (!StringUtils.isEmpty(icon)) {
					AppUtils.loadImage(icon, holder.cover, mContext);
				}

				String name = stage.getName();
				// The name must be non-null, since trim is called on it directly. Whitespace-only
				// names leave the recycled title as it was.
				if (!StringUtils.isEmpty(name.trim())) {
					holder.title.setText(name.trim());
				}

				String type = stage.getType();
				if (!StringUtils.isEmpty(type)) {
					// Type "1" hides the status icon and "2" shows it. Any other type keeps the
					// recycled state.
					if (type.equals("1")) {
						holder.statusIcon.setVisibility(View.GONE);
					} else if (type.equals("2")) {
						holder.statusIcon.setVisibility(View.VISIBLE);
					}
				}
				String stage_address = stage.getStage_address();
				if (!StringUtils.isEmpty(stage_address)) {
					holder.address.setText(stage_address);
					// The listener is replaced on every bind, so a recycled card never opens the
					// map for the stage it showed before.
					holder.address.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, AddressOverlayActivity.class);
							// The coordinates are passed as doubles only when both lat and lng are
							// non-empty. Otherwise the activity starts with no coordinate extras.
							// A non-numeric value throws NumberFormatException when the address is
							// tapped.
							if (!StringUtils.isEmpty(stage.getLat()) && !StringUtils.isEmpty(stage.getLng())) {
								intent.putExtra("lat", Double.parseDouble(stage.getLat()));
								intent.putExtra("lng", Double.parseDouble(stage.getLng()));
							}
							mContext.startActivity(intent);
						}
					});
				} else {
					holder.address.setText("暂无地址");
					// A no-op listener replaces any listener left on a recycled card, so an
					// address-less row does nothing when tapped.
					holder.address.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				}

				String cate_name = stage.getCate_name();
				if (!StringUtils.isEmpty(cate_name)) {
					holder.type.setText(cate_name);
				} else {
					// The category is cleared explicitly, so a recycled card does not keep its old
					// category.
					holder.type.setText("");
				}
				break;
			case 1:
				// The footer is inflated anew on every call and falls through to break. Other
				// flags return convertView unchanged.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_foot_view, parent, false);
			default:
				break;
		}
		return convertView;
	}

	class ViewHolder {
		ImageView cover;
		ImageView statusIcon;
		TextView title;
		TextView address;
		TextView type;
	}
}
