/*
 * Holds one price tier of a session: price, price_mark and max_partake, all as strings. A capacity
 * such as 50 arrives as the text "50", and callers must parse it.
 */
package com.sydetro.caifu.bean.stage_v3;

import java.io.Serializable;

/**
 * com.sydetro.caifu.bean.stage_v3.ServicePlayPriceBean
 * <p>
 * 服务信息场次 价格
 */
public class ServicePlayPriceBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String price;
    public String price_mark;
    public String max_partake;

    @Override
    public String toString() {
        return "ServicePlayPriceBean [price=" + price + ", price_mark="
                + price_mark + ", max_partake=" + max_partake + "]";
    }
}
