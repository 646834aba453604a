/*
 * Response wrapper that adds a SearchActsShare payload in data to RespBase's shared fields. The
 * field is public and also has accessors.
 */
package com.sydetro.caifu.bean.search.search_share;

import com.sydetro.caifu.bean.RespBase;

public class SearchActsShareResp extends RespBase{

    //响应数据
    public SearchActsShare data;

    public SearchActsShare getData() {
        return data;
    }

    public void setData(SearchActsShare data) {
        this.data = data;
    }

}
