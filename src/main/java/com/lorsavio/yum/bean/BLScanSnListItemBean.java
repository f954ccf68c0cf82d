/*
 * Serializable pair of an sn string and a cinvCode string for one list entry. Both are null until
 * set and are never validated here.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class BLScanSnListItemBean implements Serializable {
    private String sn;
    private String cinvCode;

    public String getCinvCode() {
        return cinvCode;
    }

    public String getSn() {
        return sn;
    }

    public void setCinvCode(String cinvCode) {
        this.cinvCode = cinvCode;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
