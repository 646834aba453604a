/*
 * Vertical layout that stacks a top view, an indicator and a ViewPager, and collapses the top view
 * by scrolling itself before nested scrolling children scroll. onFinishInflate finds the three
 * children by id, onMeasure gives the pager the full height minus the indicator, and onSizeChanged
 * records the top view's height as the scroll limit. onNestedPreScroll and onNestedPreFling take
 * the scroll while the top view is partly visible. scrollTo clamps every offset to
 * 0..topViewHeight, which also bounds the OverScroller stepped in computeScroll.
 */
package com.sydetro.caifu.servicecenter.widget;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.sydetro.caifu.R;

public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {
    private View topView;
    private View indicatorView;
    private ViewPager viewPager;
    private int topViewHeight;
    private OverScroller scroller;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        scroller=new OverScroller(context);
        touchSlop= ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity=ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity=ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }


    /**
     * Flings from the current offset over the range 0..topViewHeight; invalidate triggers
     * computeScroll, which applies each step.
     */
    public void flingScroll(int velocityY){
        scroller.fling(0,getScrollY(),0,velocityY,0,0,0, topViewHeight);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame advances the scroller, applies its position through the clamping scrollTo and
        // invalidates again until the fling ends.
        if (scroller.computeScrollOffset()){
            scrollTo(0,scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public int getNestedScrollAxes() {
        Log.e("StickyNavLayout","getNestedScrollAxes");
        // Returns 0 even though onStartNestedScroll accepts every axis; the method only logs.
        return 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.id_stickynavlayout_topview);
        indicatorView = findViewById(R.id.id_stickynavlayout_indicator);
        View view = findViewById(R.id.id_stickynavlayout_viewpager);

        // Inflation fails at once if the id is not a ViewPager, because onMeasure resizes it
        // through that field.
        if (!(view instanceof ViewPager)) {
            throw new RuntimeException(
                    "id_stickynavlayout_viewpager show used by ViewPager !");
        }
        viewPager=(ViewPager)view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 顶部视图按不限高度重新测量
        getChildAt(0).measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // 重新计算viewPger的高度
        viewPager.getLayoutParams().height = getMeasuredHeight()
                - indicatorView.getMeasuredHeight();

        // With the pager as tall as the parent minus the indicator, the total exceeds the parent
        // by the top view's height, which is the scroll range. For example, a 1000 parent, a 100
        // indicator and a 300 top view give a 900 pager, a height of 1300 and a range of 300.
        setMeasuredDimension(getMeasuredWidth(),
                topView.getMeasuredHeight() + indicatorView.getMeasuredHeight()
                        + viewPager.getMeasuredHeight());
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        Log.e("StickyNavLayout","onNestedFling");
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        Log.e("StickyNavLayout","onNestedPreFling");

        // While any of the top view is still showing, this layout takes the whole fling and
        // reports it, so the child gets none.
        if (getScrollY() < topViewHeight) {
            flingScroll((int) velocityY);
            return true;
        }

        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        Log.e("StickyNavLayout","onNestedPreScroll");
        //y方向上向下滚动 && 还能滚动 scrollY < 顶部隐藏的高度
        boolean down=dy>0 && getScrollY()<topViewHeight;
        //y轴方向上向上滚动 && scrollY >= 0 && 目标视图不能再向上滚动
        boolean up=dy<0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target,-1);
        // Either case scrolls this layout by dy and reports all of dy as consumed, even when
        // scrollTo clamps the move. For example, at scrollY 250 with a top height of 300 and dy of
        // 80, the offset stops at 300 but 80 is reported.
        if (down || up){
            scrollBy(0,dy);
            consumed[1]=dy;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        Log.e("StickyNavLayout","onNestedScroll");
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        Log.e("StickyNavLayout","onNestedScrollAccepted");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the first size change topViewHeight is 0, so scrollTo keeps the offset pinned at
        // 0.
        topViewHeight = topView.getMeasuredHeight();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        Log.e("StickyNavLayout","onStartNestedScroll");
        // Accepts every nested scroll regardless of axis, so all of the pre-scroll callbacks reach
        // this layout.
        return true;
    }

    @Override
    public void onStopNestedScroll(View target) {
        Log.e("StickyNavLayout","onStopNestedScroll");
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps to 0..topViewHeight; with a top height of 300, a request for -20 becomes 0 and
        // 350 becomes 300.
        if(y<0){
            y=0;
        }
        if(y>topViewHeight){
            y=topViewHeight;
        }
        // Skips calling super when the clamped offset equals the current one.
        if(y!=getScrollY()){
            super.scrollTo(x, y);
        }
    }
}
