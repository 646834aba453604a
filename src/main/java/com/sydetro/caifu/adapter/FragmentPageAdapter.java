/*
 * Pages a fixed list of fragments in a ViewPager. Each fragment is added to the FragmentManager
 * the first time its page is shown, and its view is then placed into the pager container.
 * instantiateItem returns the fragment's view as the page key, and isViewFromObject matches that
 * key by identity. destroyItem only detaches the view, so fragments stay added and are reused when
 * their page comes back.
 */
package com.sydetro.caifu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.bean.params.StageMyParams;

import java.util.List;

public class FragmentPageAdapter extends PagerAdapter {

	private List<Fragment> fragments;
	private FragmentManager fragmentManager;

	public FragmentPageAdapter(StageMyParams queryParam,
			List<Fragment> fragments, FragmentManager fragmentManager) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
	}

	public FragmentPageAdapter(List<Fragment> fragments,
			FragmentManager fragmentManager) {
		this.fragments = fragments;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the view leaves the container; the fragment stays added, so a later instantiateItem
		// for this position skips the transaction and just reattaches the view.
		container.removeView(fragments.get(position).getView());
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager shows nothing instead of throwing.
		return (fragments == null || fragments.isEmpty()) ? 0 : fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = fragments.get(position);

		if (!fragment.isAdded()) {
			// The fragment is added without a container id and tagged with its simple class name;
			// executePendingTransactions runs the add at once so the view check below sees its
			// result.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(fragment, fragment.getClass().getSimpleName());
			ft.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
		}

		// The parent check keeps a view that is already attached from being added twice, which
		// addView would reject.
		if (fragment.getView() != null && fragment.getView().getParent() == null) {
			container.addView(fragment.getView());
		}

		return fragment.getView();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
