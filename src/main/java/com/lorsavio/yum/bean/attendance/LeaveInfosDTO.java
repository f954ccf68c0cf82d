/*
 * Holds a date string and a leave title; AttendanceCalendarMonthDTO keeps a list of these. It is
 * plain field access only.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;

public class LeaveInfosDTO implements Serializable {

    private String date;
    private String leaveTitle;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLeaveTitle() {
        return leaveTitle;
    }

    public void setLeaveTitle(String leaveTitle) {
        this.leaveTitle = leaveTitle;
    }
}
