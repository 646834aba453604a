/*
 * A ViewPager whose touch interception can be switched off with setScanScroll, and whose touch
 * handlers catch IllegalArgumentException from the base class instead of letting it propagate.
 */
package com.sydetro.caifu.showpager.touchgallery;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager{

	private boolean isCanScroll = true;
	/** The picture view of the current page, set by the adapter. */
	public TouchImageView mCurrentView;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With scrolling disabled, the pager never intercepts, so gestures go to the child view.
		if(isCanScroll){
			try {
				return super.onInterceptTouchEvent(ev);
			}catch(IllegalArgumentException e){
				Log.d("TAG", "IllegalArgumentException false");
				e.printStackTrace();
				return false;
			}
		}else{
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		}
		// Always false, whether the base handler accepted the event or threw.
		return false;
	}



	public void setScanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

}
