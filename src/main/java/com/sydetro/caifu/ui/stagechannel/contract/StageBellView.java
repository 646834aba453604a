/*
 * Contract for a stage screen view: it supplies a stage id and a context, and receives a tab
 * count, bell data, stage categories and a single stage to display.
 */
package com.sydetro.caifu.ui.stagechannel.contract;

import android.content.Context;

import com.sydetro.caifu.bean.bellbean.FindBellBean;

import java.util.List;

public interface StageBellView {
    String getStageId();
    void showTab(int count);
    void showBell(FindBellBean.DataBean bean);
    void showStageCates(List<FindBellBean.DataBean.StageCateBean> cates);
    void showStage(FindBellBean.DataBean.StageBean stageBean);

    Context getViewContext();
}
