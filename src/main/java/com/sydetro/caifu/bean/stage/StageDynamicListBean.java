/*
 * Wraps a list of MyRelay entries as the data payload of a RespBase response; the list is stored
 * and returned by reference.
 */
package com.sydetro.caifu.bean.stage;

import com.sydetro.caifu.bean.RespBase;
import com.sydetro.caifu.bean.relay.MyRelay;

import java.util.List;

/**
 * 动态显示板块bean
 */
public class StageDynamicListBean extends RespBase {
    private List<MyRelay> data;

    public List<MyRelay> getData() {
        return data;
    }

    public void setData(List<MyRelay> data) {
        this.data = data;
    }
}
