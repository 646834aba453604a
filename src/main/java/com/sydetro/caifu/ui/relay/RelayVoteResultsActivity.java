/*
 * Shows the names of vote options with their vote counts, passed in the starting intent as two
 * parallel lists, one list row per name.
 */
package com.sydetro.caifu.ui.relay;

import android.os.Bundle;
import android.widget.ListView;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;

import java.util.ArrayList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class RelayVoteResultsActivity extends BaseActivity {
	
	private ListView voteListView;
	
	ArrayList<String> voteNames;
	ArrayList<Integer> voteCounts;
	
	private VoteResultsAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relay_edit_vote);
		setTitle(R.string.relay_center_manage_edit_result);
		
		// The two extras are matched by position: the count at index i belongs to the name at
		// index i.
		voteNames = getIntent().getStringArrayListExtra("Relay_Vate_Name");
		
		voteCounts = getIntent().getIntegerArrayListExtra("Relay_Vate_Num");

		voteListView = (ListView) findViewById(R.id.vote_results);
		
		//投票項目がある場合のみアダプターを設定する
		if(voteNames != null && !voteNames.isEmpty()){
			adapter = new VoteResultsAdapter(this, voteNames, voteCounts, this);
			voteListView.setAdapter(adapter);
		}
		
	}

	/** One row per vote option: its name and its votes. */
	static class VoteResultsAdapter extends BaseAdapter {
		final RelayVoteResultsActivity host;
		final ArrayList<String> names;
		final ArrayList<Integer> counts;
		VoteResultsAdapter(RelayVoteResultsActivity host, ArrayList<String> names, ArrayList<Integer> counts,
				android.content.Context context) {
			this.host = host;
			this.names = names;
			this.counts = counts;
		}
		@Override
		public int getCount() {
			// The row count comes from the names list alone, so a shorter or absent counts list
			// does not drop rows.
			return names.size();
		}
		@Override
		public Object getItem(int position) {
			return names.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// simple_list_item_1 inflates a bare TextView, which is why a new or reused row
				// can be cast straight to TextView below.
				convertView = LayoutInflater.from(host).inflate(android.R.layout.simple_list_item_1, parent, false);
			}
			// A missing list, index or element counts as 0: names [A, B] with counts [3] show
			// "A：3票" and "B：0票".
			int count = counts != null && position < counts.size() && counts.get(position) != null ? counts.get(position) : 0;
			((TextView) convertView).setText(names.get(position) + "：" + count + "票");
			return convertView;
		}
	}
}
