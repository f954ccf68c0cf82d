/*
 * Lets the user pick one record from a list opened in SelectInfoActivity, shows the picked name in
 * a FormSelectView and keeps the picked id as the row value. bindInfo has to run before a click,
 * because it sets the table name, title and request code that onClick uses. onClick starts the
 * picker either from a cloud query or from a table, and onActivityResult reads "infoname" and
 * "infoid" back only when the request code matches. The display name sits in the name field until
 * a view exists and in contentView afterwards, and submit, save and restore read whichever is
 * current.
 */
package com.lorsavio.lib.form.row;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.activity.SelectInfoActivity;
import com.lorsavio.lib.component.view.FormSelectView;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.SelectViewRowInfo;
import com.lorsavio.lib.form.view.FormView;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.tool.bean.CommonSavedState;

import java.util.Map;

/**
 * 单选行：点击打开SelectInfoActivity从数据表选择，显示名称，提交id
 */
public class SelectRow extends Row implements View.OnClickListener {

	/**
	 * Null until createView runs, so every method that touches it checks for null or falls back to
	 * name.
	 */
	protected FormSelectView contentView;
	protected String tableName;
	protected String title;
	/**
	 * Built in bindInfo as 20000 plus the row id modulo 10000; for example, row id 12345 gives
	 * 20000 + 2345 = 22345, and this same number must come back in onActivityResult.
	 */
	protected int requestCodeBase;
	/**
	 * Display name kept apart from the view so that a name set by fillData, loadJson or
	 * restoreState before createView is still shown once the view is built.
	 */
	protected String name;

	@Override
	public void bindInfo(FormView formView, AbstractRowInfo row) {
		super.bindInfo(formView, row);
		SelectViewRowInfo selectInfo = (SelectViewRowInfo) row;
		this.tableName = selectInfo.getTableName();
		// An empty configured title falls back to the row label for the picker screen.
		this.title = !TextUtils.isEmpty(selectInfo.getTitle()) ? selectInfo.getTitle() : row.getLabel();
		// 请求码按行id区分，保持在16位以内
		this.requestCodeBase = 20000 + (row.getId() % 10000);
	}

	@Override
	public View createView(Context context) {
		contentView = new FormSelectView(context);
		contentView.setLabel(info.getLabel());
		if (!TextUtils.isEmpty(info.getHint())) {
			contentView.setHint(info.getHint());
		}
		contentView.setRequired(info.isRequired());
		// The divider is hidden when a segment gap sits above the row or when dividers are turned
		// off.
		if (info.isShowSegment() || !info.isShowDivider()) {
			contentView.setDividerViewVisible(false);
		}
		contentView.setReadOnly(info.isReadOnly());
		contentView.setOnClickListener(this);
		// The default content is shown first, and a name already held then overrides it.
		if (!TextUtils.isEmpty(info.getDefaultContent())) {
			contentView.setContent(info.getDefaultContent());
		}
		if (!TextUtils.isEmpty(name)) {
			contentView.setContent(name);
		}
		// Each createView call sets value back to the configured default when that default is
		// non-empty.
		if (!TextUtils.isEmpty(info.getDefaultValue())) {
			value = info.getDefaultValue();
		}
		return contentView;
	}

	@Override
	public View getView() {
		return contentView;
	}

	@Override
	public void onClick(View v) {
		// A read-only row, or a row with no hosting activity, opens nothing.
		if (info.isReadOnly() || activity == null) {
			return;
		}
		SelectViewRowInfo selectInfo = (SelectViewRowInfo) info;
		// 云端数据：按cloudModel查询，可分页、按名称在服务端搜索
		if (!TextUtils.isEmpty(selectInfo.getCloudModel())) {
			// The cloud path only sets the query key to the cloud model and passes search hint,
			// detail flag, paging and server-side filtering to the picker.
			QueryInfo queryInfo = new QueryInfo();
			queryInfo.setKey(selectInfo.getCloudModel());
			Intent intent = SelectInfoActivity.createIntent(activity, queryInfo, selectInfo.getIdKey(), selectInfo.getNameKey(), title,
					selectInfo.getSearchHint(), selectInfo.isGetDetail(), false, null);
			// The extras go in under these exact key strings, so they must match what the picker
			// reads.
			intent.putExtra("EXTRAKEY_USEPAGE", selectInfo.isUsePage());
			intent.putExtra("EXTRAKEY_FILTERBYNET", selectInfo.isFilterByNet());
			activity.startActivityForResult(intent, requestCodeBase);
			return;
		}
		// The table path passes the table name and its condition through launch with the same
		// request code.
		SelectInfoActivity.launch(activity, tableName, selectInfo.getIdKey(), selectInfo.getNameKey(), selectInfo.getCondition(),
				requestCodeBase, title, selectInfo.isGetDetail(), selectInfo.getSearchHint());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FormView hands every activity result to every row, so a result with another row's
		// request code, a cancel or missing data is ignored here.
		if (requestCode != requestCodeBase || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// The name is shown before setValue stores the id.
		name = data.getStringExtra("infoname");
		contentView.setContent(name);
		setValue(data.getStringExtra("infoid"));
	}

	/** 显示名称（值另由setValue设置） */
	@Override
	public void setContent(String s) {
		name = s;
		if (contentView != null) {
			contentView.setContent(s);
		}
	}

	@Override
	public void fillJsonObject(JSONObject jObject) {
		super.fillJsonObject(jObject);
		// When a receive-name key is set, the display name is also submitted under that key, next
		// to whatever the base class writes.
		String nameKey = ((SelectViewRowInfo) info).getReceiveNameKey();
		if (!TextUtils.isEmpty(nameKey)) {
			jObject.put(nameKey, contentView == null ? name : contentView.getContent());
		}
	}

	@Override
	public void fillData(Map<String, String> data) {
		super.fillData(data);
		if (data == null) {
			return;
		}
		SelectViewRowInfo selectInfo = (SelectViewRowInfo) info;
		String nameKey = selectInfo.getReceiveNameKey();
		// If the data has no entry for the name key, the raw value is shown as text instead. For
		// example, data that holds only the id shows that id.
		if (!TextUtils.isEmpty(nameKey) && data.containsKey(nameKey)) {
			setContent(data.get(nameKey));
		} else if (value != null) {
			setContent(value.toString());
		}
	}

	@Override
	public void loadJson(JSONObject jsonRow) {
		super.loadJson(jsonRow);
		String nameKey = ((SelectViewRowInfo) info).getReceiveNameKey();
		if (jsonRow != null && !TextUtils.isEmpty(nameKey) && jsonRow.containsKey(nameKey)) {
			setContent(jsonRow.getString(nameKey));
		}
	}

	@Override
	public void saveState(CommonSavedState state) {
		super.saveState(state);
		// The name is saved under key + "_name" so it does not clash with the base state stored
		// under key.
		state.putValue(key + "_name", contentView == null ? name : contentView.getContent());
	}

	@Override
	public void restoreState(CommonSavedState state) {
		super.restoreState(state);
		// If the saved name is missing, this can set name to null, which then clears the shown
		// text.
		name = state.getString(key + "_name");
		if (contentView != null) {
			contentView.setContent(name);
		}
	}
}
