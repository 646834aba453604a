/*
 * Splits the QQ emoticon set into pages of 28 for a ViewPager, each page a GridView backed by an
 * EmojiGridAdapter. instantiateItem builds the Emoticon slice for a page, adds the inflated page
 * to the pager and returns that view as the page key. isViewFromObject matches on the same view,
 * and destroyItem removes it. Grid clicks are forwarded to the EmojiListener given at
 * construction.
 */
package com.sydetro.caifu.adapter.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sydetro.caifu.R;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.EmojiListener;

public class EmojiPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private EmojiListener listener;
    private Context context;

    public EmojiPagerAdapter(Context context, EmojiListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager pager = (ViewPager) container;
        View view = (View) object;
        pager.removeView(view);
    }

    // 28 emoticons per page, rounded up
    @Override
    public int getCount() {
        // Example: 60 emoticons give (59 + 28) / 28 = 3 pages, 56 give 83 / 28 = 2, and zero gives
        // 27 / 28 = 0.
        return (Emoticon.getQqEmoticonCount() - 1 + 28) / 28;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewPager pager = (ViewPager) container;
        // The page slice is [position*28, min((position+1)*28, count)); with 60 emoticons, page 2
        // spans indexes 56..59, a 4-cell array.
        int initial = position * 28;
        int bound = Math.min((position + 1) * 28,Emoticon.getQqEmoticonCount());
        Emoticon[] emojis = new Emoticon[bound - initial];
        if(Emoticon.getQqEmoticonCount()>initial) {
            for (int i = 0,indx = initial; indx < bound; i++, indx++) {
                emojis[i] = Emoticon.ofQqIndex(indx);
            }
        }
        View view = inflater.inflate(R.layout.emoji_grid, null);
        GridView grid = (GridView) view.findViewById(R.id.emoji_grid);
        grid.setAdapter(new EmojiGridAdapter(context, emojis));
        pager.addView(view);
        // The adapter is read back from the clicked grid instead of being captured, so each page's
        // handler resolves positions against its own slice.
        grid.setOnItemClickListener(new GridView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                EmojiGridAdapter adapter = (EmojiGridAdapter) parent.getAdapter();
                // the last cell of a page acts as the delete key
                if (pos == adapter.getCount() - 1) {
                    listener.onEmojiDeleted();
                } else {
                    listener.onEmojiSelected(adapter.getEmoji(pos));
                }
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so an identity comparison is enough.
        return view == object;
    }
}
