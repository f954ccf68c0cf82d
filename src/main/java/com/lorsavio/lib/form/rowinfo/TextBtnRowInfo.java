/*
 * Describes a row with text and a button, storing the button's content string and reporting
 * RowType.TextBtn.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;

public class TextBtnRowInfo extends AbstractRowInfo{
	
	private static final long serialVersionUID = -5314086836838520228L;
	private String btnContent;

	public String getBtnContent() {
		return btnContent;
	}

	public void setBtnContent(String btnContent) {
		this.btnContent = btnContent;
	}

	@Override
	public RowType getRowType() {
		return RowType.TextBtn;
	}
}
