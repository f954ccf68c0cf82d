/*
 * Serializable record of one punch-correction request. It combines the applicant's display data,
 * the shift part and moment being corrected, a remark, its creation time and an approval result
 * code, all filled in only through setters.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 补卡申请记录
 */
public class SupplementaryApplyItem implements Serializable {
    private String empName;
    private String icon;
    private String partName;
    /**
     * date and time are kept as separate strings, so the corrected moment is complete only when
     * both are set. Their formats are not checked.
     */
    private String date;
    private String time;
    private String remark;
    /**
     * createTime is a separate string from the date and time above, and the class never derives
     * one from the other.
     */
    private String createTime;
    /**
     * approvalResult is a primitive int that reads 0 when unset, and its codes are not interpreted
     * here.
     */
    private int approvalResult;

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getApprovalResult() {
        return approvalResult;
    }

    public void setApprovalResult(int approvalResult) {
        this.approvalResult = approvalResult;
    }
}
