/*
 * Holds the result data of a sign-up: ids, quantity, unit price, the event's title, cover, address
 * and start time, plus a list of ServiceData entries. Each field is a String or a list, and plain
 * accessors store and return it with no checks, so nulls pass straight through. Numeric values
 * such as num and unit_price stay as text, and callers must parse them. The class is Serializable
 * but declares no serialVersionUID, so the JVM derives one from the class shape, and adding or
 * removing fields changes that value.
 */
package com.sydetro.caifu.bean.signup;

import com.sydetro.caifu.bean.home.ServiceData;

import java.io.Serializable;
import java.util.List;

/**
 * com.sydetro.caifu.bean.signup.ActSignUpSuccess
 */
public class ActSignUpSuccess implements Serializable {
    private String id;
    private String eid;
    private String f_id;
    private String num;
    private String unit_price;

    private String sid;
    private String title;
    private String cover;
    private String event_address;
    private String start_time;
    /**
     * Held by reference: setList stores the caller's list and getList returns that same instance,
     * so changes made through either side are shared.
     */
    private List<ServiceData> list;

    public String getCover() {
        return cover;
    }

    public String getEid() {
        return eid;
    }

    public String getEvent_address() {
        return event_address;
    }

    public String getF_id() {
        return f_id;
    }

    public String getId() {
        return id;
    }

    public List<ServiceData> getList() {
        return list;
    }

    public String getNum() {
        return num;
    }

    public String getSid() {
        return sid;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setEvent_address(String event_address) {
        this.event_address = event_address;
    }

    public void setF_id(String f_id) {
        this.f_id = f_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setList(List<ServiceData> list) {
        this.list = list;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    /**
     * Prints every field, and the list through its own toString; a null String field prints as
     * 'null' inside its quotes rather than throwing.
     */
    @Override
    public String toString() {
        return "ActSignUpSuccess{" +
                "id='" + id + '\'' +
                ", eid='" + eid + '\'' +
                ", f_id='" + f_id + '\'' +
                ", num='" + num + '\'' +
                ", unit_price='" + unit_price + '\'' +
                ", sid='" + sid + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", event_address='" + event_address + '\'' +
                ", start_time='" + start_time + '\'' +
                ", list=" + list +
                '}';
    }
}
