/*
 * Serializable entry pairing an attendance detail category, given as a numeric type and a display
 * name, with a head count.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;

/**
 * 考勤明细类型及人数
 */
public class AttendanceDetailType implements Serializable {
    private int type;
    private String name;
    /**
     * count is a primitive int, so an absent count reads as 0.
     */
    private int count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
