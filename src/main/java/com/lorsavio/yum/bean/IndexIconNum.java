/*
 * Carries twelve independent int counters, each behind a plain getter and setter with no
 * validation, so negative values are stored as given. Every counter starts at 0, so an unset
 * counter looks the same as one reported as zero. Nothing here sums the counters or keeps them
 * consistent with one another, so any total must be computed by the caller.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class IndexIconNum implements Serializable {
	 private int unReportStoreNum; 
	 private int unCheckVisitNum ;  
	 private int planWaitAduitNum;  
	 /**
	  * feedbackNum and bsFeedbackNum are separate counters, and setting one leaves the other
	  * unchanged.
	  */
	 private int feedbackNum ;    
	 private int stockNum ; 
	 private int salesNum ; 
	 /**
	  * htmlFlowNum and flowNum are likewise separate, and neither is derived from the other.
	  */
	 private int htmlFlowNum;
	 private int flowNum ; 
	 private int docmngNum;
	 private int noticeNum ; 
	 private int bsFeedbackNum;
	 private int messageNum ;
	public int getBsFeedbackNum() {
		return bsFeedbackNum;
	}
	public int getDocmngNum() {
		return docmngNum;
	}
	public int getFeedbackNum() {
		return feedbackNum;
	}
	public int getFlowNum() {
		return flowNum;
	}
	public int getHtmlFlowNum() {
		return htmlFlowNum;
	}
	public int getMessageNum() {
		return messageNum;
	}
	public int getNoticeNum() {
		return noticeNum;
	}
	public int getPlanWaitAduitNum() {
		return planWaitAduitNum;
	}
	public int getSalesNum() {
		return salesNum;
	}
	public int getStockNum() {
		return stockNum;
	}
	public int getUnCheckVisitNum() {
		return unCheckVisitNum;
	}
	public int getUnReportStoreNum() {
		return unReportStoreNum;
	}
	public void setBsFeedbackNum(int bsFeedbackNum) {
		this.bsFeedbackNum = bsFeedbackNum;
	}
	public void setDocmngNum(int docmngNum) {
		this.docmngNum = docmngNum;
	}
	public void setFeedbackNum(int feedbackNum) {
		this.feedbackNum = feedbackNum;
	}
	public void setFlowNum(int flowNum) {
		this.flowNum = flowNum;
	}
	public void setHtmlFlowNum(int htmlFlowNum) {
		this.htmlFlowNum = htmlFlowNum;
	}
	public void setMessageNum(int messageNum) {
		this.messageNum = messageNum;
	}
	public void setNoticeNum(int noticeNum) {
		this.noticeNum = noticeNum;
	}
	public void setPlanWaitAduitNum(int planWaitAduitNum) {
		this.planWaitAduitNum = planWaitAduitNum;
	}
	public void setSalesNum(int salesNum) {
		this.salesNum = salesNum;
	}
	public void setStockNum(int stockNum) {
		this.stockNum = stockNum;
	}
	public void setUnCheckVisitNum(int unCheckVisitNum) {
		this.unCheckVisitNum = unCheckVisitNum;
	}
	public void setUnReportStoreNum(int unReportStoreNum) {
		this.unReportStoreNum = unReportStoreNum;
	}
	
	
}
