package com.sydetro.caifu.ui.relay;

import android.os.Bundle;
import android.widget.ListView;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;

import java.util.ArrayList;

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
		
		// These keys must match the sender's extras exactly as spelled.
		voteNames = getIntent().getStringArrayListExtra("Relay_Vate_Name");
		
		voteCounts = getIntent().getIntegerArrayListExtra("Relay_Vate_Num");

		voteListView = (ListView) findViewById(R.id.vote_results);
		
		//投票項目がある場合のみアダプターを設定する
		if(voteNames != null && !voteNames.isEmpty()){
			// Only voteNames is checked. voteCounts is passed as read, even if it is null.
			adapter = new VoteResultsAdapter(this, voteNames, voteCounts, this);
			voteListView.setAdapter(adapter);
		}
		
	}
}
