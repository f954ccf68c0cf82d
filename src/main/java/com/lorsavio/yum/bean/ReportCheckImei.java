/*
 * Pairs a store code with an IMEI string. Both are stored as given, with no format check, and read
 * null until set.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ReportCheckImei implements Serializable
{
	private String storeCode;
	private String imei;

	public String getImei()
	{
		return imei;
	}

	public String getStoreCode()
	{
		return storeCode;
	}

	public void setImei(String imei)
	{
		this.imei = imei;
	}

	public void setStoreCode(String storeCode)
	{
		this.storeCode = storeCode;
	}
}
