// Stand-in for Baidu Map SDK's PoiDetailResult: the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private String name;
    private String address;

    public PoiDetailResult(String name, String address) {
        this.name = name;
        this.address = address;
        error = name == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
