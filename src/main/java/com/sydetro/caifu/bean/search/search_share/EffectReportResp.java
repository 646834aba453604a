/*
 * Response wrapper that adds an EffectReport payload in data to RespBase's shared fields. data
 * stays null until set.
 */
package com.sydetro.caifu.bean.search.search_share;

import com.sydetro.caifu.bean.RespBase;

public class EffectReportResp extends RespBase{

    //响应数据
    private EffectReport data;

    public EffectReport getData() {
        return data;
    }

    public void setData(EffectReport data) {
        this.data = data;
    }

}
