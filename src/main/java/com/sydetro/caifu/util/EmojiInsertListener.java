package com.sydetro.caifu.util;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Emoji picker feeding a text field: a chosen emoticon goes in at the cursor as "[name]" (after a
 * space unless told otherwise); delete removes the character before the cursor.
 */
public class EmojiInsertListener implements EmojiListener {
	protected final EditText edit;
	private final boolean spaced;

	public EmojiInsertListener(EditText edit) {
		this(edit, true);
	}

	public EmojiInsertListener(EditText edit, boolean spaced) {
		this.edit = edit;
		this.spaced = spaced;
	}

	/** The code that {@link #onEmojiSelected} puts in for an emoticon. */
	protected final String codeOf(Emoticon emoticon) {
		return (spaced ? " [" : "[") + emoticon.name + "]";
	}

	@Override
	public void onEmojiSelected(Emoticon emoticon) {
		if (edit == null || emoticon == null || TextUtils.isEmpty(emoticon.name)) {
			return;
		}
		int cursor = Math.max(edit.getSelectionStart(), 0);
		String code = codeOf(emoticon);
		edit.getText().insert(cursor, code);
		edit.setSelection(cursor + code.length());
	}

	@Override
	public void onEmojiDeleted() {
		if (edit == null) {
			return;
		}
		int cursor = edit.getSelectionStart();
		if (cursor > 0) {
			edit.getText().delete(cursor - 1, cursor);
		}
	}
}
