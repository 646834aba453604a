package com.sydetro.caifu.adapter;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.util.AppUtils;

/**
 * Square pictures in a grid: either image addresses shown at a given size (pictures of a post,
 * avatars of those who liked it), or the pictures picked for a new mood, at the grid's own size.
 */
public class ImageGridAdapter extends BaseAdapter {

	private final Context activity;
	private ArrayList<String> urls;
	private ArrayList<DynamicImg> images;
	private int size;
	/** the send-mood screen's handler, kept for the screen's messages about its pictures */
	private Handler handler;

	public ImageGridAdapter(Context activity, ArrayList<String> urls, int size) {
		this.activity = activity;
		this.urls = urls;
		this.size = size;
	}

	public ImageGridAdapter(Context activity, ArrayList<DynamicImg> images, Handler handler) {
		this.activity = activity;
		this.images = images;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		if (urls != null) {
			return urls.size();
		}
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return urls != null ? urls.get(position) : images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int side = size > 0 ? size : AppUtils.dpToPxApp(80.0F);
		imageView.setLayoutParams(new AbsListView.LayoutParams(side, side));
		String address = urls != null ? urls.get(position) : images.get(position).img;
		AppUtils.loadImage(address, imageView, activity);
		return imageView;
	}
}
