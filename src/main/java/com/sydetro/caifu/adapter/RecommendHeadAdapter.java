/*
 * Binds a list of image URLs to square head images, one cell per URL, reusing recycled cells
 * through a holder stored as the view's tag. Each non-empty URL is loaded with a fallback drawable
 * into an image sized to the square edge given at construction. Empty URLs show the default
 * drawable directly.
 */
package com.sydetro.caifu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.util.AppUtils;

import java.util.ArrayList;

/**
 * @description:推荐头像adapter
 */
public class RecommendHeadAdapter extends BaseAdapter {

	private ArrayList<String> urls;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Edge length in pixels of each square image, used as both width and height.
	 */
	private int size;

	public RecommendHeadAdapter(Context context, ArrayList<String> urls,
			int size) {
		this.context = context;
		this.urls = urls;
		this.size = size;
		this.inflater = LayoutInflater.from(this.context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String url = urls.get(position);
		HeadHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_recommend_head_img,
					null);
			holder = new HeadHolder();

			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_head_img);
			convertView.setTag(holder);

		} else {
			holder = (HeadHolder) convertView.getTag();
		}
		holder.image.setVisibility(View.VISIBLE);
		// Null and empty URLs both take the else branch, so the default drawable is shown without
		// a network load.
		if (!StringUtils.isEmpty(url)) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			holder.image.setLayoutParams(params);
			AppUtils.loadImageWithError(url, holder.image, context,
					R.drawable.iv_default);
		} else {
			holder.image.setImageResource(R.drawable.iv_default);
		}

		return convertView;
	}

	class HeadHolder {
		ImageView image;
	}

}
