package com.sydetro.caifu.ui.relay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * "重新申请": the rejected application screen closes itself and comes here, which opens a new,
 * empty application (no "relay_apply_type") and closes.
 */
public class ResetApplyStubActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, ApplyRelayActivity.class));
		finish();
	}
}
