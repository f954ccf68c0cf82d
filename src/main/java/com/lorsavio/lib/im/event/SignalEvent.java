/*
 * Plain mutable holder for one IM command result. It is read by ImMessageHandler.onSignalEvent,
 * which acts only when type is IM003 and remark is non-empty. That method treats state 1 as
 * success and every other state, not only 2, as failure.
 */
package com.lorsavio.lib.im.event;

/**
 * IM命令的返回信号：type为命令编码，state 1成功、2失败，value为返回数据或错误信息，remark为发送时的备注（如消息ID）
 */
public class SignalEvent {
    private String type;
    private int state;
    private String value;
    private String remark;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
