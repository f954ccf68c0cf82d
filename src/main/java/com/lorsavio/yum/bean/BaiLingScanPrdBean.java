/*
 * Serializable pair of a wares id and a wares name, kept as plain strings with no checks; either
 * one is null until set.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class BaiLingScanPrdBean implements Serializable {
    private String waresId;
    private String waresName;

    public String getWaresId() {
        return waresId;
    }

    public String getWaresName() {
        return waresName;
    }

    public void setWaresId(String waresId) {
        this.waresId = waresId;
    }

    public void setWaresName(String waresName) {
        this.waresName = waresName;
    }
}
