/*
 * A WebView that draws its own thin horizontal progress bar over the page. The constructor creates
 * the bar, adds it as a child view and installs a ProgressChromeClient, which shows, fills and
 * hides the bar as pages load. The only constructor takes a Context and an AttributeSet, as
 * inflation from layout XML does.
 */
package com.sydetro.caifu.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.sydetro.caifu.R;

public class ProgressWebView extends WebView {
    ProgressBar progressbar;

    /**
     * constructs
     * 
     * @param context
     * @param attrs
     */
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // Absolute layout params place the bar at 0,0 with full width and a height of 10 pixels.
        // onScrollChanged later rewrites x and y.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 10, 0, 0));
        Drawable drawable = context.getResources().getDrawable(
                R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);
        addView(progressbar);
        // Installing the chrome client here means that any later setWebChromeClient call replaces
        // it and stops the bar from updating.
        setWebChromeClient(new ProgressChromeClient(this));
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
    }

    // Keep the progress bar pinned to the visible top edge while scrolling
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The cast relies on the AbsoluteLayout params set in the constructor. l and t are the new
        // scroll offsets, so scrolling to 0,300 moves the bar to y = 300, which keeps it at the
        // top of the visible area.
        LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar
                .getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

}
