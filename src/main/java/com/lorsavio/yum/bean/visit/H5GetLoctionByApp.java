/*
 * Serializable bean carrying one location result: an address, a type string, an accuracy value and
 * a latitude and longitude pair, each read and written through a plain getter and setter.
 */
package com.lorsavio.yum.bean.visit;

import java.io.Serializable;

public class H5GetLoctionByApp implements Serializable {

    private String address;
    private String type;
    /**
     * This is a primitive float, so it reads 0.0 until it is set rather than null.
     */
    private float loctionAccuracy;
    /**
     * Coordinates are kept as strings, so any numeric parsing is left to the code that reads them.
     */
    private String latitude;
    private String longtitude;

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public float getLoctionAccuracy() {
        return loctionAccuracy;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLoctionAccuracy(float loctionAccuracy) {
        this.loctionAccuracy = loctionAccuracy;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public void setType(String type) {
        this.type = type;
    }
}
