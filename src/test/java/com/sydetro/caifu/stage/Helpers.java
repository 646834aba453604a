package com.sydetro.caifu.stage;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.sydetro.caifu.R;

import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

/** Test helpers of the stage area: reads of the backend stand-in's stored items. */
final class Helpers {

	private Helpers() {
	}

	static String str(JsonObject o, String k) {
		return o == null || o.get(k) == null || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
	}

	/** The membership row of a user in a stage, or null. */
	static JsonObject member(BackendServer server, String sid, String uid) {
		for (JsonObject m : server.api().table("members")) {
			if (sid.equals(str(m, "sid")) && uid.equals(str(m, "uid"))) {
				return m;
			}
		}
		return null;
	}

	/** The first item of a table whose field has the value, or null. */
	static JsonObject find(BackendServer server, String table, String key, String value) {
		for (JsonObject o : server.api().table(table)) {
			if (value.equals(str(o, key))) {
				return o;
			}
		}
		return null;
	}

	/** Taps the confirm button of the app's latest attention dialog and returns its message. */
	static String confirmDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		String message = ((android.widget.TextView) d.findViewById(R.id.tv_message)).getText().toString();
		View confirm = d.findViewById(R.id.btn_confirm);
		confirm.performClick();
		return message;
	}
}
