/*
 * Serializable configuration record for a post, given by id and name, holding start and end visit
 * limits with their int flags and notice texts, an in-store time limit, create and update audit
 * fields and a version number. Every field is private and reached only through its plain getter
 * and setter. No method checks or derives anything, so any rule tying a flag to its limit or
 * notice belongs to the code that reads this bean.
 */
package com.lorsavio.yum.bean.visit;

import java.io.Serializable;

public class LimitConfig implements Serializable {

    /**
     * Times are stored as strings, so their format is whatever the sender supplied, and no parsing
     * happens here.
     */
    private String createTime;
    private String createUserId;
    private String createUserName;
    private String endLimitNotice;
    /**
     * Primitive ints such as this one default to 0 when no value is given, so an absent limit
     * cannot be told apart from an explicit 0.
     */
    private int endVisitLimit;
    private int inStoreTimeLimit;
    /**
     * Both flags are kept as ints rather than booleans, and the bean places no limit on which
     * values they may hold.
     */
    private int isLimitEnd;
    private int isLimitStart;
    private String postId;
    private String postName;
    private String startLimitNotice;
    private int startVisitLimit;
    private String updateTime;
    private String updateUserId;
    private String updateUserName;
    /**
     * The version is stored as given, and nothing in this class increments or compares it.
     */
    private int version;

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public String getEndLimitNotice() {
        return endLimitNotice;
    }

    public int getEndVisitLimit() {
        return endVisitLimit;
    }

    public int getInStoreTimeLimit() {
        return inStoreTimeLimit;
    }

    public int getIsLimitEnd() {
        return isLimitEnd;
    }

    public int getIsLimitStart() {
        return isLimitStart;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostName() {
        return postName;
    }

    public String getStartLimitNotice() {
        return startLimitNotice;
    }

    public int getStartVisitLimit() {
        return startVisitLimit;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUserId() {
        return updateUserId;
    }

    public String getUpdateUserName() {
        return updateUserName;
    }

    public int getVersion() {
        return version;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setEndLimitNotice(String endLimitNotice) {
        this.endLimitNotice = endLimitNotice;
    }

    public void setEndVisitLimit(int endVisitLimit) {
        this.endVisitLimit = endVisitLimit;
    }

    public void setInStoreTimeLimit(int inStoreTimeLimit) {
        this.inStoreTimeLimit = inStoreTimeLimit;
    }

    public void setIsLimitEnd(int isLimitEnd) {
        this.isLimitEnd = isLimitEnd;
    }

    public void setIsLimitStart(int isLimitStart) {
        this.isLimitStart = isLimitStart;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public void setStartLimitNotice(String startLimitNotice) {
        this.startLimitNotice = startLimitNotice;
    }

    public void setStartVisitLimit(int startVisitLimit) {
        this.startVisitLimit = startVisitLimit;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }

    public void setUpdateUserName(String updateUserName) {
        this.updateUserName = updateUserName;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
