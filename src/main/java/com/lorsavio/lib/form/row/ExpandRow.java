/*
 * Drop-down single choice row. Options come from the row info data list, minus any entries in the
 * filter list. The view shows the chosen text. getValue maps that text through the optional submit
 * translation map, so the submitted value can differ from what is displayed. A selection updates
 * the value, then calls the configured selected callback.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lorsavio.form.view.FormExpandSelectView;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.rowinfo.ExpandSelectViewRowInfo;
import com.lorsavio.lib.form.view.FormView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下拉单选行：从配置的选项中选一个，提交时可按submitTransMap转换成提交值
 */
public class ExpandRow extends Row {

	private FormExpandSelectView selectView;

	public interface OnSelectedListner extends Serializable {
		void onSelected(Context context, String value, FormRow row, FormView formView);
	}

	@Override
	public View createView(final Context context) {
		final ExpandSelectViewRowInfo expandInfo = (ExpandSelectViewRowInfo) info;
		selectView = new FormExpandSelectView(context);
		selectView.setLabel(info.getLabel());
		selectView.setRequired(info.isRequired());
		selectView.setTitle(expandInfo.getTitle());
		List<String> options = new ArrayList<>();
		if (expandInfo.getDataList() != null) {
			for (String option : expandInfo.getDataList()) {
				// A null filter list keeps every option; otherwise any listed option is dropped,
				// together with all of its duplicates.
				if (expandInfo.getFilterList() == null || !expandInfo.getFilterList().contains(option)) {
					options.add(option);
				}
			}
		}
		selectView.setOptions(options, expandInfo.getTitle());
		if (!TextUtils.isEmpty(info.getHint())) {
			selectView.setHint(info.getHint());
		}
		// Initial selection order is default value, then default content, then the first remaining
		// option when showFirstData is set.
		String def = !TextUtils.isEmpty(info.getDefaultValue()) ? info.getDefaultValue() : info.getDefaultContent();
		if (!TextUtils.isEmpty(def)) {
			selectView.setValue(def);
		} else if (expandInfo.isShowFirstData() && !options.isEmpty()) {
			selectView.setValue(options.get(0));
		}
		selectView.setReadOnly(info.isReadOnly());
		selectView.setListener(new FormExpandSelectView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(OptionsPickerView<String> picker, String selected) {
				// The value is set before the callback, so a callback that reads the row sees the
				// new selection.
				ExpandRow.super.setValue(selected);
				if (expandInfo.getSelectedListner() != null) {
					expandInfo.getSelectedListner().onSelected(context, selected, ExpandRow.this, formView);
				}
			}
		});
		return selectView;
	}

	@Override
	public View getView() {
		return selectView;
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		if (selectView != null) {
			// null is shown as an empty selection rather than the text "null".
			selectView.setValue(value == null ? "" : value.toString());
		}
	}

	/**
	 * 提交值：显示的选项经submitTransMap转换
	 */
	@Override
	public Object getValue() {
		// With a view, its displayed text is used; otherwise the stored value. With the map
		// {"Yes"→"1"}, "Yes" submits "1", and any text missing from the map is submitted
		// unchanged.
		String shown = selectView == null ? (value == null ? null : value.toString()) : selectView.getContent();
		Map<String, String> trans = ((ExpandSelectViewRowInfo) info).getSubmitTransMap();
		if (shown != null && trans != null && trans.containsKey(shown)) {
			return trans.get(shown);
		}
		return shown;
	}

	@Override
	public boolean isEmpty() {
		// Emptiness is judged on the displayed text, not the translated value.
		return selectView == null ? super.isEmpty() : TextUtils.isEmpty(selectView.getContent());
	}
}
