/*
 * Load operations a view asks of its presenter: a delayed prize dialog by position, rates, one
 * prize page, and commission details for a prize list.
 */
package com.sydetro.caifu.ui.popularize.presenter;

import com.sydetro.caifu.bean.shareprize.SharePrizeBean;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

/**
 * Actions for loading popularize data.
 */
public interface PopularizeApi {

    void scheduleLoad(int position);

    void loadRates(HttpUtils httpUtils);

    void loadPrizes(HttpUtils httpUtils, int type, int page);

    void loadRateDetails(HttpUtils httpUtils, int type, int page, List<SharePrizeBean> prizes, String extra);
}
