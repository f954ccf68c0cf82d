/*
 * Holds two serializable counters. The fastjson JSONField annotations bind them to the upper-case
 * keys ABNORMAL and NORMAL.
 */
package com.lorsavio.yum.bean.attendance;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AttendanceDetailCount implements Serializable {
    /**
     * The explicit name fixes the JSON key to ABNORMAL, whatever key the accessor name would
     * otherwise map to.
     */
    @JSONField(name = "ABNORMAL")
    private int ABNORMAL;
    @JSONField(name = "NORMAL")
    private int NORMAL;

    public int getABNORMAL() {
        return ABNORMAL;
    }

    public void setABNORMAL(int ABNORMAL) {
        this.ABNORMAL = ABNORMAL;
    }

    public int getNORMAL() {
        return NORMAL;
    }

    public void setNORMAL(int NORMAL) {
        this.NORMAL = NORMAL;
    }
}
