/*
 * Fields for adding or editing a stage product in the 3.0 flow: name, images, description,
 * quantity, price, sale window, category, city and a list of spec entries. isEdit defaults to 1,
 * meaning edit, so the add path must set it to 0, and the edit path supplies id. Numeric values
 * such as num, price and score are held as strings.
 */
package com.sydetro.caifu.bean.params;

import com.sydetro.caifu.bean.goods.GoodsSpecInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商圈商品参数,v3.0版本
 */
public class StageGoodsParams_v3 implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 1=编辑，0=添加
     */
    public int isEdit = 1;

    /**
     * 商品名称
     */
    public String name;

    /**
     * 商品封面
     */
    public String cover;

    /**
     * 商品图片
     */
    public String img;

    /**
     * 简介
     */
    public String intro;

    /**
     * 数量
     */
    public String num;

    /**
     * 价格
     */
    public String price;

    /**
     * 开始时间
     */
    public String start_time;

    /**
     * 结束时间
     */
    public String end_time;

    /**
     * 商品属性
     */
    public String type;

    /**
     * 评分
     */
    public String score;

    /**
     * 分类id
     */
    public String cate_id;

    /**
     * 城市id
     */
    public String city_id;

    /**
     * 商品详情
     */
    public String intro_img;

    /**
     * id
     */
    public String id;

    public String difference;

    /**
     * 商品规格
     */
    public ArrayList<GoodsSpecInfo> spec_info;

    @Override
    public String toString() {
        // Quotes each string value; spec_info is quoted too, so the list's own toString output
        // appears inside the quotes.
        return "StageGoodsParams_v3{" +
                "isEdit=" + isEdit +
                ", name='" + name + '\'' +
                ", cover='" + cover + '\'' +
                ", img='" + img + '\'' +
                ", intro='" + intro + '\'' +
                ", num='" + num + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", type='" + type + '\'' +
                ", price='" + price + '\'' +
                ", score='" + score + '\'' +
                ", cate_id='" + cate_id + '\'' +
                ", city_id='" + city_id + '\'' +
                ", intro_img='" + intro_img + '\'' +
                ", id='" + id + '\'' +
                ", difference='" + difference + '\'' +
                ", spec_info='" + spec_info + '\'' +
                '}';
    }
}
