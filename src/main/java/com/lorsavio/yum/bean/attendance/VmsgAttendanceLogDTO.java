/*
 * Carries one attendance punch record for an employee on a schedule date: the group and shift it
 * belongs to, the start and end times of the shift part, and, for each of the start punch and the
 * end punch, the time, location, result, state, type, photos and remark. Two int flags tell the
 * client whether to offer a supplementary-punch button for start and for end. It holds values
 * only; each getter and setter reads or writes one field with no conversion.
 */
package com.lorsavio.yum.bean.attendance;

import java.io.Serializable;
import java.util.List;

public class VmsgAttendanceLogDTO implements Serializable {

    private String attendanceGroupName;//当前考勤组名称
    /**
     * Both classPartId and classesPartId exist as separate boxed ids; nothing here copies one into
     * the other, so check which one a caller fills.
     */
    private Long classPartId;   //班次时间id
    private String classPartName;   //班次时间的名称
    private Long classesId;    // 班次ID
    private String classesName;    // 班次名称
    private Long classesPartId;   // 班次各时间段的ID
    private String createTime;
    /**
     * Date and time fields are plain strings; the yyyy-MM-dd form for date is not enforced, so a
     * malformed value is stored unchanged.
     */
    private String date;    // 排班日期 yyyy-MM-dd
    private String empId;    // 用户id
    private String endImage;    // 下班拍照的路径
    /**
     * The single endImage and the endImages list are kept separately, and setting one leaves the
     * other untouched.
     */
    private List<String> endImages;    // 下班拍照的路径
    private String endRemark;    // 下班备注
    private String endTime;    // 某班次/时间段的结束时间
    private Long groupId;    // 考勤组ID
    /**
     * Boxed Long, so an unset id is null; unboxing it into a long would throw
     * NullPointerException.
     */
    private Long id;    // 考勤打卡ID
    /**
     * Int flags rather than booleans, so any value the sender uses is kept; the class gives no
     * meaning to particular numbers.
     */
    private int needShowEndApply;//下班是否显示补卡按钮
    private int needShowStartApply;//上班是否显示补卡按钮
    private String orgChain;    // 机构链
    private String punchEndLocation;    // 下班打卡地址
    /**
     * Starts at -9 rather than 0 whenever the default constructor runs, so a result that was never
     * set can be told from a result of 0; the neighbouring state and type ints have no such
     * initializer and start at 0.
     */
    private int punchEndResult = -9;    // 下班打卡结果
    private int punchEndState;    // 下班打卡状态
    /**
     * Holds the punch moment, separate from endTime, which is the scheduled end of the shift part
     * per its comment.
     */
    private String punchEndTime;    // 下班打卡日志
    private int punchEndType;    // 打下班卡时的打卡类型
    private String punchStartLocation;    // 上班打卡地址
    /**
     * Same -9 starting value as punchEndResult; a setter call replaces it, and nothing restores -9
     * afterwards.
     */
    private int punchStartResult = -9;   // 上班打卡结果
    private int punchStartState;    // 上班打卡状态
    private String punchStartTime;    // 上班打卡日志
    private int punchStartType;   // 打上班卡时的打卡类型

    private String startImage;  //上班拍照的路径
    /**
     * As with the end photos, startImage and startImages are independent and may disagree.
     */
    private List<String> startImages;  //上班拍照的路径

    private String startRemark; //上班备注
    private String startTime;  //某班次/时间段的开始时间

    /**
     * Like createTime, held as an unparsed string.
     */
    private String updateTime;

    public String getAttendanceGroupName() {
        return attendanceGroupName;
    }

    public Long getClassPartId() {
        return classPartId;
    }

    public String getClassPartName() {
        return classPartName;
    }

    public Long getClassesId() {
        return classesId;
    }

    public String getClassesName() {
        return classesName;
    }

    public Long getClassesPartId() {
        return classesPartId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDate() {
        return date;
    }

    public String getEmpId() {
        return empId;
    }

    public String getEndImage() {
        return endImage;
    }

    public List<String> getEndImages() {
        return endImages;
    }

    public String getEndRemark() {
        return endRemark;
    }

    public String getEndTime() {
        return endTime;
    }

    public Long getGroupId() {
        return groupId;
    }

    public Long getId() {
        return id;
    }

    public int getNeedShowEndApply() {
        return needShowEndApply;
    }

    public int getNeedShowStartApply() {
        return needShowStartApply;
    }

    public String getOrgChain() {
        return orgChain;
    }

    public String getPunchEndLocation() {
        return punchEndLocation;
    }

    /**
     * Returns -9 when setPunchEndResult was never called on an instance made with the default
     * constructor.
     */
    public int getPunchEndResult() {
        return punchEndResult;
    }

    public int getPunchEndState() {
        return punchEndState;
    }

    public String getPunchEndTime() {
        return punchEndTime;
    }

    public int getPunchEndType() {
        return punchEndType;
    }

    public String getPunchStartLocation() {
        return punchStartLocation;
    }

    public int getPunchStartResult() {
        return punchStartResult;
    }

    public int getPunchStartState() {
        return punchStartState;
    }

    public String getPunchStartTime() {
        return punchStartTime;
    }

    public int getPunchStartType() {
        return punchStartType;
    }

    public String getStartImage() {
        return startImage;
    }

    public List<String> getStartImages() {
        return startImages;
    }

    public String getStartRemark() {
        return startRemark;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAttendanceGroupName(String attendanceGroupName) {
        this.attendanceGroupName = attendanceGroupName;
    }

    public void setClassPartId(Long classPartId) {
        this.classPartId = classPartId;
    }

    public void setClassPartName(String classPartName) {
        this.classPartName = classPartName;
    }

    public void setClassesId(Long classesId) {
        this.classesId = classesId;
    }

    public void setClassesName(String classesName) {
        this.classesName = classesName;
    }

    public void setClassesPartId(Long classesPartId) {
        this.classesPartId = classesPartId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public void setEndImage(String endImage) {
        this.endImage = endImage;
    }

    public void setEndImages(List<String> endImages) {
        this.endImages = endImages;
    }

    public void setEndRemark(String endRemark) {
        this.endRemark = endRemark;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNeedShowEndApply(int needShowEndApply) {
        this.needShowEndApply = needShowEndApply;
    }

    public void setNeedShowStartApply(int needShowStartApply) {
        this.needShowStartApply = needShowStartApply;
    }

    public void setOrgChain(String orgChain) {
        this.orgChain = orgChain;
    }

    public void setPunchEndLocation(String punchEndLocation) {
        this.punchEndLocation = punchEndLocation;
    }

    /**
     * Any int is accepted, including -9 itself, so a stored -9 cannot be told apart from an unset
     * result.
     */
    public void setPunchEndResult(int punchEndResult) {
        this.punchEndResult = punchEndResult;
    }

    public void setPunchEndState(int punchEndState) {
        this.punchEndState = punchEndState;
    }

    public void setPunchEndTime(String punchEndTime) {
        this.punchEndTime = punchEndTime;
    }

    public void setPunchEndType(int punchEndType) {
        this.punchEndType = punchEndType;
    }

    public void setPunchStartLocation(String punchStartLocation) {
        this.punchStartLocation = punchStartLocation;
    }

    public void setPunchStartResult(int punchStartResult) {
        this.punchStartResult = punchStartResult;
    }

    public void setPunchStartState(int punchStartState) {
        this.punchStartState = punchStartState;
    }

    public void setPunchStartTime(String punchStartTime) {
        this.punchStartTime = punchStartTime;
    }

    public void setPunchStartType(int punchStartType) {
        this.punchStartType = punchStartType;
    }

    public void setStartImage(String startImage) {
        this.startImage = startImage;
    }

    public void setStartImages(List<String> startImages) {
        this.startImages = startImages;
    }

    public void setStartRemark(String startRemark) {
        this.startRemark = startRemark;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
