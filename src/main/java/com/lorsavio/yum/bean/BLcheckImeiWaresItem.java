/*
 * Serializable wrapper for a single waresId string, carried as the imeiResults field of
 * BLcheckImeiWaresResp.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class BLcheckImeiWaresItem implements Serializable {

    private String waresId;

    public String getWaresId() {
        return waresId;
    }

    public void setWaresId(String waresId) {
        this.waresId = waresId;
    }
}
