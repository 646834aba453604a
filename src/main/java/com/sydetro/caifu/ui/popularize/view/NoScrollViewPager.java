/*
 * A ViewPager whose swiping can be turned off at run time. When setNoScroll(true) has been called,
 * both touch hooks return false without calling the pager's logic, so swipe gestures do not move
 * pages. The setCurrentItem and scrollTo overrides only delegate, so changing pages in code still
 * works either way.
 */
package com.sydetro.caifu.ui.popularize.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be disabled.
 */
public class NoScrollViewPager extends ViewPager {

    /*
     * Flag to disable scrolling
     */
    private boolean noScroll = false;

    /*
     * Public constructor
     */
    public NoScrollViewPager(Context context) {
        super(context);
    }

    /*
     * Public constructor
     */
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // Returning false means the pager never claims the gesture, so child views keep receiving
        // it.
        return this.noScroll ? false : super.onInterceptTouchEvent(arg0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // When disabled, the pager's drag logic never sees the event, so a swipe cannot change the
        // page.
        return this.noScroll ? false : super.onTouchEvent(arg0);
    }

    /**
     * Set the scrollView state
     *
     * @param enable {@link Boolean} true disables scrolling
     */
    public void setNoScroll(boolean enable) {
        // Takes effect on the next touch event; a drag already in progress is not cancelled here.
        this.noScroll = enable;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
