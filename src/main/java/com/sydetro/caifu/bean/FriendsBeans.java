/*
 * Response wrapper carrying a list of DynamicUser entries in its public data field.
 */
package com.sydetro.caifu.bean;

import com.sydetro.caifu.bean.culturearea.DynamicUser;

import java.util.List;

public class FriendsBeans extends RespBase{
    public List<DynamicUser> data;
    /**
     * Returns the data field; this accessor pair names the bean property date.
     */
    public List<DynamicUser> getDate() {
        return data;
    }
    public void setDate(List<DynamicUser> data) {
        this.data = data;
    }

}
