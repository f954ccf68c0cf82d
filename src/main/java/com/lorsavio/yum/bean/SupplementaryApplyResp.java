/*
 * Holds a list of SupplementaryApplyItem rows with a total count.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class SupplementaryApplyResp implements Serializable {

    private List<SupplementaryApplyItem> rows;

    /**
     * total is set on its own and is not taken from rows.size(), so the two can differ.
     */
    private int total;

    public List<SupplementaryApplyItem> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setRows(List<SupplementaryApplyItem> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
