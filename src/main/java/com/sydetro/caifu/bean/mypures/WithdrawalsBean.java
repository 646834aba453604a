/*
 * Holds the withdrawal form data: arrays of saved account strings for two payout channels, a
 * country code, a phone number, the minimum withdrawal amount and the unused balance, each with
 * direct accessors.
 */
package com.sydetro.caifu.bean.mypures;

import java.io.Serializable;

public class WithdrawalsBean implements Serializable {
    /**
     * The C-style declaration still gives the type String[], the same as the getter. Per the
     * comment either array can be empty, so check for null and length before indexing [0].
     */
    public String ali_pay[]; //ali_pay 支付宝提现账号  没有可以为空
    public String bank_pay[]; //bank_pay 银行卡提现账号 没有可以为空
    public String country_code;  //country_code 国家code
    /**
     * min_money and money_bag are strings, so comparing them requires parsing. For example, "10"
     * and "25.5" parse to 10 and 25.5, and the balance covers the minimum.
     */
    public String min_money;  //min_money 最低提现金额
    public String mobile;  //mobile 手机号
    public String money_bag;  //money_bag 为未使用的金额

    public String[] getAli_pay() {
        return ali_pay;
    }

    public String[] getBank_pay() {
        return bank_pay;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getMin_money() {
        return min_money;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoney_bag() {
        return money_bag;
    }

    /**
     * Both array setters store the caller's array reference without copying it, so later edits to
     * that array show through this bean.
     */
    public void setAli_pay(String[] ali_pay) {
        this.ali_pay = ali_pay;
    }

    public void setBank_pay(String[] bank_pay) {
        this.bank_pay = bank_pay;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setMin_money(String min_money) {
        this.min_money = min_money;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoney_bag(String money_bag) {
        this.money_bag = money_bag;
    }
}
