/*
 * Describes one money record, such as a withdrawal order: account, bank and phone details,
 * amounts, commission and fee figures, status codes and timestamps. All twenty-four fields are
 * public strings, including the numeric and coded values. Each field has a getter and setter that
 * read or write it directly, with no parsing or checks.
 */
package com.sydetro.caifu.bean.mypures;

import java.io.Serializable;

/**
 * 订单流水号
 */
public class PuresOrderBean implements  Serializable {

    public String account_number;  //account_number : 123654789  支付宝转账账号
    public String add_time; //add_time	String	添加时间
    public String bank;   //bank 银行的名称
    /**
     * commission and service_charge are amounts, while commission_rate is a fraction such as
     * "0.04". All three are strings and must be parsed before any arithmetic.
     */
    public String commission;   //commission : 3  AA佣金
    public String commission_rate;   //commission_rate : 0.04    AA佣金
    public String country_code;  //国家编号
    /**
     * fact_totals is the amount actually credited. Per its comment, it can differ from the amount
     * the user entered.
     */
    public String fact_totals;    // fact_totals:    100 实际到账; 	totals 用户填写的转账数值fact_totals 	fact_totals
    public String id;
    /**
     * This info_type is a String, whereas MyPuresBean.info_type is an int, so compare it with "2"
     * rather than 2.
     */
    public String info_type;   // info_type:	2	// 口罩: 回馈 奖1 红包  2 优惠券
    /**
     * Holds "0" or "1" as a string and marks whether the commission was partly refunded.
     */
    public String is_commission;   // is_commission  : 1 	AA佣金是否部分退款  is_commission ：0不是 1
    public String mobile;  //mobile 电话
    public String money;    //msg:   提现失败/到账   money :提现的金额
    public String name;   //name : 小明, 	账号对应的用户名称 (微信或者支付宝提现的用户名称: name	自定义字段，没有从数据库取出)
    public String order_key_id;   //order_key_id  : 	订单号
    /**
     * A string code from 1 to 3 that picks the payout channel category. bank and account_number
     * describe the account within that channel.
     */
    public String pay_type;   //pay_type :      1(支付宝)2（微信)3（银行卡）   大分类
    public String poundage;  //poundage	: 手续费
    /**
     * Per its comment, this is only meaningful for a failed order, so display code must allow it
     * to be null or empty.
     */
    public String reason;   //reason:	订单失败原因（如果为成功，无需显示该字段）
    public String serial_name;   //电子流水名称
    /**
     * Despite its name, this is a refund flag (1 partial, 2 full, 3 refund) rather than a sequence
     * number. Per its comment it appears only on refunded records, so readers must allow null.
     */
    public String serial_number;   //serial_number ￼:1部分退款 2全额退款 3退款  退款标识（仅已退款状态有此字段，其他状态不存在此字段）
    public String service_charge; //servic_charge  2     AA佣金
    /**
     * Per its comment, status mixes two code sets: 1 to 3 from the list and 4 to 6 from the
     * detail. A success check therefore has to accept both "2" and "4", and a failure check both
     * "3" and "5".
     */
    public String status;   //status    : 1	1(申请中)2(到账)3(失败) 详情返回 4： 成功 5：失败 6：处理中
    public String type;  //type	: 1
    public String uid;   //uid  :1
    public String update_time;  // update_time	:	更新日期update_time

    /**
     * Accessors return raw strings. For example, getPoundage() returning "2" needs
     * Double.parseDouble before it can be subtracted from money, and that call throws
     * NumberFormatException on non-numeric text.
     */
    public String getAccount_number() {
        return account_number;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getBank() {
        return bank;
    }

    public String getCommission() {
        return commission;
    }

    public String getCommission_rate() {
        return commission_rate;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getFact_totals() {
        return fact_totals;
    }

    public String getId() {
        return id;
    }

    public String getInfo_type() {
        return info_type;
    }

    public String getIs_commission() {
        return is_commission;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getOrder_key_id() {
        return order_key_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPoundage() {
        return poundage;
    }

    public String getReason() {
        return reason;
    }

    public String getSerial_name() {
        return serial_name;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public String getService_charge() {
        return service_charge;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setCommission_rate(String commission_rate) {
        this.commission_rate = commission_rate;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setFact_totals(String fact_totals) {
        this.fact_totals = fact_totals;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo_type(String info_type) {
        this.info_type = info_type;
    }

    public void setIs_commission(String is_commission) {
        this.is_commission = is_commission;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_key_id(String order_key_id) {
        this.order_key_id = order_key_id;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSerial_name(String serial_name) {
        this.serial_name = serial_name;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setService_charge(String service_charge) {
        this.service_charge = service_charge;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
