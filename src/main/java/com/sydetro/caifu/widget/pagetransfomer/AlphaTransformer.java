package com.sydetro.caifu.widget.pagetransfomer;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Pages fade as they slide out: fully opaque in the centre, down to half at one page away. */
public class AlphaTransformer implements ViewPager.PageTransformer {

	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			page.setAlpha(MIN_ALPHA);
		} else {
			page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position)));
		}
	}
}
