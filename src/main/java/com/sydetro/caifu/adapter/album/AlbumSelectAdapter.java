/*
 * Shows album photos as square grid cells that the user toggles in and out of a selection. The
 * adapter owns the list of selected photo ids and redraws each cell's check overlay from it. On
 * every tap it updates that list and sends the given Handler a message carrying the photo id and a
 * change of +1 or -1.
 */
package com.sydetro.caifu.adapter.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.album.AlbumPhoto;
import com.sydetro.caifu.util.AppUtils;

import java.util.ArrayList;

public class AlbumSelectAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<AlbumPhoto> photos;
	/**
	 * Selected photo ids are kept across rebinds, so a cell scrolled back into view shows the
	 * right overlay; ids are compared with equals.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();
	private Handler handler;
	private int size;

	public AlbumSelectAdapter(Context context, ArrayList<AlbumPhoto> photos,
			int size, Handler handler) {
		this.context = context;
		this.photos = photos;
		this.handler = handler;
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

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final AlbumPhoto photo = photos.get(position);
		// A fresh view is inflated on every call and convertView is ignored, so no holder is
		// needed.
		convertView = inflater.inflate(R.layout.img_gv_del_item, parent, false);
		RelativeLayout rl = (RelativeLayout) convertView
				.findViewById(R.id.rl_pic);
		ImageView imageview = (ImageView) convertView
				.findViewById(R.id.item_img);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);

		rl.setLayoutParams(layoutParams);

		AppUtils.loadImage(photo.show_img, imageview, context);

		final RelativeLayout check_cover = (RelativeLayout) convertView
				.findViewById(R.id.rl_show_check);
		check_cover.setVisibility(selectedIds.contains(photo.id) ? View.VISIBLE : View.GONE);
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Message message = new Message();
				message.what = 0;
				message.obj = photo.id;
				// A tapped id that is already selected is removed and arg1 is -1; an unselected id
				// is added and arg1 is 1. Because taps only toggle, the list never holds the same
				// id twice.
				if (selectedIds.contains(photo.id)) {
					selectedIds.remove(photo.id);
					check_cover.setVisibility(View.GONE);
					message.arg1 = -1;
					handler.sendMessage(message);
				} else {
					selectedIds.add(photo.id);
					check_cover.setVisibility(View.VISIBLE);
					message.arg1 = 1;
					handler.sendMessage(message);
				}

			}
		});

		return convertView;
	}

}
