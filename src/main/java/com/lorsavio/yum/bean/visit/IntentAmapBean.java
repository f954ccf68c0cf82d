/*
 * Serializable coordinate pair passed from a web page to open a map, kept as latitude and
 * longtitude strings.
 */
package com.lorsavio.yum.bean.visit;

import java.io.Serializable;

/**
 * H5请求打开高德地图的坐标
 */
public class IntentAmapBean implements Serializable {
    private String latitude;
    /**
     * Both coordinates stay strings, so callers must parse them into numbers before use.
     */
    private String longtitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }
}
