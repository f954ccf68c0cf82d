/*
 * Serializable description of a superior approver, made up of a numeric code, a name and an icon
 * string.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 上级审批人
 */
public class QuerySuperiorResp implements Serializable {
    /**
     * code is a primitive int, so a value that was never set reads as 0 rather than null.
     */
    private int code;
    private String name;
    private String icon;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
