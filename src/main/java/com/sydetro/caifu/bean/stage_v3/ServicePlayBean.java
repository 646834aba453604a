/*
 * Holds one session of a service: start, end and partake end times as strings, and a list of
 * ServicePlayPriceBean price tiers. None of the times are parsed or checked for order here.
 */
package com.sydetro.caifu.bean.stage_v3;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * com.sydetro.caifu.bean.stage_v3.ServicePlayBean
 * <p>
 * 服务信息 场次
 */
public class ServicePlayBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String start_time;
    public String end_time;
    public String partake_end_time;
    public ArrayList<ServicePlayPriceBean> price_info;

    @Override
    public String toString() {
        return "ServicePlayBean [start_time=" + start_time + ", end_time="
                + end_time + ", partake_end_time=" + partake_end_time
                + ", price_info=" + price_info + "]";
    }
}
