/*
 * Uses the same four field names as PriceRangeRes, but holds them as Strings with no @JSONField
 * names and no defaults. Each reads null until set, and any number in them must be parsed by the
 * caller.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ReportBrandMapBean implements Serializable {
	private String HONOUR;
	private String OPPO;
	private String STORE_COUNT;
	private String VIVO;
	
	public String getHONOUR() {
		return HONOUR;
	}
	public String getOPPO() {
		return OPPO;
	}
	public String getSTORE_COUNT() {
		return STORE_COUNT;
	}
	public String getVIVO() {
		return VIVO;
	}
	public void setHONOUR(String hONOUR) {
		HONOUR = hONOUR;
	}
	public void setOPPO(String oPPO) {
		OPPO = oPPO;
	}
	public void setSTORE_COUNT(String sTORE_COUNT) {
		STORE_COUNT = sTORE_COUNT;
	}
	public void setVIVO(String vIVO) {
		VIVO = vIVO;
	}
	
	
	
	
}
