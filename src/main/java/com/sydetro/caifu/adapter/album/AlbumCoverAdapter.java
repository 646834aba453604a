/*
 * Shows album cover thumbnails from a URL list in a grid, each sized as a square of the given
 * edge. The count string holds the album's total photo number. When that number exceeds nine, the
 * ninth cell gets a translucent overlay showing how many photos are hidden, and a click on the
 * overlay opens the album's thumbnail list.
 */
package com.sydetro.caifu.adapter.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.album.Album;
import com.sydetro.caifu.util.AppUtils;
import com.sydetro.caifu.util.DynamicActions;

import java.util.ArrayList;

/**
 * @description:相册封面
 */
public class AlbumCoverAdapter extends BaseAdapter {

	private ArrayList<String> urls;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Total photo count as a decimal string. It is parsed with Integer.valueOf on every bind, so a
	 * non-numeric value throws NumberFormatException.
	 */
	private String count;
	private Album album;
	private int size;

	public AlbumCoverAdapter(Context context, String count, Album album,
			ArrayList<String> urls, int size) {
		this.context = context;
		this.urls = urls;
		this.size = size;
		this.count = count;
		this.album = album;
		this.inflater = LayoutInflater.from(this.context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return urls.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		String url = urls.get(position);

		// One square params object, size by size, is shared by the overlay and the photo in this
		// cell.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		CoverHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_photo_layout, null);
			holder = new CoverHolder();

			holder.photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.alpha = (ImageView) convertView.findViewById(R.id.iv_alpha);
			holder.countText = (TextView) convertView
					.findViewById(R.id.tv_photo_num);
			convertView.setTag(holder);

		} else {
			holder = (CoverHolder) convertView.getTag();
		}

		// the ninth cell shows how many photos are not displayed
		int length = Integer.valueOf(count);
		// Position 8 is the ninth cell. Example: count "15" gives length 15, so that cell shows
		// "+6" for the six photos beyond the first nine.
		if (length > 9 && position == 8) {
			holder.alpha.setVisibility(View.VISIBLE);
			holder.alpha.setLayoutParams(params);
			holder.countText.setVisibility(View.VISIBLE);

			// Ten scaled by screen density, so density 2.0 yields 20.
			int textSize = (int) (10 * context.getResources()
					.getDisplayMetrics().density);
			holder.countText.setTextSize(textSize);
			holder.countText.setGravity(Gravity.CENTER);
			holder.countText.setText("+" + (length - 9));

			// The listener captures the album field, so every overlay opens the album this adapter
			// was built with.
			holder.alpha.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DynamicActions.openAlbumThumList(album, context, 40);
				}
			});
		} else {
			holder.alpha.setVisibility(View.GONE);
			holder.countText.setVisibility(View.GONE);
		}

		if (!StringUtils.isEmpty(url)) {
			holder.photo.setLayoutParams(params);
			AppUtils.loadImage(url, holder.photo, context);
		}

		return convertView;
	}

	class CoverHolder {
		ImageView photo;
		ImageView alpha;
		TextView countText;
	}
}
