/*
 * Serializable request carrying a dealer id, an IMEI and an order id, all as strings. This class
 * requires none of them, and any field left unset stays null.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class BLcheckImeiWaresReq implements Serializable {
    private String dealerId;
    private String imei;
    private String orderId;

    public String getDealerId() {
        return dealerId;
    }

    public String getImei() {
        return imei;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
