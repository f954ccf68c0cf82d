/*
 * Location row: it starts location on click, and also on creation when auto-locate is on. It shows
 * the resolved address and keeps the full LocationInfo for submission. fillJsonObject spreads that
 * location across the configured keys and puts the address under the row key. Without a location,
 * only the plain value is submitted.
 */
package com.lorsavio.lib.form.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.view.FormTextView;
import com.lorsavio.lib.form.rowinfo.LocateViewRowInfo;
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.locate.support.LocationReceiver;
import com.lorsavio.lib.tool.bean.CommonSavedState;

/**
 * 定位行：显示定位得到的地址，点击重新定位；提交经纬度、geohash、地址和省市区
 */
public class LocateRow extends Row {

	private FormTextView locateView;
	private LocationInfo location;

	@Override
	public View createView(Context context) {
		locateView = new FormTextView(context);
		// An empty label falls back to "位置".
		locateView.setLabel(TextUtils.isEmpty(info.getLabel()) ? "位置" : info.getLabel());
		locateView.setRequired(info.isRequired());
		if (info.isShowSegment() || !info.isShowDivider()) {
			locateView.setDividerViewVisible(false);
		}
		locateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!info.isReadOnly()) {
					startLocate();
				}
			}
		});
		if (((LocateViewRowInfo) info).isAutoLocate() && !info.isReadOnly()) {
			startLocate();
		}
		return locateView;
	}

	/**
	 * Requires createView to have run, because locateView is written immediately.
	 */
	public void startLocate() {
		locateView.setContent("正在定位...");
		LocateManager.INSTANCE.startMainLocationClient(new LocationReceiver() {
			@Override
			public void onReceive(final LocationInfo info) {
				Runnable show = new Runnable() {
					@Override
					public void run() {
						onLocated(info);
					}
				};
				// The receiver may be called off the UI thread, so view updates are posted through
				// the activity when there is one.
				if (activity != null) {
					activity.runOnUiThread(show);
				} else {
					show.run();
				}
			}
		});
	}

	private void onLocated(LocationInfo info) {
		// A failed or empty fix clears any earlier location, so a retry that fails drops the
		// previous result too.
		if (info == null || info.isEmptyLocate()) {
			location = null;
			locateView.setContent("定位失败，点击重试");
			return;
		}
		location = info;
		locateView.setContent(info.getAddress());
		// super.setValue stores the address and notifies links without rewriting the content set
		// just above.
		super.setValue(info.getAddress());
	}

	public LocationInfo getLocation() {
		return location;
	}

	@Override
	public View getView() {
		return locateView;
	}

	@Override
	public boolean isEmpty() {
		// The row counts as filled if it has either a located result or a value set some other
		// way, for example by loading data.
		return location == null && (value == null || TextUtils.isEmpty(value.toString()));
	}

	@Override
	public void setValue(Object value) {
		super.setValue(value);
		if (locateView != null) {
			locateView.setContent(value == null ? "" : value.toString());
		}
	}

	@Override
	public void fillJsonObject(JSONObject jObject) {
		LocateViewRowInfo locateInfo = (LocateViewRowInfo) info;
		// Without a location, only the row key is written, with an empty string for null; the
		// coordinate keys are omitted.
		if (location == null) {
			if (key != null) {
				jObject.put(key, value == null ? "" : value);
			}
			return;
		}
		put(jObject, locateInfo.getLatKey(), location.getLat());
		put(jObject, locateInfo.getLngKey(), location.getLng());
		put(jObject, locateInfo.getGeohashKey(), location.getGeohash());
		put(jObject, locateInfo.getAddrKey(), location.getAddress());
		put(jObject, locateInfo.getCityCodeKey(), location.getCityCode());
		if (locateInfo.isSubmitDetail()) {
			put(jObject, locateInfo.getProvinceKey(), location.getProvince());
			put(jObject, locateInfo.getCountyKey(), location.getCity());
			put(jObject, locateInfo.getDistrictKey(), location.getDistrict());
		}
		if (key != null) {
			jObject.put(key, location.getAddress());
		}
	}

	/**
	 * Keys left empty in the row info are skipped, so each coordinate field is optional.
	 */
	private static void put(JSONObject json, String k, Object v) {
		if (!TextUtils.isEmpty(k)) {
			json.put(k, v);
		}
	}

	@Override
	public void saveState(CommonSavedState state) {
		// Only the address text is saved; after a restore, location is null and submission takes
		// the value-only branch.
		state.putValue(key, value == null ? null : value.toString());
	}
}
