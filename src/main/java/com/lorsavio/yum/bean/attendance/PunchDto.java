/*
 * Holds one punch submission: address text, latitude and longitude as strings, an image list, a
 * punch-type int and a remark. Nothing is parsed or checked here, so lat and lon get no numeric
 * conversion or range check in this class, and imgs stays null unless set.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class PunchDto implements Serializable {

    private String address;
    /**
     * The setter stores the caller's list by reference, so later changes to that list show through
     * getImgs.
     */
    private List<String> imgs;
    private String lat;
    private String lon;
    /**
     * This is an int code with the same name as the punchType field in AttendanceInfo; 0 when
     * unset.
     */
    private int punchType;
    private String remark;

    public String getAddress() {
        return address;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public int getPunchType() {
        return punchType;
    }

    public String getRemark() {
        return remark;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setPunchType(int punchType) {
        this.punchType = punchType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
