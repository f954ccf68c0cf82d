/*
 * Serializable result carrying a message, a can-order flag and a list of next-week rule contents,
 * each exposed through a plain getter and setter.
 */
package com.lorsavio.yum.bean.visit;

import java.io.Serializable;
import java.util.List;

public class NextWeekVisitItemVo implements Serializable {

    private String msg;

    /**
     * This is a primitive boolean, so it reads false until it is set.
     */
    private boolean canOrder;

    private List<RuleContent> nextWeekContents;

    public String getMsg() {
        return msg;
    }

    public List<RuleContent> getNextWeekContents() {
        return nextWeekContents;
    }

    public boolean isCanOrder() {
        return canOrder;
    }

    public void setCanOrder(boolean canOrder) {
        this.canOrder = canOrder;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNextWeekContents(List<RuleContent> nextWeekContents) {
        this.nextWeekContents = nextWeekContents;
    }


}
