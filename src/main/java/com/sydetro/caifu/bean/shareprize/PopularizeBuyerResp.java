/*
 * Response wrapper that adds a PopularizeBuyer payload in data to RespBase's fields.
 */
package com.sydetro.caifu.bean.shareprize;

import com.sydetro.caifu.bean.RespBase;

public class PopularizeBuyerResp extends RespBase {

    public PopularizeBuyer data; //返回数据

    public PopularizeBuyer getData() {
        return data;
    }

    public void setData(PopularizeBuyer data) {
        this.data = data;
    }

}
