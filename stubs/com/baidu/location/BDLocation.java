// Stand-in for Baidu's BDLocation (location SDK not served; a device service): one position fix.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String coorType;
    private final String time;

    public BDLocation(double latitude, double longitude, String coorType, String time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coorType = coorType;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getTime() {
        return time;
    }

    // The stand-in has no geocoder, so a fix carries no address.
    public String getAddrStr() {
        return null;
    }
}
