package com.sydetro.caifu.fragment.relay;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.fragment.stage.JoinedStageFragment;

/**
 * The stages of a user (or of the user signed in): the joined-stages list for that uid. The
 * host's handler is told once the page is built, so it can hide its progress wheel.
 */
public class StageFragment extends JoinedStageFragment {

	private Handler handler;

	public static Fragment newInstance(Handler handler, String uid) {
		StageMyParams params = new StageMyParams();
		params.uid = uid;
		params.isSelf = false;
		return create(handler, params);
	}

	public static Fragment newDefaultInstance(Handler handler) {
		StageMyParams params = new StageMyParams();
		params.isSelf = true;
		return create(handler, params);
	}

	private static Fragment create(Handler handler, StageMyParams params) {
		StageFragment fragment = new StageFragment();
		fragment.handler = handler;
		Bundle bundle = new Bundle();
		bundle.putSerializable("stage_params", params);
		fragment.setArguments(bundle);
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
