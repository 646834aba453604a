package com.sydetro.caifu.fragment.relay;

import android.os.Handler;
import android.support.v4.app.Fragment;

/** Page "我的传机: relay list" of the old relay screen (see {@link RelayPageFragment}). */
public class RelayListFragment extends RelayPageFragment {

	public static Fragment newInstance(Handler handler) {
		RelayListFragment fragment = new RelayListFragment();
		fragment.handler = handler;
		return fragment;
	}
}
