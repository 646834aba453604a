/*
 * Binds thumbnails for a combined list of photo and video paths into small square cells, reusing
 * each cell's holder through the view tag. Every bind sizes the image to itemSize and picks the
 * play icon by comparing the position with the size of the separate video list. It then loads the
 * picture in one of two ways: paths beginning with caifu_big_ go through Bimp.revitionThumbSize
 * synchronously, and all others go to AppUtils.loadImage. The videos list is only read for its
 * size.
 */
package com.sydetro.caifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.common.atta.Bimp;
import com.sydetro.caifu.util.AppUtils;

import java.io.IOException;
import java.util.ArrayList;

// 照片和视频的缩略图
public class LocalThumbAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;
	private ArrayList<String> paths;
	private ArrayList<String> videoPaths;

	/**
	 * Square edge in pixels for each thumbnail's RelativeLayout params.
	 */
	private int itemSize;

	public LocalThumbAdapter(Context context, ArrayList<String> paths, int size, ArrayList<String> videos) {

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
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// 当前显示的图片
		final String path = paths.get(position);

		LocalThumbHolder holder;
		if (convertView == null) {

			// Inflating with the parent and attachToRoot false lets the layout root's params
			// resolve against the grid without adding the view to it.
			convertView = inflater.inflate(R.layout.img_small_item, parent, false);
			holder = new LocalThumbHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_img);
			holder.playIconView = (ImageView) convertView.findViewById(R.id.iv_play_video);

			convertView.setTag(holder);
		} else {

			holder = (LocalThumbHolder) convertView.getTag();
		}

		holder.imageView.setVisibility(View.VISIBLE);
		// Positions at or beyond the video list's size show the play icon: with two entries in
		// videoPaths, positions 0 and 1 hide it and position 2 onward show it.
		if (position >= videoPaths.size()) {

			holder.playIconView.setVisibility(View.VISIBLE);
		} else {

			holder.playIconView.setVisibility(View.GONE);
		}

		// A null or empty path skips sizing and loading, so a reused cell keeps its earlier size
		// and picture.
		if (!StringUtils.isEmpty(path)) {

			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
			holder.imageView.setLayoutParams(imgParams);

			// caifu_big_ 开头的路径由 Bimp 生成缩略图
			if (path.startsWith("caifu_big_")) {

				// The thumbnail is built inside getView on the calling thread. If it fails, the
				// error is printed and the view's earlier bitmap is cleared.
				try {
					holder.imageView.setImageBitmap(Bimp.revitionThumbSize(path));
				} catch (IOException e) {
					holder.imageView.setImageDrawable(null);
					e.printStackTrace();
				}
			} else {

				AppUtils.loadImage(path, holder.imageView, context);
			}
		}

		return convertView;
	}

	class LocalThumbHolder {
		ImageView imageView;
		ImageView playIconView; // 视频图标
	}
}
