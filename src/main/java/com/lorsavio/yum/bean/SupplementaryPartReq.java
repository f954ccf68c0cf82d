package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 补卡查询参数：日期
 */
public class SupplementaryPartReq implements Serializable {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
