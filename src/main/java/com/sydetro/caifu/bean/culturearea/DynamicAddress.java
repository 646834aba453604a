/*
 * Serializable value holding one location tag's id, longitude, latitude and address text, all kept
 * as Strings.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;

/**
 * <b>描述说明：</b><br>
 * 动态添加定位信息后的实体类
 */

public class DynamicAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String lng;
    public String lat;
    public String address;

}
