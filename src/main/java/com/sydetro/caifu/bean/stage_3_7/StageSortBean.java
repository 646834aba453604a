/*
 * Wraps a list of StageSort categories as the public data of a RespBase response.
 */
package com.sydetro.caifu.bean.stage_3_7;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**
 * 圈子分类  bean
 */
public class StageSortBean extends RespBase {
    public List<StageSort> data;

}
