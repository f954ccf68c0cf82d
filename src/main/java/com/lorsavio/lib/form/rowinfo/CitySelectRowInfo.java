/*
 * Settings for a province, city and county selection row, with the row type fixed to
 * RowType.DistrictSelectView. The three output keys default to "province", "city" and "county".
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;

/**
 * 省市级联选择
 *
 */
public class CitySelectRowInfo extends AbstractRowInfo {
	
	private static final long serialVersionUID = -6904746067320434714L;
	private String proKey="province";
	private String cityKey="city";
	private String countyKey="county";
	/**
	 * Has no default and stays null until setProvinceValue is called.
	 */
	private String provinceValue;
	public String getProKey() {
		return proKey;
	}
	public void setProKey(String proKey) {
		this.proKey = proKey;
	}
	public String getCityKey() {
		return cityKey;
	}
	public void setCityKey(String cityKey) {
		this.cityKey = cityKey;
	}
	public String getCountyKey() {
		return countyKey;
	}
	public void setCountyKey(String countyKey) {
		this.countyKey = countyKey;
	}
	public String getProvinceValue() {
		return provinceValue;
	}
	public void setProvinceValue(String provinceValue) {
		this.provinceValue = provinceValue;
	}
	@Override
	public RowType getRowType() {
		return RowType.DistrictSelectView;
	}
}
