/*
 * Serializable holder for the parameters of a paged to-do list query: employee id, filter and sort
 * strings, page number and size, state and subject.
 */
package com.lorsavio.workflow.bean;

import java.io.Serializable;

public class ApproveToDoListReq implements Serializable{
	private String empGuid;
	private String filters;
	/**
	 * The sort flag is kept as a string, not a boolean, so its accepted values are up to whoever
	 * reads it.
	 */
	private String isAsc;
	/**
	 * pageNum and pageSize default to 0 and no range is checked here.
	 */
	private int pageNum;
	private int pageSize;
	private String state;
	private String subject;

	public String getEmpGuid() {
		return empGuid;
	}

	public String getFilters() {
		return filters;
	}

	public String getIsAsc() {
		return isAsc;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getState() {
		return state;
	}

	public String getSubject() {
		return subject;
	}

	public void setEmpGuid(String empGuid) {
		this.empGuid = empGuid;
	}

	public void setFilters(String filters) {
		this.filters = filters;
	}

	public void setIsAsc(String isAsc) {
		this.isAsc = isAsc;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
