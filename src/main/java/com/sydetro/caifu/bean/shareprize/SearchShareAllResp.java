/*
 * Response wrapper that adds a SearchShareAll payload in data to RespBase's fields.
 */
package com.sydetro.caifu.bean.shareprize;

import com.sydetro.caifu.bean.RespBase;

public class SearchShareAllResp extends RespBase {

    public SearchShareAll data;

    public SearchShareAll getData() {
        return data;
    }

    public void setData(SearchShareAll data) {
        this.data = data;
    }

}
