/*
 * Holds four Long counts that fastjson maps to and from JSON keys with exactly the field names.
 * The constructor sets all four to 0L, so a count whose setter is never called reads 0 rather than
 * null.
 */
package com.lorsavio.yum.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class PriceRangeRes implements Serializable
{
	@JSONField(name="HONOUR")
	private Long HONOUR;
	@JSONField(name="OPPO")
	private Long OPPO;
	@JSONField(name="STORE_COUNT")
	private Long STORE_COUNT;
	@JSONField(name="VIVO")
	private Long VIVO;
	
	public PriceRangeRes() {
		HONOUR=0L;
		OPPO=0L;
		STORE_COUNT=0L;
		VIVO=0L;
	}
	public Long getHONOUR() {
		return HONOUR;
	}
	public Long getOPPO() {
		return OPPO;
	}
	public Long getSTORE_COUNT() {
		return STORE_COUNT;
	}
	public Long getVIVO() {
		return VIVO;
	}
	/**
	 * The setters accept null. A null replaces the 0L default, and the matching getter then
	 * returns null.
	 */
	public void setHONOUR(Long hONOUR) {
		HONOUR = hONOUR;
	}
	public void setOPPO(Long oPPO) {
		OPPO = oPPO;
	}
	public void setSTORE_COUNT(Long sTORE_COUNT) {
		STORE_COUNT = sTORE_COUNT;
	}
	public void setVIVO(Long vIVO) {
		VIVO = vIVO;
	}
	
	
}
