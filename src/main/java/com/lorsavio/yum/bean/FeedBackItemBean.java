/*
 * Serializable record of one submitted feedback question, as shown in a feedback history. Nearly
 * every value is a raw string, so date, status and result formats are whatever the sender
 * supplies, and nothing here parses or checks them. Attached URLs arrive as a list of strings.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问题反馈记录
 */
public class FeedBackItemBean implements Serializable {
    private String questionNo;
    private String typeName;
    private String content;
    private String acctgCenterName;
    private String createTime;
    private String status;
    /**
     * Paired with dealResultName below. The class keeps the two in separate fields and never
     * derives one from the other, so they agree only if both are set together.
     */
    private String dealResult;
    private String dealResultName;
    private List<String> urllist;

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAcctgCenterName() {
        return acctgCenterName;
    }

    public void setAcctgCenterName(String acctgCenterName) {
        this.acctgCenterName = acctgCenterName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDealResult() {
        return dealResult;
    }

    public void setDealResult(String dealResult) {
        this.dealResult = dealResult;
    }

    public String getDealResultName() {
        return dealResultName;
    }

    public void setDealResultName(String dealResultName) {
        this.dealResultName = dealResultName;
    }

    public List<String> getUrllist() {
        return urllist;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getUrllist. The field is null when never set.
     */
    public void setUrllist(List<String> urllist) {
        this.urllist = urllist;
    }
}
