/*
 * Response wrapper whose data is a list of RelaySortLeft entries. The field has package access, so
 * classes in this package can read it without the getter.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;
import com.sydetro.caifu.bean.relay.RelaySortLeft;

import java.util.ArrayList;

public class RespTags extends RespBase{
    ArrayList<RelaySortLeft> data;
    public RespTags() {
        super();
    }
    public ArrayList<RelaySortLeft> getData() {
        return data;
    }
    public void setData(ArrayList<RelaySortLeft> data) {
        this.data = data;
    }
    
    
}
