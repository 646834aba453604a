package com.sydetro.caifu.ui.base;

/**
 * Handles the back action of a {@link BaseSherlockActivity} (see setBackHandler).
 */
public interface ActionListener {
	public void onBack();
}
