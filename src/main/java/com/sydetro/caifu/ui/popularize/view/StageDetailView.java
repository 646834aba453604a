package com.sydetro.caifu.ui.popularize.view;

import com.sydetro.caifu.bean.shareprize.StageFormBean;

import java.util.List;

/** 阶段奖金*/
public interface StageDetailView {
    /**
     * This takes the same folded data, dates, today and default money as StageFormView, plus type
     * and four text fields.
     */
    void showStageDetails(List<List<StageFormBean>> foldedData, List<String> dates,
            String today, String defaultMoney, int type,
            String title, String subtitle, String subsubtitle, String content);
}
