/*
 * Carries a view's saved state as a string-keyed map on top of the platform base state.
 * writeToParcel writes the base state first and then the map. The private parcel constructor,
 * reached through CREATOR, reads them back in that same order. Stored values must be types that
 * Parcel can write inside a map.
 */
package com.lorsavio.lib.tool.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 视图的持久对象，用于视图的状态的转移。
 */
public class CommonSavedState extends View.BaseSavedState {
	
	private Map<String,Object> map = new HashMap<String,Object>();
	
	public String getString(String key) {
		Object obj = map.get(key);
		// Any stored value is turned into text by string concatenation, which uses its toString.
		return obj==null ?  null : obj+"";
	}
	
	public Object getValue(String key) {
		return map.get(key);
	}
	
	public void putValue(String key,Object value) {
		map.put(key, value);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeMap(map);
	}
	
	public static final Parcelable.Creator<CommonSavedState> CREATOR = new Parcelable.Creator<CommonSavedState>() {
		@Override
		public CommonSavedState createFromParcel(Parcel in) {
			return new CommonSavedState(in);
		}

		@Override
		public CommonSavedState[] newArray(int size) {
			return new CommonSavedState[size];
		}
	};
	
	private CommonSavedState(Parcel in) {
		super(in);
		this.map = in.readHashMap(null);
	}

	public CommonSavedState(Parcelable state) {
		super(state);
	}
}
