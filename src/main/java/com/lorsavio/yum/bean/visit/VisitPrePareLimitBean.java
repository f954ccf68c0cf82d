/*
 * Serializable bean holding a latitude and longitude pair, an address, and start and end limit
 * values.
 */
package com.lorsavio.yum.bean.visit;

import java.io.Serializable;

public class VisitPrePareLimitBean implements Serializable {

    /**
     * The coordinates are primitive doubles, so unset values read 0.0, which is itself a valid
     * position.
     */
    private double lat;
    private double lon;
    private String address;
    /**
     * These are boxed Integers, unlike the doubles, so a missing limit stays null and callers must
     * check before unboxing.
     */
    private Integer startLimit;
    private Integer endLimit;

    public String getAddress() {
        return address;
    }

    public Integer getEndLimit() {
        return endLimit;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public Integer getStartLimit() {
        return startLimit;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setEndLimit(Integer endLimit) {
        this.endLimit = endLimit;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setStartLimit(Integer startLimit) {
        this.startLimit = startLimit;
    }
}
