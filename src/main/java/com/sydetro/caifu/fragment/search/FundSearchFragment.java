package com.sydetro.caifu.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sydetro.caifu.fragment.relay.RelayPageFragment;

/** The fund tab of the old search screen; see {@link RelayPageFragment}. */
public class FundSearchFragment extends RelayPageFragment {

	public static Fragment newInstance(String keyword, boolean resultVisible) {
		FundSearchFragment fragment = new FundSearchFragment();
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		args.putBoolean("result_visible", resultVisible);
		fragment.setArguments(args);
		return fragment;
	}
}
