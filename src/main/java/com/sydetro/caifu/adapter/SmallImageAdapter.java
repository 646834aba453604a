/*
 * Fills a list or grid with drawable resources, one cell per resource id in the given list. Cells
 * reuse a holder kept in the view tag. Each bind makes the image fill the cell's width at a fixed
 * height of itemSize, then sets the resource synchronously.
 */
package com.sydetro.caifu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydetro.caifu.R;

import java.util.ArrayList;

public class SmallImageAdapter extends BaseAdapter {

	private Context context;  
	private LayoutInflater inflater; 

	/**
	 * Height in pixels of each image; the width always matches the parent.
	 */
	private int itemSize;
	private ArrayList<Integer> images;

	public SmallImageAdapter(Context context, ArrayList<Integer> values, int size){
		this.context = context;
		images = values;
		itemSize = size;
		inflater = LayoutInflater.from(this.context);
	}
    
    @Override
    public int getCount() {
        return images.size();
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
    	// Auto-unboxing throws NullPointerException if the list holds a null entry.
    	int resId = images.get(position);

		SmallImageHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.img_small_item, null);
			holder = new SmallImageHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_img);
			convertView.setTag(holder);
		} else {

			holder = (SmallImageHolder) convertView.getTag();
		}

		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, itemSize);
		holder.imageView.setLayoutParams(imgParams);
		// Setting the drawable on every bind replaces whatever a recycled cell showed.
		holder.imageView.setImageResource(resId);

		return convertView;
    }

    class SmallImageHolder {
        ImageView imageView;  
    }
}
