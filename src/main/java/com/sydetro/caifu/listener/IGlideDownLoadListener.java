/*
 * Callback pair for the outcome of a Glide download: the loaded resource on success, or a failure
 * notice.
 */
package com.sydetro.caifu.listener;

public interface IGlideDownLoadListener {
	void glideLoadSuccess(Object resource);
	void glideLoadFail();
}
