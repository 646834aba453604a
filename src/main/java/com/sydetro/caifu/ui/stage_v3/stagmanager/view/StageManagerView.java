/*
 * Screen side of the stage manager. The presenter reads the stage id, owner flag, stage data and
 * HttpUtils from it, and pushes back the stage, photo, cover, icon, menu, status and request
 * results. It also asks the screen to open the background and QR code pages.
 */
package com.sydetro.caifu.ui.stage_v3.stagmanager.view;

import android.graphics.Bitmap;

import com.sydetro.caifu.bean.home.StageList;
import com.sydetro.caifu.bean.stage_v3.StageResourseBean;
import com.lidroid.xutils.HttpUtils;

import java.util.List;
import java.util.Map;

public interface StageManagerView{

	public void showPhoto(Bitmap bitmap,String path);

	public HttpUtils getHttpUtils();

	public String getStageId();

	public void openBackground();

	public void showCover(String picName);

	public void openQrCode();

	public void showIcon(String picName);

	public void showMenu(List<Map<String, Object>> menuList);

	public boolean isStageOwner();

	public StageList getStageList();

	public StageResourseBean getStageResource();

	void showStatus(int status);

	/**
	 * Called from the presenter's handler with the most recently loaded stage.
	 */
	void showStage(StageResourseBean stageResource);

	/**
	 * resultCode is the error code from onStageError and code is its tag.
	 */
	void showResult(int resultCode, String code,String message);
}
