/*
 * Serializable place where punching is allowed, given as latitude and longitude strings plus a
 * float range.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;

/**
 * 允许打卡的地点
 */
public class AttendanceLocation implements Serializable {
    private String lat;
    private String lon;
    /**
     * lat and lon stay strings, so callers must parse them before doing any distance math.
     * rangeNum carries no unit here.
     */
    private float rangeNum;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public float getRangeNum() {
        return rangeNum;
    }

    public void setRangeNum(float rangeNum) {
        this.rangeNum = rangeNum;
    }
}
