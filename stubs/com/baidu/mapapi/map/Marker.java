// Stand-in for Baidu Map SDK's Marker: a point overlay with an icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;

    Marker(LatLng position, BitmapDescriptor icon, boolean draggable) {
        this.position = position;
        this.icon = icon;
        this.draggable = draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) {
            map.invalidate();
        }
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
