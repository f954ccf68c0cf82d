/*
 * Holds the code and data string of a training document status response.
 */
package com.lorsavio.lib.component.bean;

/**
 * 培训文档状态查询结果
 */
public class DocumentStatusBean {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
