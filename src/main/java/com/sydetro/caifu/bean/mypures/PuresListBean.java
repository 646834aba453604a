/*
 * Holds the payload of the red-packet and coupon list: MyPuresBean rows plus money_bag and
 * un_use_money amounts kept as strings. PuresResp wraps it in data.
 */
package com.sydetro.caifu.bean.mypures;

import java.io.Serializable;
import java.util.List;

/**
 * 我的红包/优惠券列表
 */
public class PuresListBean implements  Serializable{

    /**
     * list is null until it is set, and setList stores the given reference without copying it.
     */
    public List<MyPuresBean> list;   //data(对象): list处理
    public String money_bag;
    public String un_use_money;

    public List<MyPuresBean> getList() {
        return list;
    }

    public String getMoney_bag() {
        return money_bag;
    }

    public String getUn_use_money() {
        return un_use_money;
    }

    public void setList(List<MyPuresBean> list) {
        this.list = list;
    }

    public void setMoney_bag(String money_bag) {
        this.money_bag = money_bag;
    }

    public void setUn_use_money(String un_use_money) {
        this.un_use_money = un_use_money;
    }
}
