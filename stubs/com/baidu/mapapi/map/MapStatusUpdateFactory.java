// Stand-in for Baidu Map SDK's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, null);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate(latLng, zoom);
    }
}
