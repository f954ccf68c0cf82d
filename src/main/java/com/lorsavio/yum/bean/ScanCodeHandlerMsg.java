/*
 * Plain, non-serializable event object carrying one scanned code string.
 */
package com.lorsavio.yum.bean;

/**
 * 扫码结果事件：扫码页面通过EventBus发给H5页面的扫码回调
 */
public class ScanCodeHandlerMsg {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
