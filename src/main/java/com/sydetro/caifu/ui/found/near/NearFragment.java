package com.sydetro.caifu.ui.found.near;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.ui.findfriends.NearPersonFragment;

/**
 * The page of the "nearby" screen: the list of people near the user. It is shown on its own, not
 * in a pager, so it counts as visible from the start and loads once its view is up. The host's
 * handler gets message 0 when the page is built.
 */
public class NearFragment extends NearPersonFragment {

	private Handler handler;

	public static Fragment newInstance(int type, Handler handler) {
		NearFragment fragment = new NearFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		fragment.handler = handler;
		fragment.setUserVisibleHint(true);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
		return view;
	}
}
