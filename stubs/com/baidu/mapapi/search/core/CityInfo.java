// Stand-in for Baidu Map SDK's CityInfo: a city where an ambiguous POI search has results.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
    public int num;
}
