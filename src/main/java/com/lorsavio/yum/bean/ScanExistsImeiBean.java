/*
 * Pairs a code String with its status String; it mirrors the inner ExistsImeiBean of
 * ScanCheckWarehouseImeisResp but, as a top-level class, needs no enclosing instance.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ScanExistsImeiBean implements Serializable {
    private String imei;
    private String imeiStatus;

    public String getImei() {
        return imei;
    }

    public String getImeiStatus() {
        return imeiStatus;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImeiStatus(String imeiStatus) {
        this.imeiStatus = imeiStatus;
    }
}
