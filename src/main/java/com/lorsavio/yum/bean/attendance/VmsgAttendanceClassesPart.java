/*
 * Describes one time part of a shift: its owning shift id, a combine id plus a separate one used
 * for lookups, start and end times, a rest window, two allowance times each for work start and
 * work end, effective start and end, a type flag and a delete flag. Times are kept as strings,
 * both as single values and as range lists, and the class does no parsing or cross-checking
 * between them, so the two forms can disagree.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class VmsgAttendanceClassesPart implements Serializable {

    /**
     * Boxed Long, so an unset id is null rather than 0; unboxing it into a long throws
     * NullPointerException.
     */
    private Long classesId;
    private String combineId;
    /**
     * Boxed Boolean with accessors named getDelete/setDelete, so bean-style mappers see a property
     * called delete, and null stays distinct from false.
     */
    private Boolean isDelete;
    private String effectiveEndTime;
    private String effectiveStartTime;
    private String endTime;
    /**
     * Each range list sits beside matching single start/end strings; this class keeps neither form
     * in sync with the other.
     */
    private List<String> endWorkTimeRange;
    private String findCombineId;   //查询时使用
    private String name;
    private String restEndTime;
    private String restStartTime;
    private List<String> restTimeRange;
    private String startTime;
    private List<String> startWorkTimeRange;
    /**
     * Also a boxed Boolean, so a caller testing it with if (getType()) gets a NullPointerException
     * when it was never set.
     */
    private Boolean type;
    /**
     * The 1 and 2 variants are independent strings; no ordering between them is enforced here.
     */
    private String workEndAllowTime1;
    private String workEndAllowTime2;
    private String workStartAllowTime1;
    private String workStartAllowTime2;
    public Long getClassesId() {
        return classesId;
    }

    public String getCombineId() {
        return combineId;
    }

    public Boolean getDelete() {
        return isDelete;
    }

    public String getEffectiveEndTime() {
        return effectiveEndTime;
    }

    public String getEffectiveStartTime() {
        return effectiveStartTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<String> getEndWorkTimeRange() {
        return endWorkTimeRange;
    }

    public String getFindCombineId() {
        return findCombineId;
    }

    public String getName() {
        return name;
    }

    public String getRestEndTime() {
        return restEndTime;
    }

    public String getRestStartTime() {
        return restStartTime;
    }

    public List<String> getRestTimeRange() {
        return restTimeRange;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<String> getStartWorkTimeRange() {
        return startWorkTimeRange;
    }

    public Boolean getType() {
        return type;
    }

    public String getWorkEndAllowTime1() {
        return workEndAllowTime1;
    }

    public String getWorkEndAllowTime2() {
        return workEndAllowTime2;
    }

    public String getWorkStartAllowTime1() {
        return workStartAllowTime1;
    }

    public String getWorkStartAllowTime2() {
        return workStartAllowTime2;
    }

    public void setClassesId(Long classesId) {
        this.classesId = classesId;
    }

    public void setCombineId(String combineId) {
        this.combineId = combineId;
    }

    /**
     * Stores into isDelete; the parameter drops the is prefix to match the getDelete/setDelete
     * pair.
     */
    public void setDelete(Boolean delete) {
        isDelete = delete;
    }

    public void setEffectiveEndTime(String effectiveEndTime) {
        this.effectiveEndTime = effectiveEndTime;
    }

    public void setEffectiveStartTime(String effectiveStartTime) {
        this.effectiveStartTime = effectiveStartTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndWorkTimeRange(List<String> endWorkTimeRange) {
        this.endWorkTimeRange = endWorkTimeRange;
    }

    public void setFindCombineId(String findCombineId) {
        this.findCombineId = findCombineId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRestEndTime(String restEndTime) {
        this.restEndTime = restEndTime;
    }

    public void setRestStartTime(String restStartTime) {
        this.restStartTime = restStartTime;
    }

    public void setRestTimeRange(List<String> restTimeRange) {
        this.restTimeRange = restTimeRange;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartWorkTimeRange(List<String> startWorkTimeRange) {
        this.startWorkTimeRange = startWorkTimeRange;
    }

    public void setType(Boolean type) {
        this.type = type;
    }

    public void setWorkEndAllowTime1(String workEndAllowTime1) {
        this.workEndAllowTime1 = workEndAllowTime1;
    }

    public void setWorkEndAllowTime2(String workEndAllowTime2) {
        this.workEndAllowTime2 = workEndAllowTime2;
    }

    public void setWorkStartAllowTime1(String workStartAllowTime1) {
        this.workStartAllowTime1 = workStartAllowTime1;
    }

    public void setWorkStartAllowTime2(String workStartAllowTime2) {
        this.workStartAllowTime2 = workStartAllowTime2;
    }
}
