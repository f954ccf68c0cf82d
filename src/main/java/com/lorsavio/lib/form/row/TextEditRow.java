/*
 * Edit row with a label and an input, built on FormLabelTextView. The configuration sets the hint,
 * required marker, maximum length, input type, divider and initial content. Once the view exists,
 * getValue returns the typed text rather than the stored value.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorsavio.lib.component.view.FormLabelTextView;
import com.lorsavio.lib.form.rowinfo.TextEditRowInfo;

/**
 * 文本输入行
 */
public class TextEditRow extends Row {

	private FormLabelTextView editView;

	@Override
	public View createView(Context context) {
		editView = new FormLabelTextView(context);
		applyLabelAndContentStyle(editView.getLabelView(), editView.getContentView());
		editView.setLabel(info.getLabel());
		if (!TextUtils.isEmpty(info.getHint())) {
			editView.setHint(info.getHint());
		}
		editView.setRequired(info.isRequired());
		// A maximum length of zero or less leaves the input without a length limit.
		if (info.getMaxLength() > 0) {
			editView.setMaxLength(info.getMaxLength());
		}
		Integer inputType = ((TextEditRowInfo) info).getInputType();
		// A null input type leaves the view's own default.
		if (inputType != null) {
			editView.setInputType(inputType);
		}
		if (info.isShowSegment() || !info.isShowDivider()) {
			editView.setDividerViewVisible(false);
		}
		// A non-empty default value wins over the default content.
		String content = !TextUtils.isEmpty(info.getDefaultValue()) ? info.getDefaultValue() : info.getDefaultContent();
		editView.setContent(content);
		editView.setReadOnly(info.isReadOnly());
		return editView;
	}

	@Override
	public View getView() {
		return editView;
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		if (editView != null) {
			editView.setContent(value == null ? null : value.toString());
		}
	}

	@Override
	public String getValue() {
		// Before createView this returns the stored value as text, or null; after it, it returns
		// what is currently in the input.
		return editView == null ? (value == null ? null : value.toString()) : editView.getContent();
	}
}
