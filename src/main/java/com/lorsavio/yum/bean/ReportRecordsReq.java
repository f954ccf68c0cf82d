/*
 * Gathers the filter and paging inputs for a query whose page comes back as a ReportRecordsResp,
 * stored as plain fields with unchecked getters and setters.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ReportRecordsReq implements Serializable {
    private String empId;
    /**
     * Both date bounds are Strings, with no parsing and no check that the start comes before the
     * end.
     */
    private String endDate;
    /**
     * page and size are ints that default to 0 when unset, and no range check is applied to
     * either.
     */
    private int page;
    private String queryStr;
    private int size;
    private String startDate;

    public String getEmpId() {
        return empId;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getPage() {
        return page;
    }

    public String getQueryStr() {
        return queryStr;
    }

    public int getSize() {
        return size;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setQueryStr(String queryStr) {
        this.queryStr = queryStr;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
