/*
 * Supplies a grid of emoticon images from a fixed array. Each cell shows the drawable in resId of
 * the Emoticon at its position, and getEmoji lets click handlers map a cell position back to its
 * Emoticon. Cell views are recycled through a holder stored as the view tag.
 */
package com.sydetro.caifu.adapter.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.util.Emoticon;

public class EmojiGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Emoticon[] emojis;

	public EmojiGridAdapter(Context context, Emoticon[] emojis) {
		this.emojis = emojis;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Indexes the array directly, so a position outside 0..length-1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Emoticon getEmoji(int position) {
		return emojis[position];
	}

	@Override
	public int getCount() {
		return emojis.length;
	}

	@Override
	public Object getItem(int position) {
		return getEmoji(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiViewHolder holder = null;
		// A new cell is inflated once and tagged with its holder, and a recycled cell reuses that
		// holder, so the image below must be set again on every call.
		if (convertView == null) {
			holder = new EmojiViewHolder();
			convertView = inflater.inflate(R.layout.emoji_item_view, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.emoji_item);
			convertView.setTag(holder);
		} else {
			holder = (EmojiViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(emojis[position].resId);
		return convertView;
	}

	class EmojiViewHolder {
		ImageView icon;
	}
}
