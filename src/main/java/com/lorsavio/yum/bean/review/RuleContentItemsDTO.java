/*
 * Describes one rule content item: ids, name, descriptions, photo count, sort order, type and
 * update interval, plus nested SubRulesBean lists and string values. YungXqBean holds a list of
 * these. Each item here holds SubRulesBean lists under both ruleDetails and subRules, so the tree
 * runs from YungXqBean through this type to SubRulesBean. The accessors only read and write
 * fields.
 */
package com.lorsavio.yum.bean.review;

import java.util.List;

public class RuleContentItemsDTO {
    private Integer accountContentRuleId;
    private Integer centerRuleId;
    private String checkDesc;
    /**
     * Key-person info is kept here as raw strings, while SubRulesBean uses the same names for
     * typed lists, and nothing in this class parses the text into those lists.
     */
    private String keyPersonInfoCols;
    private String keyPersonInfos;
    private String name;
    /**
     * Typed as Object, so it can hold any value bound to it, whereas SubRulesBean declares the
     * same field as Integer, and copying it across needs a cast or conversion.
     */
    private Object parentCenterRuleId;
    private Integer photoNum;
    /**
     * Both ruleDetails and subRules hold SubRulesBean items rather than RuleDetailsBean, so each
     * detail here has the full sub-rule shape.
     */
    private List<SubRulesBean> ruleDetails;
    private Integer sort;
    private String standardDesc;
    private List<SubRulesBean> subRules;
    private Integer type;
    private Integer updateInterval;
    private List<String> values;

    public Integer getAccountContentRuleId() {
        return accountContentRuleId;
    }

    public Integer getCenterRuleId() {
        return centerRuleId;
    }

    public String getCheckDesc() {
        return checkDesc;
    }

    public String getKeyPersonInfoCols() {
        return keyPersonInfoCols;
    }

    public String getKeyPersonInfos() {
        return keyPersonInfos;
    }

    public String getName() {
        return name;
    }

    public Object getParentCenterRuleId() {
        return parentCenterRuleId;
    }

    public Integer getPhotoNum() {
        return photoNum;
    }

    public List<SubRulesBean> getRuleDetails() {
        return ruleDetails;
    }

    public Integer getSort() {
        return sort;
    }

    public String getStandardDesc() {
        return standardDesc;
    }

    public List<SubRulesBean> getSubRules() {
        return subRules;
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

    public void setKeyPersonInfoCols(String keyPersonInfoCols) {
        this.keyPersonInfoCols = keyPersonInfoCols;
    }

    public void setKeyPersonInfos(String keyPersonInfos) {
        this.keyPersonInfos = keyPersonInfos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCenterRuleId(Object parentCenterRuleId) {
        this.parentCenterRuleId = parentCenterRuleId;
    }

    public void setPhotoNum(Integer photoNum) {
        this.photoNum = photoNum;
    }

    public void setRuleDetails(List<SubRulesBean> ruleDetails) {
        this.ruleDetails = ruleDetails;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setStandardDesc(String standardDesc) {
        this.standardDesc = standardDesc;
    }

    public void setSubRules(List<SubRulesBean> subRules) {
        this.subRules = subRules;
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
