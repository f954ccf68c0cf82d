/*
 * Wraps one page of report records: rows holds the ReportRecordsItem entries and total holds a
 * separate count, which nothing here ties to the size of rows.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class ReportRecordsResp implements Serializable {
    private List<ReportRecordsItem> rows;
    private int total;

    public List<ReportRecordsItem> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public void setRows(List<ReportRecordsItem> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
