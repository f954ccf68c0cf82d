/*
 * Serializable holder for a set of string parameters passed together: a jump type, order and
 * notify-order ids, an allocation number, an order number, a dealer id and an inout value. It has
 * only getters and setters, with no validation or defaults, so every field starts null until it is
 * set.
 */
package com.lorsavio.lib.tool.bean;

import java.io.Serializable;

public class InputParas implements Serializable{

	/**
	 * Its value is stored as given; nothing here limits the accepted values.
	 */
	private String jumpType;
	private String orderId;
	private String allocationNo;
	private String dealerId;
	private String orderNo;
	private String inout;
	private String notifyOrderId;

	public String getAllocationNo() {
		return allocationNo;
	}

	public String getDealerId() {
		return dealerId;
	}

	public String getInout() {
		return inout;
	}

	public String getJumpType() {
		return jumpType;
	}

	public String getNotifyOrderId() {
		return notifyOrderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setAllocationNo(String allocationNo) {
		this.allocationNo = allocationNo;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public void setInout(String inout) {
		this.inout = inout;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public void setNotifyOrderId(String notifyOrderId) {
		this.notifyOrderId = notifyOrderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
