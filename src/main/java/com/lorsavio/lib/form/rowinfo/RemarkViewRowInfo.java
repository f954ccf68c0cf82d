/*
 * Describes a multi-line text row that reports RowType.TextArea, with a description string and a
 * default-hint flag that starts true.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;

public class RemarkViewRowInfo extends AbstractRowInfo{
	private static final long serialVersionUID = -6121582936003579515L;
	private String describe;
	private boolean showDefaultHint = true;
	
	/**
	 * Both constructors set the inherited maxLength to 50; the second passes describe to the
	 * parent constructor and itself leaves the describe field here untouched.
	 */
	public RemarkViewRowInfo(){
		this.maxLength = 50;
	}
	
	public RemarkViewRowInfo(String describe){
		super(describe);
		this.maxLength = 50;
	}
	
	@Override
	public RowType getRowType() {
		return RowType.TextArea;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public boolean isShowDefaultHint() {
		return showDefaultHint;
	}

	public void setShowDefaultHint(boolean showDefaultHint) {
		this.showDefaultHint = showDefaultHint;
	}
}
