/*
 * Groups StageList entries under one category, identified by cate_id and cate_name and shown with
 * a cover; all fields are public.
 */
package com.sydetro.caifu.bean.stage_3_7;

import java.io.Serializable;
import java.util.List;

/**
 * com.sydetro.caifu.bean.stage_3_7.StageSort
 * <p>
 * 圈子分类
 */
public class StageSort implements Serializable {
    private static final long serialVersionUID = 1L;
    public String cate_id;
    public String cate_name;
    public String cover;
    public List<StageList> stage_list;
}
