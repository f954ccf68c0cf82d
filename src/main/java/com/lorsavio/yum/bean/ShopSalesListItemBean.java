/*
 * Holds one store's entry in a sales list: identifying Strings, a long report id, a submitted flag
 * and a list of ShopSalesMonthSalesBean rows.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class ShopSalesListItemBean implements Serializable {
    private List<ShopSalesMonthSalesBean> monthSales;
    /**
     * A primitive long, so an unset id reads as 0.
     */
    private long reportId;
    private String storeCode;
    private String storeName;
    /**
     * With the accessors isSubmit and setSubmit, bean-style tools that go by methods see the
     * property as submit, while tools that read fields directly see isSubmit; it defaults to
     * false.
     */
    private boolean isSubmit;
    private String userName;

    public List<ShopSalesMonthSalesBean> getMonthSales() {
        return monthSales;
    }

    public long getReportId() {
        return reportId;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public String getUserName() {
        return userName;
    }

    public void setMonthSales(List<ShopSalesMonthSalesBean> monthSales) {
        this.monthSales = monthSales;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
