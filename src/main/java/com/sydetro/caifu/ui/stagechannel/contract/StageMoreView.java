/*
 * Contract for a view that supplies a stage id and name and receives the list of shop entries to
 * display.
 */
package com.sydetro.caifu.ui.stagechannel.contract;

import android.content.Context;

import com.sydetro.caifu.bean.bellbean.StageMoreShopingBean;

import java.util.List;

public interface StageMoreView {
    String getStageId();
    void showShops(List<StageMoreShopingBean.SageShopBean> shops);
    String getStageName();
    Context getContext();
}
