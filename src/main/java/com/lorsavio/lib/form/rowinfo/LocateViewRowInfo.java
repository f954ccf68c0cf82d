/*
 * Holds the settings for a location row: whether to locate automatically, fallback coordinates,
 * whether to show a map, and the keys under which latitude, longitude, geohash, address, city
 * code, province, county and district are placed. The class only stores values and reports
 * RowType.LocateView.
 */
package com.lorsavio.lib.form.rowinfo;

import com.lorsavio.lib.form.RowType;

public class LocateViewRowInfo extends AbstractRowInfo{
	private static final long serialVersionUID = 7883872132289926776L;
	/**
	 * autoLocate and submitDetail start true, while needDetailAddr and showMap start false.
	 */
	private boolean autoLocate = true;
	private boolean needDetailAddr = false;
	/**
	 * Both coordinates are 0.0 when no setter is called.
	 */
	private double defaultLat;
	private double defaultLng;
	/**
	 * These key fields start as null, while provinceKey, countyKey and districtKey below start as
	 * empty strings, so a caller that never sets them gets null for one group and an empty string
	 * for the other.
	 */
	private String latKey;
	private String lngKey;
	private String geohashKey;
	private String addrKey;
	private String cityCodeKey;
	private String provinceKey = "";
	private String countyKey = "";
	private String districtKey = "";
	private boolean showMap = false;
	private boolean submitDetail = true;
		
	/**
	 * Overrides the inherited top and bottom margins with 10 each at construction; a later
	 * assignment to those fields still replaces them.
	 */
	public LocateViewRowInfo(){
		this.marginTop = 10;
		this.marginBottom = 10;
	}

	@Override
	public RowType getRowType() {
		return RowType.LocateView;
	}

	public boolean isAutoLocate() {
		return autoLocate;
	}

	public void setAutoLocate(boolean autoLocate) {
		this.autoLocate = autoLocate;
	}

	public boolean isNeedDetailAddr() {
		return needDetailAddr;
	}

	public void setNeedDetailAddr(boolean needDetailAddr) {
		this.needDetailAddr = needDetailAddr;
	}

	public double getDefaultLat() {
		return defaultLat;
	}

	public void setDefaultLat(double defaultLat) {
		this.defaultLat = defaultLat;
	}

	public double getDefaultLng() {
		return defaultLng;
	}

	public void setDefaultLng(double defaultLng) {
		this.defaultLng = defaultLng;
	}

	public String getLatKey() {
		return latKey;
	}

	public void setLatKey(String latKey) {
		this.latKey = latKey;
	}

	public String getLngKey() {
		return lngKey;
	}

	public void setLngKey(String lngKey) {
		this.lngKey = lngKey;
	}

	public String getGeohashKey() {
		return geohashKey;
	}

	public void setGeohashKey(String geohashKey) {
		this.geohashKey = geohashKey;
	}

	public String getAddrKey() {
		return addrKey;
	}

	public void setAddrKey(String addrKey) {
		this.addrKey = addrKey;
	}


	public String getProvinceKey() {
		return provinceKey;
	}

	public void setProvinceKey(String provinceKey) {
		this.provinceKey = provinceKey;
	}

	public String getCountyKey() {
		return countyKey;
	}

	public void setCountyKey(String countyKey) {
		this.countyKey = countyKey;
	}

	public String getDistrictKey() {
		return districtKey;
	}

	public void setDistrictKey(String districtKey) {
		this.districtKey = districtKey;
	}

	public String getCityCodeKey() {
		return cityCodeKey;
	}

	public void setCityCodeKey(String cityCodeKey) {
		this.cityCodeKey = cityCodeKey;
	}


	public boolean isShowMap() {
		return showMap;
	}

	public void setShowMap(boolean showMap) {
		this.showMap = showMap;
	}

	public boolean isSubmitDetail() {
		return submitDetail;
	}

	public void setSubmitDetail(boolean submitDetail) {
		this.submitDetail = submitDetail;
	}
}
