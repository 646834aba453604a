package com.sydetro.caifu.adapter.relay;

import java.util.ArrayList;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.row.SimpleRowHolder;

/** The results of a vote: each option with its votes and its share of all votes. */
public class VoteResultAdapter extends BaseAdapter {

	private final ArrayList<String> names;
	private final ArrayList<Integer> counts;
	private final Activity activity;
	private final LayoutInflater inflater;

	public VoteResultAdapter(ArrayList<String> names, ArrayList<Integer> counts, Activity activity) {
		this.names = names;
		this.counts = counts;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int countAt(int position) {
		if (counts == null || position >= counts.size() || counts.get(position) == null) {
			return 0;
		}
		return counts.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleRowHolder holder = SimpleRowHolder.of(convertView, inflater, parent);
		int total = 0;
		for (int i = 0; i < getCount(); i++) {
			total += countAt(i);
		}
		int votes = countAt(position);
		int percent = total == 0 ? 0 : Math.round(votes * 100f / total);
		holder.icon.setVisibility(View.GONE);
		SimpleRowHolder.show(holder.title, names.get(position));
		holder.subtitle.setVisibility(View.GONE);
		SimpleRowHolder.show(holder.extra, activity.getString(R.string.widgets_vote_result, votes,
				percent));
		return holder.root;
	}
}
