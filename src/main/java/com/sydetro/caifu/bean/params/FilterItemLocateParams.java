/*
 * Holds the position of a selected filter entry as a group index and a child index; both start at
 * -1, which means nothing is selected.
 */
package com.sydetro.caifu.bean.params;

import java.io.Serializable;

/**
 * 筛选项选中序列
 * <p>
 * -1,-1标识不选中
 * </p>
 */
public class FilterItemLocateParams implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     *  标识选中的组，从0开始
     */
    public int groupIndex = -1;
    /**
     *  标识选中的子项
     */
    public int childrenIndex = -1;



}
