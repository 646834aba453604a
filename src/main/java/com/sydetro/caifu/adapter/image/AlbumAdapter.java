/*
 * Binds each Album in the inherited list to a row that shows its cover, name, photo count in
 * parentheses and a visibility label. A row view is inflated only when no recycled view is passed
 * in. Its child views are then looked up once and kept in an AlbumViewHolder stored as the view's
 * tag, so later bindings read them back from the tag.
 */
package com.sydetro.caifu.adapter.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.BaseListAdapter;
import com.sydetro.caifu.bean.album.Album;
import com.sydetro.caifu.util.AppUtils;

import java.util.List;

/**
 * 相册列表适配器
 */
public class AlbumAdapter extends BaseListAdapter<Album> {

	public AlbumAdapter(List<Album> list, Context context) {
		super(list, context);
	}

	/**
	 * Every field is set on every call, including the cover's fallback, because a recycled view
	 * would otherwise still show the previous album's values.
	 */
	@Override
	public View initView(int position, View convertView, ViewGroup parent) {

		Album album = list.get(position);
		AlbumViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_album_list_iem,
					parent, false);

			holder = new AlbumViewHolder();
			holder.cover = (ImageView) convertView
					.findViewById(R.id.iv_album_cover);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.count = (TextView) convertView.findViewById(R.id.tv_num);
			holder.publicStatus = (TextView) convertView
					.findViewById(R.id.tv_public);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}
		String cover = album.cover_img;
		if (!StringUtils.isEmpty(cover)) {
			AppUtils.loadImage(AppUtils.nullToEmpty(cover), holder.cover,
					mContext);
		}else{
			// With no cover URL the image is cleared and a grey background is set, so a reused row
			// does not keep another album's cover.
			holder.cover.setImageDrawable(null);
			holder.cover.setBackgroundColor(mContext.getResources()
					.getColor(R.color.bg_more_gray));
		}
		holder.name.setText(AppUtils.nullToEmpty(album.name));
		// photo_num is concatenated as is; a count of 12 shows as (12).
		holder.count.setText("(" + (album.photo_num) + ")");
		// Codes 0, 2 and 3 map to restricted labels; any other value, including 1 or null, falls
		// through to the public label.
		if ("0".equals(album.is_public)) {
			holder.publicStatus.setText("仅自己可见 ");
		} else if ("2".equals(album.is_public)) {
			holder.publicStatus.setText("关注的人可见 ");
		} else if ("3".equals(album.is_public)) {
			holder.publicStatus.setText("知己可见 ");
		} else {
			holder.publicStatus.setText("公开");
		}
		return convertView;

	}

	/**
	 * Caches the four child views of one row so findViewById runs once per inflated view.
	 */
	class AlbumViewHolder {
		ImageView cover;
		TextView name;
		TextView count;
		TextView publicStatus;
	}

}
