/*
 * Serializable wrapper for one day's attendance status as an int code, which reads 0 when unset.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;

/**
 * 某天的考勤状态
 */
public class AttendanceStatusDTO implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
