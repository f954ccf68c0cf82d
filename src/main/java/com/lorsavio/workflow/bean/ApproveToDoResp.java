/*
 * Serializable page of to-do results: rows holds the entries and total a count that is set
 * separately, not derived from rows.
 */
package com.lorsavio.workflow.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class ApproveToDoResp implements Serializable{
	private List<ApproveToDoRow> rows;
	private int total;
	
	public List<ApproveToDoRow> getRows() {
		return rows;
	}

	public int getTotal() {
		return total;
	}

	public void setRows(List<ApproveToDoRow> rows) {
		this.rows = rows;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
