/*
 * Callbacks for picking an Emoticon or deleting one.
 */
package com.sydetro.caifu.util;

public interface EmojiListener {

	public void onEmojiSelected(Emoticon emoticon);
	public void onEmojiDeleted();
}
