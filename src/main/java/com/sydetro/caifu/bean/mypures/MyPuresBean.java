/*
 * Represents one red-packet or coupon row in the list held by PuresListBean. The fields are public
 * and are also exposed through getters and setters that read or write them directly with no
 * checks. info_type and status are int codes, while money, days and the other values stay strings.
 */
package com.sydetro.caifu.bean.mypures;

/**
 *前端model: 单条红包
 */
public class MyPuresBean {
    public String add_time;
    public String code_name;
    public String days;
    public String id;
    public int info_type;   //info_type":1,  红包(1): 优惠券(2)
    /**
     * The meaning of money depends on info_type: it is a quantity for a red packet (1) and a
     * discount rate for a coupon (2). Read info_type before formatting this value.
     */
    public String money;    //money 红包(数量), 优惠券(打几折)
    public String serial_name;   //订单流水号
    /**
     * Code that branches on status should handle all three codes: 1 usable, 2 used, 3 not yet
     * valid.
     */
    public int status;   // status  :1, 	1可以使用, 2已经使用, 3未到使用时间
    public String type_name;  //描述字段
    public String weeks;

    public String getAdd_time() {
        return add_time;
    }

    public String getCode_name() {
        return code_name;
    }

    public String getDays() {
        return days;
    }

    public String getId() {
        return id;
    }

    public int getInfo_type() {
        return info_type;
    }

    public String getMoney() {
        return money;
    }

    public String getSerial_name() {
        return serial_name;
    }

    public int getStatus() {
        return status;
    }

    public String getType_name() {
        return type_name;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo_type(int info_type) {
        this.info_type = info_type;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setSerial_name(String serial_name) {
        this.serial_name = serial_name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }
}
