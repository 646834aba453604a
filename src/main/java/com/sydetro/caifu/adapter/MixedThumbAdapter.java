/*
 * Shows one square thumbnail per path, with a play icon chosen by position, and loads every
 * non-empty path through AppUtils.loadImage. Cells are inflated without a parent and reused
 * through a holder kept in the view tag. Each bind sets image visibility and the icon, and for
 * non-empty paths also the size and the image request. The video list matters only through its
 * size, which splits positions into those without and those with the icon.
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

// 照片和视频的缩略图 
@SuppressLint("InflateParams")
public class MixedThumbAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> paths;
	private ArrayList<String> videoPaths;
	private LayoutInflater inflater;

	/**
	 * Edge in pixels for both image dimensions.
	 */
	private int itemSize;

	public MixedThumbAdapter(Context context, ArrayList<String> paths,
			int size, ArrayList<String> videos) {

		this.context = context;
		this.paths = paths;
		itemSize = size;
		videoPaths = videos;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {

		return paths.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		String path = paths.get(position);

		MixedThumbHolder holder;
		if (convertView == null) {

			// Inflating with a null root drops the layout root's own params, so the image gets an
			// explicit size below.
			convertView = inflater.inflate(R.layout.img_small_item, null);
			holder = new MixedThumbHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_img);
			holder.playIconView = (ImageView) convertView
					.findViewById(R.id.iv_play_video);
			convertView.setTag(holder);
		} else {

			holder = (MixedThumbHolder) convertView.getTag();
		}

		holder.imageView.setVisibility(View.VISIBLE);

		// With three video entries, rows 0 to 2 hide the icon and row 3 onward show it.
		if (position >= videoPaths.size()) {

			holder.playIconView.setVisibility(View.VISIBLE);
		} else {

			holder.playIconView.setVisibility(View.GONE);
		}

		// Null or empty paths skip sizing and loading, so a recycled cell keeps its earlier
		// picture.
		if (!StringUtils.isEmpty(path)) {

			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
					itemSize, itemSize);
			holder.imageView.setLayoutParams(imgParams);
			AppUtils.loadImage(path, holder.imageView, context);
		}

		return convertView;
	}

	class MixedThumbHolder {
		ImageView imageView;
		ImageView playIconView; // 视频图标
	}
}
