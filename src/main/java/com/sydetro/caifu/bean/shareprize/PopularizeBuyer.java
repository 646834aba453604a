/*
 * Promotion buyer details: separate event and goods lists of SharePrizeBean, plus a total profit
 * String. The lists are independent, so an item in one is not mirrored in the other. Accessors
 * only return or assign the public fields.
 */
package com.sydetro.caifu.bean.shareprize;

import java.io.Serializable;
import java.util.List;

/**
 * 详细推广买家
 */
public class PopularizeBuyer implements Serializable {

    /**
     * Fixed stream version. Changing it breaks deserialization of instances saved with the old
     * value.
     */
    private static final long serialVersionUID = 5445343575065745L;

    public List<SharePrizeBean> event; //活动数据
    public List<SharePrizeBean> goods; //商品数据
    public String total_profit;    //总额收益

    public List<SharePrizeBean> getEvent() {
        return event;
    }

    public List<SharePrizeBean> getGoods() {
        return goods;
    }

    public String getTotal_profit() {
        return total_profit;
    }

    public void setEvent(List<SharePrizeBean> event) {
        this.event = event;
    }

    public void setGoods(List<SharePrizeBean> goods) {
        this.goods = goods;
    }

    public void setTotal_profit(String total_profit) {
        this.total_profit = total_profit;
    }

}
