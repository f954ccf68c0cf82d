/*
 * Serializable holder for one process entry in a group response: creation time, numeric id, name
 * and type string, with plain getters and setters.
 */
package com.lorsavio.workflow.bean;

import java.io.Serializable;
import java.util.Date;

@SuppressWarnings("serial")
public class ApproveProcessGroupItemBean implements Serializable{
	/**
	 * createTime and the strings stay null and id stays 0 until their setters are called.
	 */
	private Date createTime;
	private int id;
	private String processName;
	private String processType;
	public Date getCreateTime() {
		return createTime;
	}
	public int getId() {
		return id;
	}
	public String getProcessName() {
		return processName;
	}
	public String getProcessType() {
		return processType;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setProcessName(String processName) {
		this.processName = processName;
	}
	public void setProcessType(String processType) {
		this.processType = processType;
	}
	
	
	
}
