/*
 * Serializable record for one to-do entry: business and process identifiers, the promoter's name
 * and icon, subject and state, three dates and a list of task users. Getters and setters pass
 * values straight through, so the Date objects and the user list are shared with the caller rather
 * than copied.
 */
package com.lorsavio.workflow.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@SuppressWarnings("serial")
public class ApproveToDoRow implements Serializable{
	/**
	 * bizKey and bizParam are plain strings; any structure inside them is interpreted outside this
	 * class.
	 */
	private String bizKey;
	private String bizParam;
	private String businessId;
	/**
	 * Dates are held as Date objects here, while TaskInfo keeps the same kind of values as
	 * strings.
	 */
	private Date createDate;
	private Date endDate;
	private String guid;
	/**
	 * imageList is a single string, not a list; its format is set by whoever fills it.
	 */
	private String imageList;
	private String promoterIcon;
	private String promoterName;
	private String rootProcessInstanceId;
	private Date startDate;
	private String state;
	private String subject;
	/**
	 * Holds TaskUserBean entries and is null until set.
	 */
	private List<TaskUserBean> taskUserList;

	public String getBizKey() {
		return bizKey;
	}

	public String getBizParam() {
		return bizParam;
	}

	public String getBusinessId() {
		return businessId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getGuid() {
		return guid;
	}

	public String getImageList() {
		return imageList;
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

	public Date getStartDate() {
		return startDate;
	}

	public String getState() {
		return state;
	}

	public String getSubject() {
		return subject;
	}

	public List<TaskUserBean> getTaskUserList() {
		return taskUserList;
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

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setImageList(String imageList) {
		this.imageList = imageList;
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

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTaskUserList(List<TaskUserBean> taskUserList) {
		this.taskUserList = taskUserList;
	}

}
