package com.sydetro.caifu.common.atta.chooser;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.caifu.R;
import com.sydetro.caifu.common.atta.chooser.async.ImageLoadAsync;

/**
 * The picture chooser: the pictures on the device, newest first; a tap chooses or unchooses one,
 * up to {@link MediaChooser#getSelectionLimit()}. "完成" broadcasts the chosen paths as
 * "lNc_imageSelectedAction" with "list" and the caller's "photo_flag", and closes.
 */
public class HomeFragmentActivity extends Activity {

	public static final String ACTION_IMAGE_SELECTED = "lNc_imageSelectedAction";

	private final List<String> images = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private TextView countText;
	private BaseAdapter adapter;
	private int cellSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cellSize = getResources().getDisplayMetrics().widthPixels / 3;
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics());
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(images.get(position));
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);
		countText = new TextView(this);
		bar.addView(countText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button done = new Button(this);
		done.setText(R.string.widgets_chooser_done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deliver(new ArrayList<String>(selected));
				finish();
			}
		});
		bar.addView(done);
		root.addView(bar);
		setContentView(root);
		loadImages();
		updateCount();
	}

	/** How many pictures may be chosen. */
	protected int getLimit() {
		return MediaChooser.getSelectionLimit();
	}

	/** Hands the chosen paths to the screen that opened the chooser. */
	protected void deliver(ArrayList<String> paths) {
		Intent intent = new Intent(ACTION_IMAGE_SELECTED);
		intent.putStringArrayListExtra("list", paths);
		intent.putExtra("photo_flag", getIntent().getIntExtra("photo_flag", 0));
		sendBroadcast(intent);
	}

	private void loadImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				images.add(cursor.getString(0));
			}
		} catch (RuntimeException e) {
			// no picture store on this device: the grid stays empty
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void toggle(String path) {
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= getLimit()) {
			Toast.makeText(this, getString(R.string.widgets_chooser_limit, getLimit()),
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		MediaChooser.setSelectedMediaCount(selected.size());
		updateCount();
		adapter.notifyDataSetChanged();
	}

	private void updateCount() {
		countText.setText(getString(R.string.widgets_chooser_count, selected.size(), getLimit()));
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell;
			ImageView image;
			View mark;
			if (convertView == null) {
				cell = new FrameLayout(HomeFragmentActivity.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
				image = new ImageView(HomeFragmentActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(cellSize, cellSize));
				mark = new View(HomeFragmentActivity.this);
				mark.setBackgroundColor(Color.parseColor("#662f7de1"));
				cell.addView(mark, new FrameLayout.LayoutParams(cellSize, cellSize));
			} else {
				cell = (FrameLayout) convertView;
				image = (ImageView) cell.getChildAt(0);
				mark = cell.getChildAt(1);
			}
			String path = images.get(position);
			new ImageLoadAsync(HomeFragmentActivity.this, image, cellSize).start(path);
			mark.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return cell;
		}
	}
}
