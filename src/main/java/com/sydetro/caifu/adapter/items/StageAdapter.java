/*
 * Lists ChoicesStage entries as stage cards. A footer row is shown for entries whose flag is 1,
 * and the two flags are kept as separate recycled view types. Each card shows the stage icon,
 * name, intro, member count and post count, plus a status icon whose visibility follows the stage
 * type. The addStages method appends more entries and refreshes the list.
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
import com.sydetro.caifu.bean.home.ChoicesStage;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

public class StageAdapter extends BaseListAdapter<ChoicesStage> {

	public StageAdapter(List<ChoicesStage> list, Context context) {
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
		// The id is the position, so ids change when entries shift.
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
		ChoicesStage item = list.get(position);
		switch (getStage(position).getFlag()) {
			case 0:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.fragment_home_stage_list_item_layout, parent, false);
					holder = new ViewHolder();
					holder.cover = (ImageView) convertView.findViewById(R.id.stage_item_iv_cover);
					holder.title = (TextView) convertView.findViewById(R.id.stage_item_tv_title);
					holder.intro = (TextView) convertView.findViewById(R.id.stage_item_tv_intro);
					holder.memberNum = (TextView) convertView.findViewById(R.id.stage_item_tv_membernum);
					holder.cardNum = (TextView) convertView.findViewById(R.id.stage_item_tv_cardnum);
					holder.statusIcon = (ImageView) convertView.findViewById(R.id.stage_iv_status);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The icon is loaded on every bind with no empty check.
				AppUtils.loadImage(item.getIcon(), holder.cover, mContext);
				String name = item.getName();
				// The name must be non-null, since trim is called on it directly. A name that is
				// empty after trimming leaves the title of a recycled card as it was.
				if (!StringUtils.isEmpty(name.trim())) {
					holder.title.setText(name.trim());
				}

				String type = item.getType();
				if (!StringUtils.isEmpty(type)) {
					// Type "1" hides the status icon and "2" shows it. Any other value keeps the
					// recycled card's state.
					if (type.equals("1")) {
						holder.statusIcon.setVisibility(View.GONE);
					} else if (type.equals("2")) {
						holder.statusIcon.setVisibility(View.VISIBLE);
					}
				}

				String intro = item.getIntro();
				if (!StringUtils.isEmpty(intro)) {
					holder.intro.setText(intro);
				} else {
					holder.intro.setText("暂无该驿站简介");
				}
				String user_num = item.getUser_num();
				// For example, user_num "12" shows "成员：12". An empty value shows "成员：0". The post
				// count below follows the same rule.
				if (!StringUtils.isEmpty(user_num)) {
					holder.memberNum.setText("成员：" + user_num);
				} else {
					holder.memberNum.setText("成员：0");
				}

				String topic_num = item.getTopic_num();

				if (!StringUtils.isEmpty(topic_num)) {
					holder.cardNum.setText("帖子：" + topic_num);
				} else {
					holder.cardNum.setText("帖子：0");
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
		TextView title;
		TextView intro;
		TextView memberNum;
		TextView cardNum;
		ImageView statusIcon;
	}
}
