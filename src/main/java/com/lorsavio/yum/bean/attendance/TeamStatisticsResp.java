/*
 * Monthly attendance summary for a team: head counts for the whole team and for those due to
 * attend, alongside tallies of punches, lateness, early leaves, missing punches, absences, leaves
 * and invalid field work. It is a plain holder with one getter and one setter per field.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;

public class TeamStatisticsResp implements Serializable {
    /**
     * All counts are primitive int, so an unset count reads 0 and cannot be told apart from a true
     * zero.
     */
    private int absenteeismNum;//旷工多少次
    private int beLateNum;//迟到多少次
    private String date; //2020-05
    private int invalidWorkOutNum;//无效外勤多少次
    private int leaveEarlyNum;//早退多少次
    /**
     * An int here, unlike the String leave count in ShiftCalendarDTO.
     */
    private int leaveNum;//请假信息
    private int missingCardNum;//缺卡多少次
    private int punchNum;//已打卡多少次
    /**
     * Nothing here checks that this is at most totalNum or that the tallies add up to it; the
     * object stores whatever it is given.
     */
    private int shouldArriveNum;//应到人数
    private int totalNum; //全员人数

    public int getAbsenteeismNum() {
        return absenteeismNum;
    }

    public int getBeLateNum() {
        return beLateNum;
    }

    public String getDate() {
        return date;
    }

    public int getInvalidWorkOutNum() {
        return invalidWorkOutNum;
    }

    public int getLeaveEarlyNum() {
        return leaveEarlyNum;
    }

    public int getLeaveNum() {
        return leaveNum;
    }

    public int getMissingCardNum() {
        return missingCardNum;
    }

    public int getPunchNum() {
        return punchNum;
    }

    public int getShouldArriveNum() {
        return shouldArriveNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setAbsenteeismNum(int absenteeismNum) {
        this.absenteeismNum = absenteeismNum;
    }

    public void setBeLateNum(int beLateNum) {
        this.beLateNum = beLateNum;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setInvalidWorkOutNum(int invalidWorkOutNum) {
        this.invalidWorkOutNum = invalidWorkOutNum;
    }

    public void setLeaveEarlyNum(int leaveEarlyNum) {
        this.leaveEarlyNum = leaveEarlyNum;
    }

    public void setLeaveNum(int leaveNum) {
        this.leaveNum = leaveNum;
    }

    public void setMissingCardNum(int missingCardNum) {
        this.missingCardNum = missingCardNum;
    }

    public void setPunchNum(int punchNum) {
        this.punchNum = punchNum;
    }

    public void setShouldArriveNum(int shouldArriveNum) {
        this.shouldArriveNum = shouldArriveNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
