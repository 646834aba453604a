// Stand-in for Baidu Map SDK's PoiResult: one page of places found, or the cities that have some.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private List<PoiInfo> allPoi;
    private List<CityInfo> suggestCityList;
    private int currentPageNum;
    private int totalPageNum;
    private int totalPoiNum;

    public PoiResult(ERRORNO error, List<PoiInfo> allPoi, List<CityInfo> suggestCityList,
                     int currentPageNum, int totalPageNum, int totalPoiNum) {
        this.error = error;
        this.allPoi = allPoi;
        this.suggestCityList = suggestCityList;
        this.currentPageNum = currentPageNum;
        this.totalPageNum = totalPageNum;
        this.totalPoiNum = totalPoiNum;
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }
}
