/*
 * Wraps a list of Card entries as the public data field of a Serializable RespBase response.
 */
package com.sydetro.caifu.bean.stage_3_7;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 名片
 */
public class CardBean extends RespBase implements Serializable {
    private static final long serialVersionUID = 1L;
    public ArrayList<Card> data;
}
