/*
 * Holds an int status and an int visitSettingTime; both are primitives, read 0 when never set, and
 * have no unit or range checks here.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class VisitTimeResp implements Serializable {
    private int status;

    private int visitSettingTime;

    public int getStatus() {
        return status;
    }

    public int getVisitSettingTime() {
        return visitSettingTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVisitSettingTime(int visitSettingTime) {
        this.visitSettingTime = visitSettingTime;
    }
}
