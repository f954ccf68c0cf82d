/*
 * Plain holder pairing memo text with its visit plan guid; the getters and setters expose memo and
 * visitPlanGuid as properties.
 */
package com.lorsavio.lib.common.bean;

/**
 * 拜访计划的备注，提交时序列化为json
 */
public class VisitTimeMemo {
    private String memo;
    private String visitPlanGuid;

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getVisitPlanGuid() {
        return visitPlanGuid;
    }

    public void setVisitPlanGuid(String visitPlanGuid) {
        this.visitPlanGuid = visitPlanGuid;
    }
}
