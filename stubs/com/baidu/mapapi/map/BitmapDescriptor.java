// Stand-in for Baidu Map SDK's BitmapDescriptor: a marker icon (a drawable resource id).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void recycle() {
        resourceId = 0;
    }
}
