/*
 * Holds one key-person info entry: three integer ids, a string value and a list of RuleProReqBean
 * items, with plain accessors. SubRulesBean keeps these in a list of lists as keyPersonInfos. Its
 * fields are the same as KeyPersonInfoColsBean's, but the two are separate classes, so an object
 * of one cannot be assigned to a variable of the other.
 */
package com.lorsavio.yum.bean.review;

import java.util.List;

public class keyPersonInfosBean {
    private Integer accountContentRuleDetailId;
    private Integer accountContentRuleId;
    private Integer centerRulePropertyId;
    /**
     * Stored and returned by reference, as in this file's other setters.
     */
    private List<RuleProReqBean> rulePro;
    private String value;

    public Integer getAccountContentRuleDetailId() {
        return accountContentRuleDetailId;
    }

    public Integer getAccountContentRuleId() {
        return accountContentRuleId;
    }

    public Integer getCenterRulePropertyId() {
        return centerRulePropertyId;
    }

    public List<RuleProReqBean> getRulePro() {
        return rulePro;
    }

    public String getValue() {
        return value;
    }

    public void setAccountContentRuleDetailId(Integer accountContentRuleDetailId) {
        this.accountContentRuleDetailId = accountContentRuleDetailId;
    }

    public void setAccountContentRuleId(Integer accountContentRuleId) {
        this.accountContentRuleId = accountContentRuleId;
    }

    public void setCenterRulePropertyId(Integer centerRulePropertyId) {
        this.centerRulePropertyId = centerRulePropertyId;
    }

    public void setRulePro(List<RuleProReqBean> rulePro) {
        this.rulePro = rulePro;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
