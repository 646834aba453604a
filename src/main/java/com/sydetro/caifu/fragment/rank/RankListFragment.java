package com.sydetro.caifu.fragment.rank;

import android.os.Bundle;

import com.sydetro.caifu.fragment.relay.RelayPageFragment;

/** A list page of the old leaderboard (type 0 or 1); see {@link RelayPageFragment}. */
public class RankListFragment extends RelayPageFragment {

	public RankListFragment() {
	}

	public RankListFragment(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
}
