/*
 * Serializable request sending a list of auth codes together with a forwardChannel string. The
 * list is stored and returned by reference, so later changes by the caller show through.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class CheckThirdSysAuthReq implements Serializable {
    private List<String> authCodeArray;

    private String forwardChannel;

    public List<String> getAuthCodeArray() {
        return authCodeArray;
    }

    public String getForwardChannel() {
        return forwardChannel;
    }

    public void setAuthCodeArray(List<String> authCodeArray) {
        this.authCodeArray = authCodeArray;
    }

    public void setForwardChannel(String forwardChannel) {
        this.forwardChannel = forwardChannel;
    }
}
