/*
 * Filter criteria for listing services on the service type home page and in group or topic service
 * lists. It holds a filterType switch that defaults to "0", plus activity type, title, a sub-type
 * or stage id, city and sort.
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;

/**
 * 服务类型因子<br>
 * 服务类型首页，圈子、话题服务列表筛选因子
 */
public class ServiceTypeParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 区分标志，默认0 */
    public String filterType = "0";

    /**
     * 活动类型
     **/
    public String type;

    /** 标题 */
    public String title;

    /** 服务子类型id 、商圈id */
    public String id;

    /** 城市【DICTOWN】 */
    public String city;

    /** 排序 */
    public String sort;

    @Override
    public String toString() {
        return "ServiceTypeParams [filterType=" + filterType + ", type=" + type + ", title=" + title
                + ", id=" + id
                + ", city=" + city
                + ", sort=" + sort + "]";
    }

}
