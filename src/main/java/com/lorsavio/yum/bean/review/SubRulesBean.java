/*
 * Models one sub-rule: ids, name, descriptions, photo count, sort order, type, update interval and
 * string values, with typed child lists for key-person columns, key-person entries and rule
 * details. RuleContentItemsDTO holds these under both ruleDetails and subRules. Each one here
 * leads on to KeyPersonInfoColsBean, keyPersonInfosBean and RuleDetailsBean, and all members are
 * plain accessors.
 */
package com.lorsavio.yum.bean.review;

import java.util.List;

public class SubRulesBean {
    private Integer accountContentRuleId;
    private Integer centerRuleId;
    private String checkDesc;
    /**
     * A flat list, while keyPersonInfos below is a list of lists, so the two are indexed
     * differently.
     */
    private List<KeyPersonInfoColsBean> keyPersonInfoCols;
    /**
     * The outer list holds groups and each inner list holds keyPersonInfosBean entries, so reading
     * one entry takes two indexes; for example, get(0).get(1) gives the second entry of the first
     * group. Either level may be null or empty.
     */
    private List<List<keyPersonInfosBean>> keyPersonInfos;
    private String name;
    private Integer photoNum;
    private List<RuleDetailsBean> ruleDetails;
    private Integer sort;
    private String standardDesc;
    private Integer type;
    private Integer updateInterval;
    private List<String> values;
    /**
     * Declared here as an Integer, while RuleContentItemsDTO types the same field as Object.
     */
    private Integer parentCenterRuleId;

    public Integer getAccountContentRuleId() {
        return accountContentRuleId;
    }

    public Integer getCenterRuleId() {
        return centerRuleId;
    }

    public String getCheckDesc() {
        return checkDesc;
    }

    public List<KeyPersonInfoColsBean> getKeyPersonInfoCols() {
        return keyPersonInfoCols;
    }

    public List<List<keyPersonInfosBean>> getKeyPersonInfos() {
        return keyPersonInfos;
    }

    public String getName() {
        return name;
    }

    public Integer getParentCenterRuleId() {
        return parentCenterRuleId;
    }

    public Integer getPhotoNum() {
        return photoNum;
    }

    public List<RuleDetailsBean> getRuleDetails() {
        return ruleDetails;
    }

    public Integer getSort() {
        return sort;
    }

    public String getStandardDesc() {
        return standardDesc;
    }

    public Integer getType() {
        return type;
    }

    public Integer getUpdateInterval() {
        return updateInterval;
    }

    public List<String> getValues() {
        return values;
    }

    public void setAccountContentRuleId(Integer accountContentRuleId) {
        this.accountContentRuleId = accountContentRuleId;
    }

    public void setCenterRuleId(Integer centerRuleId) {
        this.centerRuleId = centerRuleId;
    }

    public void setCheckDesc(String checkDesc) {
        this.checkDesc = checkDesc;
    }

    public void setKeyPersonInfoCols(List<KeyPersonInfoColsBean> keyPersonInfoCols) {
        this.keyPersonInfoCols = keyPersonInfoCols;
    }

    public void setKeyPersonInfos(List<List<keyPersonInfosBean>> keyPersonInfos) {
        this.keyPersonInfos = keyPersonInfos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCenterRuleId(Integer parentCenterRuleId) {
        this.parentCenterRuleId = parentCenterRuleId;
    }

    public void setPhotoNum(Integer photoNum) {
        this.photoNum = photoNum;
    }

    public void setRuleDetails(List<RuleDetailsBean> ruleDetails) {
        this.ruleDetails = ruleDetails;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setStandardDesc(String standardDesc) {
        this.standardDesc = standardDesc;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUpdateInterval(Integer updateInterval) {
        this.updateInterval = updateInterval;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
