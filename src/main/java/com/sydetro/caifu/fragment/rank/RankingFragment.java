package com.sydetro.caifu.fragment.rank;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.sydetro.caifu.fragment.relay.RelayPageFragment;

/** The ranking page of the old leaderboard; see {@link RelayPageFragment}. */
public class RankingFragment extends RelayPageFragment {

	public static Fragment newInstance(Handler handler) {
		RankingFragment fragment = new RankingFragment();
		fragment.handler = handler;
		return fragment;
	}
}
