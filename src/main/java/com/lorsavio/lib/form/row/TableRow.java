/*
 * Holds a list of JSON records for a sub-table shown in a FormTableView and turns them into
 * submitted JSON. Items come from the view once it exists, and otherwise from the TableRowInfo
 * list, so reads work before createView. setValue writes through TableRowInfo and reloads the
 * view. On submit, the single-key map copies chosen fields of chosen records to top-level keys,
 * and the multi-key map renames the fields of every record in the array put under the row key.
 * ICustomTableUI lets the configuration change the header, the footer and each item view.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.FormTableView;
import com.lorsavio.lib.form.FormRow;
import com.lorsavio.lib.form.rowinfo.TableRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.tool.bean.CommonSavedState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 子表行：多条数据，提交时按multiSubmitKeyMap转成数组，按singleSubmitKeyMap取出单个字段
 */
public class TableRow extends Row {

	/**
	 * Null until createView runs, which is why getItems and setValue fall back to the row info.
	 */
	private FormTableView tableView;

	/**
	 * Each callback gets the row, the form and the table view, so a customisation can read or
	 * change other rows as well as its own views.
	 */
	public interface ICustomTableUI extends Serializable {
		void customHeader(Context context, FormRow row, FormView formView, FormTableView tableView, View headerView);

		void customItemView(Context context, FormRow row, FormView formView, FormTableView tableView, View itemView, JSONObject data, int position);

		void customFooter(Context context, FormRow row, FormView formView, FormTableView tableView, View footerView);
	}

	@Override
	public View createView(Context context) {
		final TableRowInfo tableInfo = (TableRowInfo) info;
		tableView = new FormTableView(context);
		tableView.setReadOnly(info.isReadOnly());
		final ICustomTableUI custom = tableInfo.getCustomTable();
		if (custom != null) {
			// The item callback is set before setData, so it is already in place when the data is
			// loaded.
			tableView.setListener(new FormTableView.ICovertDataView() {
				@Override
				public void covertDataView(Context ctx, FormTableView formTableView, View rowView, JSONObject item, int position) {
					custom.customItemView(ctx, TableRow.this, formView, formTableView, rowView, item, position);
				}
			});
		}
		tableView.setData(tableInfo);
		// The header and footer are customised only after setData, and only when the table view
		// supplies them.
		if (custom != null) {
			if (tableView.getHeaderView() != null) {
				custom.customHeader(context, this, formView, tableView, tableView.getHeaderView());
			}
			if (tableView.getFooterView() != null) {
				custom.customFooter(context, this, formView, tableView, tableView.getFooterView());
			}
		}
		return tableView;
	}

	@Override
	public View getView() {
		return tableView;
	}

	/**
	 * Reads the view's list once it exists; before that it reads the info list, and returns a new
	 * empty list in place of null.
	 */
	private List<JSONObject> getItems() {
		if (tableView != null) {
			return tableView.getDataList();
		}
		List<JSONObject> list = ((TableRowInfo) info).getList();
		return list == null ? new ArrayList<JSONObject>() : list;
	}

	@Override
	public Object getValue() {
		return getItems();
	}

	@Override
	public void setValue(Object value) {
		// Takes either a list, keeping only its JSONObject elements, or a JSON array string.
		// Anything else, including null or an empty string, clears the table. For example, a list
		// of "a" and {"x":1} keeps only {"x":1}.
		List<JSONObject> list = new ArrayList<>();
		if (value instanceof List) {
			for (Object o : (List<?>) value) {
				if (o instanceof JSONObject) {
					list.add((JSONObject) o);
				}
			}
		} else if (value instanceof String && !TextUtils.isEmpty((String) value)) {
			JSONArray array = JSON.parseArray((String) value);
			for (int i = 0; i < array.size(); i++) {
				list.add(array.getJSONObject(i));
			}
		}
		TableRowInfo tableInfo = (TableRowInfo) info;
		// The parsed list is stored on the row info first, so getItems still returns it when no
		// view exists yet.
		tableInfo.setList(list);
		if (tableView != null) {
			tableView.setData(tableInfo);
		}
	}

	@Override
	public boolean isEmpty() {
		return getItems().isEmpty();
	}

	/**
	 * 必填字段（requiredKeySet）每条数据都要有值
	 */
	@Override
	public boolean isValid() {
		// The message is reset on each call, so an earlier failure's text is not shown after the
		// table becomes valid.
		invalidMessage = null;
		TableRowInfo tableInfo = (TableRowInfo) info;
		if (tableInfo.getRequiredKeySet() == null) {
			return true;
		}
		// Stops at the first record that is missing any required field. The message is the
		// configured empty message, or "请填写完整" followed by the label.
		for (JSONObject item : getItems()) {
			for (String requiredKey : tableInfo.getRequiredKeySet()) {
				if (TextUtils.isEmpty(item.getString(requiredKey))) {
					invalidMessage = !TextUtils.isEmpty(info.getEmptyMsg()) ? info.getEmptyMsg() : "请填写完整" + (info.getLabel() == null ? "" : info.getLabel());
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public List<JSONObject> toJsonList() {
		// With no multi map, the records are returned as they are. With a map such as qty→amount,
		// the record {"qty":3,"note":"x"} becomes {"amount":3}, and any field not in the map is
		// dropped.
		Map<String, String> multi = ((TableRowInfo) info).getMultiSubmitKeyMap();
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject item : getItems()) {
			if (multi == null || multi.isEmpty()) {
				result.add(item);
				continue;
			}
			JSONObject mapped = new JSONObject();
			for (Map.Entry<String, String> e : multi.entrySet()) {
				mapped.put(e.getValue(), item.get(e.getKey()));
			}
			result.add(mapped);
		}
		return result;
	}

	@Override
	public void fillJsonObject(JSONObject jObject) {
		TableRowInfo tableInfo = (TableRowInfo) info;
		List<JSONObject> items = getItems();
		Map<String, String> single = tableInfo.getSingleSubmitKeyMap();
		if (single != null) {
			// fromKey -> toKey_index：第index条数据的fromKey提交为toKey
			for (Map.Entry<String, String> e : single.entrySet()) {
				// For example, price→total_0 puts the first record's price under "total". A target
				// with no underscore, a non-numeric index such as "a_b", or an index past the end
				// is skipped.
				String target = e.getValue();
				int sep = target.lastIndexOf('_');
				if (sep < 0) {
					continue;
				}
				int index;
				try {
					index = Integer.parseInt(target.substring(sep + 1));
				} catch (NumberFormatException ex) {
					continue;
				}
				if (index >= 0 && index < items.size()) {
					jObject.put(target.substring(0, sep), items.get(index).get(e.getKey()));
				}
			}
		}
		// A single map on its own stops the array from being written under the row key. When a
		// multi map is also set, the array is written as well.
		if (single == null || tableInfo.getMultiSubmitKeyMap() != null) {
			JSONArray array = new JSONArray();
			array.addAll(toJsonList());
			jObject.put(key, array);
		}
	}

	@Override
	public void saveState(CommonSavedState state) {
		// Stored as JSON text. On restore, setValue parses it back, and a missing entry gives an
		// empty table.
		state.putValue(key, JSON.toJSONString(getItems()));
	}

	@Override
	public void restoreState(CommonSavedState state) {
		setValue(state.getString(key));
	}
}
