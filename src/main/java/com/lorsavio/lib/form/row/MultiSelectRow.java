/*
 * Multi-select row: a click opens MultiSelectWithSetActivity with the configured options. The
 * result's names become the displayed text and its ids become the value. When a receive-name key
 * is configured, the names are also submitted, filled and loaded under that key, alongside the ids
 * handled by Row. The names are saved and restored under the row key plus "_name".
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.bean.DataInfo;
import com.lorsavio.lib.component.activity.MultiSelectWithSetActivity;
import com.lorsavio.lib.component.view.FormSelectView;
import com.lorsavio.lib.form.rowinfo.MultiSelectRowInfo;
import com.lorsavio.lib.tool.bean.CommonSavedState;

import java.util.ArrayList;
import java.util.Map;

/**
 * 多选行：在MultiSelectWithSetActivity中从配置的选项多选，显示名称，提交逗号分隔的id
 */
public class MultiSelectRow extends Row {

	/**
	 * MultiSelectWithSetActivity选择完成的返回码
	 */
	public static final int RESULT_SELECTED = 130;

	/**
	 * Shows the selected names; the ids live in the inherited value.
	 */
	private FormSelectView selectView;
	private int requestCode;

	@Override
	public View createView(Context context) {
		// Id 12345 gives 21000 + 2345 = 23345, in a different range from the employee and photo
		// rows.
		requestCode = 21000 + (info.getId() % 10000);
		selectView = new FormSelectView(context);
		selectView.setLabel(info.getLabel());
		selectView.setRequired(info.isRequired());
		if (!TextUtils.isEmpty(info.getHint())) {
			selectView.setHint(info.getHint());
		}
		selectView.setReadOnly(info.isReadOnly());
		if (info.isShowSegment() || !info.isShowDivider()) {
			selectView.setDividerViewVisible(false);
		}
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity == null || info.isReadOnly()) {
					return;
				}
				MultiSelectRowInfo multiInfo = (MultiSelectRowInfo) info;
				DataInfo dataInfo = new DataInfo();
				// A null data list is sent as an empty list, so the selection screen always
				// receives a list.
				dataInfo.setList(multiInfo.getDataList() == null ? new ArrayList<>() : multiInfo.getDataList());
				Intent intent = new Intent(activity, MultiSelectWithSetActivity.class);
				intent.putExtra("key_list_object", dataInfo);
				activity.startActivityForResult(intent, requestCode);
			}
		});
		return selectView;
	}

	@Override
	public View getView() {
		return selectView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The selection screen reports success with RESULT_SELECTED, not RESULT_OK, so only that
		// code is accepted.
		if (requestCode != this.requestCode || resultCode != RESULT_SELECTED || data == null) {
			return;
		}
		selectView.setContent(data.getStringExtra("infoname"));
		// The display text is set first; setValue on the ids then notifies links.
		setValue(data.getStringExtra("infoid"));
	}

	@Override
	public void fillJsonObject(JSONObject jObject) {
		super.fillJsonObject(jObject);
		String nameKey = ((MultiSelectRowInfo) info).getReceiveNameKey();
		if (!TextUtils.isEmpty(nameKey)) {
			// Names go under their own key next to the ids written by super; without a view, an
			// empty string is sent.
			jObject.put(nameKey, selectView == null ? "" : selectView.getContent());
		}
	}

	@Override
	public void fillData(Map<String, String> data) {
		super.fillData(data);
		String nameKey = ((MultiSelectRowInfo) info).getReceiveNameKey();
		if (data != null && !TextUtils.isEmpty(nameKey) && data.containsKey(nameKey)) {
			// super sets the ids; the names are then taken from their own key, when present.
			selectView.setContent(data.get(nameKey));
		}
	}

	@Override
	public void loadJson(JSONObject jsonRow) {
		super.loadJson(jsonRow);
		String nameKey = ((MultiSelectRowInfo) info).getReceiveNameKey();
		if (jsonRow != null && !TextUtils.isEmpty(nameKey) && jsonRow.containsKey(nameKey)) {
			selectView.setContent(jsonRow.getString(nameKey));
		}
	}

	@Override
	public void saveState(CommonSavedState state) {
		super.saveState(state);
		// Requires a view; the names are saved next to the ids that super stored under the key.
		state.putValue(key + "_name", selectView.getContent());
	}

	@Override
	public void restoreState(CommonSavedState state) {
		super.restoreState(state);
		// super.restoreState restores the ids through setValue; the names are then put back into
		// the view.
		selectView.setContent(state.getString(key + "_name"));
	}
}
