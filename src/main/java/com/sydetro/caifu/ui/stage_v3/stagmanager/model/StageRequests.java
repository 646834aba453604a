package com.sydetro.caifu.ui.stage_v3.stagmanager.model;

import com.lidroid.xutils.HttpUtils;

/**
 * The abstraction of stage related http requests.
 */
public interface StageRequests {

	/**
	 * Obtain stage manager related information.
	 * 
	 * @param utils HTTP client used for the request
	 * @param sid Stage id
	 */
	void fetchStageManager(HttpUtils utils, String sid);
	
	/**
	 * Upload an image file.
	 */
	void uploadImage(String file, HttpUtils utils);
	
	/**
	 * Set stage's new cover image.
	 */
	void setCover(String cover, String sid, HttpUtils utils);
	
}
