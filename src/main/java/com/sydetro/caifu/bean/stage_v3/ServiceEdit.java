/*
 * Holds a service item for editing: id, title, cover and show_cover, content, coordinates,
 * recommend and close flags, type and type_code, address, price_type, agio and agio_info, status,
 * location, sid, names and is_add. It also carries a list of ServicePlayBean sessions and a list
 * of RelayActOption partake options. All scalars are public strings, and both lists are public and
 * may be null.
 */
package com.sydetro.caifu.bean.stage_v3;

import com.sydetro.caifu.bean.relay.RelayActOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务信息编辑
 */
public class ServiceEdit implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String title;
    public String cover;
    public String show_cover;
    public String content;
    public String lat;
    public String lng;
    public String is_recommend;
    public String is_close;
    public String type;
    public String type_code;
    public String address;
    public String price_type;
    public String agio;
    public String agio_info;
    public String status;

    public String province;
    public String city;
    public String town;
    public String sid;
    public String address_name;
    public String type_name;
    public String is_add;
    /**
     * Each ServicePlayBean carries its own time window and price list, so one service can hold
     * several sessions with different prices.
     */
    public ArrayList<ServicePlayBean> fields_info;
    public List<RelayActOption> partake_option;

    /**
     * The lists print through their own toString, so ServicePlayBean and ServicePlayPriceBean text
     * appears nested inside this output.
     */
    @Override
    public String toString() {
        return "ServiceEdit [id=" + id + ", title=" + title + ", cover=" + cover
                + ", show_cover=" + show_cover + ", content=" + content + ", lat="
                + lat + ", lng=" + lng + ", is_recommend=" + is_recommend
                + ", is_close=" + is_close + ", type=" + type + ", type_code="
                + type_code + ", address=" + address + ", price_type="
                + price_type + ", agio=" + agio + ", agio_info=" + agio_info
                + ", status=" + status + ", province=" + province + ", city=" + city
                + ", town=" + town + ", sid=" + sid + ", fields_info=" + fields_info
                + ", partake_option=" + partake_option + ", address_name=" + address_name + ", type_name=" + type_name
                + ", is_add=" + is_add + "]";
    }
}
