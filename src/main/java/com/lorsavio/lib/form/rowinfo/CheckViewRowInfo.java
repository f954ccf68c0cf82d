/*
 * Settings for a single check row: the strings yesValue and noValue, both null until set, and a
 * listener of CheckViewRow's own type. The row type is fixed to RowType.CheckView.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.row.CheckViewRow;

public class CheckViewRowInfo extends AbstractRowInfo {

	private static final long serialVersionUID = -5084423192820260073L;
	private String yesValue;
	private String noValue;

	/**
	 * Typed as CheckViewRow.OnFormCheckedChangeListner, not as the OnCheckedChangeListener
	 * interface declared in this class.
	 */
	private CheckViewRow.OnFormCheckedChangeListner checkedChangeListener;

	@Override
	public RowType getRowType() {
		return RowType.CheckView;
	}

	public String getYesValue() {
		return yesValue;
	}

	public void setYesValue(String yesValue) {
		this.yesValue = yesValue;
	}

	public String getNoValue() {
		return noValue;
	}

	public void setNoValue(String noValue) {
		this.noValue = noValue;
	}

	public interface OnCheckedChangeListener{
		void onCheckedChange();
	}

	public CheckViewRow.OnFormCheckedChangeListner getCheckedChangeListener() {
		return checkedChangeListener;
	}

	public void setCheckedChangeListener(CheckViewRow.OnFormCheckedChangeListner checkedChangeListener) {
		this.checkedChangeListener = checkedChangeListener;
	}
}
