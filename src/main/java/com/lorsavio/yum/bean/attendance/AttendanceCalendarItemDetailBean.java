/*
 * Holds the same per-day fields as AttendanceCalendarDTO (date, logs, parts, result, status,
 * unusual statuses and messages), without its display string and needShowApplyWorkOut.
 * AttendanceCalendarResp keeps a list of these, and the accessors only store and return
 * references.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class AttendanceCalendarItemDetailBean implements Serializable {

    private String date;
    private List<VmsgAttendanceLogDTO> logs;
    private List<VmsgAttendanceClassesPart> parts;
    /**
     * These are primitive ints, so they read 0 when never set, which is the same as an explicit
     * zero code.
     */
    private int result;
    private int status;
    private List<String> unusualStatus;
    private List<String> messages;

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

    public List<VmsgAttendanceClassesPart> getParts() {
        return parts;
    }

    public void setParts(List<VmsgAttendanceClassesPart> parts) {
        this.parts = parts;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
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

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }

}
