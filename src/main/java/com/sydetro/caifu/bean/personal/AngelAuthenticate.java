/*
 * Holds one authentication record as plain string fields, each with a getter and setter that store
 * or return the value as given, with no checks, so null or any text is kept. Instances are
 * Serializable and appear as the data field of AngelAuthenticateBean. toString prints every field,
 * remark included, with each value in single quotes.
 */
package com.sydetro.caifu.bean.personal;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class structure;
 * adding, removing or retyping a field changes it and makes older serialized copies unreadable.
 */
public class AngelAuthenticate implements Serializable {
    private String id;
    private String uid;
    private String real_name;
    private String tid;
    private String id_card;
    private String phone;
    private String info;
    private String real_photo;
    private String id_photos;
    /**
     * Times are kept as the strings received; nothing here parses or validates them, so callers
     * that compare or format them must parse them first.
     */
    private String add_time;
    private String edit_time;
    private String is_recommend;

    public String getAdd_time() {
        return add_time;
    }

    public String getEdit_time() {
        return edit_time;
    }

    public String getId() {
        return id;
    }

    public String getId_card() {
        return id_card;
    }

    public String getId_photos() {
        return id_photos;
    }

    public String getInfo() {
        return info;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public String getPhone() {
        return phone;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getReal_photo() {
        return real_photo;
    }

    public String getRemark() {
        return remark;
    }

    public String getTid() {
        return tid;
    }

    public String getUid() {
        return uid;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public void setId_photos(String id_photos) {
        this.id_photos = id_photos;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setReal_photo(String real_photo) {
        this.real_photo = real_photo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Declared after the accessors but still an ordinary instance field; Java allows fields
     * anywhere in the class body, so getRemark and setRemark above compile against it.
     */
    private String remark;

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null, so an unset phone prints as
        // phone='null'.
        return "AngelAuthenticate{" +
                "id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", real_name='" + real_name + '\'' +
                ", tid='" + tid + '\'' +
                ", id_card='" + id_card + '\'' +
                ", phone='" + phone + '\'' +
                ", info='" + info + '\'' +
                ", real_photo='" + real_photo + '\'' +
                ", id_photos='" + id_photos + '\'' +
                ", add_time='" + add_time + '\'' +
                ", edit_time='" + edit_time + '\'' +
                ", is_recommend='" + is_recommend + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
