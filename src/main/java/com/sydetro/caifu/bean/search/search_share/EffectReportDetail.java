/*
 * Holds the figures for one reporting window: order count, visit count, two money amounts and a
 * date label. Counts are ints and default to 0 when unset. Money and date values are Strings and
 * default to null. Accessors only read or assign the fields.
 */
package com.sydetro.caifu.bean.search.search_share;

import java.io.Serializable;

/**
 * 效果报表详情
 *
 */
public class EffectReportDetail implements Serializable {

    //订单数量
    private int orders_num;
    //实际订单总金额
    private String orders_price;
    //统计日期说明
    private String show_date;
    //珠宝定金总额
    private String unuse_price;
    //链接访问人次
    private int visit_num;

    public int getOrders_num() {
        return orders_num;
    }

    public String getOrders_price() {
        return orders_price;
    }

    public String getShow_date() {
        return show_date;
    }

    public String getUnuse_price() {
        return unuse_price;
    }

    public int getVisit_num() {
        return visit_num;
    }

    public void setOrders_num(int orders_num) {
        this.orders_num = orders_num;
    }

    public void setOrders_price(String orders_price) {
        this.orders_price = orders_price;
    }

    public void setShow_date(String show_date) {
        this.show_date = show_date;
    }

    public void setUnuse_price(String unuse_price) {
        this.unuse_price = unuse_price;
    }

    public void setVisit_num(int visit_num) {
        this.visit_num = visit_num;
    }

}
