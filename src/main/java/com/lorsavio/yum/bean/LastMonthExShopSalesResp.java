/*
 * Holds a single int shopSales value, which reads 0 until setShopSales is called.
 */
package com.lorsavio.yum.bean;

public class LastMonthExShopSalesResp {

	private int shopSales;

	public int getShopSales() {
		return shopSales;
	}

	public void setShopSales(int shopSales) {
		this.shopSales = shopSales;
	}
}
