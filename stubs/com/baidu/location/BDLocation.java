// Stand-in for Baidu Location SDK's BDLocation: one location fix (bd09ll), with setters so code and
// tests can build one.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;
    private String addrStr;
    private String city;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
