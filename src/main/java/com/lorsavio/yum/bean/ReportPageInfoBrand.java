/*
 * Describes one price range: a numeric rangeId, its text rangStr, and a PriceRangeRes holding the
 * counts for that range. rangeId reads 0 and the other two read null until set. rangStr is not
 * derived from rangeId, so the two must be set together.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ReportPageInfoBrand implements Serializable {
	private PriceRangeRes brandSalesVolume;
	private String rangStr;
	private long rangeId;
	
	public PriceRangeRes getBrandSalesVolume() {
		return brandSalesVolume;
	}

	public String getRangStr() {
		return rangStr;
	}

	public long getRangeId() {
		return rangeId;
	}

	public void setBrandSalesVolume(PriceRangeRes brandSalesVolume) {
		this.brandSalesVolume = brandSalesVolume;
	}

	public void setRangStr(String rangStr) {
		this.rangStr = rangStr;
	}

	public void setRangeId(long rangeId) {
		this.rangeId = rangeId;
	}

	 
	
}
