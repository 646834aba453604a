package com.sydetro.caifu.fragment.relay;

import android.os.Handler;
import android.support.v4.app.Fragment;

/** Page "我的传机: stats" of the old relay screen (see {@link RelayPageFragment}). */
public class RelayStatsFragment extends RelayPageFragment {

	public static Fragment newInstance(Handler handler) {
		RelayStatsFragment fragment = new RelayStatsFragment();
		fragment.handler = handler;
		return fragment;
	}
}
