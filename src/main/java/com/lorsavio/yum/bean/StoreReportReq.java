/*
 * Holds the parameters of a store report request: a store code, a year and month, a start date and
 * a dateBy selector, all plain fields with no validation.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class StoreReportReq implements Serializable {
    private String dateBy;
    /**
     * month and year are primitive ints, so a request built without them carries 0; no range is
     * checked here.
     */
    private int month;
    private String startDate;
    private String storeCode;
    private int year;

    public String getDateBy() {
        return dateBy;
    }

    public int getMonth() {
        return month;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public int getYear() {
        return year;
    }

    public void setDateBy(String dateBy) {
        this.dateBy = dateBy;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
