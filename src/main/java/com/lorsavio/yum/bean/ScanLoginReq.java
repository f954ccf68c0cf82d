/*
 * Holds three String identifiers sent together as one login request; each setter stores its value
 * unchanged and nothing checks that any are present.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ScanLoginReq implements Serializable {
    private String channelCode;
    private String empCode;
    /**
     * Null until setQrCodeKeyId is called, like the other two fields.
     */
    private String qrCodeKeyId;

    public String getChannelCode() {
        return channelCode;
    }

    public String getEmpCode() {
        return empCode;
    }

    public String getQrCodeKeyId() {
        return qrCodeKeyId;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public void setQrCodeKeyId(String qrCodeKeyId) {
        this.qrCodeKeyId = qrCodeKeyId;
    }
}
