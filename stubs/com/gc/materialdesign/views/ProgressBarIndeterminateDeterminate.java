// Stand-in for MaterialDesignLibrary's ProgressBarIndeterminateDeterminate: a thin bar with a block sweeping back
// and forth while runAnimation is true (the sweep loop is the project's
// ProgressBarIndeterminateDeterminateEndListener).
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class ProgressBarIndeterminateDeterminate extends RelativeLayout {

    View progressView;
    ObjectAnimator animation;
    boolean runAnimation = true;
    private boolean started;

    public ProgressBarIndeterminateDeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarIndeterminateDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x551E88E5);
        progressView = new View(context);
        progressView.setBackgroundColor(ProgressBarIndeterminate.COLOR);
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
                    ViewHelper.setX(progressView, getWidth() + progressView.getWidth() / 2);
                    animation = ObjectAnimator.ofFloat(progressView, "x", -progressView.getWidth() / 2);
                    animation.setDuration(1200);
                    animation.addListener(new ProgressBarIndeterminateDeterminateEndListener(
                            ProgressBarIndeterminateDeterminate.this));
                    animation.start();
                }
            });
        }
    }
}
