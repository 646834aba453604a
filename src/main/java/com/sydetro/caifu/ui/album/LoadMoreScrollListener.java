package com.sydetro.caifu.ui.album;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * Calls onLoadMore when the list comes to rest with its last item visible; onScroll is left empty.
 */
public class LoadMoreScrollListener implements OnScrollListener {

    private int lastVisiblePosition = -1;

    private int lastChildY = 0;

    private OnLoadMoreListener listener;

    public LoadMoreScrollListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 当不滚动时
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // 判断是否滚动到底部
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // 获取最后一个可见view
                View lastChild = view.getChildAt(view.getChildCount() - 1);

                // 获取最后一个子View在屏幕上的位置
                int[] location = new int[2];
                // location[1] is the top edge of the last child on screen.
                lastChild.getLocationOnScreen(location);
                int lastChildBottom = location[1];

                // Both fields keep the state of the last load while the list stays at the bottom,
                // so loading is skipped until the last position or the child's top changes.
                if (view.getLastVisiblePosition() != this.lastVisiblePosition || this.lastChildY != lastChildBottom) {
                    this.lastVisiblePosition = view.getLastVisiblePosition();
                    this.lastChildY = lastChildBottom;
                    // 加载更多
                    listener.onLoadMore();
                }
            } else {
                // Reset once the list comes to rest away from the bottom.
                this.lastVisiblePosition = -1;
                this.lastChildY = 0;
            }
        }
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
