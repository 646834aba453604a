/*
 * Holds one circle's summary as public Serializable fields: sid, name, icon, topic and user counts
 * as text, intro, type and permission.
 */
package com.sydetro.caifu.bean.stage_3_7;

import java.io.Serializable;

/**
 * com.sydetro.caifu.bean.stage_3_7.StageList
 * 圈子
 */
public class StageList implements Serializable {
    private static final long serialVersionUID = 1L;
    public String sid;
    public String name;
    public String icon;
    public String topic_num;
    public String user_num;
    public String intro;
    public String type;
    public String permission;
}
