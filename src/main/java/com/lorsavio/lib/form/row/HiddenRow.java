/*
 * Hidden field: it has no view and is never visible. The value is fixed when createView runs. If
 * that value is empty, getValue can generate the current date, time or epoch milliseconds at the
 * moment it is read.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.tool.bean.CommonSavedState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 隐藏域：不显示，提交配置的值、本地存储（DbEditor中sharedKey）中的值，或提交时刻的日期/时间
 */
public class HiddenRow extends Row {

	@Override
	public View createView(Context context) {
		HiddenFormRowInfo hiddenInfo = (HiddenFormRowInfo) info;
		String v = hiddenInfo.getValue();
		// Value sources in order: the configured value, the string stored in DbEditor under the
		// shared key, then the default value.
		if (TextUtils.isEmpty(v) && !TextUtils.isEmpty(hiddenInfo.getSharedKey())) {
			v = DbEditor.INSTANCE.getString(hiddenInfo.getSharedKey(), "");
		}
		if (TextUtils.isEmpty(v)) {
			v = info.getDefaultValue();
		}
		value = v;
		// No view is created; the form must accept a null view for this row.
		return null;
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public Object getValue() {
		String type = ((HiddenFormRowInfo) info).getHiddenType();
		// A timestamp is produced only when the stored value is empty, and it is recomputed on
		// every call, so two reads can differ. An unknown hidden type returns the empty value.
		if (value == null || TextUtils.isEmpty(value.toString())) {
			Date now = new Date();
			if (HiddenFormRowInfo.HIDDENTYPE_DATE.equals(type)) {
				return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now);
			} else if (HiddenFormRowInfo.HIDDENTYPE_TIME.equals(type)) {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now);
			} else if (HiddenFormRowInfo.HIDDENTYPE_TIMEMILLS.equals(type)) {
				return String.valueOf(now.getTime());
			}
		}
		return value;
	}

	@Override
	public void saveState(CommonSavedState state) {
		// Stores the raw value, not a generated timestamp, so a restored row generates a fresh
		// time.
		state.putValue(key, value == null ? null : value.toString());
	}
}
