/*
 * Deprecated settings for an EmpSelectView row, holding only a single-select flag that defaults to
 * true.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;

@Deprecated
public class EmpSelectViewRowInfo extends AbstractRowInfo{

	private static final long serialVersionUID = -5394137456863424426L;
	private boolean singleSelect=true;
	
	@Override
	public RowType getRowType() {
		return RowType.EmpSelectView;
	}

	public boolean isSingleSelect() {
		return singleSelect;
	}

	public void setSingleSelect(boolean singleSelect) {
		this.singleSelect = singleSelect;
	}
}
