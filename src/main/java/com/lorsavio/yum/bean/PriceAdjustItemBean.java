/*
 * Holds one row of the batch listing that PriceAdjustMainResp returns a page of. It carries a
 * batch number, a business type given both as a String and as an int id, a customer type, two
 * quantity fields, and a status with its description. customerQty and snnumberQty are Strings, so
 * any arithmetic or numeric sorting needs a parse by the caller, and that parse can fail on
 * non-numeric text. Each pair (businessType and businessTypeId, status and statusDesc) is set
 * independently, and nothing keeps a pair consistent.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class PriceAdjustItemBean implements Serializable {
    private String batchNumber;
    private String businessType;
    /**
     * Being a primitive int, businessTypeId reads 0 when it was never set.
     */
    private int businessTypeId;
    private String customerQty;
    private String customerType;
    private String snnumberQty;
    private String status;
    private String statusDesc;

    public String getBatchNumber() {
        return this.batchNumber;
    }

    public String getBusinessType() {
        return this.businessType;
    }

    public int getBusinessTypeId() {
        return this.businessTypeId;
    }

    public String getCustomerQty() {
        return this.customerQty;
    }

    public String getCustomerType() {
        return this.customerType;
    }

    public String getSnnumberQty() {
        return this.snnumberQty;
    }

    public String getStatus() {
        return this.status;
    }

    public String getStatusDesc() {
        return this.statusDesc;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setBusinessTypeId(int businessTypeId) {
        this.businessTypeId = businessTypeId;
    }

    public void setCustomerQty(String customerQty) {
        this.customerQty = customerQty;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setSnnumberQty(String snnumberQty) {
        this.snnumberQty = snnumberQty;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
