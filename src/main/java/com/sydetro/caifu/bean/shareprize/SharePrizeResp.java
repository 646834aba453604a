/*
 * Response wrapper that adds a SharePrizeBean list in data to RespBase's fields.
 */
package com.sydetro.caifu.bean.shareprize;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**
 * 响应实体类
 */
public class SharePrizeResp extends RespBase  {

    /**
     * Stays null when no list has been set, so readers must check before iterating.
     */
    public List<SharePrizeBean> data ;

    public List<SharePrizeBean> getData() {
        return data;
    }

    public void setData(List<SharePrizeBean> data) {
        this.data = data;
    }
}
