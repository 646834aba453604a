/*
 * Receives stage request results: a commission status, loaded stage data, an uploaded image URL,
 * or an error.
 */
package com.sydetro.caifu.ui.stage_v3.stagmanager.callback;

import com.sydetro.caifu.bean.stage_v3.StageResourseBean;

/**
 * Callback for stage manager requests.
 */
public interface StageCallback {

	void onCommissionStatus(int status);
	void onStageLoaded(StageResourseBean data);
	void onImageUploaded(String url);
	void onStageError(String msg, int status, String data);
	
}
