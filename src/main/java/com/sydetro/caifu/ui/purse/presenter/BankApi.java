package com.sydetro.caifu.ui.purse.presenter;

import com.lidroid.xutils.HttpUtils;

public interface BankApi {

    /**
     * 加载银行卡列表
     * @param httpUtils
     * @param url 银行卡列表的访问地址
     */
    void loadBankList(HttpUtils httpUtils, String url);

    /**
     * Deletes the card with the given id. The implementation reports success through the view's
     * progress.
     */
    void deleteBank(HttpUtils httpUtils, String url, String id);

}
