/*
 * Event object carrying an int result code, fixed at construction and read-only afterwards.
 */
package com.lorsavio.lib.common.event;

/**
 * H5页面关闭时带回的结果
 */
public class HtmlCloseResultEvent {
    private int resultCode;

    public HtmlCloseResultEvent(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
