/*
 * Describes a hidden form row that carries a value under a shared key, with a type string drawn
 * from four constants. hiddenType starts as HIDDENTYPE_TEXT, and setHiddenType stores any string
 * without checking it against the constants.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;

public class HiddenFormRowInfo extends AbstractRowInfo{
	private static final long serialVersionUID = 2655641216815065185L;
	public static final String HIDDENTYPE_TEXT = "text";
	public static final String HIDDENTYPE_DATE = "date";
	public static final String HIDDENTYPE_TIME = "time";
	public static final String HIDDENTYPE_TIMEMILLS = "timemills";
	
	private String sharedKey;
	private String value;
	private String hiddenType = HIDDENTYPE_TEXT;

	public String getSharedKey() {
		return sharedKey;
	}

	public void setSharedKey(String sharedKey) {
		this.sharedKey = sharedKey;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public RowType getRowType() {
		return RowType.HiddenFormRow;
	}

	public String getHiddenType() {
		return hiddenType;
	}

	public void setHiddenType(String hiddenType) {
		this.hiddenType = hiddenType;
	}
}
