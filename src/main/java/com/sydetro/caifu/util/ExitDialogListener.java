package com.sydetro.caifu.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A button of a "leave this screen?" dialog: closes the dialog, and the screen too when the user
 * chose to leave.
 */
public class ExitDialogListener implements DialogInterface.OnClickListener {
	private final Activity host;
	private final boolean leave;

	public ExitDialogListener(Activity host, boolean leave) {
		this.host = host;
		this.leave = leave;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (leave) {
			host.finish();
		}
	}
}
