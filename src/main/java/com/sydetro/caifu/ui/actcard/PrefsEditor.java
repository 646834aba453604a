/*
 * Opens a named SharedPreferences file in mode 0 and removes keys from it, committing each removal
 * at once through one editor created up front.
 */
package com.sydetro.caifu.ui.actcard;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsEditor {
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	public PrefsEditor(Context context, String prefsName) {
		prefs = context.getSharedPreferences(prefsName, 0);
		editor = prefs.edit();
	}
	/**
	 * 移除相应key值的内容
	 */
	public void removeKey(String key) {
	     editor.remove(key);
	     editor.commit();
	}
}
