/*
 * Holds three String values sent together as one request, each with a plain setter and getter and
 * no validation, so any of them may be null when the object is read.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class RequestSnInfoBean implements Serializable {
    private String cusCode;
    private String flowBatchNo;
    private String snnumber;

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public void setFlowBatchNo(String flowBatchNo) {
        this.flowBatchNo = flowBatchNo;
    }

    public void setSnnumber(String snnumber) {
        this.snnumber = snnumber;
    }

    public String getCusCode() {
        return cusCode;
    }

    public String getFlowBatchNo() {
        return flowBatchNo;
    }

    public String getSnnumber() {
        return snnumber;
    }
}
