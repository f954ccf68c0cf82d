/*
 * Serializable query parameters for a shift calendar: an employee id plus date and month strings
 * whose formats are not checked here.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 排班日历查询
 */
public class QueryShiftCalendarReq implements Serializable {
    private String empId;
    /**
     * date and month are independent fields, and nothing here keeps them consistent with each
     * other.
     */
    private String date;
    private String month;

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
