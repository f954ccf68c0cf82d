/*
 * Describes one employee's schedule on one date: a schedule status, the shift parts for that date,
 * address ids, punch and supplementary rule text, field-shift periods and two flags. It holds
 * values only, with plain accessors and no checks, so the status and the shift-part list are not
 * kept consistent by this class.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class ShiftCalendarResponse implements Serializable {

    private List<String> address;//地址id
    /**
     * Stored as the list reference passed in; nothing here ties its contents to scheduleStatus, so
     * a rest or unscheduled day can still carry parts.
     */
    private List<ClassesPartResponse> classesPartResponse;  //班次信息
    private String date;
    private String empId;
    private String leaveTitle;  // 销假的描述
    /**
     * One formatted string rather than a list, so each period has to be split out of the text by
     * whoever reads it.
     */
    private String outWorkRuleStr;  //"outWorkRuleStr": "7:00-7:30，12:00-12:30", （外勤班次时间段）
    private String punchRules;
    private int scheduleStatus;//0:待排班1：工作 2：休息
    private String supplementaryRules;
    /**
     * The boolean fields keep an is prefix while their accessors are isLeave/setLeave and
     * isNotBing/setNotBing, so bean-style mappers see properties named leave and notBing; renaming
     * a field or an accessor can change the serialized key.
     */
    private boolean isLeave;//是否在请假
    private boolean isNotBing;//是否绑定门店


    public List<String> getAddress() {
        return address;
    }

    public List<ClassesPartResponse> getClassesPartResponse() {
        return classesPartResponse;
    }

    public String getDate() {
        return date;
    }

    public String getEmpId() {
        return empId;
    }

    public String getLeaveTitle() {
        return leaveTitle;
    }

    public String getOutWorkRuleStr() {
        return outWorkRuleStr;
    }

    public String getPunchRules() {
        return punchRules;
    }

    public int getScheduleStatus() {
        return scheduleStatus;
    }

    public String getSupplementaryRules() {
        return supplementaryRules;
    }

    public boolean isLeave() {
        return isLeave;
    }

    public boolean isNotBing() {
        return isNotBing;
    }

    public void setAddress(List<String> address) {
        this.address = address;
    }

    public void setClassesPartResponse(List<ClassesPartResponse> classesPartResponse) {
        this.classesPartResponse = classesPartResponse;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setLeave(boolean leave) {
        isLeave = leave;
    }

    public void setLeaveTitle(String leaveTitle) {
        this.leaveTitle = leaveTitle;
    }

    public void setNotBing(boolean notBing) {
        isNotBing = notBing;
    }

    public void setOutWorkRuleStr(String outWorkRuleStr) {
        this.outWorkRuleStr = outWorkRuleStr;
    }

    public void setPunchRules(String punchRules) {
        this.punchRules = punchRules;
    }

    public void setScheduleStatus(int scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
    }

    public void setSupplementaryRules(String supplementaryRules) {
        this.supplementaryRules = supplementaryRules;
    }
}
