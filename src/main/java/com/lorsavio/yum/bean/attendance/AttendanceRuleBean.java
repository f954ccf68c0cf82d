/*
 * Holds an attendance rule: text for addresses, punch times and rules; a count of allowed lose
 * applications with its display string; class and group ids; 0/1 flags for merged, store and
 * manual attendance; and note and photo requirements. It is plain field access only, and the flags
 * are ints, so values other than 0 and 1 are stored without any check.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;

public class AttendanceRuleBean implements Serializable {

    private String addresses;
    /**
     * This count and allowLoseApplyNumStr are set separately; nothing keeps the string in step
     * with the number.
     */
    private int allowLoseApplyNum;
    private String allowLoseApplyNumStr;
    /**
     * This is a primitive long id, 0 when unset, so an unset id cannot be told from an id of 0.
     */
    private long classesId;
    private int isMerged;//0-非合并打卡 1-合并打卡
    private int isStoreAttendance;//0-非门店考勤 1-门店考勤
    private int isManualAttendance;//0-非手工考勤 1-手工考勤
    /**
     * The needNote and needPhoto fields are int flags with no range check here.
     */
    private int needNote;
    private int needPhoto;
    /**
     * The rule texts are held as ready-made strings; this class does not build them from the
     * numeric fields.
     */
    private String outWorkRuleStr;
    private String punchTimeStr;
    private String ruleStr;
    /**
     * This is a long, set through either setGroupId overload below.
     */
    private long groupId;

    public String getAddresses() {
        return addresses;
    }

    public void setAddresses(String addresses) {
        this.addresses = addresses;
    }

    public int getAllowLoseApplyNum() {
        return allowLoseApplyNum;
    }

    public void setAllowLoseApplyNum(int allowLoseApplyNum) {
        this.allowLoseApplyNum = allowLoseApplyNum;
    }

    public String getAllowLoseApplyNumStr() {
        return allowLoseApplyNumStr;
    }

    public void setAllowLoseApplyNumStr(String allowLoseApplyNumStr) {
        this.allowLoseApplyNumStr = allowLoseApplyNumStr;
    }

    public long getClassesId() {
        return classesId;
    }

    public void setClassesId(long classesId) {
        this.classesId = classesId;
    }

    public int getIsMerged() {
        return isMerged;
    }

    public void setIsMerged(int isMerged) {
        this.isMerged = isMerged;
    }

    public int getIsStoreAttendance() {
        return isStoreAttendance;
    }

    public void setIsStoreAttendance(int isStoreAttendance) {
        this.isStoreAttendance = isStoreAttendance;
    }

    public int getNeedNote() {
        return needNote;
    }

    public void setNeedNote(int needNote) {
        this.needNote = needNote;
    }

    public int getNeedPhoto() {
        return needPhoto;
    }

    public void setNeedPhoto(int needPhoto) {
        this.needPhoto = needPhoto;
    }

    public String getOutWorkRuleStr() {
        return outWorkRuleStr;
    }

    public void setOutWorkRuleStr(String outWorkRuleStr) {
        this.outWorkRuleStr = outWorkRuleStr;
    }

    public String getPunchTimeStr() {
        return punchTimeStr;
    }

    public void setPunchTimeStr(String punchTimeStr) {
        this.punchTimeStr = punchTimeStr;
    }

    public String getRuleStr() {
        return ruleStr;
    }

    public void setRuleStr(String ruleStr) {
        this.ruleStr = ruleStr;
    }

    public int getIsManualAttendance() {
        return isManualAttendance;
    }

    public void setIsManualAttendance(int isManualAttendance) {
        this.isManualAttendance = isManualAttendance;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * This overload widens an int to long without loss, so 42 stores 42L and a negative value
     * keeps its sign.
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
