/*
 * Holds one employee's monthly attendance summary as a serializable bean. empId, date, name and
 * newLeaveTime are Strings, and all the other counts and day totals are ints. Each field has a
 * plain getter and setter with no checks, so the int fields read 0 until set. No field is derived
 * from another; for example, none of the counts is computed from attendanceDays.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class MyStatisticsResp implements Serializable {
	/**
	 * 工号
	 */
	private String empId;
	/**
	 * 月份
	 */
	private String date;
	/**
	 * 员工姓名
	 */
	private String name;
	/**
	 * 应出勤天数
	 */
	private int attendanceDays;
	/**
	 * 旷工
	 */
	private int absenceTimes;
	/**
	 * 迟到次数
	 */
	private int workLateTimes;
	/**
	 * 早退次数
	 */
	private int leaveWorkEarlyTimes;
	/**
	 * 缺卡次数
	 */
	private int lackOfCardTime;
	/**
	 * 假日休息
	 */
	private int legalOffWorkDays;
	/**
	 * 调休
	 */
	private int takeWorkOffDays;
	/**
	 * 工休统计
	 */
	private int restDays;

	/**
	 * 年假
	 */
	private int annualLeaveDays;

	/**
	 * 事假
	 */
	private String newLeaveTime;

	public int getAbsenceTimes() {
		return absenceTimes;
	}

	public int getAnnualLeaveDays() {
		return annualLeaveDays;
	}

	public int getAttendanceDays() {
		return attendanceDays;
	}

	public String getDate() {
		return date;
	}

	public String getEmpId() {
		return empId;
	}

	public int getLackOfCardTime() {
		return lackOfCardTime;
	}

	public int getLeaveWorkEarlyTimes() {
		return leaveWorkEarlyTimes;
	}

	public int getLegalOffWorkDays() {
		return legalOffWorkDays;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the String exactly as stored. It may be null, or text that is not a number, because
	 * the setter does no parsing. Any arithmetic with the int day totals needs an explicit
	 * conversion first.
	 */
	public String getNewLeaveTime() {
		return newLeaveTime;
	}

	public int getRestDays() {
		return restDays;
	}

	public int getTakeWorkOffDays() {
		return takeWorkOffDays;
	}

	public int getWorkLateTimes() {
		return workLateTimes;
	}

	public void setAbsenceTimes(int absenceTimes) {
		this.absenceTimes = absenceTimes;
	}

	public void setAnnualLeaveDays(int annualLeaveDays) {
		this.annualLeaveDays = annualLeaveDays;
	}

	/**
	 * attendanceDays is not checked against the other day fields, so a value smaller than their
	 * sum is stored as given.
	 */
	public void setAttendanceDays(int attendanceDays) {
		this.attendanceDays = attendanceDays;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setEmpId(String empId) {
		this.empId = empId;
	}

	public void setLackOfCardTime(int lackOfCardTime) {
		this.lackOfCardTime = lackOfCardTime;
	}

	public void setLeaveWorkEarlyTimes(int leaveWorkEarlyTimes) {
		this.leaveWorkEarlyTimes = leaveWorkEarlyTimes;
	}

	public void setLegalOffWorkDays(int legalOffWorkDays) {
		this.legalOffWorkDays = legalOffWorkDays;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewLeaveTime(String newLeaveTime) {
		this.newLeaveTime = newLeaveTime;
	}

	public void setRestDays(int restDays) {
		this.restDays = restDays;
	}

	public void setTakeWorkOffDays(int takeWorkOffDays) {
		this.takeWorkOffDays = takeWorkOffDays;
	}

	public void setWorkLateTimes(int workLateTimes) {
		this.workLateTimes = workLateTimes;
	}
 
}
