/*
 * Holds a goods item for editing: ids, owner sid and uid, descriptive text, price, stock and
 * recommendation flags, time window, location and category names, plus lists of images, spec
 * entries and price entries. Every scalar is a public String, including numbers, flags and times,
 * so callers must parse and check them. The three lists are public and may be null. Because the
 * class is Serializable, every GoodImg, GoodsSpecInfo and PriceInfo element in those lists must
 * also be Serializable for serialization to succeed.
 */
package com.sydetro.caifu.bean.stage_v3;

import com.sydetro.caifu.bean.goods.GoodsSpecInfo;
import com.sydetro.caifu.bean.mallbean.GoodImg;
import com.sydetro.caifu.bean.stage_v3.servebean.PriceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息编辑
 */
public class GoodsEdit implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String sid;
    public String uid;
    public String cover;
    public String intro;
    public String type;
    public String price;
    public String is_img;
    public String score;
    public String num;
    public String stock_num;
    public String is_recommend;
    public String start_time;
    public String end_time;
    public String add_time;
    public String status;
    public String cate_id;
    public String province;
    public String city;
    public String start_type;
    public String address_name;
    public String type_name;
    public String stock_recommend;
    public String url;
    public List<GoodImg> img;
    /**
     * spec_info and price_list are declared as ArrayList while img uses the List interface, so
     * only img accepts any List implementation.
     */
    public ArrayList<GoodsSpecInfo> spec_info;
    public ArrayList<PriceInfo> price_list;

    /**
     * Prints each scalar in quotes and each list through its own toString; a null list prints as
     * null, and a null scalar prints as 'null'.
     */
    @Override
    public String toString() {
        return "GoodsEdit{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", sid='" + sid + '\'' +
                ", uid='" + uid + '\'' +
                ", cover='" + cover + '\'' +
                ", intro='" + intro + '\'' +
                ", type='" + type + '\'' +
                ", price='" + price + '\'' +
                ", is_img='" + is_img + '\'' +
                ", score='" + score + '\'' +
                ", num='" + num + '\'' +
                ", stock_num='" + stock_num + '\'' +
                ", is_recommend='" + is_recommend + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", add_time='" + add_time + '\'' +
                ", status='" + status + '\'' +
                ", cate_id='" + cate_id + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", start_type='" + start_type + '\'' +
                ", address_name='" + address_name + '\'' +
                ", type_name='" + type_name + '\'' +
                ", stock_recommend='" + stock_recommend + '\'' +
                ", url='" + url + '\'' +
                ", img=" + img +
                ", spec_info=" + spec_info +
                ", price_list=" + price_list +
                '}';
    }
}
