/*
 * Wraps a list of InchargeShopBean records together with an endDay string. getList returns the
 * stored list itself and is null until setList is called.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class InchargeShopResp implements Serializable {

	private String endDay;
	private List<InchargeShopBean> list;
	public String getEndDay() {
		return endDay;
	}
	public List<InchargeShopBean> getList() {
		return list;
	}
	public void setEndDay(String endDay) {
		this.endDay = endDay;
	}
	public void setList(List<InchargeShopBean> list) {
		this.list = list;
	}
	
	
}
