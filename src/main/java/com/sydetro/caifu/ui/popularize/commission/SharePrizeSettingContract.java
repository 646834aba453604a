/*
 * Declares paged list loading and a rules dialog for goods or events.
 */
package com.sydetro.caifu.ui.popularize.commission;

import com.lidroid.xutils.HttpUtils;

public interface SharePrizeSettingContract
{
    public void loadList(HttpUtils utils, int page, int type);

    public void showPrizeDialog(int type);
}
