/*
 * Holds the inputs of one check request: a list of String codes in snList plus three String
 * identifiers, all stored without validation.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class ScanCheckWarehouseImeisReq implements Serializable {
    private String channel;
    private String dealerId;
    /**
     * The setter keeps the caller's list reference, so edits to that list after setSnList show up
     * here; a null or empty list is accepted as is.
     */
    private List<String> snList;
    private String warehouseOrderNo;

    public String getChannel() {
        return channel;
    }

    public String getDealerId() {
        return dealerId;
    }

    public List<String> getSnList() {
        return snList;
    }

    public String getWarehouseOrderNo() {
        return warehouseOrderNo;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public void setSnList(List<String> snList) {
        this.snList = snList;
    }

    public void setWarehouseOrderNo(String warehouseOrderNo) {
        this.warehouseOrderNo = warehouseOrderNo;
    }
}
