/*
 * Pairs a list of employee ids with a level string; SumItemDetailBean holds one as its extInfo,
 * and the list is stored and returned by reference.
 */
package com.lorsavio.yum.vivosw.stock.bean;

import java.io.Serializable;
import java.util.List;

public class ExtInfoBean implements Serializable {
    private List<String> empIds;
    private String level;

    public List<String> getEmpIds() {
        return empIds;
    }

    public String getLevel() {
        return level;
    }

    public void setEmpIds(List<String> empIds) {
        this.empIds = empIds;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
