/*
 * Serializable entry for one user attached to a to-do row, holding the employee id, name and icon
 * address as plain strings.
 */
package com.lorsavio.workflow.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class TaskUserBean implements Serializable{
	private String empGuid;
	private String empName;
	private String iconUrl;

	public String getEmpGuid() {
		return empGuid;
	}

	public String getEmpName() {
		return empName;
	}

	public String getIconUrl() {
		return iconUrl;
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
}
