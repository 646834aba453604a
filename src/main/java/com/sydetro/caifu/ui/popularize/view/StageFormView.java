package com.sydetro.caifu.ui.popularize.view;

import com.sydetro.caifu.bean.shareprize.StageFormBean;

import java.util.List;

/** 阶段奖金*/
public interface StageFormView {
    /**
     * Each inner list of stageGroups is one group of stage entries.
     */
    void showStageForms(List<List<StageFormBean>> stageGroups, List<String> monthLabels, String priceTotal, String commissionTotal, int stageCount);

}
