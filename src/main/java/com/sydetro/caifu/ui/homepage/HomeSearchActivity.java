/*
 * Displays the home search layout; onCreate only sets the content view, with a fixed keywords
 * array held alongside.
 */
package com.sydetro.caifu.ui.homepage;

import android.os.Bundle;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;

public class HomeSearchActivity extends BaseActivity {

	private String[] keywords = { "驿站", "aaa", "bbb", "ccc" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
	}
}
