/*
 * Serializable response for the IMEI check: an errormsg, a type string, and a single
 * BLcheckImeiWaresItem held as imeiResults. The type values are not interpreted here, so callers
 * decide how to read them.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class BLcheckImeiWaresResp implements Serializable {

    private String errormsg;
    private String type;
    private BLcheckImeiWaresItem imeiResults;

    public String getErrormsg() {
        return errormsg;
    }

    public BLcheckImeiWaresItem getImeiResults() {
        return imeiResults;
    }

    public String getType() {
        return type;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public void setImeiResults(BLcheckImeiWaresItem imeiResults) {
        this.imeiResults = imeiResults;
    }

    public void setType(String type) {
        this.type = type;
    }
}
