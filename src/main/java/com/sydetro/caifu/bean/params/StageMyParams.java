/*
 * Identifies one stage member by uid, nickname and sex, with isSelf marking whether that member is
 * the user themself.
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;

/**
 * 商圈成员参数
 */
public class StageMyParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户uid */
    public String uid;

    /**
     * 用户昵称
     */
    public String nickName;

    /**
     * 用户性别
     */
    public String sex;

    /**
     * 标识是否为自己
     */
    public boolean isSelf;
}
