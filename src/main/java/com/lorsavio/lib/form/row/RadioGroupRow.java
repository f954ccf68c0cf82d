/*
 * Option row whose choices come from parallel name and id lists. The multi type adds a
 * MultiCheckView to an inflated layout; other types use a SingleRadioView. Only one of radioView
 * and checkView is ever set, and getValue/setValue branch on that. The value is the checked id, or
 * for the multi type the comma-joined ids.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.base.bean.IdName;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.view.MultiCheckView;
import com.lorsavio.lib.component.view.SingleRadioView;
import com.lorsavio.lib.form.rowinfo.RadioGroupViewRowInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项平铺的选择行：单选用SingleRadioView，多选用MultiCheckView；值为所选id（多选时逗号分隔）
 */
public class RadioGroupRow extends Row {

	private View rowView;
	private SingleRadioView radioView;
	private MultiCheckView checkView;

	/**
	 * Pairs names with ids by index; an option without a matching id uses its name. Names [A,B,C]
	 * with ids [1,2] give ids 1, 2 and C. A null name list gives no options.
	 */
	private List<IdName> buildOptions() {
		RadioGroupViewRowInfo radioInfo = (RadioGroupViewRowInfo) info;
		List<IdName> options = new ArrayList<>();
		List<String> names = radioInfo.getNameList();
		List<String> ids = radioInfo.getIdList();
		if (names == null) {
			return options;
		}
		for (int i = 0; i < names.size(); i++) {
			IdName item = new IdName();
			item.setName(names.get(i));
			item.setId(ids != null && i < ids.size() ? ids.get(i) : names.get(i));
			options.add(item);
		}
		return options;
	}

	@Override
	public View createView(Context context) {
		RadioGroupViewRowInfo radioInfo = (RadioGroupViewRowInfo) info;
		List<IdName> options = buildOptions();
		// Default value wins over default content for the initial selection.
		String def = !TextUtils.isEmpty(info.getDefaultValue()) ? info.getDefaultValue() : info.getDefaultContent();
		if (radioInfo.getType() == RadioGroupViewRowInfo.TYPE_MULTI) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.component_form_multicheck_row, null);
			TextView requiredView = layout.findViewById(R.id.isRequired);
			TextView labelView = layout.findViewById(R.id.text_label);
			requiredView.setVisibility(info.isRequired() ? View.VISIBLE : View.INVISIBLE);
			labelView.setText(info.getLabel());
			checkView = new MultiCheckView(context);
			checkView.setNumColumns(radioInfo.getColumnCount());
			checkView.setDataList(options);
			checkView.setNotCheck(info.isReadOnly());
			checkView.setOnSelectChanged(new Runnable() {
				@Override
				public void run() {
					// The value is recomputed as joined ids from the current checks whenever the
					// selection changes.
					RadioGroupRow.super.setValue(getValue());
				}
			});
			// Inserted at child index 1, the second position in the inflated layout.
			layout.addView(checkView, 1);
			rowView = layout;
			// Runs after checkView is assigned, so setValue can mark the matching boxes.
			if (!TextUtils.isEmpty(def)) {
				setValue(def);
			}
		} else {
			radioView = new SingleRadioView(context);
			radioView.setLabel(info.getLabel());
			radioView.setRequired(info.isRequired());
			radioView.setColumnCount(radioInfo.getColumnCount());
			radioView.setUiMode(radioInfo.getUiType());
			radioView.setData(options);
			radioView.setReadOnly(info.isReadOnly());
			radioView.setCheckedListener(new SingleRadioView.OnCheckedListener() {
				@Override
				public void onChecked(String radioId) {
					RadioGroupRow.super.setValue(radioId);
				}
			});
			if (!TextUtils.isEmpty(def)) {
				setValue(def);
			} else if (radioInfo.isShowFirstData() && !options.isEmpty()) {
				// showFirstData applies only to the single-choice view and only when no default
				// was given.
				setValue(options.get(0).getId());
			}
			if (info.isShowSegment() || !info.isShowDivider()) {
				radioView.setDividerViewVisible(false);
			}
			rowView = radioView;
		}
		return rowView;
	}

	@Override
	public View getView() {
		return rowView;
	}

	@Override
	public Object getValue() {
		if (checkView != null) {
			StringBuilder sb = new StringBuilder();
			// Ids are joined in the order of getSelectList, for example "1,3".
			for (IdName item : checkView.getSelectList()) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(item.getId());
			}
			return sb.toString();
		}
		if (radioView != null) {
			return radioView.getSelectId();
		}
		// Before createView, the stored value is returned.
		return value;
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		String v = value == null ? "" : value.toString();
		if (radioView != null) {
			radioView.setSelectedValue(v);
		} else if (checkView != null) {
			List<IdName> selected = new ArrayList<>();
			// Each comma part is matched against option ids. "2,9" with options 1, 2 and 3 checks
			// only 2, and unknown ids are dropped. A blank value yields [""], which clears the
			// selection unless an option has an empty id.
			for (String id : v.split(",")) {
				for (IdName item : checkView.getDataList()) {
					if (item.getId() != null && item.getId().equals(id)) {
						selected.add(item);
					}
				}
			}
			checkView.setSelectList(selected);
			// Refreshes the grid so the new checks are drawn.
			checkView.invalidateViews();
		}
	}
}
