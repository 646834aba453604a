/*
 * View contract for the share-prize screen: show rates, show prizes, or show empty.
 */
package com.sydetro.caifu.ui.popularize.view;

import com.sydetro.caifu.bean.shareprize.RateBean;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;

import java.util.List;

/** 分享奖金*/
public interface SharePrizeView {
    void showRates(List<RateBean> rates);

    void showPrizes(List<SharePrizeBean> prizes);

    void showEmpty();
}
