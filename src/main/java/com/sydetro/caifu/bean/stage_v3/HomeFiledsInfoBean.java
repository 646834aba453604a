/*
 * Holds four time strings (start, end, partake end and show time) with no parsing and no order
 * check, so nothing here ensures start_time comes before end_time.
 */
package com.sydetro.caifu.bean.stage_v3;

import java.io.Serializable;

/**
 * com.sydetro.caifu.bean.stage_v3.HomeFiledsInfoBean
 */
public class HomeFiledsInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String start_time;
    public String end_time;
    public String partake_end_time;
    public String show_time;

    @Override
    public String toString() {
        return "HomeFiledsInfoBean [start_time=" + start_time + ", end_time=" + end_time + ", partake_end_time=" + partake_end_time + ", show_time=" + show_time + "]";
    }
}
