/*
 * Inflates the address-list layout and sets the action-bar title from a string resource; no data
 * is loaded and no input is handled here.
 */
package com.sydetro.caifu.ui.message;

import android.os.Bundle;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;

public class AddresslistActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_addresslist);
		initTitle();
	}

	void initTitle() {
		setTitle(getResources().getString(R.string.actionbar_message_addresslist));
	}

}
