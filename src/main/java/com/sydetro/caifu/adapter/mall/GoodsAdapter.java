/*
 * Binds goods records into a two-column ListView grid, choosing per row between a full goods
 * layout and a separate empty-state layout. initView picks the row type from is_no_data, inflates
 * or reuses the matching view, and passes goods rows only to bindGoodsItem, which fills cover,
 * name, stage label and price or score. appendList and replaceList change the backing list and
 * request a redraw. One LayoutParams object sized in the constructor is shared by every cover
 * image.
 */
package com.sydetro.caifu.adapter.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.mallbean.GoodsInfo;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicHelper;

import java.util.List;

public class GoodsAdapter extends BaseListAdapter<GoodsInfo> {
	private LayoutParams layoutParams;
	private LayoutInflater inflater;
	private final int typeNoData = 0;
	private final int typeGoods = 1;

	public GoodsAdapter(List<GoodsInfo> mList, Context mContext) {
		super(mList, mContext);
		inflater = LayoutInflater.from(mContext);
		// Cover side = (screen width − three 10dp gaps) / 2, giving two columns with gaps at both
		// edges and between them. For example, at 1080px wide and 3x density: (1080 − 90) / 2 =
		// 495px. Width and height are equal, so covers are square.
		int width = (CaifuApp.screenWidth - AppUtils.dpToPx(mContext, 10.0F) * 3) / 2;
		int height = (CaifuApp.screenWidth - AppUtils.dpToPx(mContext, 10.0F) * 3) / 2;
		layoutParams = new LayoutParams(width, height);
		layoutParams.gravity = Gravity.CENTER;
	}

	private void bindGoodsItem(GoodsHolder viewHolder, GoodsInfo item) {
		// This flag is separate from is_no_data: a goods-type row can still swap its content for
		// an inner empty layout. Both visibilities are set on every bind because the view may be
		// recycled.
		if (item.is_show_no_data_layout) {
			viewHolder.noDataLayout.setVisibility(View.VISIBLE);
			viewHolder.dataParent.setVisibility(View.GONE);
		} else {
			viewHolder.cover.setLayoutParams(layoutParams);
			viewHolder.noDataLayout.setVisibility(View.GONE);
			viewHolder.dataParent.setVisibility(View.VISIBLE);
			// ----------------------------cover------------------------------
			String coverPath = item.cover;
			if (!TextUtils.isEmpty(coverPath)) {
				AppUtils.loadImage(coverPath, viewHolder.cover, mContext);
			} else {
				viewHolder.cover.setImageResource(R.drawable.iv_error);
			}
			// ----------------------------name------------------------------
			String goodsName = item.name;
			if (!TextUtils.isEmpty(goodsName)) {
				viewHolder.goodsName.setText(goodsName);
			} else {
				viewHolder.goodsName.setText("");
			}
			// ----------------------------stage name------------------------------
			String stageName = item.stage_name;
			if (!TextUtils.isEmpty(stageName)) {
				viewHolder.stageName.setText("[" + stageName + "·" + "驿站]");
			}
			// ----------------------------price\ score------------------------
			String price = item.price;
			String score = item.score;
			// Passes the item type, score and price to DynamicHelper along with the row's reward
			// icon, count, plus, symbol and money views.
			DynamicHelper.bindStateViews(item.type
					, score
					, price
					, viewHolder.rewardIcon
					, viewHolder.rewardNum
					, viewHolder.addView
					, viewHolder.symbol
					, viewHolder.money);

		}
	}

	// ------------------------------bind data----------------------------------------------
	public List<GoodsInfo> getList() {
		return list;
	}

	public List<GoodsInfo> appendList(List<GoodsInfo> list) {
		// A null argument is ignored and no redraw is requested. Otherwise the items are added to
		// the end of the adapter's own list, not to the argument.
		if (list != null) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}
		return this.list;
	}

	public List<GoodsInfo> replaceList(List<GoodsInfo> list) {
		// The old list object is emptied before the swap unless it is the very object passed in,
		// so any other holder of the old list will see it empty. The new list is then used by
		// reference.
		if (this.list != list) {
			this.list.clear();
		}
		this.list = list;
		notifyDataSetChanged();
		return this.list;
	}

	@Override
	public int getItemViewType(int position) {
		GoodsInfo model = list.get(position);
		// Returns 0 for the empty-state layout and 1 for goods.
		return model.is_no_data ? typeNoData : typeGoods;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values from getItemViewType (0 and 1), so that
		// ListView hands back recycled views only of the matching type.
		return 2;
	}

	@Override
	public View initView(int i, View convertView, ViewGroup parent) {
		GoodsInfo item = list.get(i);
		GoodsHolder goodsHolder = null;
		int viewType = getItemViewType(i);
		// ListView only passes back a convertView of the same view type, so casting its tag to
		// that type's holder matches how the view was created.
		if (convertView == null) {
			switch (viewType) {
				case typeGoods:
					goodsHolder = new GoodsHolder();
					convertView = inflater.inflate(R.layout.item_mall_choice_goods_layout, parent, false);
					goodsHolder.dataParent = (LinearLayout) convertView.findViewById(R.id.ll_data_parent);
					goodsHolder.cover = (ImageView) convertView.findViewById(R.id.iv_goods_cover);
					goodsHolder.stageName = (TextView) convertView.findViewById(R.id.tv_stage_name);
					goodsHolder.goodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
					goodsHolder.rewardIcon = (ImageView) convertView.findViewById(R.id.iv_commidty_reward);
					goodsHolder.rewardNum = (TextView) convertView.findViewById(R.id.tv_commidty_reward_num);
					goodsHolder.addView = (TextView) convertView.findViewById(R.id.tv_add);
					goodsHolder.symbol = (TextView) convertView.findViewById(R.id.tv_symbol);
					goodsHolder.money = (TextView) convertView.findViewById(R.id.tv_commidty_money);
					goodsHolder.noDataLayout = (LinearLayout) convertView.findViewById(R.id.ll_no_data);
					convertView.setTag(goodsHolder);
					break;
				case typeNoData:
					NoDataHolder noDataHolder = new NoDataHolder();
					convertView = inflater.inflate(R.layout.item_mall_choice_goods_no_data_layout, parent, false);
					convertView.setTag(noDataHolder);
					break;
			}
		} else {
			switch (viewType) {
				case typeGoods:
					goodsHolder = (GoodsHolder) convertView.getTag();
					break;
				case typeNoData:
					NoDataHolder tag = (NoDataHolder) convertView.getTag();
					break;
			}
		}
		// Empty-state rows have nothing to bind.
		switch (viewType) {
			case typeGoods:
				bindGoodsItem(goodsHolder, item);
				break;
		}
		return convertView;
	}

	private class NoDataHolder {
	}

	private class GoodsHolder {
		private LinearLayout dataParent;
		private ImageView cover;
		private TextView goodsName;
		private TextView stageName;

		private ImageView rewardIcon;
		private TextView rewardNum;
		private TextView addView;
		private TextView symbol;
		private TextView money;

		private LinearLayout noDataLayout;
	}
}
