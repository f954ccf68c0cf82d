/*
 * Employee picker row: a click opens a single-user or a multi-user selection screen for a result.
 * onActivityResult turns the returned data into display text and a submitted value. A single pick
 * shows the user's name and submits the guid. A multi pick shows and submits the returned strings
 * joined with commas.
 */
package com.lorsavio.lib.form.row;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lorsavio.lib.common.activity.CommonUserSelectActivity;
import com.lorsavio.lib.common.activity.DeptUserMultiSelectActivity;
import com.lorsavio.lib.component.view.FormSelectView;
import com.lorsavio.lib.form.rowinfo.EmpSelectViewRowInfo;
import com.lorsavio.lib.tool.bean.IMUser;

import java.util.ArrayList;

/**
 * 员工选择行：单选时提交员工guid（显示姓名），多选时提交所选手机号（逗号分隔）
 */
public class EmpSelectRow extends Row {

	private FormSelectView selectView;
	/**
	 * Per-row request code, so that a shared activity's result can be routed to the right row.
	 */
	private int requestCode;

	@Override
	public View createView(Context context) {
		// Id 12345 gives 22000 + 2345 = 24345; the modulo keeps ids sharing the same last four
		// digits on the same code.
		requestCode = 22000 + (info.getId() % 10000);
		selectView = new FormSelectView(context);
		selectView.setLabel(info.getLabel());
		selectView.setRequired(info.isRequired());
		selectView.setReadOnly(info.isReadOnly());
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing opens when the form's context is not an Activity, since the selection
				// screen needs one to start for a result.
				if (activity == null || info.isReadOnly()) {
					return;
				}
				if (((EmpSelectViewRowInfo) info).isSingleSelect()) {
					CommonUserSelectActivity.start(activity, requestCode);
				} else {
					DeptUserMultiSelectActivity.start(activity, null, null, null, requestCode);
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other rows, cancelled picks and empty intents are ignored.
		if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (((EmpSelectViewRowInfo) info).isSingleSelect()) {
			// The "userinfo" extra is a JSON string parsed into IMUser; if the result is null,
			// nothing changes.
			IMUser user = JSON.parseObject(data.getStringExtra("userinfo"), IMUser.class);
			if (user != null) {
				selectView.setContent(user.getName());
				setValue(user.getGuid());
			}
		} else {
			ArrayList<String> mobiles = data.getStringArrayListExtra("RESULT_DATA");
			if (mobiles != null) {
				// For example, ["a","b"] becomes "a,b", which is used both as the shown text and
				// as the value.
				String joined = android.text.TextUtils.join(",", mobiles);
				selectView.setContent(joined);
				setValue(joined);
			}
		}
	}
}
