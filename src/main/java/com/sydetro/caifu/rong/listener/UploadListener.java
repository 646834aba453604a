/*
 * Upload status contract reporting progress, a success with response text, or failure.
 */
package com.sydetro.caifu.rong.listener;

public interface UploadListener {
	void onProgress(float progress);
	void onSuccess(String resultStr);
	void onFailed();
}
