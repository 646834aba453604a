package com.sydetro.caifu.adapter.message;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sydetro.caifu.adapter.emoji.EmojiGridAdapter;
import com.sydetro.caifu.util.EmojiListener;
import com.sydetro.caifu.util.Emoticon;

/**
 * The "big emoticon" panel of the chat: the emoticons in pages of eight, four to a row, with no
 * delete key; a tap hands the emoticon to the listener, which sends it at once.
 */
public class GifPagerAdapter extends PagerAdapter {

	private static final int PAGE_SIZE = 8;

	private final Context context;
	private final EmojiListener listener;

	public GifPagerAdapter(Context context, EmojiListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return (Emoticon.getQqEmoticonCount() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int start = position * PAGE_SIZE;
		int end = Math.min(start + PAGE_SIZE, Emoticon.getQqEmoticonCount());
		Emoticon[] page = new Emoticon[end - start];
		for (int i = start; i < end; i++) {
			page[i - start] = Emoticon.ofQqIndex(i);
		}
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		final EmojiGridAdapter adapter = new EmojiGridAdapter(context, page);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				if (listener != null) {
					listener.onEmojiSelected(adapter.getEmoji(pos));
				}
			}
		});
		container.addView(grid);
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
