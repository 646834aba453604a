// Stand-in for TouchGallery's GalleryViewPager: a ViewPager of zoomable images that reports single taps to an
// OnItemClickListener.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;

public class GalleryViewPager extends ViewPager {

    private OnItemClickListener onItemClickListener;
    private final GestureDetector tapDetector;

    public GalleryViewPager(Context context) {
        this(context, null);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(GalleryViewPager.this, getCurrentItem());
                }
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // sees every event, also those the zoomable image keeps from onInterceptTouchEvent
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }
}
