/*
 * Carries the five String fields of an IMEI check request: language code, IMEI number, method,
 * request channel and warehouse order number. Each setter stores its value as given, with no
 * trimming or format check. Unlike most beans in this package, it does not implement Serializable.
 */
package com.lorsavio.yum.bean;

public class PurchaseImeiCheckReq {
    private String langCode;
    private String imeiNo;
    private String method;
    private String requestChannel;
    private String warehouseOrderNo;

    public String getImeiNo() {
        return this.imeiNo;
    }

    public String getLangCode() {
        return this.langCode;
    }

    public String getMethod() {
        return this.method;
    }

    public String getRequestChannel() {
        return this.requestChannel;
    }

    public String getWarehouseOrderNo() {
        return this.warehouseOrderNo;
    }

    public void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestChannel(String requestChannel) {
        this.requestChannel = requestChannel;
    }

    public void setWarehouseOrderNo(String warehouseOrderNo) {
        this.warehouseOrderNo = warehouseOrderNo;
    }
}
