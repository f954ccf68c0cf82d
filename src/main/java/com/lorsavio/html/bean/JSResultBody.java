/*
 * Plain holder for a plugin result: a status code, a separate numeric error code, and a message of
 * any type; the setters store values as given and both ints default to 0.
 */
package com.lorsavio.html.bean;

/**
 * 插件结果体：code 0成功，1失败，2错误，3超时
 */
public class JSResultBody {
    private int code;
    private int errorCode;
    private Object message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}
