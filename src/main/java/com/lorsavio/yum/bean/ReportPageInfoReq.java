/*
 * Carries only a store code String, which is null until setStoreCode is called.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ReportPageInfoReq implements Serializable {
	private String storeCode;

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}
	
}
