/*
 * Serializable holder for one plan day that pairs a date string with a day number; neither field
 * is checked, and day stays 0 until set.
 */
package com.lorsavio.lib.core.visitplan.bean;

import java.io.Serializable;

/**
 * 某天的拜访计划：dateStr为计划日期（yyyy-M-d），day为星期几（1周一…7周日）
 */
public class VisitPlanDayDetailInfo implements Serializable {

    private String dateStr;
    private int day;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
