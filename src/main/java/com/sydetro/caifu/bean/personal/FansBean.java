/*
 * Carries a list of Fans as the data of a RespBase response.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

public class FansBean extends RespBase {
    private List<Fans> data;

    public FansBean(){}

    public List<Fans> getData() {
        return data;
    }

    public void setData(List<Fans> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Returns fixed text and leaves out the list, so logging a FansBean shows no entries.
        return "FansBean []";
    }

}
