/*
 * Wraps the withdrawal response: the RespBase fields plus a WithdrawalsBean in data, read and
 * written through plain accessors.
 */
package com.sydetro.caifu.bean.mypures;

import com.sydetro.caifu.bean.RespBase;

/**
 * 提现请求
 * 默认为1. 其他类型 如：5 为优惠券加上传info_type=2的参数
 */
public class WithdrawalsResp extends RespBase{
    public WithdrawalsBean data;

    public WithdrawalsBean getData() {
        return data;
    }

    public void setData(WithdrawalsBean data) {
        this.data = data;
    }
}
