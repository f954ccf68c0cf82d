/*
 * Configuration for a read-only text row; it only reports RowType.TextView and otherwise inherits
 * AbstractRowInfo.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;

/**
 * 只读文本行
 */
public class TextViewRowInfo extends AbstractRowInfo {
	private static final long serialVersionUID = 1L;

	public TextViewRowInfo() {
	}

	public TextViewRowInfo(String key) {
		super(key);
	}

	@Override
	public RowType getRowType() {
		return RowType.TextView;
	}
}
