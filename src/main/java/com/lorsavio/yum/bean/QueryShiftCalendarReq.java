package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 排班日历查询参数：员工、月份或日期
 */
public class QueryShiftCalendarReq implements Serializable {
    private String empId;
    private String month;
    private String date;

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
