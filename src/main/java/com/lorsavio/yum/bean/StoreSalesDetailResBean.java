/*
 * Wraps a store's sales detail: the shop info, the per-entry list, a total quantity and a
 * reporting flag.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class StoreSalesDetailResBean implements Serializable {

    /**
     * The flag is a String, not a boolean, so callers compare its text.
     */
    private String  izCanReport;
    private List<StoreSalesDetailItemBean> list;
    private InchargeShopBean shopInfo;
    /**
     * The total is stored, not summed from list, so replacing list leaves it unchanged.
     */
    private int totalSalesQty;

    public String getIzCanReport() {
        return izCanReport;
    }

    public List<StoreSalesDetailItemBean> getList() {
        return list;
    }

    public InchargeShopBean getShopInfo() {
        return shopInfo;
    }

    public int getTotalSalesQty() {
        return totalSalesQty;
    }

    public void setIzCanReport(String izCanReport) {
        this.izCanReport = izCanReport;
    }

    public void setList(List<StoreSalesDetailItemBean> list) {
        this.list = list;
    }

    public void setShopInfo(InchargeShopBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    public void setTotalSalesQty(int totalSalesQty) {
        this.totalSalesQty = totalSalesQty;
    }
}
