/*
 * Callback for the share-prize screen: it receives rates, prizes, an empty state and a total, and
 * is told which prize row was clicked, along with its rate, position and view.
 */
package com.sydetro.caifu.ui.popularize.view;

import android.view.View;

import com.sydetro.caifu.bean.shareprize.RateBean;
import com.sydetro.caifu.bean.shareprize.SharePrizeBean;

import java.util.List;

public interface SharePrizeCallback {
    void showRates(List<RateBean> rates);

    void showPrizes(List<SharePrizeBean> prizes);

    void showNoData();

    void showTotal(int total);

    /** 奖励列表item点击 */
    void onPrizeClick(SharePrizeBean prize, int rate, int position, View source);
}
