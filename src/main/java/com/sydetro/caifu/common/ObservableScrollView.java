/*
 * Extends ScrollView to pass every scroll change to one registered listener. Before that callback,
 * it calls onLoadMore on the same listener whenever the view rests exactly at the bottom of its
 * last child.
 */
package com.sydetro.caifu.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的ScrollView
 */
public class ObservableScrollView extends ScrollView {
  private OnScrollChangedListener onScrollChangedListener;

  /**
   * Describes a callback to be invoked when scroll change.
   */
  public interface OnScrollChangedListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onLoadMore();
  }

  public ObservableScrollView(Context context) {
    super(context);
  }

  public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public ObservableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    // 判断滚动条到达最底部，触发加载更多
    if (getChildAt(getChildCount() - 1).getBottom() - (getHeight() + getScrollY()) == 0) {
      if (onScrollChangedListener != null) {
        onScrollChangedListener.onLoadMore();
      }
    }
    if (onScrollChangedListener != null) {
      onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
    }
  }

  public void setOnScrollListener(OnScrollChangedListener onScrollChangedListener) {
    // Replaces any earlier listener, and null turns off both callbacks.
    this.onScrollChangedListener = onScrollChangedListener;
  }

}
