/*
 * Filter and list settings for the stage home page by type. It holds the list layout (adapterType,
 * default "-1"), the filter granularity (filterType, default "1"), the second-level category id,
 * big_cate_id, tag, city and two sort fields; sort_id defaults to "1".
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;

/**
 * 商圈首页 - 商圈type参数
 */
public class StageTypeParams implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * 我的type类型
     */
    public String myType;

    /**
     * 列表分类标识
     */
    public String adapterType = "-1";

    /**
     * 筛选粒度
     */
    public String filterType = "1";
    /** 标题 */
    public String title;
    /** 类型 */
    public String type;
    /** id/cate_id: 二级分类id */
    public String id;

    public String big_cate_id;

    /** tag_id: 标签id */
    public String tag_id;

    /** city: 城市id */
    public String city;

    /** sort: 排序 */
    public String sort;

    /**
     * 筛选条件排序
     */
    public String sort_id = "1";

    @Override
    public String toString() {
        // Lists every field; big_cate_id is printed last even though it is declared right after
        // id.
        return "StageTypeParams{" +
                "myType='" + myType + '\'' +
                ", adapterType='" + adapterType + '\'' +
                ", filterType='" + filterType + '\'' +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", tag_id='" + tag_id + '\'' +
                ", city='" + city + '\'' +
                ", sort='" + sort + '\'' +
                ", sort_id='" + sort_id + '\'' +
                ", big_cate_id='" + big_cate_id + '\'' +
                '}';
    }
}
