/*
 * Wraps the detail response for one red-packet or coupon record: the RespBase fields plus a
 * PuresOrderBean in data, with plain accessors.
 */
package com.sydetro.caifu.bean.mypures;

import com.sydetro.caifu.bean.RespBase;

/**
 * 我的红包/优惠券列表 的 详情
 */
public class PuresDetailResp extends  RespBase{
    public PuresOrderBean data;

    public PuresOrderBean getData() {
        return data;
    }

    public void setData(PuresOrderBean data) {
        this.data = data;
    }
}
