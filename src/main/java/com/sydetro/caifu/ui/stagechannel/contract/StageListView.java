/*
 * Contract for a stage list view: it supplies the stage id, keyword, sort type and page number,
 * all as strings, and receives one block of list data to show.
 */
package com.sydetro.caifu.ui.stagechannel.contract;

import android.content.Context;

import com.sydetro.caifu.bean.bellbean.StagListBellBean;

public interface StageListView {
    String getStageId();
    String getKeyword();
    String getSortType();
    String getPageNo();

    void showStageList(StagListBellBean.DataBean dataBean);

    Context getContext();
}
