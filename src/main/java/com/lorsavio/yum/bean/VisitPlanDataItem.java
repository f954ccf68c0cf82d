/*
 * Wraps a list of VisitPlanDataResp entries; the list is returned as stored and is null if never
 * set.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class VisitPlanDataItem implements Serializable {
    private List<VisitPlanDataResp> list;

    public List<VisitPlanDataResp> getList() {
        return list;
    }

    public void setList(List<VisitPlanDataResp> list) {
        this.list = list;
    }
}
