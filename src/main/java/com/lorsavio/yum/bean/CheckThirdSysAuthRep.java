/*
 * Serializable result pairing a menuCode with a hasAuth flag. hasAuth is false when never set,
 * because a primitive boolean defaults to false.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class CheckThirdSysAuthRep implements Serializable {

    private String menuCode;

    private boolean hasAuth;


    public String getMenuCode() {
        return menuCode;
    }

    public boolean isHasAuth() {
        return hasAuth;
    }

    public void setHasAuth(boolean hasAuth) {
        this.hasAuth = hasAuth;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }
}
