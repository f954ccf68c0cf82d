/*
 * Serializable wrapper whose data list holds the process entries; the list is stored as given and
 * is null until set.
 */
package com.lorsavio.workflow.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class ApproveProcessGroupResp implements Serializable{
	private List<ApproveProcessGroupItemBean> data;
	public List<ApproveProcessGroupItemBean> getData() {
		return data;
	}
	public void setData(List<ApproveProcessGroupItemBean> data) {
		this.data = data;
	}
	
}
