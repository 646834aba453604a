/*
 * Holds one effect report: an order fee string plus three EffectReportDetail snapshots, described
 * by the field comments as yesterday, the last 7 days and the last 30 days. Each field has a
 * getter and setter that only return or assign it. Fields not set stay null.
 */
package com.sydetro.caifu.bean.search.search_share;

import java.io.Serializable;

/**
 * 效果报表
 *
 */
public class EffectReport implements Serializable{

    /**
     * Fixed stream version. Changing it makes previously serialized instances fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 529L;

    /**
     * Static accessor for the serial version constant. Calling it does not affect serialization.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    //每笔珠宝订单费用
    private String money_bag;
    //最近7天效果统计
    private EffectReportDetail seventh_day;
    //最近30天效果统计
    private EffectReportDetail thirtieth_day;
    //昨日效果统计
    private EffectReportDetail yesterday;

    public String getMoney_bag() {
        return money_bag;
    }

    public EffectReportDetail getSeventh_day() {
        return seventh_day;
    }

    public EffectReportDetail getThirtieth_day() {
        return thirtieth_day;
    }

    public EffectReportDetail getYesterday() {
        return yesterday;
    }

    public void setMoney_bag(String money_bag) {
        this.money_bag = money_bag;
    }

    public void setSeventh_day(EffectReportDetail seventh_day) {
        this.seventh_day = seventh_day;
    }

    public void setThirtieth_day(EffectReportDetail thirtieth_day) {
        this.thirtieth_day = thirtieth_day;
    }

    public void setYesterday(EffectReportDetail yesterday) {
        this.yesterday = yesterday;
    }

}
