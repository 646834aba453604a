/*
 * Entry screen for adding friends: a search field and three rows, each wired to a listener that
 * starts one other screen. onCreate sets the title and then calls initViews, which looks up the
 * views and attaches the listeners. Every listener is a static nested class that holds the
 * activity as host and calls host.startActivity with an explicit Intent carrying no extras.
 */
package com.sydetro.caifu.ui.message;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import android.content.Intent;
import android.view.View;
import com.sydetro.caifu.common.qrcode.activity.CaptureActivity;
import com.sydetro.caifu.ui.found.near.NearActivity;
import com.sydetro.caifu.ui.search.SearchResultActivity;

public class AddActivity extends BaseActivity {

	private EditText searchEditText;// 搜索输入框

	private RelativeLayout radarLayout;// 雷达加好友
	private RelativeLayout sweepLayout;// 好友码加好友
	private RelativeLayout addressListLayout;// 添加通讯录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message_add);
		initTitle();
		initViews();
	}

	/**
	 * All four ids must exist in fragment_message_add; findViewById returns null for a missing id,
	 * and the matching setOnClickListener call would then throw.
	 */
	void initViews() {
		radarLayout = (RelativeLayout) findViewById(R.id.activity_add_rl_radar);
		sweepLayout = (RelativeLayout) findViewById(R.id.activity_add_rl_sweep);
		addressListLayout = (RelativeLayout) findViewById(R.id.activity_add_rl_addresslist);
		searchEditText = (EditText) findViewById(R.id.et_add_search);

		// Only a click on the field is handled; whatever text it holds is not read or passed to
		// the search screen.
		searchEditText.setOnClickListener(new SearchClickListener(this));
		radarLayout.setOnClickListener(new RadarClickListener(this));
		sweepLayout.setOnClickListener(new SweepClickListener(this));
		addressListLayout.setOnClickListener(new AddressListClickListener(this));
	}

	void initTitle() {
		setTitle(getResources().getString(R.string.actionbar_add));
	}

	/** The search field opens the search screen. */
	static class SearchClickListener implements View.OnClickListener {
		/**
		 * The activity is kept so the static class can start screens from its context.
		 */
		final AddActivity host;
		SearchClickListener(AddActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			host.startActivity(new Intent(host, SearchResultActivity.class));
		}
	}

	/** 雷达加好友: people nearby. */
	static class RadarClickListener implements View.OnClickListener {
		final AddActivity host;
		RadarClickListener(AddActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			host.startActivity(new Intent(host, NearActivity.class));
		}
	}

	/** 好友码加好友: scan a friend's code. */
	static class SweepClickListener implements View.OnClickListener {
		final AddActivity host;
		SweepClickListener(AddActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			// Opens the scanner screen with plain startActivity, so no scan result comes back to
			// this activity.
			host.startActivity(new Intent(host, CaptureActivity.class));
		}
	}

	/** 添加通讯录: friends from the phone's contacts. */
	static class AddressListClickListener implements View.OnClickListener {
		final AddActivity host;
		AddressListClickListener(AddActivity host) { this.host = host; }
		@Override
		public void onClick(View v) {
			host.startActivity(new Intent(host, AddresslistActivity.class));
		}
	}
}
