/*
 * Contract of user actions the stage management screen hands to its presenter: activity results,
 * menu and sell actions, clicks, publishing, menu loading and the stage fetch.
 * StageManagerPresenter implements it.
 */
package com.sydetro.caifu.ui.stage_v3.stagmanager.presenter;

import android.content.Intent;

import com.lidroid.xutils.HttpUtils;

public interface StageManagerListener {

	void handleActivityResult(int requestCode, Intent data);

	void handleManageAction(int action, boolean isPartner, String type);

	void uploadPhoto(HttpUtils httpUtils);

	void openPublish(String type, String string);

	void loadMenuItems(boolean is_stage_manage, String type);

	void handleClick(int id);

	void handleSellAction(int action, boolean isPartner, String type);

}
