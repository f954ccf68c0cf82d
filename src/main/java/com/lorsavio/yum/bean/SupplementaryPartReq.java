/*
 * Serializable request holding one date string, used to query the shift parts available for punch
 * correction.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 按日期查询可补卡班段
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
