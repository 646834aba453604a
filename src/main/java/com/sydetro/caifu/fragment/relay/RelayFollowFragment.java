package com.sydetro.caifu.fragment.relay;

import android.os.Handler;
import android.support.v4.app.Fragment;

/** Page "我的传机: follows" of the old relay screen (see {@link RelayPageFragment}). */
public class RelayFollowFragment extends RelayPageFragment {

	public static Fragment newInstance(Handler handler) {
		RelayFollowFragment fragment = new RelayFollowFragment();
		fragment.handler = handler;
		return fragment;
	}
}
