/*
 * Operations a share-prize view asks of its presenter: showing a popup against an anchor view,
 * relaying a prize click, and loading rates, prize pages and commission details through a supplied
 * HttpUtils.
 */
package com.sydetro.caifu.ui.popularize.presenter;

import android.view.View;

import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

/**
 * Contract handling share-prize specific interactions.
 */
public interface SharePrizeActions {

    void showPopup(View anchorView);

    void onPrizeClicked(SharePrizeBean bean, int priceValue, int position, View view);

    void loadRates(HttpUtils httpUtils);

    void loadPrizes(HttpUtils httpUtils, int type, int page);

    void loadRateDetails(HttpUtils httpUtils, int type, int page, List<SharePrizeBean> prizes, String itemId);
}
