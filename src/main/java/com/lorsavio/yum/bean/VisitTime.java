/*
 * Pairs two time strings, the current time and a visited time, stored as given; comparing them
 * needs parsing by the caller, as nothing here does it.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class VisitTime implements Serializable {
    private String nowTime;
    private String visitedTime;

    public String getNowTime() {
        return nowTime;
    }

    public String getVisitedTime() {
        return visitedTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public void setVisitedTime(String visitedTime) {
        this.visitedTime = visitedTime;
    }
}
