/*
 * Holds a circle's submitted profile: id and name, intro, channel and its name, contact mobile and
 * tel, icon, join permission, type, province, city and town with display names and coordinates,
 * status, service type, identity and licence images, shop hours, business scope, reason and a list
 * of RelaySortLeft tags. All fields are public, and only five of them also have accessors, so
 * direct field access and the accessors read the same values. Ids and coordinates stay strings, so
 * no numeric or range check applies to them.
 */
package com.sydetro.caifu.bean.stage_v3;

import com.sydetro.caifu.bean.relay.RelaySortLeft;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so every RelaySortLeft element in stage_tag must also be Serializable for an
 * instance to serialize.
 */
public class ReSubmitDataServe implements Serializable {
    private static final long serialVersionUID = 1L;
    public String sid;//圈子id
    public String name;// 圈子名称
    public String intro;// 简介
    public String cate_id;//圈子频道
    public String culture_cate_name;//圈子频道名称
    public String mobile;// 手机号码
    public String icon;// 圈子头像地址
    public String permission;// 加入权限
    public String type;// 圈子类型
    public String province;// 省
    public String city;// 市
    public String town;// 区/县
    /**
     * Kept as text; nothing here parses lng or lat or checks their ranges.
     */
    public String lng;// 经度
    public String lat;// 纬度
    public String stage_address;
    public String status;
    /**
     * Display names kept beside province, city and town above; nothing here keeps the two sets
     * consistent.
     */
    public String province_name;
    public String city_name;
    public String town_name;

    /**
     * service_type and every field below it have no accessors, so code reads and writes them
     * directly.
     */
    public String service_type;

    public String identity_img;// 身份证
    public String license_img;// 执照
    public String tel;
    public String shop_hours;
    public String business_scope;
    public String reason;

    /**
     * Not included in toString, so printed output never shows the tags even when they are set.
     */
    public ArrayList<RelaySortLeft> stage_tag;

    public String getCate_id() {
        return cate_id;
    }

    public String getIntro() {
        return intro;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getSid() {
        return sid;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Quotes each String field and prints null as 'null'; culture_cate_name and stage_tag are not
     * included.
     */
    @Override
    public String toString() {
        return "ReSubmitDataServe{" +
                "sid='" + sid + '\'' +
                ", name='" + name + '\'' +
                ", intro='" + intro + '\'' +
                ", cate_id='" + cate_id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", icon='" + icon + '\'' +
                ", permission='" + permission + '\'' +
                ", type='" + type + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", town='" + town + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", stage_address='" + stage_address + '\'' +
                ", status='" + status + '\'' +
                ", province_name='" + province_name + '\'' +
                ", city_name='" + city_name + '\'' +
                ", town_name='" + town_name + '\'' +
                ", service_type='" + service_type + '\'' +
                ", identity_img='" + identity_img + '\'' +
                ", license_img='" + license_img + '\'' +
                ", tel='" + tel + '\'' +
                ", shop_hours='" + shop_hours + '\'' +
                ", business_scope='" + business_scope + '\'' +
                ", reason='" + reason + '\'' +
                '}';
    }
}
