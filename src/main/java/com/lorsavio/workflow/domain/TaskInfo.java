/*
 * Serializable task record that keeps every value as a string, dates included, plus a type field
 * not present in ApproveToDoRow. copyData overwrites this instance with another's values field by
 * field, so an existing object can be refreshed in place while references to it stay valid.
 */
package com.lorsavio.workflow.domain;

import java.io.Serializable;

public class TaskInfo implements Serializable{

	/**
	 * Fixed so serialized instances keep matching this class; incompatible field changes need a
	 * new value.
	 */
	private static final long serialVersionUID = -8689277601461031217L;
	private String guid;
	private String rootProcessInstanceId;
	private String businessId;
	private String promoter;
	private String promoterName;
	private String promoterIcon;
	/**
	 * createDate and endDate are stored as strings, so any parsing or formatting happens outside
	 * this class.
	 */
	private String createDate;
	private String endDate;
	private String subject;
	private String state;
	private String bizKey;
	private String bizParam;
	private String type;
	
	/**
	 * 复制信息
	 * @param task
	 */
	public void copyData(TaskInfo task){
		// A null source leaves this object unchanged instead of clearing it.
		if(task == null){
			return;
		}
		// Copies all thirteen data fields; a field added to the class must also be added here or
		// copyData keeps the old value. Strings are immutable, so sharing the references leaves
		// the two objects independent.
		this.guid = task.guid;
		this.rootProcessInstanceId = task.rootProcessInstanceId;
		this.businessId = task.businessId;
		this.createDate = task.createDate;
		this.endDate = task.endDate;
		this.promoter = task.promoter;
		this.promoterName = task.promoterName;
		this.promoterIcon = task.promoterIcon;
		this.bizKey = task.bizKey;
		this.bizParam = task.bizParam;
		this.subject = task.subject;
		this.state = task.state;
		this.type = task.type;
	}
	public String getBizKey() {
		return bizKey;
	}
	public String getBizParam() {
		return bizParam;
	}

	public String getBusinessId() {
		return businessId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getGuid() {
		return guid;
	}

	public String getPromoter() {
		return promoter;
	}

	public String getPromoterIcon() {
		return promoterIcon;
	}

	public String getPromoterName() {
		return promoterName;
	}

	public String getRootProcessInstanceId() {
		return rootProcessInstanceId;
	}

	public String getState() {
		return state;
	}

	public String getSubject() {
		return subject;
	}
	
	public String getType() {
		return type;
	}

	public void setBizKey(String bizKey) {
		this.bizKey = bizKey;
	}

	public void setBizParam(String bizParam) {
		this.bizParam = bizParam;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setPromoter(String promoter) {
		this.promoter = promoter;
	}

	public void setPromoterIcon(String promoterIcon) {
		this.promoterIcon = promoterIcon;
	}

	public void setPromoterName(String promoterName) {
		this.promoterName = promoterName;
	}

	public void setRootProcessInstanceId(String rootProcessInstanceId) {
		this.rootProcessInstanceId = rootProcessInstanceId;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
