/*
 * Top of the review rule tree: an account content id plus its list of RuleContentItemsDTO items,
 * with plain getters and setters that store and return the list reference without copying it.
 */
package com.lorsavio.yum.bean.review;

import java.util.List;

public class YungXqBean {
    private Integer accountContentId;
    private List<RuleContentItemsDTO> ruleContentItems;

    public Integer getAccountContentId() {
        return accountContentId;
    }

    public List<RuleContentItemsDTO> getRuleContentItems() {
        return ruleContentItems;
    }

    public void setAccountContentId(Integer accountContentId) {
        this.accountContentId = accountContentId;
    }

    public void setRuleContentItems(List<RuleContentItemsDTO> ruleContentItems) {
        this.ruleContentItems = ruleContentItems;
    }


}
