/*
 * Snapshot of a stage's status: the current sid, type, creator, logo, intro and an identity
 * marker. Separate update fields hold an updated stage's id, name and type, and isService is a
 * flag. It has no toString, so logging shows only the default object text.
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;

/**
 * 商圈状态
 */
public class StageStatusParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 更新的商圈id
     */
    public String updateSid;

    /**
     * 更新的商圈名称
     */
    public String updateStageName;

    /**
     * 更新的商圈类型
     */
    public String updateStageType;

    /** 商圈创建者 */
    public String creator;

    /**
     * 商圈 sid
     */
    public String sid;

    /**
     * 商圈类型
     */
    public String type;

    /**
     * 身份标识
     */
    public String mIdentity;

    /**
     * 商圈logo
     */
    public String icon;

    /**
     * 简介
     */
    public String intro;

    /**
     * 是否服务
     */
    public boolean isService;

}
