// Stand-in for Baidu Map SDK's GeoCodeResult: the coordinate found for an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private String address;
    private LatLng location;

    public GeoCodeResult() {
    }

    public GeoCodeResult(String address, LatLng location) {
        this.address = address;
        this.location = location;
        this.error = ERRORNO.NO_ERROR;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
