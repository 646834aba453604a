/*
 * Request parameters for creating or editing a service in the 3.0 flow. isEdit defaults to 1,
 * which means edit, so a caller adding a new service must set it to 0; id names the service being
 * edited. origin defaults to "4". Images travel as one |-separated string, material ids as one
 * ;-separated string, and field details as a JSON array held in text.
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;

/**
 * 服务发布参数3.0版本
 */
public class ServiceParams_v3 implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 1=编辑，0=添加
     */
    public int isEdit = 1;

    /** 编辑，服务id */
    public String id;

    /** 请求来源 */
    public String origin = "4";

    /**
     * 版本号
     */
    public String version;

    /** 用户身份标识 */
    public String token;

    /** 服务标题 (string) */
    public String title;

    /** 服务封面 (string) */
    public String cover;

    /** 服务详情 */
    public String content;

    /**
     * 商品类型
     */
    public String type;

    /** 相关图片， 以|符号分隔 */
    public String img;

    /** 折扣 */
    public String agio;
    /** 详细地址 (string) */
    public String address;

    /** 经度 (float)*/
    public String lng;

    /** 纬度 (float)*/
    public String lat;

    /** 选用资料id  多个选择;分隔 (string) */
    public String poids;

    /** 必填内容 (xx,xx..)*/
    public String pomust;

    /** 城区【DICTOWN】 */
    public String town_id;

    /**
     * 价格类型
     */
    public String price_type;

    /** 字段信息，json 数组 */
    public String fields_info;

    /** 字段信息id */
    public String metid;

    @Override
    public String toString() {
        // Debug text for the request fields. isEdit and id are not printed, so the log alone
        // cannot tell an edit from an add.
        return "ServiceParams_v3 [origin=" + origin
                + ", version=" + version
                + ", token=" + token
                + ", title=" + title + ", cover=" + cover + ", content=" + content
                + ", type=" + type + ", img=" + img
                + ", agio=" + agio + ", address=" + address
                + ", lng=" + lng + ", lat=" + lat
                + ", poids=" + poids + ", pomust=" + pomust
                + ", town_id=" + town_id
                + ", price_type=" + price_type + ", fields_info=" + fields_info
                + ", metid=" + metid + "]";
    }

}
