/*
 * Holds a month response: abnormal and normal day counts with a list of
 * AttendanceCalendarItemDetailBean days. It has the same shape as AttendanceCalendarMonthDTO
 * without the leave fields, and its counts are plain ints that read 0 if never set.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class AttendanceCalendarResp implements Serializable {
    private int abnormalDays;
    private int normalDays;
    private List<AttendanceCalendarItemDetailBean> data;

    public int getAbnormalDays() {
        return abnormalDays;
    }

    public void setAbnormalDays(int abnormalDays) {
        this.abnormalDays = abnormalDays;
    }

    public List<AttendanceCalendarItemDetailBean> getData() {
        return data;
    }

    public void setData(List<AttendanceCalendarItemDetailBean> data) {
        this.data = data;
    }

    public int getNormalDays() {
        return normalDays;
    }

    public void setNormalDays(int normalDays) {
        this.normalDays = normalDays;
    }
}
