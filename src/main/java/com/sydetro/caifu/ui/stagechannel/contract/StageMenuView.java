/*
 * Contract for a stage menu view: it supplies the stage id, type and title, receives the category
 * list and the stage list together in one call, and shows or hides loading.
 */
package com.sydetro.caifu.ui.stagechannel.contract;

import android.content.Context;

import com.sydetro.caifu.bean.bellbean.StageMenuBean;

import java.util.List;

public interface StageMenuView {
    String getStageId();
    void showMenu(List<StageMenuBean.DataBean.StageCateBean> stageCateList,
                  List<StageMenuBean.DataBean.StageListBean> stageList);
    String getStageType();
    String getStageTitle();

    Context getViewContext();
    void showLoading();
    void hideLoading();
}
