/*
 * Carries one request to save a quantity for a shop and collection period. The year-month, channel
 * and shop id are Strings, and qty is an int. No field is validated, so a year-month in any format
 * or a negative qty is stored as given.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ReportOrModifyReq implements Serializable {
	private String collectYearMonth;
	private String collectChannel;
	private String exclusiveShopId;
	/**
	 * Because qty is a primitive int, an unset quantity reads 0, the same as an explicit zero.
	 */
	private int qty;
 
	public String getCollectChannel() {
		return collectChannel;
	}

	public String getCollectYearMonth() {
		return collectYearMonth;
	}

	public String getExclusiveShopId() {
		return exclusiveShopId;
	}

	public int getQty() {
		return qty;
	}

	public void setCollectChannel(String collectChannel) {
		this.collectChannel = collectChannel;
	}

	public void setCollectYearMonth(String collectYearMonth) {
		this.collectYearMonth = collectYearMonth;
	}

	public void setExclusiveShopId(String exclusiveShopId) {
		this.exclusiveShopId = exclusiveShopId;
	}

	public void setQty(int qty) {
		this.qty = qty;
	}

}
