package com.sydetro.caifu.ui.popularize.view;

import com.sydetro.caifu.bean.shareprize.StageFormBean;

import java.util.List;

/** 阶段奖金*/
public interface StageDetailView {
    /**
     * This takes the grouped stage entries and their group titles, the price and commission
     * totals, the item count, and the object's name, cover, price and url.
     */
    void showStageDetails(List<List<StageFormBean>> groupedStages, List<String> groupTitles,
            String totalPrice, String commissionTotal, int itemCount,
            String objectName, String objectCover, String objectPrice, String objectUrl);
}
