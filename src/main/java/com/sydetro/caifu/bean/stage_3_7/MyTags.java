/*
 * Holds one tag: its tag_id, the cate_id it belongs to and its content text, all as public
 * strings.
 */
package com.sydetro.caifu.bean.stage_3_7;

import java.io.Serializable;

/**
 * com.sydetro.caifu.bean.stage_3_7.MyTags
 */
public class MyTags implements Serializable {
    private static final long serialVersionUID = 1L;
    public String tag_id;
    public String cate_id;
    public String content;
}
