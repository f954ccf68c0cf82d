/*
 * Holds one calendar day's attendance data as a serializable bean with no logic of its own. Every
 * getter returns the stored reference and every setter replaces it, so the list fields stay null
 * until set and callers share any list they pass in.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class AttendanceCalendarDTO implements Serializable {

    private String date;

    /**
     * Logs and parts use the same element types as AttendanceCalendarItemDetailBean, so one day's
     * lists can move between the two classes without conversion.
     */
    private List<VmsgAttendanceLogDTO> logs;
    private List<String> messages;
    /**
     * Result and status are primitive ints, so an unset value reads as 0 rather than null, and a
     * reader cannot tell a missing code from a zero code.
     */
    private int result;
    private List<VmsgAttendanceClassesPart> parts;

    private int status;
    private List<String> unusualStatus;

    /**
     * This is a ready-made display string; nothing in this class derives it from logs or parts.
     */
    private String displayedWorkTimeStr;

    /**
     * This is held as an int, not a boolean, and no range is enforced here, so any int is stored
     * as given.
     */
    private int needShowApplyWorkOut;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<VmsgAttendanceLogDTO> getLogs() {
        return logs;
    }

    public void setLogs(List<VmsgAttendanceLogDTO> logs) {
        this.logs = logs;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<VmsgAttendanceClassesPart> getParts() {
        return parts;
    }

    public void setParts(List<VmsgAttendanceClassesPart> parts) {
        this.parts = parts;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getUnusualStatus() {
        return unusualStatus;
    }

    public void setUnusualStatus(List<String> unusualStatus) {
        this.unusualStatus = unusualStatus;
    }

    public String getDisplayedWorkTimeStr() {
        return displayedWorkTimeStr;
    }

    public void setDisplayedWorkTimeStr(String displayedWorkTimeStr) {
        this.displayedWorkTimeStr = displayedWorkTimeStr;
    }

    public int getNeedShowApplyWorkOut() {
        return needShowApplyWorkOut;
    }

    public void setNeedShowApplyWorkOut(int needShowApplyWorkOut) {
        this.needShowApplyWorkOut = needShowApplyWorkOut;
    }
}
