package com.sydetro.caifu.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sydetro.caifu.ui.search.SearchResultFragment;

/** The user tab of the old search screen: the search result list for users (type 1). */
public class UserSearchFragment extends SearchResultFragment {

	public static Fragment newInstance(String keyword, boolean resultVisible) {
		UserSearchFragment fragment = new UserSearchFragment();
		Bundle args = new Bundle();
		args.putString("keyword", keyword == null ? "" : keyword);
		args.putInt("type", 1);
		args.putInt("isTwo", 0);
		args.putBoolean("result_visible", resultVisible);
		fragment.setArguments(args);
		return fragment;
	}
}
