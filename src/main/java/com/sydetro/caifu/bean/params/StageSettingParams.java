/*
 * Full set of stage settings sent when saving. It covers identity (token, sid), display data
 * (icon, name, intro, cover), contact details and business hours, location (town, address, lng,
 * lat) and tags. tag_arr carries a JSON array of tag ids as text; for example, ids 1, 2 and 3
 * become "[1,2,3]". authority defaults to "1", and lng and lat are float values stored as strings.
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;

/** 商圈设置参数 */
public class StageSettingParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 用户token
     */
    public String token;

    /**
     * 商圈id
     */
    public String sid;

    /**
     * 商圈logo
     */
    public String icon;

    /**
     * 商圈名称
     */
    public String name;

    /**
     * 商圈介绍
     */
    public String intro;

    /** 类型 */
    public String type;

    /**
     * 标签id列表,json数组（[1,2,3]）转成的string
     */
    public String tag_arr;

    /**
     * 联系手机号
     */
    public String mobile;

    /**
     * 商圈封面
     */
    public String cover;

    /**
     * 商圈电话,非必选项
     */
    public String tel;

    /**
     * 营业时间,非必选项,例如：周一至周日，09:00-22:00
     */
    public String shop_hours;

    /** 城区【DICTOWN】 */
    public String town_id;

    /**
     * 详细地址
     */
    public String address;

    /**
     * 经度 (float)
     */
    public String lng;

    /**
     * 纬度 (float)
     */
    public String lat;

    /** 接口版本号 (string) */
    public String version;

    /** 权限标识，默认为 1（可选项： 1/0） */
    public String authority = "1";

    @Override
    public String toString() {
        // Prints every field in declaration order.
        return "StageSettingParams [token=" + token + ", sid=" + sid
                + ", icon=" + icon + ", name=" + name + ", intro=" + intro + ", type=" + type
                + ", tag_arr=" + tag_arr + ", mobile=" + mobile + ", cover=" + cover
                + ", tel=" + tel + ", shop_hours=" + shop_hours
                + ", town_id=" + town_id + ", address=" + address
                + ", lng=" + lng + ", lat=" + lat
                + ", version=" + version + ", authority=" + authority + "]";
    }

}
