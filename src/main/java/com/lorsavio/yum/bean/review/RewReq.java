/*
 * Serializable request holding a single date string, used to query inspection records by date.
 */
package com.lorsavio.yum.bean.review;

import java.io.Serializable;

/**
 * 检查记录按日期查询
 */
public class RewReq implements Serializable {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
