/*
 * Serializable result of a serial-code check. It carries only a name string, which stays null
 * until set.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * 串码校验结果
 */
public class ReportCheckImeiResp implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
