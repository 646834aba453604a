package com.sydetro.caifu.bean.params;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

/**
 * 商户发布服务参数
 */
public class ServiceParams extends RespBase implements Serializable {

    /**
     * origin defaults to "4" and isAgreetoTerms to true, so callers need not set them. type is a
     * string holding "0", "1" or "2". img joins paths with "|" and poids joins ids with ";".
     * Numbers such as lng, lat and price travel as text.
     */
    private static final long serialVersionUID = 1L;

    /** 接受条款 */
    public boolean isAgreetoTerms = true;

    /** 请求来源 */
    public String origin = "4";

    /** 用户身份标识 */
    public String token;

    /** 服务标题 (string) */
    public String title;

    /** 服务封面 (string) */
    public String cover;

    /** 服务描述 (string) */
    public String content;

    /**
     * 招募发布 (string)<br>
     * 类型：1 招募/ 0 不招募/ 2 投资发布 (int 0-2)<br>
     * type传1表示招募; type传2代表投资发布<br>
     */
    public String type;

    /** 相关图片， 以|符号分隔(string) */
    public String img;

    /** 名额 */
    public String max_partake;

    /** 接口版本号 (string) */
    public String version;

    /** 详细地址 (string) */
    public String address;

    /** 经度 (float)*/
    public String lng;

    /** 纬度 (float)*/
    public String lat;

    /** 活动开始时间 (string) */
    public String start_time;

    /** 活动结束时间 (string) */
    public String end_time;

    /** 报名费用 */
    public String price;

    /** 选用资料id  多个选择;分隔 (string) */
    public String poids;

    /** 比赛类型 */
    public String metid;

    /** 报名截止日期 */
    public String partake_end_time;

    /** 必填内容 (xx,xx..)*/
    public String pomust;

    /** 折扣 */
    public String agio;

    /** 城区【DICTOWN】 */
    public String town_id;

    /** 价格说明 */
    public String price_mark;

    /**
     * Only this class's own fields are printed. Fields inherited from RespBase do not appear.
     */
    @Override
    public String toString() {
        return "ServiceParams [isAgreetoTerms=" + isAgreetoTerms + ", origin=" + origin
                + ", token=" + token
                + ", title=" + title + ", cover=" + cover + ", content=" + content
                + ", type=" + type + ", img=" + img
                + ", max_partake=" + max_partake + ", version=" + version
                + ", address=" + address
                + ", lng=" + lng + ", lat=" + lat
                + ", start_time=" + start_time + ", end_time=" + end_time
                + ", price=" + price
                + ", poids=" + poids + ", metid=" + metid
                + ", partake_end_time=" + partake_end_time + ", pomust=" + pomust
                + ", town_id=" + town_id + ", agio=" + agio
                + ", price_mark=" + price_mark + "]";
    }

}
