/*
 * Gathers many values in one Serializable object: arrays and lists of codes and of other bean
 * types, a few String identifiers, and two int mode fields. Every accessor stores or returns the
 * reference as given, so arrays and lists are shared with callers rather than copied. Nothing here
 * checks that the fields agree with each other.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class ScanTypeBean implements Serializable {
    /**
     * The getters for allArray and signArray hand back the stored array itself, so writing into
     * the returned array changes this object's state.
     */
    private String[] allArray;
    private List<BLScanCode> allArray2;
    private List<BaiLingScanPrdBean> commodityArr;
    private String dealerId;
    /**
     * Uses the top-level ScanExistsImeiBean, not the inner class of ScanCheckWarehouseImeisResp,
     * so entries can be created without an enclosing response object.
     */
    private List<ScanExistsImeiBean> existsImei;
    private List<String> financialCodes;
    private List<String> imeiCode;
    private String orderId;
    /**
     * scanType and targetType are primitive ints, so both read 0 until set, and 0 cannot be told
     * apart from never set.
     */
    private int scanType;
    private String[] signArray;
    private List<BLScanSnListItemBean> snList;
    private int targetType;
    private String warehouseOrderNo;
    private String waresRootId;

    public String[] getAllArray() {
        return allArray;
    }

    public List<BLScanCode> getAllArray2() {
        return allArray2;
    }

    public List<BaiLingScanPrdBean> getCommodityArr() {
        return commodityArr;
    }

    public String getDealerId() {
        return dealerId;
    }

    public List<ScanExistsImeiBean> getExistsImei() {
        return existsImei;
    }

    public List<String> getFinancialCodes() {
        return financialCodes;
    }

    public List<String> getImeiCode() {
        return imeiCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getScanType() {
        return scanType;
    }

    public String[] getSignArray() {
        return signArray;
    }

    public List<BLScanSnListItemBean> getSnList() {
        return snList;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getWarehouseOrderNo() {
        return warehouseOrderNo;
    }

    public String getWaresRootId() {
        return waresRootId;
    }

    public void setAllArray(String[] allArray) {
        this.allArray = allArray;
    }

    public void setAllArray2(List<BLScanCode> allArray2) {
        this.allArray2 = allArray2;
    }

    public void setCommodityArr(List<BaiLingScanPrdBean> commodityArr) {
        this.commodityArr = commodityArr;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public void setExistsImei(List<ScanExistsImeiBean> existsImei) {
        this.existsImei = existsImei;
    }

    public void setFinancialCodes(List<String> financialCodes) {
        this.financialCodes = financialCodes;
    }

    public void setImeiCode(List<String> imeiCode) {
        this.imeiCode = imeiCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setSignArray(String[] signArray) {
        this.signArray = signArray;
    }

    public void setSnList(List<BLScanSnListItemBean> snList) {
        this.snList = snList;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setWarehouseOrderNo(String warehouseOrderNo) {
        this.warehouseOrderNo = warehouseOrderNo;
    }

    public void setWaresRootId(String waresRootId) {
        this.waresRootId = waresRootId;
    }
}
