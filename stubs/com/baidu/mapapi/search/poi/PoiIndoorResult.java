// Stand-in for Baidu Map SDK's PoiIndoorResult: indoor search result (never produced here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
