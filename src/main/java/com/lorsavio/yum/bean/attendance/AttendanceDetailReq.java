/*
 * Holds the parameters for a detail query: a date string, the type and isNormal codes, and the
 * paging values pageNum and pageSize. No validation happens here, and every int defaults to 0, so
 * a request built without calling the paging setters carries pageNum 0 and pageSize 0.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;

public class AttendanceDetailReq implements Serializable {
    private String date;
    private int type;
    private int isNormal;
    private int pageNum;
    private int pageSize;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIsNormal() {
        return isNormal;
    }

    public void setIsNormal(int isNormal) {
        this.isNormal = isNormal;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
