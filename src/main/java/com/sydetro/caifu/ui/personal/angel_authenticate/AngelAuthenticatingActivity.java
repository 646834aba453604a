/*
 * Shows a fixed-layout screen titled 文化天使认证, with no further logic.
 */
package com.sydetro.caifu.ui.personal.angel_authenticate;

import android.os.Bundle;
import android.view.View;

import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;

public class AngelAuthenticatingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentField(R.layout.activity_angel_authenticate_checking_layout);
	}

	@Override
	protected void onViewAction(View v) {
		super.onViewAction(v);
		setTitle("文化天使认证");
	}
}
