/*
 * Wraps one Creat as the public data payload of a Serializable RespBase response.
 */
package com.sydetro.caifu.bean.stage_v3;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

/**
 * com.sydetro.caifu.bean.stage_v3.CreatBean
 */
public class CreatBean extends RespBase implements Serializable {
    private static final long serialVersionUID = 1L;
    public Creat data;
}
