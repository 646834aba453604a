/*
 * Result of searching all activities: one public list of SharePrizeBean entries with a debug
 * toString.
 */
package com.sydetro.caifu.bean.search.search_share;

import com.sydetro.caifu.bean.shareprize.SharePrizeBean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索全部活动，返回结果类
 */
public class SearchActsShare implements Serializable {

    private static final long serialVersionUID = 273L;
    
    //活动列表
    public List<SharePrizeBean> stageEvent;

    @Override
    public String toString() {
        return "SearchGoodsShare{stageGoods=" + stageEvent+ '}';
    }
}
