/*
 * Serializable holder for a single scanned code string, read and written only through its getter
 * and setter.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 百灵扫码类型
 */
public class BLScanCode implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
