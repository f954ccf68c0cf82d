/*
 * Form row with one checkbox whose value is one of two strings from CheckViewRowInfo, falling back
 * to "1" and "0". createView builds the view and attaches a listener that stores the value and
 * notifies an optional listener. setValue and getValue go through the checkbox once it exists, and
 * through the stored value before then.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.rowinfo.CheckViewRowInfo;
import com.lorsavio.lib.form.view.FormView;

import java.io.Serializable;

/**
 * 是/否勾选行：勾选提交yesValue，未勾选提交noValue
 */
public class CheckViewRow extends Row {

	private View rowView;
	private CheckBox checkBox;

	public interface OnFormCheckedChangeListner extends Serializable {
		void onFormCheckedChange(Context context, FormRow row, FormView formView, boolean isChecked);
	}

	/**
	 * Only null falls back; an empty string from the info is used as the value itself.
	 */
	private String yesValue() {
		String v = ((CheckViewRowInfo) info).getYesValue();
		return v == null ? "1" : v;
	}

	private String noValue() {
		String v = ((CheckViewRowInfo) info).getNoValue();
		return v == null ? "0" : v;
	}

	@Override
	public View createView(final Context context) {
		rowView = LayoutInflater.from(context).inflate(R.layout.component_form_check_row, null);
		TextView requiredView = rowView.findViewById(R.id.isRequired);
		TextView labelView = rowView.findViewById(R.id.text_label);
		checkBox = rowView.findViewById(R.id.row_check);
		requiredView.setVisibility(info.isRequired() ? View.VISIBLE : View.INVISIBLE);
		labelView.setText(info.getLabel());
		applyLabelAndContentStyle(labelView, null);
		if (info.isShowSegment() || !info.isShowDivider()) {
			rowView.findViewById(R.id.item_divider).setVisibility(View.GONE);
		}
		// Example: with no yesValue configured and a default of "1", the box starts checked; any
		// other default, such as "0" or "yes", leaves it unchecked.
		String def = !TextUtils.isEmpty(info.getDefaultValue()) ? info.getDefaultValue() : info.getDefaultContent();
		checkBox.setChecked(yesValue().equals(def));
		checkBox.setEnabled(!info.isReadOnly());
		// The listener is attached after the initial setChecked, so the default state does not
		// fire it.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// super.setValue stores the value without calling back into this class's setValue,
				// which would set the checkbox again.
				CheckViewRow.super.setValue(isChecked ? yesValue() : noValue());
				OnFormCheckedChangeListner l = ((CheckViewRowInfo) info).getCheckedChangeListener();
				if (l != null) {
					l.onFormCheckedChange(context, CheckViewRow.this, formView, isChecked);
				}
			}
		});
		return rowView;
	}

	@Override
	public View getView() {
		return rowView;
	}

	public boolean isChecked() {
		return checkBox != null && checkBox.isChecked();
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		if (checkBox != null) {
			checkBox.setChecked(value != null && yesValue().equals(value.toString()));
		}
	}

	@Override
	public Object getValue() {
		// Before createView runs, the stored value is returned as it was set.
		return checkBox == null ? value : (checkBox.isChecked() ? yesValue() : noValue());
	}

	/**
	 * 勾选行总有值，必填时要求勾选
	 */
	@Override
	public boolean isEmpty() {
		// Before the view exists isChecked is false, so the row counts as empty.
		return !isChecked();
	}
}
