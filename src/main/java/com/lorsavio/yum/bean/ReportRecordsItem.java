/*
 * Holds one record of a report as mutable fields with plain getters and setters that neither check
 * nor convert values, and it is Serializable; ReportRecordsResp carries a list of these in its
 * rows field.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class ReportRecordsItem implements Serializable {
    /**
     * Both time fields are kept as raw Strings, so their format is whatever the code that fills
     * the object supplies, and nothing here parses or orders them.
     */
    private  String createTime;
    private  String productCode;
    private  String productName;
    private  String remark;
    /**
     * Unlike the String price in SaleSubmitBean, this price is a BigDecimal, so decimal amounts
     * stay exact; it is null until set.
     */
    private  BigDecimal sellingPrice;
    private  String snnumber;
    /**
     * A primitive int, so an unset status reads as 0 and cannot be told apart from an explicit 0.
     */
    private  int status;
    private  String storeCode;
    private  String storeName;
    private  String updateTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getRemark() {
        return remark;
    }

    public BigDecimal getSellingPrice() {
        return sellingPrice;
    }

    public String getSnnumber() {
        return snnumber;
    }

    public int getStatus() {
        return status;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setSnnumber(String snnumber) {
        this.snnumber = snnumber;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
