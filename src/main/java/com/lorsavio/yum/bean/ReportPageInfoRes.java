/*
 * Top of the report structure. It holds the store code, name and label, the channel, a date string
 * and a boxed reportId, plus a ReportDtoBean with the brand values and the list of price ranges.
 * reportId is a Long that reads null until set, so unboxing it without a check throws
 * NullPointerException. reportDto is returned as stored, so a caller reaching
 * reportDto.getPriceRangeVos() must check both levels for null.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ReportPageInfoRes implements Serializable {
	private String channel;
	private ReportDtoBean reportDto;
	private Long reportId;
	private String salseDate;
	private String storeCode;
	private String storeLabel;
	private String storeName;
	public String getChannel() {
		return channel;
	}
	public ReportDtoBean getReportDto() {
		return reportDto;
	}
	public Long getReportId() {
		return reportId;
	}
	public String getSalseDate() {
		return salseDate;
	}
	public String getStoreCode() {
		return storeCode;
	}
	public String getStoreLabel() {
		return storeLabel;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setReportDto(ReportDtoBean reportDto) {
		this.reportDto = reportDto;
	}
	public void setReportId(Long reportId) {
		this.reportId = reportId;
	}
	public void setSalseDate(String salseDate) {
		this.salseDate = salseDate;
	}
	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}
	public void setStoreLabel(String storeLabel) {
		this.storeLabel = storeLabel;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	
	
}
