/*
 * Holds four String details of one mall plus a boolean selection flag that starts false.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ShoppingmallBean implements Serializable {

    private String mallAddress;
    private String mallAreaSizeStr;
    private String mallId;
    private String mallName;
    /**
     * The accessors isSelect and setSelect make bean-style tools see this property as select,
     * while field-based mapping sees isSelect; none of the other setters changes it.
     */
    private boolean isSelect;

    public String getMallAddress() {
        return mallAddress;
    }

    public String getMallAreaSizeStr() {
        return mallAreaSizeStr;
    }

    public String getMallId() {
        return mallId;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallAddress(String mallAddress) {
        this.mallAddress = mallAddress;
    }

    public void setMallAreaSizeStr(String mallAreaSizeStr) {
        this.mallAreaSizeStr = mallAreaSizeStr;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
