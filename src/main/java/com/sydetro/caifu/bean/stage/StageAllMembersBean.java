/*
 * Wraps a list of StageMemberList entries as the data payload of a RespBase response.
 */
package com.sydetro.caifu.bean.stage;

import com.sydetro.caifu.bean.RespBase;
import com.sydetro.caifu.bean.stagev2.StageMemberList;

import java.io.Serializable;
import java.util.List;

/**
 * com.sydetro.caifu.bean.stage.StageAllMembersBean
 */
public class StageAllMembersBean extends RespBase implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<StageMemberList> data;

    /**
     * Declaring this constructor removes the implicit no-argument one, so every construction in
     * Java code must supply a list, which may be null.
     */
    public StageAllMembersBean(List<StageMemberList> data) {
        super();
        this.data = data;
    }

    public List<StageMemberList> getData() {
        return data;
    }

    public void setData(List<StageMemberList> data) {
        this.data = data;
    }
}
