/*
 * Holds the options shown for an activity sign-up alongside the options currently chosen. Both
 * lists hold the same option type, and nothing here checks that each selection appears in listAll.
 */
package com.sydetro.caifu.bean.params;

import com.sydetro.caifu.bean.relay.RelayActOption;

import java.io.Serializable;
import java.util.List;

/**
 * 活动报名选项参数对象
 */
public class StageActRegOptParams implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 当前显示的数据集，可以选择的
     */
    public List<RelayActOption> listAll;

    /**
     * 当前选择的数据集
     */
    public List<RelayActOption> listSelect;

    @Override
    public String toString() {
        return "StageActRegOptParams [listAll=" + listAll + ", listSelect=" + listSelect + "]";
    }
}
