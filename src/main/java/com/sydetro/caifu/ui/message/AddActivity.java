package com.sydetro.caifu.ui.message;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;

/**
 * Entry screen for adding friends. Each of its four entries opens its own flow through a listener
 * that gets this activity.
 */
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
	 * Must run after setContentView, because findViewById returns null until the layout is
	 * inflated.
	 */
	void initViews() {
		radarLayout = (RelativeLayout) findViewById(R.id.activity_add_rl_radar);
		sweepLayout = (RelativeLayout) findViewById(R.id.activity_add_rl_sweep);
		addressListLayout = (RelativeLayout) findViewById(R.id.activity_add_rl_addresslist);
		searchEditText = (EditText) findViewById(R.id.et_add_search);

		// The search box reacts to a click, not to typed text.
		searchEditText.setOnClickListener(new SearchClickListener(this));
		radarLayout.setOnClickListener(new RadarClickListener(this));
		sweepLayout.setOnClickListener(new SweepClickListener(this));
		addressListLayout.setOnClickListener(new AddressListClickListener(this));
	}

	void initTitle() {
		setTitle(getResources().getString(R.string.actionbar_add));
	}

}
