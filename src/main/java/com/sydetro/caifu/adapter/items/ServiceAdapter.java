/*
 * Shows service entries in a two-type list. A flag of 0 gives a full card with title, category,
 * status, price, start time, address and cover, and a flag of 1 gives a footer row. The
 * getItemViewType and getViewTypeCount overrides make the ListView recycle each kind only into
 * rows of the same kind. The showSpacing value given to the constructor decides, for every card,
 * whether its spacer view is shown.
 */
package com.sydetro.caifu.adapter.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.home.ServiceData;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

public class ServiceAdapter extends BaseListAdapter<ServiceData> {

	/**
	 * Applied to every card on each bind. It cannot change after construction.
	 */
	private boolean showSpacing = false;

	public ServiceAdapter(List<ServiceData> list, Context context, boolean showSpacing) {
		super(list, context);
		this.showSpacing = showSpacing;
	}

	public ServiceData getService(int index) {
		return list.get(index);
	}

	/**
	 * Adds the items to the backing list in place and returns that same list. Unlike
	 * StageAdapter.addStages, it does not call notifyDataSetChanged.
	 */
	public List<ServiceData> appendServices(List<ServiceData> appendList) {
		list.addAll(appendList);
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return getService(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids are not stable across inserts.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The flag is used directly as the view type, so it must be 0 or 1 to stay inside the two
		// types declared below.
		return getService(position).getFlag();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ServiceData item = list.get(position);
		// A flag of 0 binds a card. A flag of 1 inflates the footer. Any other flag returns
		// convertView unchanged.
		switch (getService(position).getFlag()) {
			case 0:
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.activity_stage_for_service_item_fork, parent, false);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.service_item_tv_title);
					holder.status = (TextView) convertView.findViewById(R.id.service_item_tv_status);
					holder.cover = (ImageView) convertView.findViewById(R.id.service_item_iv_cover);
					holder.startTime = (TextView) convertView.findViewById(R.id.service_item_tv_starttime);
					holder.address = (TextView) convertView.findViewById(R.id.service_item_tv_address);
					holder.type = (TextView) convertView.findViewById(R.id.tv_service_title);
					holder.priceSymbol = (TextView) convertView.findViewById(R.id.tv_price_symbol);
					holder.price = (TextView) convertView.findViewById(R.id.tv_price);
					holder.spacing = convertView.findViewById(R.id.id_view_spacing);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Visibility is set on every bind because a recycled card may carry the other
				// state.
				if (showSpacing) {
					holder.spacing.setVisibility(View.VISIBLE);
				} else {
					holder.spacing.setVisibility(View.GONE);
				}

				String start_type = item.start_type;
				// Start type "1" shows not started in grey, "2" shows in progress in blue, and any
				// other non-empty value shows ended in grey. An empty start type makes the status
				// INVISIBLE, so it still takes up its space in the layout.
				if (!StringUtils.isEmpty(start_type)) {
					holder.status.setVisibility(View.VISIBLE);
					switch (start_type) {
						case "1":
							holder.status.setText("未开始");
							holder.status.setTextColor(mContext.getResources().getColor(R.color.dynamic_text_color_grey));
							break;
						case "2":
							holder.status.setText("进行中");
							holder.status.setTextColor(mContext.getResources().getColor(R.color.pop_blue));
							break;
						default:
							holder.status.setText("已结束");
							holder.status.setTextColor(mContext.getResources().getColor(R.color.dynamic_text_color_grey));
							break;
					}
				} else {
					holder.status.setVisibility(View.INVISIBLE);
				}

				String price = item.price;
				String price_count = item.price_count;
				// Almost every price is handled again by the block below. This block's result is
				// only kept when the price is non-empty, is neither "0" nor 免费, and price_count is
				// empty. In that case the symbol is shown with the plain price.
				if (!TextUtils.isEmpty(price)) {
					if ("免费".equals(price)) {
						holder.priceSymbol.setVisibility(View.GONE);
						holder.price.setText(price);
					} else {
						holder.priceSymbol.setVisibility(View.VISIBLE);
						holder.price.setText(price);
					}
				}

				// Price "0" or 免费 hides the symbol. An empty or null price hides the symbol and
				// shows 免费.
				if (!StringUtils.isEmpty(price)) {
					if ("0".equals(price) || "免费".equals(price)) {
						holder.priceSymbol.setVisibility(View.GONE);
						holder.price.setText(price);
					} else {
						if (!StringUtils.isEmpty(price_count)) {
							// A price_count above 1 adds 起 after the price, so price "50" with
							// count "3" shows "50起", while count "1" shows "50". A non-numeric
							// price_count makes parseFloat throw NumberFormatException.
							if (Float.parseFloat(price_count) > 1) {
								holder.priceSymbol.setVisibility(View.VISIBLE);
								holder.price.setText(price + "起");
							} else {
								holder.priceSymbol.setVisibility(View.VISIBLE);
								holder.price.setText(price);
							}
						}
					}
				} else {
					holder.priceSymbol.setVisibility(View.GONE);
					holder.price.setText("免费");
				}

				String title = item.title;
				String code_name = item.code_name;
				if (!TextUtils.isEmpty(title)) {
					holder.title.setText(title);
				}
				// Codes zy, zl and yc share one color, px uses another, and the rest share a
				// third. Any unknown non-empty code shows 综合. An empty code leaves the text of a
				// recycled card as it was.
				if (!TextUtils.isEmpty(code_name)) {
					if (code_name.equals("zy")) {
						holder.type.setText("展演");
						holder.type.setTextColor(mContext.getResources().getColor(R.color.tv_zhanlan_textcolor));
					} else if (code_name.equals("zl")) {
						holder.type.setText("展览");
						holder.type.setTextColor(mContext.getResources().getColor(R.color.tv_zhanlan_textcolor));
					} else if (code_name.equals("yc")) {
						holder.type.setText("演出");
						holder.type.setTextColor(mContext.getResources().getColor(R.color.tv_zhanlan_textcolor));
					} else if (code_name.equals("px")) {
						holder.type.setText("培训");
						holder.type.setTextColor(mContext.getResources().getColor(R.color.tv_status_color));
					} else if (code_name.equals("jz")) {
						holder.type.setText("讲座");
						holder.type.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
					} else if (code_name.equals("hy")) {
						holder.type.setText("会议");
						holder.type.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
					} else if (code_name.equals("pj")) {
						holder.type.setText("品鉴");
						holder.type.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
					} else if (code_name.equals("yj")) {
						holder.type.setText("雅集");
						holder.type.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
					} else {
						holder.type.setText("综合");
						holder.type.setTextColor(mContext.getResources().getColor(R.color.tv_jiangzuo_textcolor));
					}
				}

				String show_start_time = item.show_start_time;
				if (!StringUtils.isEmpty(show_start_time)) {
					holder.startTime.setText(show_start_time);
				}
				String event_address = item.event_address;
				// A null event_address shows the placeholder, and so does one that is empty once trimmed.
				// Whitespace-only addresses show the placeholder.
				if (event_address != null && !StringUtils.isEmpty(event_address.trim())) {
					holder.address.setText(event_address.trim());
				} else {
					holder.address.setText("暂无地址信息");
				}
				String cover = item.cover;
				// An empty cover leaves whatever image a recycled card already shows.
				if (!StringUtils.isEmpty(cover)) {
					AppUtils.loadImage(cover, holder.cover, mContext);
				}
				break;
			case 1:
				// The footer is inflated fresh on every call, ignoring convertView and without a
				// holder. Control then falls into the default branch, which only breaks.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_foot_view, parent, false);
			default:
				break;
		}
		return convertView;
	}

	/**
	 * Caches the views of one flag-0 card. Footer rows have no holder.
	 */
	class ViewHolder {
		TextView title;
		ImageView cover;
		TextView status;
		TextView startTime;
		TextView address;

		TextView type;
		TextView priceSymbol;
		TextView price;
		View spacing;
	}
}
