/*
 * Wraps one GoodsEdit as the public data of a RespBase response, and its toString delegates to
 * that payload.
 */
package com.sydetro.caifu.bean.stage_v3;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

/**
 * 商品信息编辑 bean
 */
public class GoodsEditBean extends RespBase implements Serializable {
    private static final long serialVersionUID = 1L;
    public GoodsEdit data;

    @Override
    public String toString() {
        return "GoodsEditBean [data=" + data + "]";
    }
}
