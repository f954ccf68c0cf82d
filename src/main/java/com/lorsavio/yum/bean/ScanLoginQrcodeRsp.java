/*
 * Holds a type code and its description text as two Strings, set and read through plain accessors,
 * with no link kept between the two values.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ScanLoginQrcodeRsp implements Serializable {
    private String bizType;
    private String bizTypeDesc;

    public String getBizType() {
        return bizType;
    }

    public String getBizTypeDesc() {
        return bizTypeDesc;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setBizTypeDesc(String bizTypeDesc) {
        this.bizTypeDesc = bizTypeDesc;
    }
}
