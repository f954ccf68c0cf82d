/*
 * Province/city/district row backed by FormCitySelectView. Once the view exists it holds the
 * region name, and the row reads the value from it. The value field still receives every change,
 * so link listeners are notified.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorsavio.form.view.FormCitySelectView;
import com.lorsavio.lib.form.rowinfo.CitySelectRowInfo;

/**
 * 省市区选择行，值为选中的完整地区名称
 */
public class DistrictSelectRow extends Row {

	private FormCitySelectView cityView;

	@Override
	public View createView(Context context) {
		cityView = new FormCitySelectView(context);
		cityView.setLabel(info.getLabel());
		cityView.setRequired(info.isRequired());
		if (!TextUtils.isEmpty(info.getHint())) {
			cityView.setHint(info.getHint());
		}
		// The configured province value takes precedence over the generic default value.
		String def = ((CitySelectRowInfo) info).getProvinceValue();
		if (TextUtils.isEmpty(def)) {
			def = info.getDefaultValue();
		}
		if (!TextUtils.isEmpty(def)) {
			cityView.setValue(def);
		}
		cityView.setReadOnly(info.isReadOnly());
		cityView.setListener(new FormCitySelectView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(String item) {
				// super.setValue records the pick and notifies links without writing the same
				// value back into the view.
				DistrictSelectRow.super.setValue(item);
			}
		});
		return cityView;
	}

	@Override
	public View getView() {
		return cityView;
	}

	@Override
	public Object getValue() {
		// Before createView, the stored value is returned; afterwards, the view's current
		// selection is the source.
		return cityView == null ? value : cityView.getValue();
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		if (cityView != null) {
			cityView.setValue(value);
		}
	}
}
