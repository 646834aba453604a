/*
 * Shows album photos as square thumbnails of a fixed edge, one per photo, with child views cached
 * in a holder on recycled cells. A photo whose show_img contains the marker path gets an error
 * background instead of a network load. An empty show_img skips both the sizing and the loading.
 */
package com.sydetro.caifu.adapter.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.util.AppUtils;

import java.util.ArrayList;

/**
 * @description:相册的缩略图
 */
public class AlbumThumbnailAdapter extends BaseAdapter {

	private ArrayList<AlbumPhoto> photos;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Edge length in pixels of each square thumbnail.
	 */
	private int size;

	public AlbumThumbnailAdapter(Context context,
			ArrayList<AlbumPhoto> photos, int size) {
		this.context = context;
		this.photos = photos;
		this.size = size;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return photos.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		AlbumPhoto photo = photos.get(position);

		ThumbnailHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_album_thumbnail_layout, parent, false);
			holder = new ThumbnailHolder();

			holder.thumb = (ImageView) convertView
					.findViewById(R.id.iv_album_thumbnail_img);
			holder.playIcon = (ImageView) convertView
					.findViewById(R.id.iv_play_video_thumbnail);
			convertView.setTag(holder);

		} else {
			holder = (ThumbnailHolder) convertView.getTag();
		}
		holder.thumb.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(photo.show_img)) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			holder.thumb.setLayoutParams(params);
			// failed uploads point to a placeholder path
			if (photo.show_img.contains("img.imagehost.example/failid")) {
				// The image drawable is cleared so the error background set next is what shows.
				holder.thumb.setImageDrawable(null);
				holder.thumb.setBackgroundResource(R.drawable.iv_error);
			} else
				AppUtils.loadImage(photo.show_img, holder.thumb, context);
		}
		return convertView;
	}

	class ThumbnailHolder {
		ImageView thumb;
		ImageView playIcon;
	}

}
