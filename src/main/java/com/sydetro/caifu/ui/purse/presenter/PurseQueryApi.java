package com.sydetro.caifu.ui.purse.presenter;

import com.lidroid.xutils.HttpUtils;

/**
 * Query-screen version of loadPurseList, taking the same parameters as PurseListApi.
 */
public interface PurseQueryApi {

    /**
     * 加载资金流水对账列表
     * @param type 对账类型
     * @param sdate 开始日期
     * @param edate 结束日期
     */
    void loadPurseList(HttpUtils httpUtils, int type, String sdate, String edate);
}
