/*
 * Describes a text input row that reports RowType.TextEdit; inputType is a boxed Integer, so it
 * stays null until set, apart from any int value.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;

public class TextEditRowInfo extends AbstractRowInfo{
	private static final long serialVersionUID = -6681287805029651618L;
	private Integer inputType;
	
	@Override
	public RowType getRowType() {
		return RowType.TextEdit;
	}

	public Integer getInputType() {
		return inputType;
	}

	public void setInputType(Integer inputType) {
		this.inputType = inputType;
	}
}
