/*
 * Describes one punch slot or record: a title and time strings, the allowed punch window, the
 * actual punch time, a current-punch flag, and int codes for type, work-out, punch type and
 * result, with a result text. It is plain field access only; ints read 0 and strings read null
 * until set.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;

public class AttendanceInfo implements Serializable {
    private String mainTitle;
    private String time;
    /**
     * The type and punchType fields are separate int codes; nothing in this class relates them.
     */
    private int type;
    private String actualTime;
    /**
     * The allowed window is kept as start and end strings; no parsing or ordering check happens
     * here.
     */
    private String allowPunchStartTime;
    private String allowPunchEndTime;
    /**
     * This is spelled currentPuch, the same as in NextAllowPunchInfo, and its accessor pair
     * isCurrentPuch and setCurrentPuch makes currentPuch the bean property name, so renaming it
     * changes that key.
     */
    private boolean currentPuch;

    private int isWorkOut;//是否工作外
    private int punchType;//打卡类型
    /**
     * The numeric result and resultDesc are set independently; nothing here derives the text from
     * the code.
     */
    private int result;//打卡结果
    private String resultDesc;//打卡结果描述

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActualTime() {
        return actualTime;
    }

    public void setActualTime(String actualTime) {
        this.actualTime = actualTime;
    }

    public String getAllowPunchStartTime() {
        return allowPunchStartTime;
    }

    public void setAllowPunchStartTime(String allowPunchStartTime) {
        this.allowPunchStartTime = allowPunchStartTime;
    }

    public String getAllowPunchEndTime() {
        return allowPunchEndTime;
    }

    public void setAllowPunchEndTime(String allowPunchEndTime) {
        this.allowPunchEndTime = allowPunchEndTime;
    }

    public boolean isCurrentPuch() {
        return currentPuch;
    }

    public void setCurrentPuch(boolean currentPuch) {
        this.currentPuch = currentPuch;
    }

    public int getIsWorkOut() {
        return isWorkOut;
    }

    public void setIsWorkOut(int isWorkOut) {
        this.isWorkOut = isWorkOut;
    }

    public int getPunchType() {
        return punchType;
    }

    public void setPunchType(int punchType) {
        this.punchType = punchType;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
