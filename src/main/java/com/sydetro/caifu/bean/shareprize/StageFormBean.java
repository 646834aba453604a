/*
 * One detail row under CheckPrizeAllBean.list: buyer nickname and avatar, time fields, object id
 * and name, commission and price totals. Every field is a String, including type, weeks and days,
 * so numeric handling is left to readers. Getters and setters only read or write the public
 * fields, so direct access and accessor access stay the same. No explicit serialVersionUID is
 * declared, so Java computes one from the class's structure, and adding or renaming fields changes
 * it.
 */
package com.sydetro.caifu.bean.shareprize;

import java.io.Serializable;

public class StageFormBean implements Serializable {
    public String id ;
    public String nick_name ;
    /**
     * Kept as text. Any week or day arithmetic needs parsing first, and a null value fails there.
     */
    public String weeks ;
    public String days ;
    public String add_time ;
    public String avatar ;
    /**
     * Id kept separately from id and obj_id. Nothing in this class links the three.
     */
    public String sp_id ;
    public String obj_name ;
    public String commission ;
    public String price_totals ;
    public String type ;
    public String obj_id ;

    public String getAdd_time() {
        return add_time;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommission() {
        return commission;
    }

    public String getDays() {
        return days;
    }

    public String getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getObj_id() {
        return obj_id;
    }

    public String getObj_name() {
        return obj_name;
    }

    public String getPrice_totals() {
        return price_totals;
    }

    public String getSp_id() {
        return sp_id;
    }

    public String getType() {
        return type;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public void setObj_name(String obj_name) {
        this.obj_name = obj_name;
    }

    public void setPrice_totals(String price_totals) {
        this.price_totals = price_totals;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

}
