package com.sydetro.caifu.fragment.relay;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** Makes the pages of the old relay manage centre, one per page type. */
public class RelayFragmentFactory {

	public static Fragment createFragment(int type) {
		RelayPageFragment fragment = new RelayPageFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}
}
