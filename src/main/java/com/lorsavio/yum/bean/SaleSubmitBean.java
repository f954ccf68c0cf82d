/*
 * Holds the fields of one sale submission as plain Strings plus an int type, with getters and
 * setters that store and return values unchanged.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class SaleSubmitBean implements Serializable {
    private String imeis;
    private String prdName;
    private String sellingPrice;
    /**
     * type starts at 3 for every new instance rather than 0, so callers only need setType for
     * other values.
     */
    private int type=3;

    public String getImeis() {
        return imeis;
    }

    public String getPrdName() {
        return prdName;
    }

    public String getSellingPrice() {
        return sellingPrice;
    }

    public int getType() {
        return type;
    }

    public void setImeis(String imeis) {
        this.imeis = imeis;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setType(int type) {
        this.type = type;
    }
}
