/*
 * Serializable node of a rule tree. Each item carries its ids, name, type, texts, photo count and
 * values, plus its own RuleDetail list, and it may nest child items of the same type through
 * subRules. The parent's centre rule id is stored as a plain long rather than an object reference,
 * so walking upward means matching ids. The class only stores data: every getter returns the held
 * value or reference, and every setter replaces it.
 */
package com.lorsavio.yum.bean.visit;

import java.io.Serializable;
import java.util.List;

public class RuleContentItem implements Serializable {
    /**
     * These ids are primitive longs, so an unset id reads 0.
     */
    private long accountContentRuleId;

    private long centerRuleId;

    // 提示信息
    private String checkDesc;

    private int photoNum;

    private List<RuleDetail> ruleDetails;

    private long parentCenterRuleId;

    // 排序索引
    private int sort;

    /**
     * This is a recursive field and its depth is not bounded here, so code that walks it must
     * handle nesting and a null list wherever none was set.
     */
    private List<RuleContentItem> subRules;

    private String name;

    /**
     * This is a primitive int with no constants attached in this class, so the meaning of each
     * value is defined by the code that reads it.
     */
    private int type;

    private int updateInterval;

    /**
     * The strings are held as they are, and no link to photoNum or type is enforced here.
     */
    private List<String> values;

    private List<RuleDetail> keyPersonInfoCols;

    /**
     * This is a list of RuleDetail lists, a two-level shape set beside keyPersonInfoCols. Nothing
     * here checks that each inner list matches that list in length or order.
     */
    private List<List<RuleDetail>> keyPersonInfos;
    private String standardDesc;//检查项标准描述

    public long getAccountContentRuleId() {
        return accountContentRuleId;
    }

    public long getCenterRuleId() {
        return centerRuleId;
    }

    public String getCheckDesc() {
        return checkDesc;
    }

    public List<RuleDetail> getKeyPersonInfoCols() {
        return keyPersonInfoCols;
    }

    public List<List<RuleDetail>> getKeyPersonInfos() {
        return keyPersonInfos;
    }

    public String getName() {
        return name;
    }

    public long getParentCenterRuleId() {
        return parentCenterRuleId;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public List<RuleDetail> getRuleDetails() {
        return ruleDetails;
    }

    public int getSort() {
        return sort;
    }

    public String getStandardDesc() {
        return standardDesc;
    }

    public List<RuleContentItem> getSubRules() {
        return subRules;
    }

    public int getType() {
        return type;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

    public List<String> getValues() {
        return values;
    }

    public void setAccountContentRuleId(long accountContentRuleId) {
        this.accountContentRuleId = accountContentRuleId;
    }

    public void setCenterRuleId(long centerRuleId) {
        this.centerRuleId = centerRuleId;
    }

    public void setCheckDesc(String checkDesc) {
        this.checkDesc = checkDesc;
    }

    public void setKeyPersonInfoCols(List<RuleDetail> keyPersonInfoCols) {
        this.keyPersonInfoCols = keyPersonInfoCols;
    }

    public void setKeyPersonInfos(List<List<RuleDetail>> keyPersonInfos) {
        this.keyPersonInfos = keyPersonInfos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCenterRuleId(long parentCenterRuleId) {
        this.parentCenterRuleId = parentCenterRuleId;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public void setRuleDetails(List<RuleDetail> ruleDetails) {
        this.ruleDetails = ruleDetails;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStandardDesc(String standardDesc) {
        this.standardDesc = standardDesc;
    }

    public void setSubRules(List<RuleContentItem> subRules) {
        this.subRules = subRules;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
