/*
 * Turns touch events on a RecyclerView into long-press callbacks: every event goes through a
 * GestureDetectorCompat, and a long press over a child calls the abstract onItemLongPressed with
 * that child's holder. onInterceptTouchEvent always returns false, so the detector only watches
 * and the RecyclerView and its children still get every event.
 */
package com.sydetro.caifu.adapter.imagegrid;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class ItemTouchGestureListener implements RecyclerView.OnItemTouchListener {
    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public ItemTouchGestureListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(
                this.recyclerView.getContext(), new GestureListener());
    }

    /**
     * Left empty, so a child's request to disallow interception has no effect here.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean flag) {

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView,
            MotionEvent event) {
        // Returning false keeps scrolling and child clicks working while the detector sees the
        // stream.
        this.gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
    }

    public abstract void onItemLongPressed(
            RecyclerView.ViewHolder viewHolder);

    private class GestureListener extends
            GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent event) {
            // The press point is mapped to the child under it; presses over empty space are
            // ignored.
            View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView
                        .getChildViewHolder(view);
                onItemLongPressed(viewHolder);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (childView != null) {
                recyclerView.getChildViewHolder(childView);
            }
            // Returning true only tells the detector the tap was handled; it does not stop the
            // RecyclerView from handling it.
            return true;
        }
    }
}
