// Stand-in for MaterialDesignLibrary's ProgressBarIndeterminate: a thin bar with a block that sweeps across it
// again and again (the sweep loop is the project's ProgressBarIndeterminateEndListener).
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class ProgressBarIndeterminate extends RelativeLayout {

    static final int COLOR = 0xFF1E88E5;

    View progressView;
    private boolean started;

    public ProgressBarIndeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x551E88E5);
        progressView = new View(context);
        progressView.setBackgroundColor(COLOR);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        progressView.getLayoutParams().width = w / 2;
        progressView.requestLayout();
        if (!started && w > 0) {
            started = true;
            post(new Runnable() {
                @Override
                public void run() {
                    ViewHelper.setX(progressView, -progressView.getWidth() / 2);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(progressView, "x", getWidth());
                    animator.setDuration(1200);
                    animator.addListener(new ProgressBarIndeterminateEndListener(ProgressBarIndeterminate.this));
                    animator.start();
                }
            });
        }
    }
}
