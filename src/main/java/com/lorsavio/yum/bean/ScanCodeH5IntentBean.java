/*
 * Bundles a list of Strings with four String settings into one Serializable object, with setters
 * listed before getters and none of them checking or copying values.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class ScanCodeH5IntentBean implements Serializable {
    private String cusCode;
    private String flowBatchNo;
    /**
     * The setter stores the list reference as given, so the caller and this object share one list;
     * it may be null or empty.
     */
    private List<String> list;
    private String scanType;
    private String type;

    public void setCusCode(String cusCode) {
        this.cusCode = cusCode;
    }

    public void setFlowBatchNo(String flowBatchNo) {
        this.flowBatchNo = flowBatchNo;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCusCode() {
        return cusCode;
    }

    public String getFlowBatchNo() {
        return flowBatchNo;
    }

    public List<String> getList() {
        return list;
    }

    public String getScanType() {
        return scanType;
    }

    public String getType() {
        return type;
    }
}
