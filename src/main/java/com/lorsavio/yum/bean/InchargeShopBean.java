/*
 * Holds one shop record as a plain serializable bean with twenty private fields, each read and
 * written through a getter and setter that do no checking or conversion. salesQty, shopBrandId and
 * shoppingMallId are int and read 0 until set; every other field is a String and reads null until
 * set. Several values come in pairs, a raw value beside a matching ...Desc text (reportStatus and
 * reportStatusDesc, status and statusDesc, salesQty and salesQtyDesc). The setters do not keep a
 * pair in step, so a caller that changes one side must set the other too. InchargeShopResp carries
 * a list of these records.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or retyping a field changes that value, and data serialized before the change
 * will not read back.
 */
public class InchargeShopBean implements Serializable {
	private String shoppingMallName;
	private String shopName;
	private String reportStatusDesc;
	/**
	 * The id is a String rather than a number, so any text is kept exactly as given, including
	 * leading zeros.
	 */
	private String id; 
	private String accountCenterCode; 
	private String commercialCircleName; 
	private String provCityDist; 
	private String reportStatus; 
	/**
	 * Because salesQty is a primitive int, a value that was never set cannot be told apart from a
	 * real count of zero. The String fields read null when unset.
	 */
	private int salesQty; 
	private String salesQtyDesc; 
	private String shopAddAddress; 
	private String shopAddress; 
	private int shopBrandId; 
	private String shopBrandName; 
	private String shopBrandType; 
	private String shopCode; 
	/**
	 * The position is kept as one String and is not parsed here, so any split into parts happens
	 * in the caller.
	 */
	private String shopGeoPosition; 
	private int shoppingMallId; 
	private String status;
	private String statusDesc;
	public String getAccountCenterCode() {
		return accountCenterCode;
	}
	public String getCommercialCircleName() {
		return commercialCircleName;
	}
	public String getId() {
		return id;
	}
	public String getProvCityDist() {
		return provCityDist;
	}
	public String getReportStatus() {
		return reportStatus;
	}
	public String getReportStatusDesc() {
		return reportStatusDesc;
	}
	public int getSalesQty() {
		return salesQty;
	}
	public String getSalesQtyDesc() {
		return salesQtyDesc;
	}
	public String getShopAddAddress() {
		return shopAddAddress;
	}
	public String getShopAddress() {
		return shopAddress;
	}
	public int getShopBrandId() {
		return shopBrandId;
	}
	public String getShopBrandName() {
		return shopBrandName;
	}
	public String getShopBrandType() {
		return shopBrandType;
	}
	public String getShopCode() {
		return shopCode;
	}
	public String getShopGeoPosition() {
		return shopGeoPosition;
	}
	public String getShopName() {
		return shopName;
	}
	public int getShoppingMallId() {
		return shoppingMallId;
	}
	public String getShoppingMallName() {
		return shoppingMallName;
	}
	public String getStatus() {
		return status;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public void setAccountCenterCode(String accountCenterCode) {
		this.accountCenterCode = accountCenterCode;
	}
	public void setCommercialCircleName(String commercialCircleName) {
		this.commercialCircleName = commercialCircleName;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setProvCityDist(String provCityDist) {
		this.provCityDist = provCityDist;
	}
	public void setReportStatus(String reportStatus) {
		this.reportStatus = reportStatus;
	}
	public void setReportStatusDesc(String reportStatusDesc) {
		this.reportStatusDesc = reportStatusDesc;
	}
	public void setSalesQty(int salesQty) {
		this.salesQty = salesQty;
	}
	public void setSalesQtyDesc(String salesQtyDesc) {
		this.salesQtyDesc = salesQtyDesc;
	}
	public void setShopAddAddress(String shopAddAddress) {
		this.shopAddAddress = shopAddAddress;
	}
	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}
	public void setShopBrandId(int shopBrandId) {
		this.shopBrandId = shopBrandId;
	}
	public void setShopBrandName(String shopBrandName) {
		this.shopBrandName = shopBrandName;
	}
	public void setShopBrandType(String shopBrandType) {
		this.shopBrandType = shopBrandType;
	}
	public void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}
	public void setShopGeoPosition(String shopGeoPosition) {
		this.shopGeoPosition = shopGeoPosition;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public void setShoppingMallId(int shoppingMallId) {
		this.shoppingMallId = shoppingMallId;
	}
	public void setShoppingMallName(String shoppingMallName) {
		this.shoppingMallName = shoppingMallName;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
	
	 
}
