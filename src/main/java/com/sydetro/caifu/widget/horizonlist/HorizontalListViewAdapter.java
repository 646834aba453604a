package com.sydetro.caifu.widget.horizonlist;

import java.util.List;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.home.GoodsBean;
import com.sydetro.caifu.util.AppUtils;

/** The goods cells of the home page's goods row: cover, name and price. */
public class HorizontalListViewAdapter extends BaseListAdapter<GoodsBean> {

	public HorizontalListViewAdapter(Activity activity, List<GoodsBean> list) {
		super(list, activity);
	}

	@Override
	public View initView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.widgets_horizontal_goods_item, parent, false);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.widgets_iv_goods_cover);
			holder.name = (TextView) convertView.findViewById(R.id.widgets_tv_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.widgets_tv_goods_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsBean goods = list.get(position);
		AppUtils.loadImage(goods.cover, holder.cover, mContext);
		holder.name.setText(goods.name);
		holder.price.setText(goods.price == null ? "" : "￥" + goods.price);
		return convertView;
	}

	static class ViewHolder {
		ImageView cover;
		TextView name;
		TextView price;
	}
}
