/*
 * Serializable bean combining a list of need strings with one EmpVisitRuleContentDetailDto for
 * today's content. Both fields are plain references that are set and returned directly.
 */
package com.lorsavio.yum.bean.visit;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 用户的所有需求
 */

public class VisitNeedsBean implements Serializable {

    // 可选需求
    private List<String> needs;
    // 已选需求
    private EmpVisitRuleContentDetailDto todayContentDetail;

    public List<String> getNeeds() {
        return needs;
    }

    /**
     * Returns null until setTodayContentDetail runs.
     */
    public EmpVisitRuleContentDetailDto getTodayContentDetail() {
        return todayContentDetail;
    }

    public void setNeeds(List<String> needs) {
        this.needs = needs;
    }

    public void setTodayContentDetail(EmpVisitRuleContentDetailDto todayContentDetail) {
        this.todayContentDetail = todayContentDetail;
    }
}
