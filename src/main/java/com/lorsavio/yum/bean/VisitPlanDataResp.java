/*
 * Carries one visit plan entry as plain strings: plan, employee and display identifiers, the
 * display name, client level, store address and the storeOwer field, visit date, time, type and
 * status, and a memo with its time. Every accessor passes its field through unchanged, so formats
 * and allowed values come entirely from whatever fills the object.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class VisitPlanDataResp implements Serializable {

    private String clientLevel;
    private String displayGuid;
    private String displayName;
    private String empGuid;
    private String memo;
    /**
     * memoTime is text like the visit date and time; nothing here parses or orders it, so sorting
     * by time depends on the source's string format.
     */
    private String memoTime;
    private String planGuid;
    private String storeAddr;
    private String storeOwer;
    /**
     * visitDate and visitTime are separate strings; combining them into one moment is left to the
     * caller.
     */
    private String visitDate;
    /**
     * visitStatus and visitStatusDesc are set separately, and nothing keeps the description
     * matching the status.
     */
    private String visitStatus;
    private String visitStatusDesc;
    private String visitTime;
    /**
     * visitType is free text here, with no fixed set of values checked.
     */
    private String visitType;

    public String getClientLevel() {
        return clientLevel;
    }

    public String getDisplayGuid() {
        return displayGuid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmpGuid() {
        return empGuid;
    }

    public String getMemo() {
        return memo;
    }

    public String getMemoTime() {
        return memoTime;
    }

    public String getPlanGuid() {
        return planGuid;
    }

    public String getStoreAddr() {
        return storeAddr;
    }

    public String getStoreOwer() {
        return storeOwer;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public String getVisitStatus() {
        return visitStatus;
    }

    public String getVisitStatusDesc() {
        return visitStatusDesc;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setClientLevel(String clientLevel) {
        this.clientLevel = clientLevel;
    }

    public void setDisplayGuid(String displayGuid) {
        this.displayGuid = displayGuid;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmpGuid(String empGuid) {
        this.empGuid = empGuid;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMemoTime(String memoTime) {
        this.memoTime = memoTime;
    }

    public void setPlanGuid(String planGuid) {
        this.planGuid = planGuid;
    }

    public void setStoreAddr(String storeAddr) {
        this.storeAddr = storeAddr;
    }

    public void setStoreOwer(String storeOwer) {
        this.storeOwer = storeOwer;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    public void setVisitStatusDesc(String visitStatusDesc) {
        this.visitStatusDesc = visitStatusDesc;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }
}
