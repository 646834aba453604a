/*
 * A plain Activity rather than the app's base activity; it only inflates the message-dialog layout
 * and adds no behavior.
 */
package com.sydetro.caifu.ui.message;

import android.app.Activity;
import android.os.Bundle;

import com.sydetro.caifu.R;

public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_dialog);
	}

}
