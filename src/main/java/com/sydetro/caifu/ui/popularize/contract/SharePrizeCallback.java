/*
 * Receives a loaded list of share prizes from a prize loader, with no failure callback.
 */
package com.sydetro.caifu.ui.popularize.contract;

import com.sydetro.caifu.bean.shareprize.SharePrizeBean;

import java.util.List;

/**
 * Callback delivering share-prize data.
 */
public interface SharePrizeCallback {

    void onPrizesLoaded(List<SharePrizeBean> prizes);
}
