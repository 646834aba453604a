/*
 * Draws a round loading indicator: a white disc, a gray disc slightly inside it and a white pie
 * that sweeps clockwise from the top over 2000 ms. While complete is false, a smaller gray disc
 * covers the centre so the pie shows as a ring. Nothing moves until setComplete is called;
 * SweepAnimation then drives sweepAngle and, at its end, calls setComplete again, which restarts
 * the sweep. All sizes come from the measured width, so the view is drawn as a square of that
 * width.
 */
package com.sydetro.caifu.videoedite.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class LoadingCircleView extends View {

    private float startAngle = -90;//开始角度  
    private float sweepAngle = 0;//扫描角度  
    private SweepAnimation animation;
    private int strokeWidth = 0;
    private boolean complete = false;
    private Paint basePaint;
    private Paint ringPaint;
    private Paint arcPaint;
    private int durationMs = 2000;//动画时长 

    public LoadingCircleView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView();
    }
    public LoadingCircleView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    private void initView() {
        animation = new SweepAnimation();
        animation.setDuration(durationMs);

        strokeWidth = dpToPx(getContext(), 3);

        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setStyle(Paint.Style.FILL);
        basePaint.setColor(Color.WHITE);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setColor(Color.GRAY);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.WHITE);

    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
        if (animation != null) {
            clearAnimation();
        }
        startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, getMeasuredWidth() / 2, basePaint);

        // With a width of 100 and a stroke of 6, the discs have radii 50 and 47, the pie 44 and
        // the inner disc 38. That leaves a white rim of 3 px and a ring of 6 px.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, getMeasuredWidth() / 2 - strokeWidth / 2, ringPaint);

        canvas.drawArc(new RectF(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredWidth() - strokeWidth),
                startAngle, sweepAngle, true, arcPaint);

        if (!complete) {
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, getMeasuredWidth() / 2 - strokeWidth * 2, ringPaint);
        }

    }

    private class SweepAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime < 1.0f) {
                // The sweep grows from 0 to 360 degrees with the animation's progress. The final
                // step, with interpolatedTime 1, does not set 360 but restarts the animation
                // instead.
                sweepAngle = 360 * interpolatedTime;
                invalidate();
            } else {
                setComplete(complete);
            }
        }
    }
}
