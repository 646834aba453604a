/*
 * Lists the photos of an album detail page, each with an optional level badge. Two parallel lists
 * are read at the same position: photoUrls sets the row count and the image, and levels supplies
 * the badge string, so levels must be at least as long as photoUrls. Images load through
 * AppUtils.loadCoverImage and badges through LevelViewHelper.setLevelIcon. Empty values clear the
 * image or hide the badge, so a recycled row never keeps stale content.
 */
package com.sydetro.caifu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.LevelViewHelper;

import java.util.ArrayList;

// 相册图片详细页图片
public class PhotoDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> photoUrls;
	private LayoutInflater inflater;

	/**
	 * Per-position level strings read alongside photoUrls; an empty entry means no badge.
	 */
	private ArrayList<String> levels;

	public PhotoDetailAdapter(Context context, ArrayList<String> paths,
			ArrayList<String> levelss) {

		this.context = context;
		this.photoUrls = paths;
		this.levels = levelss;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {

		return photoUrls.size();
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
	public View getView(final int position, View convertView,
			final ViewGroup parent) {

		String path = photoUrls.get(position);
		// Throws IndexOutOfBoundsException when levels is shorter than photoUrls at this position.
		String level = levels.get(position);

		PhotoDetailHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_photo_detail_layout,
					null);
			holder = new PhotoDetailHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_img);

			holder.identityView = (ImageView) convertView
					.findViewById(R.id.iv_album_photo_detail_prase_list_identity);
			convertView.setTag(holder);
		} else {

			holder = (PhotoDetailHolder) convertView.getTag();
		}

		// An empty path skips loading, so the image is cleared instead of keeping a recycled one.
		if (!StringUtils.isEmpty(path)) {

			AppUtils.loadCoverImage(path, holder.imageView, context);
		} else {

			holder.imageView.setImageDrawable(null);
		}

		// The badge is set to GONE rather than just cleared, so the layout gives up its space.
		if (!StringUtils.isEmpty(level)) {

			holder.identityView.setVisibility(View.VISIBLE);
			LevelViewHelper.setLevelIcon(level, holder.identityView);
		} else {

			holder.identityView.setVisibility(View.GONE);
		}

		return convertView;
	}

	class PhotoDetailHolder {
		ImageView imageView;
		ImageView identityView;
	}
}
