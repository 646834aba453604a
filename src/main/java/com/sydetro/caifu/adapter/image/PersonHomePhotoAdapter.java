/*
 * Lays out a grid of photo paths as square cells of one fixed size for a person's home page,
 * loading each image through AppUtils.loadImage. The constructor builds one
 * RelativeLayout.LayoutParams of photoSize by photoSize, and every bound cell's photo and overlay
 * views share it. When the total-count string is positive, tapping any cell opens
 * AlbumListActivity with the userId extra. When that total is above 4, the fourth cell (position
 * 3) shows the overlay and the total.
 */
package com.sydetro.caifu.adapter.image;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.album.AlbumListActivity;
import com.sydetro.caifu.util.AppUtils;

import java.util.ArrayList;

public class PersonHomePhotoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Only the size of this list sets how many cells are shown, and each cell reads its path by
	 * position.
	 */
	private ArrayList<String> photos;
	
	private int photoSize;
	/**
	 * Kept as a string and parsed with Integer.valueOf on every bind, so when it is non-empty it
	 * must be a decimal integer or binding throws NumberFormatException.
	 */
	private String photoCount;
	private String userId;
	
	private LayoutInflater layoutInflater;
	private RelativeLayout.LayoutParams itemParams;
	
	
	
	public PersonHomePhotoAdapter(Context context, ArrayList<String> photos, int photoSize,
			String photoCount, String userId) {
		this.context = context;
		this.photos = photos;
		this.photoSize = photoSize;
		this.photoCount = photoCount;
		this.userId = userId;
		
		// One instance is built here and attached to every cell, so changing photoSize later does
		// not resize cells.
		itemParams = new RelativeLayout.LayoutParams(this.photoSize , this.photoSize);
		layoutInflater = LayoutInflater.from(this.context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		PhotoViewHolder holder = null;
		String path = photos.get(position);
		
		// A new cell is inflated only when there is no view to recycle; a recycled view brings
		// back its holder through its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_person_home_photo_layout, null);
			holder = new PhotoViewHolder();
			holder.photoView = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.alphaView = (ImageView) convertView.findViewById(R.id.iv_alpha);
			holder.lookMoreLayout = (LinearLayout) convertView.findViewById(R.id.ll_look_more);
			holder.photoCountView = (TextView) convertView.findViewById(R.id.tv_photo_count);
			
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		
		//处理相册数,点击显示相册列表页
		holder.alphaView.setLayoutParams(itemParams);
		if (!TextUtils.isEmpty(photoCount)) {
			if (Integer.valueOf(photoCount) > 0) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.putExtra("userId", userId);
						intent.setClass(context, AlbumListActivity.class);
						context.startActivity(intent);
					}
				});
			}
			// For example, a total of "9" gives the fourth cell a visible overlay reading "9张",
			// while a total of "4" hides the overlay on every cell.
			if (Integer.valueOf(photoCount) > 4 && position == 3) {
				//显示总数
				holder.lookMoreLayout.setVisibility(View.VISIBLE);
				holder.alphaView.setVisibility(View.VISIBLE);
				holder.photoCountView.setText(photoCount + "张");
			} else {
				holder.lookMoreLayout.setVisibility(View.GONE);
				holder.alphaView.setVisibility(View.GONE);
			}
		}
		
		// An empty path loads nothing, so the recycled view's image is cleared.
		if (!StringUtils.isEmpty(path)) {
			holder.photoView.setLayoutParams(itemParams);
			AppUtils.loadImage(path, holder.photoView, context);
		} else {
			holder.photoView.setImageDrawable(null);
		}
		
		return convertView;
	}

	/**
	 * Caches the four child views of a cell so recycled views skip findViewById.
	 */
	class PhotoViewHolder {
		ImageView photoView, alphaView;
		LinearLayout lookMoreLayout;
		TextView photoCountView;
	}

}
