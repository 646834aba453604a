// Stand-in for Baidu Map SDK's SearchResult: the base of every search result, with its error code.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, AMBIGUOUS_ROURE_ADDR, NOT_SUPPORT_BUS,
        NOT_SUPPORT_BUS_2CITY, ST_EN_TOO_NEAR, KEY_ERROR, NETWORK_ERROR, NETWORK_TIME_OUT, PERMISSION_UNFINISHED
    }

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
