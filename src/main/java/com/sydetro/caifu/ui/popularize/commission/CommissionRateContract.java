/*
 * Declares two network calls: fetching commission rates and submitting a commission for chosen
 * items.
 */
package com.sydetro.caifu.ui.popularize.commission;

import com.lidroid.xutils.HttpUtils;

public interface CommissionRateContract
{
    public void loadRate(HttpUtils utils);

    public void setCommission(HttpUtils utils, int category, int type, String idJson, String number);
}
