/*
 * Serializable bean for one series, holding its code and name through plain getters and setters.
 */
package com.lorsavio.yum.vivosw.stock.bean;

import java.io.Serializable;

/**
 * 系列
 */
public class StockTypeItemBean implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
