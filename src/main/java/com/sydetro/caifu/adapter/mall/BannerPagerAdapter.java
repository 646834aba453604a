/*
 * Shows a list of banner layouts as ViewPager pages, one page per list element. instantiateItem
 * attaches the element at a position and returns that same view as the page key, which is what
 * lets isViewFromObject compare by identity.
 */
package com.sydetro.caifu.adapter.mall;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydetro.caifu.widget.MallBannerCustomLayout;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
	private List<MallBannerCustomLayout> banners;

	public BannerPagerAdapter(List<MallBannerCustomLayout> mBanners) {
		// Keeps the caller's list by reference, so changes to it reach the pager only after it is
		// told to refresh.
		this.banners = mBanners;
	}

	// 减少页面时候，会调用这个方法
	@Override
	public void destroyItem(View container, int position, Object object) {
		if (position < banners.size()) {
			((ViewPager) container).removeView(banners.get(position));
		}
		((ViewPager) container).removeView(banners.get(position % banners.size()));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(banners.get(position));
		return banners.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state across saves, and restoreState
		// correspondingly does nothing.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
}
