/*
 * Plain mutable bean pairing an account content id with the rule content items that belong to that
 * id.
 */
package com.lorsavio.yum.bean.visit;

import java.util.List;

public class EmpVisitRuleContentDetailDto {

    private long accountContentId;
    /**
     * The list is stored and returned as the same reference, and it stays null until the setter is
     * called.
     */
    private List<RuleContentItem> ruleContentItems;

    public long getAccountContentId() {
        return accountContentId;
    }

    public List<RuleContentItem> getRuleContentItems() {
        return ruleContentItems;
    }

    public void setAccountContentId(long accountContentId) {
        this.accountContentId = accountContentId;
    }

    public void setRuleContentItems(List<RuleContentItem> ruleContentItems) {
        this.ruleContentItems = ruleContentItems;
    }
}
