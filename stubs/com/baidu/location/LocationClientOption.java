// Stand-in for Baidu Location SDK's LocationClientOption: how the client locates.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
