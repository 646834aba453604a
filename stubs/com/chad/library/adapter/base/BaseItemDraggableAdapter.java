// Stand-in for BaseRecyclerViewAdapterHelper 2.9's BaseItemDraggableAdapter: items can be long-pressed and dragged
// to a new place (the data list is reordered), through an ItemTouchHelper with an ItemDragAndSwipeCallback.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    protected ItemTouchHelper mItemTouchHelper;
    protected boolean itemDragEnabled;
    protected boolean itemSwipeEnabled;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public BaseItemDraggableAdapter(List<T> data) {
        super(data);
    }

    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        itemDragEnabled = true;
        mItemTouchHelper = itemTouchHelper;
    }

    public boolean isItemDraggable() {
        return itemDragEnabled;
    }

    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }

    /** Moves the dragged item from source's place to target's. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    /** Removes the swiped item. */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }
}
