/*
 * Describes one entry of a store's sales detail: a collection year-month, a report status with its
 * display text, a sales description and a quantity.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class StoreSalesDetailItemBean implements Serializable {
    /**
     * The year-month is a raw string; ordering or grouping entries by it depends on the source's
     * format, as nothing here parses it.
     */
    private String collectYearMonth;
    private String reportStatus;
    private String reportStatusDesc;
    private String salesDesc;
    /**
     * Primitive int, 0 when never set.
     */
    private int salesQty;

    public String getCollectYearMonth() {
        return collectYearMonth;
    }

    public String getReportStatus() {
        return reportStatus;
    }

    public String getReportStatusDesc() {
        return reportStatusDesc;
    }

    public String getSalesDesc() {
        return salesDesc;
    }

    public int getSalesQty() {
        return salesQty;
    }

    public void setCollectYearMonth(String collectYearMonth) {
        this.collectYearMonth = collectYearMonth;
    }

    public void setReportStatus(String reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setReportStatusDesc(String reportStatusDesc) {
        this.reportStatusDesc = reportStatusDesc;
    }

    public void setSalesDesc(String salesDesc) {
        this.salesDesc = salesDesc;
    }

    public void setSalesQty(int salesQty) {
        this.salesQty = salesQty;
    }
}
