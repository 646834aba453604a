/*
 * Drives drag reordering and swipe removal for the image list held by an ImageGridAdapter; onMove
 * and onSwiped cast the adapter, so it must be one. Grid layouts allow four-way drag and no swipe;
 * other layouts allow vertical drag and horizontal swipe, with swipe further gated by
 * swipeEnabled. When longPressDragLocked is set, long press no longer starts a drag and entries
 * whose img is null cannot be drop targets.
 */
package com.sydetro.caifu.adapter.imagegrid;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.sydetro.caifu.bean.culturearea.DynamicImg;

import java.util.Collections;

public class DragSwipeCallback extends ItemTouchHelper.Callback {
    RecyclerView.Adapter adapter;
    boolean swipeEnabled;
    boolean longPressDragLocked;

    public DragSwipeCallback(RecyclerView.Adapter adapter,
            boolean swipeEnabled, boolean longPressDragLocked) {
        this.adapter = adapter;
        this.swipeEnabled = swipeEnabled;
        this.longPressDragLocked = longPressDragLocked;
    }

    /**
     * Runs when a gesture ends and restores the white background cleared in onSelectedChanged.
     */
    public void clearView(RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(Color.WHITE);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder) {
        if ((recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT| ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START| ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return !longPressDragLocked;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
            RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A drop on the "add image" placeholder is refused only when long-press drag is locked.
        if (longPressDragLocked) {
            // the "add image" placeholder cannot be a drop target
            DynamicImg img = ((ImageGridAdapter) adapter)
                    .getImages().get(toPosition);
            if (img.img == null) {
                return false;
            }
        }
        // Swapping neighbours step by step shifts the items in between: moving 0 to 2 on [A,B,C]
        // swaps (0,1) then (1,2), giving [B,C,A], which matches notifyItemMoved.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(((ImageGridAdapter) adapter)
                        .getImages(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(((ImageGridAdapter) adapter)
                        .getImages(), i, i - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
            int actionState) {
        // The row turns transparent while it is being dragged or swiped.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Removes the swiped entry from the adapter's own list, found by its current adapter position.
     */
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        adapter.notifyItemRemoved(position);
        ((ImageGridAdapter) adapter).getImages().remove(position);
    }

}
