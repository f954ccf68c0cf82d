/*
 * Holds totals for stockQty, orderedQty, canOrderQty, upLevelQty and downLevelQty, with a list of
 * SumItemDetailBean rows that carry the same quantity fields for each item. Nothing here computes
 * the totals or checks them against the rows. Whatever fills the bean decides whether they match.
 */
package com.lorsavio.yum.vivosw.stock.bean;

import java.io.Serializable;
import java.util.List;

public class SumListDataBean implements Serializable {
    private int canOrderQty;
    /**
     * Returned exactly as stored, so this is null until setDetailList is called.
     */
    private List<SumItemDetailBean> detailList;
    private int downLevelQty;
    private int orderedQty;
    private int stockQty;
    private int upLevelQty;

    public int getCanOrderQty() {
        return canOrderQty;
    }

    public List<SumItemDetailBean> getDetailList() {
        return detailList;
    }

    public int getDownLevelQty() {
        return downLevelQty;
    }

    public int getOrderedQty() {
        return orderedQty;
    }

    public int getStockQty() {
        return stockQty;
    }

    public int getUpLevelQty() {
        return upLevelQty;
    }

    public void setCanOrderQty(int canOrderQty) {
        this.canOrderQty = canOrderQty;
    }

    public void setDetailList(List<SumItemDetailBean> detailList) {
        this.detailList = detailList;
    }

    public void setDownLevelQty(int downLevelQty) {
        this.downLevelQty = downLevelQty;
    }

    public void setOrderedQty(int orderedQty) {
        this.orderedQty = orderedQty;
    }

    public void setStockQty(int stockQty) {
        this.stockQty = stockQty;
    }

    public void setUpLevelQty(int upLevelQty) {
        this.upLevelQty = upLevelQty;
    }
}
