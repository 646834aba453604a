package com.sydetro.caifu.ui.purse.presenter;

import com.lidroid.xutils.HttpUtils;

/**
 * Fetches the detail of one ledger entry. The type is sent as info_type alongside the id.
 */
public interface SerialDetailApi {

    /**
     * 加载流水详细信息
     * @param httpUtils
     * @param id 流水id
     * @param type 信息类型
     */
    void loadSerialDetail(HttpUtils httpUtils, String id, int type);
}
