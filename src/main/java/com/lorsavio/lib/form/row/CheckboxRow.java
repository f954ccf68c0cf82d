/*
 * Form row that shows options from the info's dataSource in a MultiCheckView. The value string
 * joins the selected items' names, or their ids when submitById is set, with the separator, which
 * defaults to a comma. setValue splits such a string the same way to restore the selection. Before
 * createView the row only keeps the stored value.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.bean.IdName;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.view.MultiCheckView;
import com.lorsavio.lib.form.rowinfo.CheckBoxRowInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 复选框行：选项来自dataSource，值为所选名称（submitById时为id），用separator连接
 */
public class CheckboxRow extends Row {

	private View rowView;
	private MultiCheckView checkView;

	@Override
	public View createView(Context context) {
		CheckBoxRowInfo boxInfo = (CheckBoxRowInfo) info;
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.component_form_multicheck_row, null);
		TextView requiredView = layout.findViewById(R.id.isRequired);
		TextView labelView = layout.findViewById(R.id.text_label);
		requiredView.setVisibility(info.isRequired() ? View.VISIBLE : View.INVISIBLE);
		labelView.setText(info.getLabel());
		List<IdName> options = new ArrayList<>();
		JSONArray source = boxInfo.getDataSource();
		if (source != null) {
			for (int i = 0; i < source.size(); i++) {
				JSONObject item = source.getJSONObject(i);
				IdName idName = new IdName();
				// Id and name are read with the keys from the row info; an item missing a key
				// yields a null id or name.
				idName.setId(item.getString(boxInfo.getIdKey()));
				idName.setName(item.getString(boxInfo.getNameKey()));
				options.add(idName);
			}
		}
		checkView = new MultiCheckView(context);
		checkView.setDataList(options);
		checkView.setNotCheck(info.isReadOnly());
		// On each selection change the joined string is stored through super.setValue, so the
		// selection is not rebuilt from it.
		checkView.setOnSelectChanged(new Runnable() {
			@Override
			public void run() {
				CheckboxRow.super.setValue(getValue());
			}
		});
		// Index 1 places the check view after the layout's first child.
		layout.addView(checkView, 1);
		rowView = layout;
		String def = !TextUtils.isEmpty(info.getDefaultValue()) ? info.getDefaultValue() : info.getDefaultContent();
		if (!TextUtils.isEmpty(def)) {
			// This runs after checkView is assigned, so the default selects matching options
			// instead of only being stored.
			setValue(def);
		}
		return rowView;
	}

	@Override
	public View getView() {
		return rowView;
	}

	@Override
	public Object getValue() {
		if (checkView == null) {
			return value;
		}
		CheckBoxRowInfo boxInfo = (CheckBoxRowInfo) info;
		String separator = TextUtils.isEmpty(boxInfo.getSeparator()) ? "," : boxInfo.getSeparator();
		StringBuilder sb = new StringBuilder();
		for (IdName item : checkView.getSelectList()) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			// Example: selected names A and B with separator ";" give "A;B", and no selection
			// gives an empty string.
			sb.append(boxInfo.isSubmitById() ? item.getId() : item.getName());
		}
		return sb.toString();
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		if (checkView != null) {
			CheckBoxRowInfo boxInfo = (CheckBoxRowInfo) info;
			String separator = TextUtils.isEmpty(boxInfo.getSeparator()) ? "," : boxInfo.getSeparator();
			List<IdName> selected = new ArrayList<>();
			// Pattern.quote makes the separator match literally, so "|" splits correctly; null
			// becomes "", which matches only an option whose key is empty. Every option whose key
			// equals a part is selected, and a part repeated in the value adds that option again.
			for (String v : (value == null ? "" : value.toString()).split(Pattern.quote(separator))) {
				for (IdName item : checkView.getDataList()) {
					if (v.equals(boxInfo.isSubmitById() ? item.getId() : item.getName())) {
						selected.add(item);
					}
				}
			}
			// The new list replaces any earlier selection before the views are redrawn.
			checkView.setSelectList(selected);
			checkView.invalidateViews();
		}
	}
}
