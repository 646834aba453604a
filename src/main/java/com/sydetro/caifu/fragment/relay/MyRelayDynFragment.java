package com.sydetro.caifu.fragment.relay;

import android.os.Handler;
import android.support.v4.app.Fragment;

/** Page "我的传机: dynamics" of the old relay screen (see {@link RelayPageFragment}). */
public class MyRelayDynFragment extends RelayPageFragment {

	public static Fragment newInstance(Handler handler) {
		MyRelayDynFragment fragment = new MyRelayDynFragment();
		fragment.handler = handler;
		return fragment;
	}
}
