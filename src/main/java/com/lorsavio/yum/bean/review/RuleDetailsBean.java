/*
 * Holds one rule detail row: the detail id, its rule id, a property id, a string value and a list
 * of RuleProBean items. SubRulesBean keeps a list of these as its ruleDetails. The shape matches
 * KeyPersonInfoColsBean except that the nested list holds RuleProBean rather than RuleProReqBean.
 */
package com.lorsavio.yum.bean.review;

import java.util.List;

public class RuleDetailsBean {
    private Integer accountContentRuleDetailId;
    private Integer accountContentRuleId;
    private Integer centerRulePropertyId;
    /**
     * Held by reference, because the setter does not copy the list.
     */
    private List<RuleProBean> rulePro;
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

    public List<RuleProBean> getRulePro() {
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

    public void setRulePro(List<RuleProBean> rulePro) {
        this.rulePro = rulePro;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
