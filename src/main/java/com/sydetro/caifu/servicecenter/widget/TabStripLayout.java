/*
 * Horizontal LinearLayout that draws a rectangular indicator over its children once both a Paint
 * and a RectF are supplied. setPaint and setRectF store these shared objects. moveIndicator slides
 * the rectangle to a new left edge and keeps its width, and onDraw paints it through the
 * overridable drawIndicator.
 */
package com.sydetro.caifu.servicecenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TabStripLayout extends LinearLayout {
    private Paint paint=null;
    private RectF indicatorRect=null;
    public TabStripLayout(Context context) {
        this(context, null);
    }

    public TabStripLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabStripLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; clearing that flag lets the indicator be painted.
        setWillNotDraw(false);
    }

    public void moveIndicator(float x){
        if (indicatorRect!=null){
            // Keeps the width: a rect spanning 0..40 moved to x=100 becomes 100..140.
            float width=indicatorRect.width();
            indicatorRect.left =x;
            indicatorRect.right=indicatorRect.left+width;
            postInvalidateOnAnimation();
        }
    }


    protected void drawIndicator(Canvas canvas,Paint paint,RectF rectF){
        canvas.drawRect(rectF , paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint!=null && indicatorRect!=null){
            drawIndicator(canvas,paint,indicatorRect);
        }
    }

    /**
     * Does not invalidate, so a new paint shows only on the next redraw.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setRectF(RectF rectF) {
        this.indicatorRect = rectF;
        postInvalidate();
    }
}
