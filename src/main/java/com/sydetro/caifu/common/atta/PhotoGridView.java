/*
 * Shows picked photos as a thumbnail grid with an add cell, keeping paths and bitmaps in a shared
 * BitmapBean. A broadcast carrying this view's flag delivers picked paths. A background thread
 * rescales and writes each image to disk, while thumbnails are built at once, and the written file
 * names join the bean's new-path list on the UI thread. That list sets the add cell position, the
 * remaining pick count and the viewer's contents, and notifyDataSetChanged trims thumbnails to
 * match an edited list.
 */
package com.sydetro.caifu.common.atta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sydetro.caifu.R;
import com.sydetro.caifu.util.FileUtil;

import java.util.ArrayList;

public class PhotoGridView extends LinearLayout {
	GridView photoGridview;  
	private static final int MAX = 4;

	BitmapBean event = new BitmapBean();
	private PhotoGridAdapter adapter;
	private int max = MAX;
	private int flag = 0; // 附件标示

	public PhotoGridView(Context context) {
		this(context, null);
	}

	public PhotoGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Inflates the layout into this LinearLayout itself, then wires the grid to the click listener
	 * and a fresh adapter; it runs from every constructor, so the adapter starts with the default
	 * limit of 4.
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.photo_listview, this);
		photoGridview = (GridView) v.findViewById(R.id.no_scroll_grid_view);
		photoGridview.setOnItemClickListener(listener);
		photoGridview.setSelector(new ColorDrawable(0));
		adapter = new PhotoGridAdapter(getContext());
		adapter.setMax(max);
		photoGridview.setAdapter(adapter);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter("lNc_imageSelectedAction");
		// On API 33 and later the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(imageBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(imageBroadcastReceiver, filter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		getContext().unregisterReceiver(imageBroadcastReceiver);
		super.onDetachedFromWindow();
	}

	public BitmapBean getEvent() {
		return event;
	}

	public int getFlag() {
		return flag;
	}

	public int getMax() {
		return max;
	}

	public GridView getPhotoGridview() {
		return photoGridview;
	}

	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose photo_flag equals this view's flag are handled, so grids with
			// different flags take only their own picks; a missing extra counts as 0.
			if (intent.getIntExtra("photo_flag", 0) == getFlag()) {
				event.listOldDir = intent.getStringArrayListExtra("list");
				new Thread(new Runnable() {
					public void run() {
						saveToDisk(event.listOldDir);
					}
				}).start();
				getThumbList(event.listOldDir);
			}
		}
	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The cell just past the saved paths acts as the add cell; for example with max 4 and
			// one saved path, tapping position 1 opens the picker with room for 3 more.
			if (position == event.getListNewDirSize()) {
				int maxNum = max - event.getListNewDirSize();
				AttaUtil.showPop(getContext(), photoGridview, 0, maxNum,
						getFlag()); // maxNum为当前gridview现有的可添加的图片数
			} else {
				// Any other cell opens the full-screen viewer on the saved paths, tagged with this
				// view's flag; PHOTO_TYPE 0 makes the viewer load them as files.
				Intent intent = new Intent(getContext(), PhotoViewPager.class);
				intent.putExtra(PhotoViewPager.PHOTO_TYPE, 0);
				intent.putExtra(PhotoViewPager.PHOTO_FLAG, getFlag());
				intent.putStringArrayListExtra(PhotoViewPager.PHOTO_LIST,
						event.getListNewDir());
				getContext().startActivity(intent);
			}
		}
	};

	/**
	 * Thumbnails are appended to the bean's existing bitmaps rather than replacing them, and a
	 * path whose thumbnail fails is skipped, so the bitmap list can be shorter than the paths.
	 */
	public void getThumbList(ArrayList<String> list) {
		ArrayList<Bitmap> listBit = new ArrayList<Bitmap>();
		for (int i = 0; i < list.size(); i++) {
			try {
				listBit.add(Bimp.revitionThumbSize(list.get(i)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		event.getListBitmap().addAll(listBit);
		adapter.setDate(event.getListBitmap());
		adapter.notifyDataSetChanged();
	}

	public void notifyDataSetChanged(ArrayList<String> list) {
		// A null or empty list resets the bean to no paths and no bitmaps and redraws an empty
		// grid.
		if (list == null || list.isEmpty()) {
			ArrayList<String> listNull = new ArrayList<String>();
			event.setListNewDir(listNull);
			event.listBitmap.clear();
			event.setListBitmap(new ArrayList<Bitmap>());
			adapter.setDate(event.getListBitmap());
			adapter.notifyDataSetChanged();
		} else {
			// If the count is unchanged the method returns without touching anything. Otherwise
			// each saved path absent from the new list has the bitmap at the same index removed,
			// which relies on bitmaps and saved paths sharing order.
			if (list.size() != event.getListNewDir().size()) {
				ArrayList<String> newListdir = event.getListNewDir();
				// walk backwards so removals do not shift the bitmaps still to be checked
				for (int i = newListdir.size() - 1; i >= 0; i--) {
					// Set to true when the path is still in the incoming list, meaning its bitmap
					// is kept.
					Boolean isDel = false;
					for (int j = 0; j < list.size(); j++) {
						if (newListdir.get(i).equals(list.get(j))) {
							isDel = true;
							break;
						}
					}
					if (!isDel) {
						event.getListBitmap().remove(i);
					}
				}

				event.setListNewDir(list);
				adapter.setDate(event.getListBitmap());
				adapter.notifyDataSetChanged();
			} else {
				return;
			}
		}
	}

	public void saveToDisk(ArrayList<String> list) {
		final ArrayList<String> listFilename = new ArrayList<String>();
		// Each image is rescaled and saved under the image dir plus the bean's temp path, named by
		// the current time in milliseconds; an image that fails is logged and left out.
		for (int i = 0; i < list.size(); i++) {
			try {
				Bitmap b = Bimp.revitionImageSize(list.get(i));
				String fileName = FileUtil.saveBitmapToFile(b, FileUtil
						.getImageDir()
						+ event.getTempPath(), String.valueOf(System
						.currentTimeMillis()));
				listFilename.add(fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Handed to the UI thread, which reads and replaces the new-path list.
		post(new Runnable() {
			public void run() {
				event.getListNewDir().addAll(listFilename);
			}
		});
	}

	public void setAdapter(PhotoGridAdapter adapter) {
		this.adapter = adapter;
		photoGridview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void setEvent(BitmapBean event) {
		this.event = event;
		adapter.setDate(event.getListBitmap());
		adapter.notifyDataSetChanged();
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setMax(int max) {
		this.max = max;
		adapter.setMax(max);
	}

	public void setPhotoGridview(GridView photoGridview) {
		this.photoGridview = photoGridview;
	}
}
