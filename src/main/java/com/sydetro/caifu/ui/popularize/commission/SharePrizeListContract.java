/*
 * Declares one call that loads a page of commission items by type.
 */
package com.sydetro.caifu.ui.popularize.commission;

import com.lidroid.xutils.HttpUtils;

public interface SharePrizeListContract
{
    public void loadList(HttpUtils utils, int page, int type);
}
