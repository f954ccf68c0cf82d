/*
 * Serializable record of one employee who can act as an approver: code, id, name, icon address,
 * node, phone, post name and region, all kept as strings with plain accessors.
 */
package com.lorsavio.workflow.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ApproverUser implements Serializable{
	private String empCode;
	private String empGuid;
	private String empName;
	private String iconUrl;
	/**
	 * node is an opaque string; nothing in this class ties it to a particular step.
	 */
	private String node;
	private String phone;
	private String postName;
	private String region;

	/**
	 * Every field defaults to null and the setters store values without checks.
	 */
	public String getEmpCode() {
		return empCode;
	}

	public String getEmpGuid() {
		return empGuid;
	}

	public String getEmpName() {
		return empName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getNode() {
		return node;
	}

	public String getPhone() {
		return phone;
	}

	public String getPostName() {
		return postName;
	}

	public String getRegion() {
		return region;
	}

	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}

	public void setEmpGuid(String empGuid) {
		this.empGuid = empGuid;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public void setRegion(String region) {
		this.region = region;
	}


}
