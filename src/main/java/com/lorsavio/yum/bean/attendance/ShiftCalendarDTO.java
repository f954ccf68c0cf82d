/*
 * Carries one schedule calendar view: a title, the plan description, a modification time, the
 * per-day entries in data, and counts of work, rest and unscheduled days plus a leave count. Every
 * member is a bare getter or setter, so no count here is derived from data, and nothing in the
 * class keeps the totals and the day entries in step.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class ShiftCalendarDTO implements Serializable {

    private List<String> changeDates;//[1, 2, 3, 4, 6]
    private String content;//排班方案
    /**
     * Holds the caller's list reference as given, with no copy, so later edits to that list show
     * through this object.
     */
    private List<ShiftCalendarResponse> data;
    /**
     * Kept as a String although the other day counts are int, so it may be null or non-numeric;
     * parse it before doing arithmetic.
     */
    private String leaveNum; //下期请假数
    private String modifyDateTime;//修改(发布)日期
    private int restNum;//工作休息日期中的休息天数，
    private String title;//（标题）
    private int unscheduledNum;//工作休息日期中的待排班天数，
    private int workNum;//工作休息日期中的工作天数


    public List<String> getChangeDates() {
        return changeDates;
    }

    public String getContent() {
        return content;
    }

    public List<ShiftCalendarResponse> getData() {
        return data;
    }

    public String getLeaveNum() {
        return leaveNum;
    }

    public String getModifyDateTime() {
        return modifyDateTime;
    }

    public int getRestNum() {
        return restNum;
    }

    public String getTitle() {
        return title;
    }

    public int getUnscheduledNum() {
        return unscheduledNum;
    }

    public int getWorkNum() {
        return workNum;
    }

    public void setChangeDates(List<String> changeDates) {
        this.changeDates = changeDates;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setData(List<ShiftCalendarResponse> data) {
        this.data = data;
    }

    public void setLeaveNum(String leaveNum) {
        this.leaveNum = leaveNum;
    }

    public void setModifyDateTime(String modifyDateTime) {
        this.modifyDateTime = modifyDateTime;
    }

    public void setRestNum(int restNum) {
        this.restNum = restNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnscheduledNum(int unscheduledNum) {
        this.unscheduledNum = unscheduledNum;
    }

    public void setWorkNum(int workNum) {
        this.workNum = workNum;
    }
}
