/*
 * Wraps the red-packet and coupon list response: the RespBase fields plus a PuresListBean in data,
 * with plain accessors.
 */
package com.sydetro.caifu.bean.mypures;

import com.sydetro.caifu.bean.RespBase;

/**
 * 我的红包/优惠券
 */
public class PuresResp extends RespBase{


    public PuresListBean data;
    public PuresListBean getData() {
        return data;
    }

    public void setData(PuresListBean data) {
        this.data = data;
    }
}
