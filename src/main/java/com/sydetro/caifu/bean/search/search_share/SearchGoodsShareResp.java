/*
 * Response wrapper that adds a SearchGoodsShare payload in data to RespBase's shared fields. data
 * is public and accessible without the accessors.
 */
package com.sydetro.caifu.bean.search.search_share;

import com.sydetro.caifu.bean.RespBase;

public class SearchGoodsShareResp extends RespBase{

    //响应数据
    public SearchGoodsShare data;

    public SearchGoodsShare getData() {
        return data;
    }

    public void setData(SearchGoodsShare data) {
        this.data = data;
    }

}
