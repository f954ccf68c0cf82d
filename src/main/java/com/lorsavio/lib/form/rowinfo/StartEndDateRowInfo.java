/*
 * Holds settings for a start and end date row: the field names that receive each date, a type
 * string, a maximum span and a maximum date. maxSpan and maxDate start at 0 and type starts as
 * null. The setters store any value without checks.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;

public class StartEndDateRowInfo extends AbstractRowInfo{
	private static final long serialVersionUID = -3295364724538318146L;
	private String fieldStartDate;
	private String fieldEndDate;
	private String type;
	private int maxSpan;
	private long maxDate = 0;
	public String getFieldStartDate() {
		return fieldStartDate;
	}
	public void setFieldStartDate(String fieldStartDate) {
		this.fieldStartDate = fieldStartDate;
	}
	public String getFieldEndDate() {
		return fieldEndDate;
	}
	public void setFieldEndDate(String fieldEndDate) {
		this.fieldEndDate = fieldEndDate;
	}

	public int getMaxSpan() {
		return maxSpan;
	}

	public void setMaxSpan(int maxSpan) {
		this.maxSpan = maxSpan;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public RowType getRowType() {
		return RowType.StartEndDateView;
	}

	public long getMaxDate() {
		return maxDate;
	}

	public void setMaxDate(long maxDate) {
		this.maxDate = maxDate;
	}
}
