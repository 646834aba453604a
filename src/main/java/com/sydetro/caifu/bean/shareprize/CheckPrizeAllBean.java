/*
 * Summary of one promoted item: cover, name, original price, deposit total, commission total and
 * promotion url, plus a list of StageFormBean detail rows. Every value is a String, or a list left
 * null until set. Each field is reachable both directly and through a plain getter and setter, and
 * both routes reach the same field.
 */
package com.sydetro.caifu.bean.shareprize;

import java.io.Serializable;
import java.util.List;

public class CheckPrizeAllBean implements Serializable {

    //封面图片
    public String obj_cover ;
    //佣金总额
    public String commission_totals ;
    //珠宝名称
    public String obj_name ;
    //珠宝定金
    public String price_totals ;
    //珠宝原价
    public String obj_price ;
    //推广链接
    public String url ;
    //明细列表
    public List<StageFormBean> list ;

    public String getCommission_totals() {
        return commission_totals;
    }

    public List<StageFormBean> getList() {
        return list;
    }

    public String getObj_cover() {
        return obj_cover;
    }

    public String getObj_name() {
        return obj_name;
    }

    public String getObj_price() {
        return obj_price;
    }

    public String getPrice_totals() {
        return price_totals;
    }

    public String getUrl() {
        return url;
    }

    public void setCommission_totals(String commission_totals) {
        this.commission_totals = commission_totals;
    }

    public void setList(List<StageFormBean> list) {
        this.list = list;
    }

    public void setObj_cover(String obj_cover) {
        this.obj_cover = obj_cover;
    }

    public void setObj_name(String obj_name) {
        this.obj_name = obj_name;
    }

    public void setObj_price(String obj_price) {
        this.obj_price = obj_price;
    }

    public void setPrice_totals(String price_totals) {
        this.price_totals = price_totals;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
