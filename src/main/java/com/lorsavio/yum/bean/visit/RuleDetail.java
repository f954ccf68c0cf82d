/*
 * Serializable detail entry linking a value string to a rule content item id and a centre rule
 * property, with the property's CentreRulePro object carried beside its id.
 */
package com.lorsavio.yum.bean.visit;

import java.io.Serializable;

public class RuleDetail  implements Serializable {
    private long accountContentRuleDetailId;
    private long accountContentRuleId;
    /**
     * The id and the rulePro object are set independently, so nothing keeps them referring to the
     * same property.
     */
    private long centerRulePropertyId;
    private CentreRulePro rulePro;
    /**
     * The value is held as a string whatever kind of property it belongs to.
     */
    private String value;

    public long getAccountContentRuleDetailId() {
        return accountContentRuleDetailId;
    }

    public long getAccountContentRuleId() {
        return accountContentRuleId;
    }

    public long getCenterRulePropertyId() {
        return centerRulePropertyId;
    }

    public CentreRulePro getRulePro() {
        return rulePro;
    }

    public String getValue() {
        return value;
    }

    public void setAccountContentRuleDetailId(long accountContentRuleDetailId) {
        this.accountContentRuleDetailId = accountContentRuleDetailId;
    }

    public void setAccountContentRuleId(long accountContentRuleId) {
        this.accountContentRuleId = accountContentRuleId;
    }

    public void setCenterRulePropertyId(long centerRulePropertyId) {
        this.centerRulePropertyId = centerRulePropertyId;
    }

    public void setRulePro(CentreRulePro rulePro) {
        this.rulePro = rulePro;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
