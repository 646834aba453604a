/*
 * Calls loadData every time setUserVisibleHint reports the fragment visible and stores the state
 * in visible; subclasses supply loadData and may override the hidden hook.
 */
package com.sydetro.caifu.ui.findfriends;

import android.support.v4.app.Fragment;

/**
 * 只在对用户可见时加载数据
 */
public abstract class LazyLoadFragment extends Fragment {
	protected boolean visible;

	/**
	 * 可见
	 */
	protected void onBecomeVisible() {
		loadData();
	}

	/**
	 * 不可见
	 */
	protected void onBecomeHidden() {
	}

	/**
	 * 加载数据
	 */
	protected abstract void loadData();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			visible = true;
			onBecomeVisible();
		} else {
			visible = false;
			onBecomeHidden();
		}
	}
}
