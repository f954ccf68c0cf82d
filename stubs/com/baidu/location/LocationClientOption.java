// Stand-in for Baidu's LocationClientOption (location SDK not served; a device service): how a LocationClient locates.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean needAddress;
    boolean openGps;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int wifiCacheTimeOut;
    int scanSpan;
    boolean onceLocation;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setWifiCacheTimeOut(int millis) {
        this.wifiCacheTimeOut = millis;
    }

    /** Milliseconds between fixes; 0 for one fix. */
    public void setScanSpan(int millis) {
        this.scanSpan = millis;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }
}
