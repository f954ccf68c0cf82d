/*
 * Shows a label, a text value and a button from an inflated layout. The button runs the row's
 * configured click callback, which FormView does not attach to the whole row for this row type. At
 * creation the value is set from the default value or, failing that, the default content.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.form.rowinfo.TextBtnRowInfo;

/**
 * 文本加按钮的行：按钮点击交给行配置的点击回调
 */
public class TextBtnRow extends Row {

	private View rowView;
	private TextView contentView;

	@Override
	public View createView(final Context context) {
		rowView = LayoutInflater.from(context).inflate(R.layout.component_form_textbtn_row, null);
		TextView requiredView = rowView.findViewById(R.id.isRequired);
		TextView labelView = rowView.findViewById(R.id.text_label);
		contentView = rowView.findViewById(R.id.text_value);
		TextView btnView = rowView.findViewById(R.id.row_btn);
		// INVISIBLE rather than GONE keeps the required marker's space, so labels stay lined up.
		requiredView.setVisibility(info.isRequired() ? View.VISIBLE : View.INVISIBLE);
		labelView.setText(info.getLabel());
		applyLabelAndContentStyle(labelView, contentView);
		String btnContent = ((TextBtnRowInfo) info).getBtnContent();
		// An empty button text falls back to "选择".
		btnView.setText(TextUtils.isEmpty(btnContent) ? "选择" : btnContent);
		// A read-only row hides the button completely, so the callback cannot be reached.
		btnView.setVisibility(info.isReadOnly() ? View.GONE : View.VISIBLE);
		btnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (info.getItemClickListner() != null) {
					info.getItemClickListner().onClick(context, TextBtnRow.this, formView);
				}
			}
		});
		String def = !TextUtils.isEmpty(info.getDefaultValue()) ? info.getDefaultValue() : info.getDefaultContent();
		// Goes through setValue so the default is both stored and shown.
		setValue(def);
		if (info.isShowSegment() || !info.isShowDivider()) {
			rowView.findViewById(R.id.item_divider).setVisibility(View.GONE);
		}
		return rowView;
	}

	@Override
	public View getView() {
		return rowView;
	}

	@Override
	public void setValue(Object value) {
		// The value is stored even before the view exists, and null is shown as empty text.
		super.setValue(value);
		if (contentView != null) {
			contentView.setText(value == null ? "" : value.toString());
		}
	}
}
