/*
 * Pairs a visit date string with a count num; num is a primitive int and reads 0 when never set.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class VisitPlanDay implements Serializable {
    private int num;
    private String visitDate;

    public int getNum() {
        return num;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }
}
