/*
 * Declares the screens a stage management host can open, each keyed by a stage id; the two
 * openMemberManage overloads take the stage icon and name from different beans.
 */
package com.sydetro.caifu.ui.stage_v3.stagmanager.model;

import com.sydetro.caifu.bean.home.StageList;
import com.sydetro.caifu.bean.stage_v3.StageResourseBean;

/**
 * The navigating interface among stage activities.
 */
public interface StageNavigator {

	void openPublished(String sid);
	void openMemberManage(String sid, StageList stage, String stageUserType);
	void openMemberManage(String sid, StageResourseBean resource, String stageType);
	void openPosts(String sid, String stageType);
	void openCommodities(String sid);
	void openSettings(String sid, boolean isCapitalStage);
	
}
