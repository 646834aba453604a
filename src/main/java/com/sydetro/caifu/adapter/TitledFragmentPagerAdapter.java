package com.sydetro.caifu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages under a tab strip, each with its tab title (an empty title past the last one).
 */
public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;
	private final String[] titles;

	public TitledFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String... titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position < titles.length ? titles[position] : "";
	}
}
