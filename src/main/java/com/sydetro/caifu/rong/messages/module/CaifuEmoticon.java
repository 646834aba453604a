/*
 * Builds the emoji tab for the chat input: a ViewPager whose pages are grids of up to 28 emoticons
 * each, with a row of dot indicators below that highlights the current page. obtainTabPager
 * records the current user id and then calls initView. initView inflates the layout, attaches
 * EmojiAdapter, creates one dot per page and restores the page this user last viewed. Taps in a
 * grid go to the EmojiListener given through setOnItemClickListener. That listener must be set
 * before obtainTabPager, because the adapter captures it when it is created. Each page change
 * saves the position for the user and moves the highlight.
 */
package com.sydetro.caifu.rong.messages.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.emoji.EmojiGridAdapter;
import com.sydetro.caifu.util.Emoticon;
import com.sydetro.caifu.util.EmojiListener;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.utilities.ExtensionHistoryUtil;
import io.rong.imlib.RongIMClient;

public class CaifuEmoticon implements IEmoticonTab {
  private LayoutInflater mLayoutInflater;

  private String mUserId;
  /**
   * Index of the highlighted page. It is passed as the "from" argument so that the previous dot
   * can be reset on the next page change.
   */
  private int selected = 0;  // 当前选中的表情页
  /**
   * Must stay equal to EmojiAdapter.ONE_PAGE_COUNT, or the number of indicator dots will not match
   * the number of pages.
   */
  private int mEmojiCountPerPage = 28;  // 每页表情数
  private EmojiListener onEmojiSelected;  // 表情点击回调接口
  private LinearLayout mIndicator;  // 表情页指示器

  public void setOnItemClickListener(EmojiListener listener) {
    onEmojiSelected = listener;
  }

  @Override
  public Drawable obtainTabDrawable(Context context) {
    return context.getResources().getDrawable(R.drawable.rc_tab_emoji);
  }

  @Override
  public View obtainTabPager(Context context) {
    // The user id keys the saved page position that initView reads and the page listener writes.
    mUserId = RongIMClient.getInstance().getCurrentUserId();
    return initView(context);
  }

  @Override
  public void onTableSelected(int position) {

  }

  /**
   * 初始化表情列表
   */
  private View initView(final Context context) {
    int emojCount = Emoticon.getQqEmoticonCount();
    // initIndicator and EmojiAdapter.instantiateItem both use this inflater, so initView has to
    // run before either of them.
    mLayoutInflater = LayoutInflater.from(context);

    // Ceiling division: 60 emoticons give 60/28 = 2 full pages plus 1 page for the remaining 4, so
    // 3 pages and 3 dots.
    int pageCount = emojCount / mEmojiCountPerPage +
        ((emojCount % mEmojiCountPerPage == 0) ? 0 : 1);
    View rootView = mLayoutInflater.inflate(R.layout.rong_emoji_layout, null);

    ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.rc_view_pager);
    mIndicator = (LinearLayout) rootView.findViewById(R.id.rc_indicator);

    // The adapter keeps the listener held at this moment; a later setOnItemClickListener call does
    // not reach it.
    viewPager.setAdapter(new EmojiAdapter(context, onEmojiSelected));
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int index) {

      }

      @Override
      public void onPageScrolled(int index, float arg1, int arg2) {

      }

      @Override
      public void onPageSelected(int index) {
        // Saves the page for this user so the next obtainTabPager reopens it, then moves the
        // highlight from the old page to the new one.
        ExtensionHistoryUtil.setEmojiPosition(context, mUserId, index);
        onIndicatorChanged(selected, index);
        selected = index;
      }
    });

    viewPager.setOffscreenPageLimit(1);

    // The dots must exist before onIndicatorChanged runs, because it does nothing when the
    // indicator has no children.
    initIndicator(pageCount, mIndicator);
    int index = ExtensionHistoryUtil.getEmojiPosition(context, mUserId);
    viewPager.setCurrentItem(index);
    // Passing -1 as "from" skips clearing any dot, so only the restored page is highlighted.
    onIndicatorChanged(-1, index);

    return rootView;
  }

  /**
   * 初始化表情页指示器
   *
   * @param pageCount 表情列表的总页数
   */
  private void initIndicator(int pageCount, LinearLayout indicator) {
    for (int i = 0; i < pageCount; i++) {
      // Adds one unhighlighted dot per page; each child index equals its page index, which
      // onIndicatorChanged relies on.
      ImageView img = (ImageView) mLayoutInflater.inflate(R.layout.rc_ext_indicator, null);
      img.setImageResource(R.drawable.rc_ext_indicator);
      indicator.addView(img);
    }
  }

  /**
   * 切换表情页时，更新指示器中的选择
   *
   * @param from 原来选中的表情页位置
   * @param to   现在要选中的表情页位置
   */
  private void onIndicatorChanged(int from, int to) {
    int count = mIndicator.getChildCount();

    // Returns early when there are no dots or either index is past the last dot, so an
    // out-of-range saved position highlights nothing. Example: with 3 dots, moving from 0 to 1
    // resets dot 0 and highlights dot 1.
    if (count <= 0 || from >= count || to >= count) return;

    if (from >= 0) {
      ImageView img = (ImageView) mIndicator.getChildAt(from);
      img.setImageResource(R.drawable.rc_ext_indicator);
    }

    if (to >= 0) {
      ImageView img = (ImageView) mIndicator.getChildAt(to);
      img.setImageResource(R.drawable.rc_ext_indicator_hover);
    }
  }

  /**
   * 表情列表适配器
   */
  public class EmojiAdapter extends PagerAdapter {
    private static final int ONE_PAGE_COUNT = 28;

    private EmojiListener _onEmojiSelected;
    private Context _context;

    public EmojiAdapter(Context context, EmojiListener onItemClickListener) {
      _context = context;
      _onEmojiSelected = onItemClickListener;
    }

    @Override
    public void destroyItem(ViewGroup view, int index, Object obj) {
      ((ViewPager) view).removeView((View) obj);
    }

    @Override
    public int getCount() {
      // Same ceiling as pageCount in initView, written another way: (60 - 1 + 28) / 28 = 3. With
      // no emoticons the result is 0 pages.
      return (Emoticon.getQqEmoticonCount() - 1 + ONE_PAGE_COUNT) / ONE_PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
      return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int index) {

      ViewPager vp = (ViewPager) view;

      // Each page holds the slice [index*28, last). For 60 emoticons, page 2 gets last = min(84,
      // 60) = 60 and an array of 4 entries, indexes 56 to 59.
      int last = Math.min((index + 1) * ONE_PAGE_COUNT, Emoticon.getQqEmoticonCount());
      Emoticon[] emojies = new Emoticon[last - index * ONE_PAGE_COUNT];

      if (Emoticon.getQqEmoticonCount() > index * ONE_PAGE_COUNT) {
        int emojiesIndex = 0;

        for (int i = index * ONE_PAGE_COUNT; i < last; i++, emojiesIndex++) {
          emojies[emojiesIndex] = Emoticon.ofQqIndex(i);
        }
      }

      GridView gv = (GridView) mLayoutInflater.inflate(R.layout.rc_ext_emoji_grid_view, null);
      gv.setAdapter(new EmojiGridAdapter(_context, emojies));
      gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

          EmojiGridAdapter adapter = (EmojiGridAdapter) parent.getAdapter();
          // A tap on the grid's last position is reported as a delete; any other position passes
          // that cell's emoticon to the listener.
          if (position == adapter.getCount() - 1) {
            _onEmojiSelected.onEmojiDeleted();
          } else {
            _onEmojiSelected.onEmojiSelected(adapter.getEmoji(position));
          }
        }
      });

      // The grid is both added to the pager and returned as the page key. isViewFromObject
      // compares it by identity, and destroyItem removes it.
      vp.addView(gv);

      return gv;
    }
  }

}
