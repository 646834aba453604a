/*
 * Result of searching all goods: a list of SharePrizeBean entries that is reachable both as a
 * public field and through a getter and setter.
 */
package com.sydetro.caifu.bean.search.search_share;

import com.sydetro.caifu.bean.shareprize.SharePrizeBean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索全部宝贝，返回结果类
 */
public class SearchGoodsShare implements Serializable {

    private static final long serialVersionUID = 273L;
    
    //宝贝列表
    public List<SharePrizeBean> stageGoods;

    public List<SharePrizeBean> getStageGoods() {
        return stageGoods;
    }

    public void setStageGoods(List<SharePrizeBean> stageGoods) {
        this.stageGoods = stageGoods;
    }

    @Override
    public String toString() {
        return "SearchGoodsShare{stageGoods=" + stageGoods + '}';
    }
}
