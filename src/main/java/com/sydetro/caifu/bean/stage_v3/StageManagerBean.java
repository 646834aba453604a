/*
 * Wraps one StageResourseBean as a RespBase response's data, reachable both as a public field and
 * through getData and setData.
 */
package com.sydetro.caifu.bean.stage_v3;

import com.sydetro.caifu.bean.RespBase;

/**
 * com.sydetro.caifu.bean.stage_v3.StageManagerBean
 */
public class StageManagerBean extends RespBase {
    public StageResourseBean data;

    public StageResourseBean getData() {
        return data;
    }

    public void setData(StageResourseBean data) {
        this.data = data;
    }

}
