/*
 * Holds total and service as text and level as an int, which defaults to 0 when it is never set.
 */
package com.sydetro.caifu.bean.stage_v3;

import java.io.Serializable;

/**
 * com.sydetro.caifu.bean.stage_v3.Creat
 */
public class Creat implements Serializable {
    private static final long serialVersionUID = 1L;
    public String total;
    public int level;
    public String service;
}
