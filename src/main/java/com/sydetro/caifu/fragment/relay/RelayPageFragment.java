package com.sydetro.caifu.fragment.relay;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydetro.caifu.R;

/**
 * A page of the old-version screens (my relay, the relay manage centre, the leaderboard, the
 * stock and fund search). Those pages' lists have no service in this version, so a page shows
 * that it has nothing to list. A host that passed its handler gets message 0 once the page is
 * built (the hosts hide their progress wheel then).
 */
public class RelayPageFragment extends Fragment {

	protected Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView empty = new TextView(getActivity());
		empty.setGravity(Gravity.CENTER);
		empty.setText(R.string.widgets_no_content);
		empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
		return empty;
	}
}
