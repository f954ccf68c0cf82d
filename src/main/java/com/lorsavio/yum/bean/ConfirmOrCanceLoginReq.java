/*
 * Serializable request of three strings: empCode, qrCodeKeyId and state. This class neither
 * defines nor checks the accepted state values, and unset fields stay null.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ConfirmOrCanceLoginReq implements Serializable {

    private String empCode;
    private String qrCodeKeyId;
    private String state;

    public String getEmpCode() {
        return empCode;
    }

    public String getQrCodeKeyId() {
        return qrCodeKeyId;
    }

    public String getState() {
        return state;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public void setQrCodeKeyId(String qrCodeKeyId) {
        this.qrCodeKeyId = qrCodeKeyId;
    }

    public void setState(String state) {
        this.state = state;
    }
}
