/*
 * Callback that hands its implementer one URL string when invoked.
 */
package com.sydetro.caifu.servicecenter.callback;

public interface OnUrlSelectedListener {

	void onUrlSelected(String url);
}
