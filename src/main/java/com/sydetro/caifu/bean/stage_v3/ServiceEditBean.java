/*
 * Wraps one ServiceEdit as the public data of a RespBase response; its toString delegates to that
 * payload's detailed output.
 */
package com.sydetro.caifu.bean.stage_v3;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

/**
 * 服务信息编辑 bean
 */
public class ServiceEditBean extends RespBase implements Serializable {
    private static final long serialVersionUID = 1L;
    public ServiceEdit data;

    @Override
    public String toString() {
        return "ServiceEditBean [data=" + data + "]";
    }
}
