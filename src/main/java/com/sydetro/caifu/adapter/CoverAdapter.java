/*
 * Supplies a grid or list of square cover images from a list of path strings, with one cell per
 * path. getView inflates the cover layout only when no recycled cell is passed in, and keeps its
 * ImageView in a holder stored as the view tag. On every bind it resizes the image to itemSize by
 * itemSize and hands the path to AppUtils.loadImage. getItem and getItemId return fixed
 * placeholders, so callers can rely only on positions.
 */
package com.sydetro.caifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.util.AppUtils;

import java.util.ArrayList;

public class CoverAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> covers;
	private LayoutInflater inflater;

	/**
	 * Side length in pixels, used for both width and height of every cover; a value of 200 gives
	 * 200 by 200 frames.
	 */
	private int itemSize;

	public CoverAdapter(Context context, ArrayList<String> paths, int size) {
		this.context = context;
		covers = paths;
		itemSize = size;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return covers.size();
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

		// Throws if position is outside the covers list, whose size is what getCount reports.
		String path = covers.get(position);

		CoverHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_recommend_cover_layout, null);
			holder = new CoverHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_cover);
			convertView.setTag(holder);
		} else {

			holder = (CoverHolder) convertView.getTag();
		}

		FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(itemSize, itemSize);
		holder.imageView.setLayoutParams(imgParams);
		AppUtils.loadImage(path, holder.imageView, context);

		return convertView;
	}

	class CoverHolder {
		ImageView imageView;
	}
}
