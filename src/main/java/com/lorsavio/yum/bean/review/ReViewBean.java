/*
 * Carries one visit record for a review listing: ids, store and visitor names, visit type, check
 * state and several times, all held as String, Integer or Boolean values with plain accessors.
 * Because every field is of one of those types, the whole object can go through Java
 * serialization. Each setter stores what it is given, and none checks a value or derives one field
 * from another.
 */
package com.lorsavio.yum.bean.review;

import java.io.Serializable;

public class ReViewBean implements Serializable {
    private Integer id;
    /**
     * Boxed Boolean, so null stays apart from false, and unboxing a value that was never set
     * throws a NullPointerException.
     */
    private Boolean canCheck;
    private Integer contentId;
    /**
     * This time and visitPlanTime, endTime and startTime are kept as plain strings, and no format
     * is parsed or checked.
     */
    private String visitTime;
    private String storeName;
    private String customerLevel; // 门店等级

    /**
     * Check state is text here, while status below is an Integer, and the two are set
     * independently.
     */
    private String checkStatus;
    private String visitor;
    private String visitorUserName;
    /**
     * visitTypeStr and visitType are set separately, so nothing keeps the label in step with the
     * numeric type.
     */
    private String visitTypeStr;
    private Integer visitType;
    /**
     * Unlike id and contentId, the visit id is a String.
     */
    private String visitId;
    private String visitPlanTime;
    private String endTime;
    private Integer status;
    private String startTime;

    public Boolean getCanCheck() {
        return canCheck;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public Integer getContentId() {
        return contentId;
    }

    public String getCustomerLevel() {
        return customerLevel;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getVisitId() {
        return visitId;
    }

    public String getVisitPlanTime() {
        return visitPlanTime;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public Integer getVisitType() {
        return visitType;
    }

    public String getVisitTypeStr() {
        return visitTypeStr;
    }

    public String getVisitor() {
        return visitor;
    }

    public String getVisitorUserName() {
        return visitorUserName;
    }

    public void setCanCheck(Boolean canCheck) {
        this.canCheck = canCheck;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setContentId(Integer contentId) {
        this.contentId = contentId;
    }

    public void setCustomerLevel(String customerLevel) {
        this.customerLevel = customerLevel;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public void setVisitPlanTime(String visitPlanTime) {
        this.visitPlanTime = visitPlanTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public void setVisitType(Integer visitType) {
        this.visitType = visitType;
    }

    public void setVisitTypeStr(String visitTypeStr) {
        this.visitTypeStr = visitTypeStr;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public void setVisitorUserName(String visitorUserName) {
        this.visitorUserName = visitorUserName;
    }
}
