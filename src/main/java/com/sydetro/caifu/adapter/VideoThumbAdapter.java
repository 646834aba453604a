/*
 * Shows one square thumbnail per path, loaded through AppUtils.loadImage. Cells are inflated
 * without a parent, with their image and play-icon views kept in a holder in the view tag. Each
 * bind makes the image visible and, for a non-empty path, sizes it to itemSize and starts the
 * load. The play-icon view is looked up, but its visibility is left as the layout sets it.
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

// 缩略图
public class VideoThumbAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> paths;
	private LayoutInflater inflater;

	/**
	 * Edge in pixels for both width and height.
	 */
	private int itemSize;

	public VideoThumbAdapter(Context context, ArrayList<String> paths, int size) {
		this.context = context;
		this.paths = paths;
		itemSize = size;
		inflater = LayoutInflater.from(this.context);
		this.context = context;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		String path = paths.get(position);

		VideoThumbHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.img_small_item, null);
			holder = new VideoThumbHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_img);
			holder.playIconView = (ImageView) convertView.findViewById(R.id.iv_play_video);
			convertView.setTag(holder);
		} else {

			holder = (VideoThumbHolder) convertView.getTag();
		}

		holder.imageView.setVisibility(View.VISIBLE);
		// Empty or null paths skip resizing and loading, so a reused cell keeps its previous
		// picture.
		if (!StringUtils.isEmpty(path)) {
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(itemSize,
					itemSize);
			holder.imageView.setLayoutParams(imgParams);
			AppUtils.loadImage(path, holder.imageView, context);
		}

		return convertView;
	}

	class VideoThumbHolder {
		ImageView imageView;
		ImageView playIconView; // 视频图标
	}
}
