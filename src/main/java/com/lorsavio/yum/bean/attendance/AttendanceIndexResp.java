/*
 * Holds one user's attendance summary: name, deptName and postName; the current time as a String
 * and in milliseconds; the punch records in attendanceInfos; the next allowed punch window and its
 * locations; and several int flags for remarks, images and work-out punching. There is no logic,
 * only getters listed first and setters after, all plain field access. The next window appears
 * twice, at top level as nextAllowPunchStartTime, nextAllowPunchEndTime and nextAllowLocations,
 * and again per entry in nextAllowPunchInfos; this class does not keep the two in step.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class AttendanceIndexResp implements Serializable {

    /**
     * The notice is free text; null until set.
     */
    private String notice;
    private List<AttendanceLocation> nextAllowLocations;//下次允许打卡的策略规定的可打卡位置
    private int workOutNeedNote;//工作外打卡备注是否必填
    /**
     * No unit or range for this threshold is given in this class; it is stored as an int exactly
     * as supplied.
     */
    private int timeIntervalThreshold;
    private int allowWorkOut;//是否允许工作外打卡
    private String nextAllowPunchStartTime;
    /**
     * The needRemark and needImages int flags sit beside workOutNeedNote and workOutNeedPhoto;
     * this class gives no meaning to their values.
     */
    private int needRemark;
    private int workOutNeedPhoto;//工作外打卡图片是否必填
    private String deptName;
    private String nextAllowPunchEndTime;
    private int needImages;
    /**
     * This is a primitive boolean, so it is false when never set, and an unfilled response reads
     * as a button that is not disabled.
     */
    private boolean punchBtnIsDisabled;
    private String name;
    /**
     * This is button text kept apart from punchBtnIsDisabled; nothing here derives one from the
     * other.
     */
    private String punchBtnDesc;
    private List<AttendanceInfo> attendanceInfos;//打卡记录
    private String postName;
    private List<NextAllowPunchInfo> nextAllowPunchInfos;//打卡时间信息
    /**
     * This is a boxed Long, unlike the primitive ints here, so it can be null when the source
     * omits it, and unboxing a null into a long throws NullPointerException.
     */
    private Long currentTimeLongs;//当前时间（毫秒）
    /**
     * This is a string form of the current time; nothing here ties it to currentTimeLongs.
     */
    private String currentTime;
    /**
     * This is a short code whose values are not defined in this class; 0 when unset.
     */
    private short state;

    public int getAllowWorkOut() {
        return allowWorkOut;
    }

    public List<AttendanceInfo> getAttendanceInfos() {
        return attendanceInfos;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public Long getCurrentTimeLongs() {
        return currentTimeLongs;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getName() {
        return name;
    }

    public int getNeedImages() {
        return needImages;
    }

    public int getNeedRemark() {
        return needRemark;
    }

    public List<AttendanceLocation> getNextAllowLocations() {
        return nextAllowLocations;
    }

    public String getNextAllowPunchEndTime() {
        return nextAllowPunchEndTime;
    }

    public List<NextAllowPunchInfo> getNextAllowPunchInfos() {
        return nextAllowPunchInfos;
    }

    public String getNextAllowPunchStartTime() {
        return nextAllowPunchStartTime;
    }

    public String getNotice() {
        return notice;
    }

    public String getPostName() {
        return postName;
    }

    public String getPunchBtnDesc() {
        return punchBtnDesc;
    }


    /**
     * This returns the primitive short, so callers comparing it to int constants get normal
     * widening.
     */
    public short getState() {
        return state;
    }

    public int getTimeIntervalThreshold() {
        return timeIntervalThreshold;
    }

    public int getWorkOutNeedNote() {
        return workOutNeedNote;
    }

    public int getWorkOutNeedPhoto() {
        return workOutNeedPhoto;
    }

    /**
     * By JavaBeans naming this boolean getter maps to the property punchBtnIsDisabled, so
     * serializers that read getters use that key.
     */
    public boolean isPunchBtnIsDisabled() {
        return punchBtnIsDisabled;
    }

    public void setAllowWorkOut(int allowWorkOut) {
        this.allowWorkOut = allowWorkOut;
    }

    public void setAttendanceInfos(List<AttendanceInfo> attendanceInfos) {
        this.attendanceInfos = attendanceInfos;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * This accepts null, matching the boxed field.
     */
    public void setCurrentTimeLongs(Long currentTimeLongs) {
        this.currentTimeLongs = currentTimeLongs;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedImages(int needImages) {
        this.needImages = needImages;
    }

    public void setNeedRemark(int needRemark) {
        this.needRemark = needRemark;
    }

    public void setNextAllowLocations(List<AttendanceLocation> nextAllowLocations) {
        this.nextAllowLocations = nextAllowLocations;
    }

    public void setNextAllowPunchEndTime(String nextAllowPunchEndTime) {
        this.nextAllowPunchEndTime = nextAllowPunchEndTime;
    }

    public void setNextAllowPunchInfos(List<NextAllowPunchInfo> nextAllowPunchInfos) {
        this.nextAllowPunchInfos = nextAllowPunchInfos;
    }

    public void setNextAllowPunchStartTime(String nextAllowPunchStartTime) {
        this.nextAllowPunchStartTime = nextAllowPunchStartTime;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public void setPunchBtnDesc(String punchBtnDesc) {
        this.punchBtnDesc = punchBtnDesc;
    }

    public void setPunchBtnIsDisabled(boolean punchBtnIsDisabled) {
        this.punchBtnIsDisabled = punchBtnIsDisabled;
    }

    public void setState(short state) {
        this.state = state;
    }

    public void setTimeIntervalThreshold(int timeIntervalThreshold) {
        this.timeIntervalThreshold = timeIntervalThreshold;
    }

    public void setWorkOutNeedNote(int workOutNeedNote) {
        this.workOutNeedNote = workOutNeedNote;
    }

    public void setWorkOutNeedPhoto(int workOutNeedPhoto) {
        this.workOutNeedPhoto = workOutNeedPhoto;
    }
}
