package com.sydetro.caifu.common.atta;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sydetro.caifu.R;

/**
 * The attachment pictures of a {@link PhotoGridView}: their thumbnails, then an "add" cell while
 * fewer than the maximum are attached.
 */
public class PhotoGridAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private int max = 4;

	public PhotoGridAdapter(Context context) {
		this.context = context;
	}

	public void setDate(ArrayList<Bitmap> bitmaps) {
		this.bitmaps = bitmaps != null ? bitmaps : new ArrayList<Bitmap>();
	}

	public void setMax(int max) {
		this.max = max;
	}

	@Override
	public int getCount() {
		return bitmaps.size() < max ? bitmaps.size() + 1 : bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return position < bitmaps.size() ? bitmaps.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
				context.getResources().getDisplayMetrics());
		view.setLayoutParams(new AbsListView.LayoutParams(side, side));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (position < bitmaps.size()) {
			view.setImageBitmap(bitmaps.get(position));
		} else {
			view.setImageResource(R.drawable.culture_add_img);
		}
		return view;
	}
}
