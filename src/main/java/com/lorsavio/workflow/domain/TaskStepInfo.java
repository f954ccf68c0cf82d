/*
 * Serializable holder for one workflow step: the assignee name, start and end date strings,
 * opinion text and state string, each with a getter and setter. Dates and state are kept as raw
 * strings, so any parsing or formatting happens in the code that displays them.
 */
package com.lorsavio.workflow.domain;

import java.io.Serializable;

/**
 * 流程步骤：workflow-service2/wf/process_detail 返回的一项（审批人、时间、意见、状态）
 */
@SuppressWarnings("serial")
public class TaskStepInfo implements Serializable {
	private String assigneeName;
	private String createDate;
	private String endDate;
	private String opinion;
	private String state;

	public String getAssigneeName() {
		return assigneeName;
	}

	public void setAssigneeName(String assigneeName) {
		this.assigneeName = assigneeName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
