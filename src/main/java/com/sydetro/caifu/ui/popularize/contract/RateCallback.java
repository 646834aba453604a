/*
 * Receives a rate load's outcome: the list of rates on success, or a bare failure signal.
 */
package com.sydetro.caifu.ui.popularize.contract;

import com.sydetro.caifu.bean.shareprize.RateBean;

import java.util.List;

/**
 * Callback delivering rate settings.
 */
public interface RateCallback {

    void onRatesLoaded(List<RateBean> rates);

    void onLoadFailed();
}
