/*
 * Holds a result with three counts kept as Strings, an employee id and two boolean flags, each
 * with a plain accessor. The flag accessors are isGroup with setGroup and
 * isAllowAttendanceLoseApply with setAllowAttendanceLoseApply. JavaBeans tools therefore see
 * properties named group and allowAttendanceLoseApply, not the field names. Both flags read false
 * until set.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class QuerySupplementaryNumResp implements Serializable{
    private boolean isGroup;
    /**
     * The three counts are Strings, so callers must parse them before doing arithmetic.
     * remainingCardsNum is stored as given and is not computed from the other two counts.
     */
    private String supplementaryNum;
    private String remainingCardsNum;
    private String useSupplementaryNum;
    private String empId;
    private boolean isAllowAttendanceLoseApply;
    public String getEmpId() {
        return empId;
    }

    public String getRemainingCardsNum() {
        return remainingCardsNum;
    }

    public String getSupplementaryNum() {
        return supplementaryNum;
    }

    public String getUseSupplementaryNum() {
        return useSupplementaryNum;
    }

    public boolean isAllowAttendanceLoseApply() {
        return isAllowAttendanceLoseApply;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setAllowAttendanceLoseApply(boolean allowAttendanceLoseApply) {
        this.isAllowAttendanceLoseApply = allowAttendanceLoseApply;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setRemainingCardsNum(String remainingCardsNum) {
        this.remainingCardsNum = remainingCardsNum;
    }

    public void setSupplementaryNum(String supplementaryNum) {
        this.supplementaryNum = supplementaryNum;
    }

    public void setUseSupplementaryNum(String useSupplementaryNum) {
        this.useSupplementaryNum = useSupplementaryNum;
    }

}
