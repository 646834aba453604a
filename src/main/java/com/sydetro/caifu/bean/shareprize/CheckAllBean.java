/*
 * Response wrapper that adds a CheckPrizeAllBean payload in data to RespBase's fields.
 */
package com.sydetro.caifu.bean.shareprize;

import com.sydetro.caifu.bean.RespBase;

public class CheckAllBean extends RespBase {

    public CheckPrizeAllBean data;

    public CheckPrizeAllBean getData() {
        return data;
    }

    public void setData(CheckPrizeAllBean data) {
        this.data = data;
    }

}
