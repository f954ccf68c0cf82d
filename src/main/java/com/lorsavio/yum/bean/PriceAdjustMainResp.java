/*
 * Pairs a current page number, an int that reads 0 until set, with the list of PriceAdjustItemBean
 * rows. getList returns the stored list itself and is null until set.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class PriceAdjustMainResp implements Serializable {

	private int currPage;
	private List<PriceAdjustItemBean> list;

	public int getCurrPage() {
		return currPage;
	}

	public List<PriceAdjustItemBean> getList() {
		return list;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	public void setList(List<PriceAdjustItemBean> list) {
		this.list = list;
	}
}
