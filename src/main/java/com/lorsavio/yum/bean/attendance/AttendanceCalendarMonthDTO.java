/*
 * Holds a month as a list of per-day AttendanceCalendarDTO entries, plus day counters, leave
 * entries and a leave total. Nothing here derives abnormalDays or normalDays from data, so the
 * counters hold whatever the filler sets and are never checked against the list.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

/**
 * 展示月份信息
 */
public class AttendanceCalendarMonthDTO implements Serializable {

    private List<AttendanceCalendarDTO> data;

    private int abnormalDays;//异常天数
    /**
     * This has no annotation, unlike its neighbours; like abnormalDays, it is 0 until set.
     */
    private int normalDays;
    private List<LeaveInfosDTO> leaveInfos;//假期信息
    private int leaveNum;//请假时长

    public int getAbnormalDays() {
        return abnormalDays;
    }

    public void setAbnormalDays(int abnormalDays) {
        this.abnormalDays = abnormalDays;
    }

    public List<AttendanceCalendarDTO> getData() {
        return data;
    }

    public void setData(List<AttendanceCalendarDTO> data) {
        this.data = data;
    }

    public List<LeaveInfosDTO> getLeaveInfos() {
        return leaveInfos;
    }

    public void setLeaveInfos(List<LeaveInfosDTO> leaveInfos) {
        this.leaveInfos = leaveInfos;
    }

    public int getLeaveNum() {
        return leaveNum;
    }

    public void setLeaveNum(int leaveNum) {
        this.leaveNum = leaveNum;
    }

    public int getNormalDays() {
        return normalDays;
    }

    public void setNormalDays(int normalDays) {
        this.normalDays = normalDays;
    }
}
