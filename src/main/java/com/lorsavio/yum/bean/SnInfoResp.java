/*
 * Holds the reply to a single code lookup: an int result code and message alongside three other
 * Strings, all set and read through plain accessors.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class SnInfoResp implements Serializable {
    private String invName;
    private String meId;
    /**
     * A primitive int, so an unset resultCode reads 0; nothing here assigns meaning to any code
     * value.
     */
    private int resultCode;
    private String resultMsg;
    private String snnumber;

    public void setInvName(String invName) {
        this.invName = invName;
    }

    public void setMeId(String meId) {
        this.meId = meId;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setSnnumber(String snnumber) {
        this.snnumber = snnumber;
    }

    public String getInvName() {
        return invName;
    }

    public String getMeId() {
        return meId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getSnnumber() {
        return snnumber;
    }
}
