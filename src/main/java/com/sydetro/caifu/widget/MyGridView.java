/*
 * GridView that reports the full height of all its rows so it can sit inside a scrolling parent,
 * and that lets touches on empty space fall through to that parent.
 */
package com.sydetro.caifu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits, so
     * AT_MOST with it lets the grid measure every row instead of clipping to the parent's height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // 此处设置GridView可点击或长摁
        if (!this.isEnabled()) {
            return this.isClickable() || this.isLongClickable();
        }

        // For a touch on no item the base handling still runs, but returning false hands the rest
        // of the gesture back to the parent.
        if (this.pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            // 此处因为点击事件无效果，所以 return false;
            super.onTouchEvent(ev);
            return false;
        } else {
            return super.onTouchEvent(ev);
        }

    }
}
