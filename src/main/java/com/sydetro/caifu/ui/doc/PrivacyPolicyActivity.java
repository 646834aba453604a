/*
 * Defers entirely to BaseActivity's onCreate and adds no content or behaviour of its own.
 */
package com.sydetro.caifu.ui.doc;

import android.os.Bundle;

import com.sydetro.caifu.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
